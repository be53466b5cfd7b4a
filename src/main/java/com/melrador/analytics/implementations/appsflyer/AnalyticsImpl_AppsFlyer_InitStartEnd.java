/*
 * Starts AppsFlyer tracking and reports activity starts and referrer installs. Init and
 * StartTracking share the static s_AppsFlyerKey: Init stores the key and StartTracking passes it
 * to startTracking, so Init must run first or tracking starts with the default value. The two
 * event methods follow the same pattern as the other reporters: build a parameter map, get the
 * name from SetEventName and send it through trackEvent.
 */
package com.melrador.analytics.implementations.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

public class AnalyticsImpl_AppsFlyer_InitStartEnd
extends AnalyticsImpl_Base
{
	private static String TAG = "AnalyticsImpl_AppsFlyer_InitStartEnd";

	/**
	 * Holds the key between Init and StartTracking; it keeps its initial value until Init is
	 * called.
	 */
	private static String s_AppsFlyerKey = "";
	
	// only stores the key; tracking begins in StartTracking
	public static void Init(Application	application, String appsFlyerKey )
	{
		s_AppsFlyerKey = appsFlyerKey;
	}
	
	public static void StartTracking(Application application)
	{
		// The log lines here read "Init Started" and "Init Finished" even though this is
		// StartTracking.
		Logger.i(TAG, "Init Started");
		
        AppsFlyerLib.getInstance().startTracking(application, s_AppsFlyerKey);
		
		Logger.i(TAG, "Init Finished");
	}
	
	public static void StartedActivity(Context context, String activityName, String daysSinceInstalled)
	{
		Logger.i(TAG, "StartedActivity Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.ACTIVITY_NAME.toString(), activityName );
		// activityName is put in as given, while the day count passes through String.valueOf, so a
		// null there is sent as the text "null".
		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.ACTIVITY_STARTED );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "StartedActivity Finished");
	}

	public static void InstalledThruReferrer(Context context, String referrer)
	{
		Logger.i(TAG, "InstalledThruReferrer Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		// The referrer string is sent unchanged under REFERRER, with no check for null or empty.
		eventDicitionary.put( AnalyticsParams.REFERRER.toString(), referrer );

		String eventName = SetEventName( AnalyticsEvent.APP_INSTALLED_THRU_REFERRER );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "InstalledThruReferrer Finished");
	}

}
