// Stand-in for Google Analytics' tracker (see GoogleAnalytics beside it): hits go to the device log (tag
// "GoogleAnalytics") instead of Google's servers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker
{
	private final String m_TrackingId;
	private String m_ScreenName;
	private boolean m_AdvertisingIdCollection;

	Tracker(String trackingId)
	{
		m_TrackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
		m_AdvertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName)
	{
		m_ScreenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		Log.i("GoogleAnalytics", m_TrackingId + " screen=" + m_ScreenName + " " + new TreeMap<>(hit));
	}
}
