package com.melrador.analytics;

import android.app.Application;
import android.content.Context;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer_InitStartEnd;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook_InitStartEnd;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase_InitStartEnd;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry_InitStartEnd;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

/**
 * Handles provider setup, session start and end, and the per-activity and referrer events.
 */
public class AnalyticsManager_InitStartEnd
{
    private static String TAG = "AnalyticsManager_InitStartEnd";

    //This method Inits the Manager
    public static void Init(Application appInstance, String flurryAPIKey, String appsFlyerDevKey)
    {
        // Only Firebase, Flurry and AppsFlyer get an Init call here: Flurry with its API key,
        // AppsFlyer with its dev key.
        Logger.i(TAG, "Init Started");

        //Calling Init methods on the various implementations
        AnalyticsImpl_Firebase_InitStartEnd.Init(appInstance);
        AnalyticsImpl_Flurry_InitStartEnd.Init(appInstance, flurryAPIKey);
        AnalyticsImpl_AppsFlyer_InitStartEnd.Init(appInstance, appsFlyerDevKey);

        Logger.i(TAG, "Init Finished");
    }

    //This method sets the user ID for analytics.
    public static void SetUserID(final Context ctx, String userID)
    {
        // The user ID is given to Firebase only.
        Logger.i(TAG, "SetUserID Started");

        //Setting the user ID on the relevant analytics provider
        AnalyticsImpl_Firebase_InitStartEnd.SetUserID(ctx, userID);

        Logger.i(TAG, "SetUserID Finished");
    }

    //This method should be called at the beginning of the app running.
    public static void SessionCreated(Application appInstance)
    {
        // AppsFlyer tracking is started here, separately from its Init call.
        Logger.i(TAG, "SessionCreated Started");

        //Starting the real AppsFlyer Tracking.
        AnalyticsImpl_AppsFlyer_InitStartEnd.StartTracking(appInstance);

        Logger.i(TAG, "SessionCreated Finished");
    }

    //This method should be called at the beginning of the app running.
    public static void SessionStarted(final Context ctx)
    {
        Logger.i(TAG, "SessionStarted Started");
        // Sessions are reported to Flurry only, and each start is expected to be matched by
        // SessionEnded.
        AnalyticsImpl_Flurry_InitStartEnd.SessionStarted(ctx);
        Logger.i(TAG, "SessionStarted Finished");
    }

    //This method should be called at the end of the app running.
    public static void SessionEnded(final Context ctx)
    {
        Logger.i(TAG, "SessionEnded Started");
        AnalyticsImpl_Flurry_InitStartEnd.SessionEnded(ctx);
        Logger.i(TAG, "SessionEnded Finished");
    }

    //This method should be called when an activity is started.
    public static void StartedActivity(final Context ctx, String activityName)
    {
        Logger.i(TAG, "StartedMainActivity Started");

        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(ctx);
        // Whole days since first run, truncated: 3.5 days gives "3". Values 0 to 8 are sent as
        // they are and anything above 8 as "9+". The arithmetic is in long, so long spans do not
        // wrap.
        long daysSinceInited = (System.currentTimeMillis() - timeWhenFirstInited) / (24*3600*1000);
        String daysSinceInitedString = String.valueOf(daysSinceInited);
        if (daysSinceInited > 8) {
            daysSinceInitedString = "9+";
        }

        AnalyticsImpl_AppsFlyer_InitStartEnd.StartedActivity(ctx, activityName, daysSinceInitedString);
        AnalyticsImpl_Firebase_InitStartEnd.StartedActivity(ctx, activityName, daysSinceInitedString);
        AnalyticsImpl_Flurry_InitStartEnd.StartedActivity(ctx, activityName, daysSinceInitedString);
        AnalyticsImpl_Facebook_InitStartEnd.StartedActivity(ctx, activityName, daysSinceInitedString);

        Logger.i(TAG, "StartedMainActivity Finished");
    }

    //This method should be called when a referrer is found.
    public static void InstalledThruReferrer(final Context ctx, String referrer)
    {
        Logger.i(TAG, "InstalledThruReferrer Started");

        // The referrer string is passed unchanged to all four providers.
        AnalyticsImpl_AppsFlyer_InitStartEnd.InstalledThruReferrer(ctx, referrer);
        AnalyticsImpl_Firebase_InitStartEnd.InstalledThruReferrer(ctx, referrer);
        AnalyticsImpl_Flurry_InitStartEnd.InstalledThruReferrer(ctx, referrer);
        AnalyticsImpl_Facebook_InitStartEnd.InstalledThruReferrer(ctx, referrer);

        Logger.i(TAG, "InstalledThruReferrer Finished");
    }
}
