/*
 * Checks the side drawer of a registered user: its header profile and state, where each menu item
 * leads, the hidden experimental and log switches on the version text, and the privacy, staters
 * and experimental screens. Choose clears the application's started-intent queue, asserts the item
 * is visible, runs it through the navigation menu and returns the intent it started, so each check
 * sees only that item's intent. Robolectric only records started intents, so each screen is built
 * from its intent. Server effects are read back through m_StandIns.Server.
 */
package com.melrador.ui;

import static com.melrador.ui.MainScreenTest.Find;
import static com.melrador.ui.MainScreenTest.Main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;

import com.melrador.TestHost;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.standins.StandIns;
import com.melrador.ui.mystate.fragments.contacts.StatersListActivity;
import com.melrador.ui.mystate.letsgo.LetsGoActivity_TermsOfUse;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mystate.settings.SettingsActivity_Experimental;
import com.melrador.ui.mystate.settings.SettingsActivity_Privacy;
import com.melrador.ui.mytstate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SideBarTest extends TestHost
{
	private StandIns m_StandIns;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = StartTheApp();
	}

	private static NavigationView Drawer(Activity main)
	{
		return main.findViewById(R.id.side_bar_navigation_view);
	}

	/** The drawer's item is chosen; the screen it opens, or null. */
	private static Intent Choose(Activity main, int item)
	{
		// Clearing first means a null return shows the item started nothing, and an earlier intent
		// can't pass for this one.
		shadowOf(App()).clearNextStartedActivities();
		// Hidden items fail here, so the experimental item can be chosen only after it is
		// revealed.
		assertTrue(Drawer(main).getMenu().findItem(item).isVisible());
		Drawer(main).getMenu().performIdentifierAction(item, 0);
		return shadowOf(App()).getNextStartedActivity();
	}

	@Test
	public void EachItemOpensItsScreenOrLink() throws Exception
	{
		MainActivity main = Main();
		View header = Drawer(main).getHeaderView(0);
		// The header fills in the profile asynchronously.
		Until("the profile shows", () -> Find(header, "Noa Cohen") != null);
		// A registered user gets no register button.
		assertEquals(View.GONE, header.findViewById(R.id.registerButtonLinearLayout).getVisibility());
		assertEquals(SettingsActivity_Privacy.class.getName(), Choose(main, R.string.privacy).getComponent().getClassName());
		assertEquals(StatersListActivity.class.getName(), Choose(main, R.string.staters).getComponent().getClassName());
		assertEquals(LetsGoActivity_TermsOfUse.class.getName(), Choose(main, R.string.terms_of_use).getComponent().getClassName());
		// Each outside link opens with ACTION_VIEW.
		for (int link : new int[] { R.string.help_video, R.string.the_crunching_game, R.string.contact_us_and_beta_test })
		{
			assertEquals(Intent.ACTION_VIEW, Choose(main, link).getAction());
		}
		// Rating links to this app's own package.
		assertTrue(Choose(main, R.string.rate_us).getData().toString().contains(App().getPackageName()));
		assertTrue(Choose(main, R.string.settings_headers_more_apps_mystate).getData().toString().contains("com.melrador.original"));
		assertTrue(Choose(main, R.string.settings_headers_more_apps_klika).getData().toString().contains("com.melrador.klika"));
		for (int popup : new int[] { R.string.settings_caller_id, R.string.advertise_for_free })
		{
			// These two items show a dialog, not a screen; a new latest dialog shows one appeared.
			Dialog before = ShadowDialog.getLatestDialog();
			Choose(main, popup);
			Until("the caller popup's screen shows", () -> ShadowDialog.getLatestDialog() != before);
		}

		// three taps on the version show the experimental settings; three long presses switch the log
		View version = header.findViewById(R.id.app_version_textview);
		Menu menu = Drawer(main).getMenu();
		// Until the taps, the experimental item is hidden.
		assertFalse(menu.findItem(R.string.experimental).isVisible());
		for (int i = 0; i < 3; i++)
		{
			version.performClick();
		}
		assertEquals(SettingsActivity_Experimental.class.getName(), Choose(main, R.string.experimental).getComponent().getClassName());
		// Saved so the check holds whichever way the log starts.
		boolean logging = MyStateSharedPreferences.GetIsLogEnabled(App());
		for (int i = 0; i < 3; i++)
		{
			version.performLongClick();
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The long presses bring up a confirmation, and only its positive button flips the
		// setting.
		Until("the log is switched", () -> MyStateSharedPreferences.GetIsLogEnabled(App()) != logging);
	}

	@Test
	public void TheHeaderShowsMyOwnStateFromTheServer() throws Exception
	{
		// the server holds my state: in a call, on silent
		m_StandIns.Server.AddUser("+972543214567").FullState = 1 | 16;
		MainActivity main = Main();
		View header = Drawer(main).getHeaderView(0);
		// Both header icons must show together.
		Until("my state shows in the header", () -> header.findViewById(R.id.myProfileDeviceIsInConversationImageView).getVisibility() == View.VISIBLE
				&& header.findViewById(R.id.myProfileDeviceIsSilentImageView).getVisibility() == View.VISIBLE);
	}

	@Test
	public void PrivacyGoesThroughTheSdkToTheServer() throws Exception
	{
		MainActivity main = Main();
		Intent open = Choose(main, R.string.privacy);
		// Cleared after the drawer item runs, so only the privacy screen's own requests are
		// checked.
		m_StandIns.Server.Calls.clear();
		SettingsActivity_Privacy privacy = Robolectric.buildActivity(SettingsActivity_Privacy.class, open).setup().get();
		Switch battery = privacy.findViewById(R.id.switchBattery);
		Until("the privacy shows", () -> battery.getVisibility() == View.VISIBLE);
		// The switch starts checked, from what the server holds.
		assertTrue(battery.isChecked());
		// Lets any request the screen would send on opening go out before the calls are checked.
		RunFor(500);
		// showing what the server holds changes nothing there
		assertFalse(m_StandIns.Server.Calls.toString(), m_StandIns.Server.Calls.contains("UserPreferences/UpdateIsHideBatteryAndCharging"));

		// The click goes through the SDK, and the user's server record turning to hide battery and
		// charging shows it arrived.
		battery.performClick();
		Until("the battery is hidden on the server", () -> m_StandIns.Server.GetUser("+972543214567").HideBatteryAndCharging);
	}

	@Test
	public void TheStatersAreTheContactsWithAState() throws Exception
	{
		// Only this contact gets state text, so the staters list counts one.
		m_StandIns.Server.AddUser("+972502223333").StateText = "At work";
		MainActivity main = Main();
		// Waits until the contact's state is held under the digits-only number, before the list
		// reads it.
		Until("Avi's state arrives", () -> ContactsHolder.GetContactFullStateModel_IfExists("972502223333") != null);
		StatersListActivity staters = Robolectric.buildActivity(StatersListActivity.class, Choose(main, R.string.staters)).setup().get();
		RunFor(300);
		// The title is the count, a space, then the staters string.
		assertEquals("1 " + App().getString(R.string.staters), ((android.widget.TextView) staters.findViewById(R.id.leftTitlePartTextView)).getText().toString());
		assertNotNull(Find(staters.findViewById(R.id.recyclerview), "Avi Mizrahi"));
	}

	@Test
	public void ExperimentalSettingsSwitchTheirOptions() throws Exception
	{
		// Built with no intent, without going through the drawer.
		SettingsActivity_Experimental experimental = Robolectric.buildActivity(SettingsActivity_Experimental.class).setup().get();
		RecyclerView items = experimental.findViewById(R.id.recyclerview);
		RunFor(300);
		View item = Find(items, "Show 'Times Contacted'");
		// Climbs from the text to the RecyclerView's direct child, the item view that takes the
		// click.
		while (!(item.getParent() instanceof RecyclerView))
		{
			item = (View) item.getParent();
		}
		item.performClick();
		// One click turns the option on, and the item's text flips from Show to Hide.
		assertTrue(MyStateSharedPreferences.GetShowTimesContactedNumbers(App()));
		RunFor(300);
		assertNotNull(Find(items, "Hide 'Times Contacted'"));
	}
}
