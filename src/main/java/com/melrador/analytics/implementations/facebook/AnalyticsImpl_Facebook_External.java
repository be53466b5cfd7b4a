/*
 * Forwards an event whose name and parameters both come from the caller straight to the Facebook
 * AppEventsLogger, bypassing the AnalyticsEvent enum and the SetEventName mapping.
 */
package com.melrador.analytics.implementations.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;
import java.util.Set;

public class AnalyticsImpl_Facebook_External extends AnalyticsImpl_Base
{
    private static String TAG = "AnalyticsImpl_Facebook_External";
    public static void Log_ExternalMessage(Context context, String eventName, HashMap<String, String> eventValues)
    {
        Logger.i(TAG, "Log_ExternalMessage Started");

        // A null or empty name stops here, so no logger is created and nothing is sent; only the
        // finish line is written.
        if (TextUtils.isEmpty(eventName))
            Logger.i(TAG,"Log_ExternalMessage Finished - no event to log");
        else
        {
            Bundle bundle = new Bundle();
            // A null map yields an empty Bundle. Otherwise each key is copied with its value, null
            // included, as a string parameter.
            if (eventValues != null)
            {
                Set<String> eventValuesKeysSet = eventValues.keySet();
                for (String eventValueKey : eventValuesKeysSet)
                {
                    String eventValueValue = eventValues.get(eventValueKey);
                    bundle.putString(eventValueKey, eventValueValue);
                }
            }
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle);
            Logger.i(TAG,"Log_ExternalMessage Finished");
        }
    }
}
