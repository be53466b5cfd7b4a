// Stand-in for the Firebase Realtime Database client (firebase-database), which no registry serves here: the
// database is a tree of values in this process, under the paths the app writes.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase
{
	private static final FirebaseDatabase s_Instance = new FirebaseDatabase();

	final Map<String, Object> m_Values = new ConcurrentHashMap<>();

	public static FirebaseDatabase getInstance()
	{
		return s_Instance;
	}

	public DatabaseReference getReference(String path)
	{
		return new DatabaseReference(this, path);
	}
}
