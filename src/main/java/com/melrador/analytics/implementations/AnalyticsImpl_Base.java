package com.melrador.analytics.implementations;

import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.helpers.logger.Logger;

public class AnalyticsImpl_Base
{
	private static String TAG = "AnalyticsImpl_Base";

	/*
	 * Sets the event name to be sent to the Analytics implementation 
	 * that will be present in the dashboard.
	 */
	protected static String SetEventName( AnalyticsEvent analyticsEvent )
	{
		Logger.i(TAG, "SetEventName Started");

		// build full event name
		String fullEventName = analyticsEvent.toString();
		
		Logger.i(TAG, "SetEventName Finished");
		// The event name is exactly the enum constant's toString(), so renaming a constant renames
		// the event seen in the dashboard.
		return fullEventName;
	}
}
