// Stand-in for a Firebase Realtime Database path (see FirebaseDatabase beside it).
package com.google.firebase.database;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class DatabaseReference
{
	private final FirebaseDatabase m_Database;
	private final String m_Path;

	DatabaseReference(FirebaseDatabase database, String path)
	{
		m_Database = database;
		m_Path = path;
	}

	public Task<Void> setValue(Object value)
	{
		m_Database.m_Values.put(m_Path, value);
		Log.i("FirebaseDatabase", m_Path + " = " + value);
		return Task.Completed();
	}
}
