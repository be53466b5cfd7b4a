/*
 * Robolectric tests that drive the remote-configuration helpers and the activity-transition
 * helpers inside a plain Application. The first test checks the built-in defaults, then sets a
 * system property that overrides the server address and re-runs the initialization. The overridden
 * address must reach the shared preferences, and it must give way once the app is told that the
 * server moved. The second test needs only a created activity whose window receives the
 * transitions.
 */
package com.melrador.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;


import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melrador.helpers.remoteconfig.RemoteConfig_Consts;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.SharedPrefsManager;

import com.melrador.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest extends TestHost
{
	@Test
	public void TheServerAddressComesFromTheRemoteConfigurationAndCanMove()
	{
		Application app = RuntimeEnvironment.getApplication();
		// with no address given, the app's own default is reached over https
		RemoteConfig_Firebase.InitDefaultRemoteConfiguration(app);
		// With no override, the default server address has to use https.
		assertTrue(FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS).startsWith("https://"));
		// The property is set before InitDefaultRemoteConfiguration runs again, so the defaults
		// read below pick up this address and not the built-in one.
		System.setProperty("remoteconfig.Application_ServerAddress", "http://127.0.0.1:1/api");
		try
		{
			RemoteConfig_Firebase.InitDefaultRemoteConfiguration(app);
			RemoteConfig_Firebase.InitRemoteConfigurationInThread(app, true, null);
			// Copies the current default address into the preference stored under
			// "ApplicationServerAddress", which the next assertion reads.
			RemoteConfig_Firebase.Set_ApplicationServer_DefaultAddress(app);
			assertEquals("http://127.0.0.1:1/api", SharedPrefsManager.GetPrefs("ApplicationServerAddress"));
			assertEquals("IL", RemoteConfig_Firebase.Get_Registration_DefaultCountryCode(app));
			assertEquals(13, RemoteConfig_Firebase.Get_Widget_MaxNumOfContactsToDisplay(app));
			assertEquals(1.5, RemoteConfig_Firebase.Get_SortContacts_DaysFactorsList(app)[0], 0);

			// After a move, Get_ApplicationServerAddress must return the new address rather than
			// the default; the different ports only keep the two addresses apart.
			RemoteConfig_Firebase.Set_ApplicationServer_AddressToWhichTheAppMoved(app, "http://127.0.0.1:2/api");
			assertEquals("http://127.0.0.1:2/api", RemoteConfig_Firebase.Get_ApplicationServerAddress(app));
		}
		finally
		{
			// Cleared in finally so a failing assertion still leaves later tests with the built-in
			// default address.
			System.clearProperty("remoteconfig.Application_ServerAddress");
		}
	}

	@Test
	public void TheActivityTransitionsAreInflated()
	{
		// setup takes the activity through create, start and resume, so its window exists before
		// the transitions are set on it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtils.SetTransition_Slide(activity);
		assertNotNull(activity.getWindow().getEnterTransition());
		ActivityUtils.SetTransition_Fade(activity);
		assertNotNull(activity.getWindow().getExitTransition());
	}
}
