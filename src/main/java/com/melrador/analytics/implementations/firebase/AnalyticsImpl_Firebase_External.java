/*
 * Forwards an event named by the caller to Firebase Analytics and copies every entry of a string
 * map into the event's parameters. Unlike the other implementations, it passes the name to
 * logEvent as given, without SetEventName.
 */
package com.melrador.analytics.implementations.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class AnalyticsImpl_Firebase_External extends AnalyticsImpl_Base
{
    static private String TAG = AnalyticsImpl_Firebase_External.class.getSimpleName();

    /**
     * This method used to log external message.
     * @param eventName
     *   The event name.
     * @param eventValues
     *   The event values.
     */
    public static void Log_ExternalMessage(Context context, String eventName, HashMap<String, String> eventValues)
    {
        Logger.i(TAG, "Log_ExternalMessage Started");

        // A null or empty eventName ends the call before anything is logged.
        if (TextUtils.isEmpty(eventName))
        {
            Logger.i(TAG, "Log_ExternalMessage Finished - no event to log");
            return;
        }

        Bundle bundle = new Bundle();

        // A null map is allowed and yields an event with no parameters; otherwise each key is
        // copied with its value, so a map of "a" to "1" becomes the parameter a = "1".
        if (eventValues != null) {
            Iterator it = eventValues.keySet().iterator();
            while (it.hasNext()) {
                String eventValueKey = (String) it.next();
                String eventValueValue = eventValues.get(eventValueKey);

                bundle.putString(eventValueKey, eventValueValue);
            }
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, bundle);

        Logger.i(TAG, "Log_ExternalMessage Finished");
    }
}
