package com.melrador.analytics.implementations.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

/**
 * This class implements the "init", session and start actions for the 3rd party analytics logger.
 */
public class AnalyticsImpl_Flurry_InitStartEnd extends AnalyticsImpl_Base
{
    private static String TAG = "AnalyticsImpl_Flurry_InitStartEnd";

    /**
     * Calls the Initialize API.
     * @param appContext
     * @param flurryKey
     */
    public static void Init (Context appContext,
                             String flurryKey)
    {
        Logger.i(TAG, "Init Started");

        // Flurry needs init with the app's key before the session and logEvent calls in these
        // classes.
        FlurryAgent.init(appContext, flurryKey);

        Logger.i(TAG, "Init Started");
    }

    /**
     * Starts a Flurry session.
     * @param context
     */
    public static void SessionStarted(Context context)
    {
        Logger.i(TAG, "SessionStarted Started");

        // onStartSession and onEndSession are meant to be used as a pair; SessionEnded closes what
        // this opens.
        FlurryAgent.onStartSession(context);

        Logger.i(TAG, "SessionStarted Finished");
    }

    /**
     * Ends the Flurry session.
     * @param context
     */
    public static void SessionEnded(Context context)
    {
        Logger.i(TAG, "SessionEnded Started");

        FlurryAgent.onEndSession(context);

        Logger.i(TAG, "SessionEnded Finished");
    }

    /**
     * Logs a timed event for a started activity.
     * @param context
     */
    public static void StartedActivity(Context context,
                                       String activityName,
                                       String daysSinceInstalled)
    {
        Logger.i(TAG, "StartedActivity Started");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(AnalyticsParams.ACTIVITY_NAME.toString(), activityName);
        // activityName is stored as given, while a null daysSinceInstalled becomes the text
        // "null".
        params.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        // The third argument, true, makes this a timed Flurry event, so it runs until an event
        // with the same name is ended.
        FlurryAgent.logEvent(SetEventName(AnalyticsEvent.ACTIVITY_STARTED), params, true);

        Logger.i(TAG, "StartedActivity Finished");
    }

    /**
     * Used when the app is installed through a referrer.
     * @param appContext
     * @param referrer
     */
    public static void InstalledThruReferrer(Context appContext,  String referrer)
    {
        Logger.i(TAG, "InstalledThruReferrer Started");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(AnalyticsParams.REFERRER.toString(), referrer);

        // This is also a timed event, like StartedActivity. The referrer is stored as given.
        FlurryAgent.logEvent(SetEventName(AnalyticsEvent.APP_INSTALLED_THRU_REFERRER), params, true);


        Logger.i(TAG, "InstalledThruReferrer Finished");
    }
}
