// Stand-in for the AppsFlyer SDK, which no registry serves here: events go to the device log (tag
// "AppsFlyerLib") instead of AppsFlyer's servers.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib
{
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib s_Instance = new AppsFlyerLib();

	private String m_DevKey;

	public static AppsFlyerLib getInstance()
	{
		return s_Instance;
	}

	public void startTracking(Application application, String devKey)
	{
		m_DevKey = devKey;
		Log.i(TAG, "tracking started " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.i(TAG, eventName + " " + eventValues);
	}
}
