// Stand-in for Flurry Analytics, which no registry serves here: events go to the device log (tag
// "FlurryAgent") instead of Flurry's servers. As with Flurry, a timed event ends only once it was started.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	private static String s_ApiKey;
	private static final Set<String> s_TimedEvents = new HashSet<>();

	public static void init(Context context, String apiKey)
	{
		s_ApiKey = apiKey;
	}

	public static void onStartSession(Context context)
	{
		Log.i(TAG, "session started " + s_ApiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session ended " + s_ApiKey);
	}

	public static void logEvent(String eventName, Map<String, String> parameters)
	{
		Log.i(TAG, eventName + " " + parameters);
	}

	public static synchronized void logEvent(String eventName, Map<String, String> parameters, boolean timed)
	{
		if (timed)
		{
			s_TimedEvents.add(eventName);
		}
		logEvent(eventName, parameters);
	}

	public static synchronized void endTimedEvent(String eventName, Map<String, String> parameters)
	{
		if (s_TimedEvents.remove(eventName))
		{
			Log.i(TAG, eventName + " ended " + parameters);
		}
	}
}
