/*
 * Holds one shared list of analytics listeners and forwards each fired event to them. GetInstance
 * lazily creates the single instance; callers register listeners, then FireEvent passes the event
 * name and parameters to every registered listener in registration order, and
 * UnregisterFromAnalyticsEvents removes one.
 */
package com.melrador.businesspopup.internals.logics.analytics;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.IAnalyticsEvents_Internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalyticsLogics {
    private static AnalyticsLogics _instance = null;
    private List<IAnalyticsEvents_Internal> s_AnalyticsEventsCallbacks = new ArrayList<>();


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AnalyticsLogics GetInstance() {
        if (_instance == null) {
            _instance = new AnalyticsLogics();
        }

        return _instance;
    }

    private AnalyticsLogics() {
        Logger.i(TAG(), "C'tor Started");

        Logger.i(TAG(), "C'tor Finished");
    }

    public void RegisterToAnalyticsEvents(IAnalyticsEvents_Internal analyticsEventsCallback) {
        Logger.i(TAG(), "RegisterToAnalyticsEvnets Started");

        // Compares by reference, so a listener already in the list is not added twice and the
        // method returns before the finished log.
        for (int i = 0; i < s_AnalyticsEventsCallbacks.size(); i++) {
            if (s_AnalyticsEventsCallbacks.get(i) == analyticsEventsCallback) {
                return;
            }
        }

        s_AnalyticsEventsCallbacks.add(analyticsEventsCallback);

        Logger.i(TAG(), "RegisterToAnalyticsEvnets Finished");
    }

    public void UnregisterFromAnalyticsEvents(IAnalyticsEvents_Internal analyticsEventsCallback) {
        Logger.i(TAG(), "UnregisterFromAnalyticsEvents Started");

        // List.remove drops the first element equal to the argument and does nothing if none is
        // found.
        s_AnalyticsEventsCallbacks.remove(analyticsEventsCallback);

        Logger.i(TAG(), "UnregisterFromAnalyticsEvents Finished");
    }

    public void FireEvent(String eventName) {
        Logger.i(TAG(), "FireEvent 1 Started");

        // Passes a new empty map, so listeners of this overload receive a non-null parameter map.
        FireEvent(eventName, new HashMap<String, String>());

        Logger.i(TAG(), "FireEvent 1 Finished");
    }

    public void FireEvent(String eventName, HashMap<String, String> eventParameters) {
        Logger.i(TAG(), "FireEvent 2 Started");

        IAnalyticsEvents_Internal analyticsEvents_Internal = null;
        // Listeners are called synchronously in the order they were registered, and the same map
        // instance goes to each of them.
        for (int i = 0; i < s_AnalyticsEventsCallbacks.size(); i++) {
            analyticsEvents_Internal = s_AnalyticsEventsCallbacks.get(i);

            analyticsEvents_Internal.LogEvent(eventName, eventParameters);
        }

        Logger.i(TAG(), "FireEvent 2 Finished");
    }

    private static String TAG() {
        return "AnalyticsLogics";
    }
}
