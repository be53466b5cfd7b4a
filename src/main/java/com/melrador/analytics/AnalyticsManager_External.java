/*
 * Forwards an externally named event and its value map, unchanged, to AppsFlyer, Flurry, Firebase
 * and Facebook in that order, with no logging, bucketing or stored state.
 */
package com.melrador.analytics;

import android.content.Context;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer_External;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook_External;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase_External;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry_External;

import java.util.HashMap;

public class AnalyticsManager_External {

    public static void Log_ExternalMessage(final Context ctx, String eventName, HashMap<String, String> eventValuesMap) {
        // The same eventName and map reference go to each provider in turn, and a provider call
        // that throws keeps the later providers from receiving the event.
        AnalyticsImpl_AppsFlyer_External.Log_ExternalMessage(ctx, eventName, eventValuesMap);
        AnalyticsImpl_Flurry_External.Log_ExternalMessage(ctx, eventName, eventValuesMap);
        AnalyticsImpl_Firebase_External.Log_ExternalMessage(ctx, eventName, eventValuesMap);
        AnalyticsImpl_Facebook_External.Log_ExternalMessage(ctx, eventName, eventValuesMap);
    }
}
