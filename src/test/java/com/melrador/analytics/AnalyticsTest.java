/*
 * Checks that the analytics managers hand events on to each provider, under Robolectric. Each
 * provider is observed through what it logged under its own tag, which ShadowLog keeps. The
 * provider test initializes AnalyticsManager_AppContacts with the provider keys and starts a
 * session before it sends an event. The day-bucket test seeds the first-run time in
 * MyStateSharedPreferences before each event. The Google Analytics test builds a live Activity for
 * Initialize before any hit is sent.
 */
package com.melrador.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;


import com.melrador.analytics.googleanalytics.Analytics_Google_Registration;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

import com.melrador.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest extends TestHost
{
	/**
	 * Returns the message of the latest log entry under the tag. If nothing was logged it fails
	 * with "nothing logged by" and the tag, so a silent provider fails here with a clear message
	 * rather than with an index error.
	 */
	private static String LastLog(String tag)
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		assertTrue("nothing logged by " + tag, logs.size() > 0);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void AnEventReachesEveryProvider()
	{
		Application app = RuntimeEnvironment.getApplication();
		AnalyticsManager_AppContacts.Init(app, "flurry-key", "appsflyer-key");
		AnalyticsManager_InitStartEnd.SessionCreated(app);
		// After the session starts, AppsFlyer's latest log line must carry the key that was passed
		// to Init.
		assertTrue(LastLog("AppsFlyerLib").contains("appsflyer-key"));

		AnalyticsManager_Registration.Registration_SkippedRegistration(app, "EnterNumber");

		// The latest entry of every one of the four providers must name the screen on which
		// registration was skipped.
		for (String provider : new String[] { "AppsFlyerLib", "FlurryAgent", "FirebaseAnalytics", "AppEventsLogger" })
		{
			assertTrue(provider + ": " + LastLog(provider), LastLog(provider).contains("EnterNumber"));
		}
	}

	@Test
	public void DaysSinceTheFirstRunAreBucketed()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The first run is set three days and one second ago. The extra second keeps the elapsed
		// time past three whole days, so the event reports the bucket =3.
		MyStateSharedPreferences.SetFirstTimeAppHasRun(app, System.currentTimeMillis() - 3 * 86400000L - 1000);
		AnalyticsManager_AppContacts.Swiped_To_Call(app);
		assertTrue(LastLog("FirebaseAnalytics"), LastLog("FirebaseAnalytics").contains("=3"));

		// Twenty days must come out in the open-ended bucket, which is written =9+.
		MyStateSharedPreferences.SetFirstTimeAppHasRun(app, System.currentTimeMillis() - 20 * 86400000L);
		AnalyticsManager_AppContacts.Swiped_To_Call(app);
		assertTrue(LastLog("FirebaseAnalytics"), LastLog("FirebaseAnalytics").contains("=9+"));
	}

	@Test
	public void GoogleAnalyticsSendsEachValueInItsCustomDimension()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Analytics_Google_Registration.Initialize(activity, "UA-test");
		Analytics_Google_Registration.PhoneNumberEntered("+972501234567");

		// The latest GoogleAnalytics log line is the hit; its text starts with the tracking id
		// given to Initialize.
		String hit = LastLog("GoogleAnalytics");
		assertTrue(hit, hit.startsWith("UA-test"));
		assertTrue(hit, hit.contains("cd13=+972501234567"));
		assertTrue(hit, hit.contains("cd2="));
		assertEquals(hit, -1, hit.indexOf("cd5="));
	}
}
