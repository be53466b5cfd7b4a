/*
 * Forwards an event with a caller-chosen name and string parameters to the AppsFlyerLib singleton,
 * returning without sending anything when the name is null or empty.
 */
package com.melrador.analytics.implementations.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

public class AnalyticsImpl_AppsFlyer_External
extends AnalyticsImpl_Base
{
	private static String TAG = "AnalyticsImpl_AppsFlyer_External";

	public static void Log_ExternalMessage(Context context, String eventName, HashMap<String, String> eventValues )
	{
		Logger.i(TAG, "Log_ExternalMessage Started");

		if( TextUtils.isEmpty(eventName) )
		{
			Logger.i(TAG, "Log_ExternalMessage Finished - no event to log");
			return;
		}

		// trackEvent takes Object values, so the String map is copied key by key into a new map; a
		// null eventValues sends the event with no parameters.
		HashMap<String, Object> eventObjectsHashMap = new HashMap<String, Object>();

		if( eventValues != null )
		{
			for(String eventValueKey : eventValues.keySet())
			{
				String eventValueValue = eventValues.get(eventValueKey);
				eventObjectsHashMap.put(eventValueKey, eventValueValue);
			}
		}

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventObjectsHashMap);		

		Logger.i(TAG, "Log_ExternalMessage Finished");
	}
}
