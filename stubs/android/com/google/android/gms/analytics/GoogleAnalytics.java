// Stand-in for Google Analytics (play-services-analytics), which no registry serves here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
	private static final GoogleAnalytics s_Instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context)
	{
		return s_Instance;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
