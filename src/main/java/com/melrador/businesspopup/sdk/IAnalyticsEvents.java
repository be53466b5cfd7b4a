package com.melrador.businesspopup.sdk;

import java.util.HashMap;

/* Interface for a BusinessPopup SDK delegate. */

public interface IAnalyticsEvents
{
	/**
	 * Parameters arrive as string-to-string pairs in a HashMap.
	 */
	void LogEvent(String eventName, HashMap<String, String> eventParams);
}
