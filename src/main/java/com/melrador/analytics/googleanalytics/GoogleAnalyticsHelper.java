/*
 * Creates a Google Analytics tracker for a given property key with advertising-ID collection
 * switched on.
 */
package com.melrador.analytics.googleanalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsHelper {

    static HashMap<TrackerName, Tracker> TrackerRepository = new HashMap<>();

    /**
     * Every call asks the shared GoogleAnalytics instance for a new tracker, with no caching, so
     * each Initialize receives a separate Tracker object.
     */
    public static Tracker GetTracker(Context tmpContext, String googleAnalyticsKey) {

        GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(tmpContext);
        Tracker tracker = analyticsInstance.newTracker(googleAnalyticsKey);

        // Enable Ad-ID collection for Google Analytics advertising features
        tracker.enableAdvertisingIdCollection(true);

        return tracker;
    }

    private enum TrackerName {
        MainActivity,
        RegistrationActivity,
    }

}
