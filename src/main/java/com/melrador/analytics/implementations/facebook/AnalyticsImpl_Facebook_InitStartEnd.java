/*
 * Sends two app-level events to the Facebook AppEventsLogger. Each creates a fresh logger per
 * call, puts string parameters in a Bundle, and takes its name from the inherited SetEventName.
 */
package com.melrador.analytics.implementations.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

public class AnalyticsImpl_Facebook_InitStartEnd extends AnalyticsImpl_Base
{
    private static String TAG = "AnalyticsImpl_Facebook_InitStartEnd";

    /**
     * The activity name goes in as given, while the install age passes through String.valueOf. A
     * null activity name therefore stays null, but a null day count becomes the text "null".
     */
    public static void StartedActivity(Context context, String activityName, String daysSinceInstalled)
    {
        Logger.i(TAG,"StartedActivity Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.ACTIVITY_NAME.toString(), activityName);
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.ACTIVITY_STARTED);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG, "StartedActivity Finished");
    }

    /**
     * The referrer string is stored unmodified in REFERRER, with no parsing or empty check here.
     */
    public static void InstalledThruReferrer(Context context, String referrer)
    {
        Logger.i(TAG,"InstalledThruReferrer Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.REFERRER.toString(), referrer);

        String eventName = SetEventName(AnalyticsEvent.APP_INSTALLED_THRU_REFERRER);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"InstalledThruReferrer Finished");
    }
}
