// Stand-in for Firebase Analytics, which no registry serves here: events go to the device log (tag
// "FirebaseAnalytics") instead of Firebase's servers.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics s_Instance;

	private String m_UserId;

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (s_Instance == null)
		{
			s_Instance = new FirebaseAnalytics();
		}
		return s_Instance;
	}

	public void logEvent(String name, Bundle params)
	{
		StringBuilder text = new StringBuilder(name);
		if (params != null)
		{
			for (String key : params.keySet())
			{
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		if (m_UserId != null)
		{
			text.append(" user=").append(m_UserId);
		}
		Log.i(TAG, text.toString());
	}

	public void setUserId(String userId)
	{
		m_UserId = userId;
	}
}
