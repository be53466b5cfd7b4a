// Stand-in for Facebook's app-events logger (facebook-core), which can't be set up here (no app id):
// events go to the device log (tag "AppEventsLogger") instead of Facebook's servers.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger
{
	private static final String TAG = "AppEventsLogger";

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters)
	{
		StringBuilder text = new StringBuilder(eventName);
		if (parameters != null)
		{
			for (String key : parameters.keySet())
			{
				text.append(' ').append(key).append('=').append(parameters.get(key));
			}
		}
		Log.i(TAG, text.toString());
	}
}
