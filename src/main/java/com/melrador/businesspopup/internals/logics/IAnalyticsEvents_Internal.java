/*
 * Listener contract that AnalyticsLogics calls with each fired event name and its parameter map.
 */
package com.melrador.businesspopup.internals.logics;

import java.util.HashMap;

public interface IAnalyticsEvents_Internal {
    void LogEvent(String eventName, HashMap<String, String> eventParameters);
}
