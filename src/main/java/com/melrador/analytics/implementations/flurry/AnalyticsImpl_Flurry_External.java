package com.melrador.analytics.implementations.flurry;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

/**
 * This class logs "external" events to Flurry.
 */
public class AnalyticsImpl_Flurry_External extends AnalyticsImpl_Base
{
    private static String TAG = "AnalyticsImpl_Flurry_External";

    /**
     * Logs an external message.
     * @param loggerContext
     * @param eventName
     * @param params
     */
    public static void Log_ExternalMessage(Context loggerContext,
                                                     String eventName,
                                                     HashMap<String, String> params)
    {
        Logger.i(TAG, "Log_ExternalMessage Started");

        // The internal flow occurs only if there is an event to log
        if (TextUtils.isEmpty(eventName))
            Logger.i(TAG, "Log_ExternalMessage Finished - no event to log");
        else
        {
            // Flurry always gets a map, so an event without parameters is still logged.
            if (params == null)
                params = new HashMap<String, String>();

            // The event name is logged exactly as the caller gives it, without the SetEventName
            // step the other Flurry loggers use.
            FlurryAgent.logEvent(eventName, params);

            Logger.i(TAG, "Log_ExternalMessage Finished");
        }
    }
}
