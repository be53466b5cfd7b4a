/*
 * Drives the main screen under Robolectric and checks startup routing, the contacts, favorites and
 * recents pages, row swipes, selection and deletion, search, the dialer, the options menu and the
 * banner. SetUp runs StartTheApp before each test. Tests that need a registered user seed the
 * server or phone first and then call Main, which writes the registration preferences, waits for
 * the SDK init callback, builds the activity and waits for the contact list to fill. Views are
 * found by their shown text through Find and lifted to their swipe row by Row. They are driven
 * with performClick or with touch events from Swipe and Tap, and Started reads the application's
 * queue of started intents to see what a gesture launched.
 */
package com.melrador.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.widget.EditText;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.Recorder;
import com.melrador.TestHost;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.missedcalls.MissedCallsLogics;
import com.melrador.logics.sdkintegration.ISDKInitCallback;
import com.melrador.logics.sdkintegration.SDKIntegrationLogics;
import com.melrador.standins.StandIns;
import com.melrador.ui.mystate.letsgo.LetsGoActivity;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mystate.mainactivity.MainActivity_ThemeMyState;
import com.melrador.ui.mytstate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Find only walks views that exist, and a RecyclerView creates views only for the rows it lays
 * out, so the tall screen puts more rows of each list where Find can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest extends TestHost
{
	/**
	 * Returned by StartTheApp; tests use it to seed m_StandIns.Server users and m_StandIns.Phone
	 * calls before Main builds the activity, and later to check what reached the server.
	 */
	private StandIns m_StandIns;

	@Before
	public void SetUp() throws Exception
	{
		// Runs before every test, so anything a test seeds is added after this and before Main.
		m_StandIns = StartTheApp();
	}

	/**
	 * Controller of the activity that Main last built. It is static so NotificationsTest can pause
	 * and resume that same instance, and each Main call replaces it.
	 */
	static ActivityController<MainActivity_ThemeMyState> s_Main;

	/** The main screen of a user whom registration left registered, with its contacts shown. */
	static MainActivity Main() throws Exception
	{
		// Together these three preferences mark the user as registered, which keeps MainActivity
		// open instead of redirecting it as in TheFirstStartOpensRegistration.
		MyStateSharedPreferences.SetUserPhoneNumber(App(), "972543214567");
		MyStateSharedPreferences.SetUserRegion(App(), "IL");
		MyStateSharedPreferences.SetIsRegisteredToApp(App(), true);
		// and the SDK registered with the server, as registration waits for
		Recorder inited = new Recorder();
		// The callback comes from the recorder, so the test can tell when the SDK answers; the
		// activity is built only afterwards.
		SDKIntegrationLogics.InitSDK(App(), inited.Of(ISDKInitCallback.class));
		// First wait for any callback, then name the one expected, SDKInitedSuccesfully.
		Until("the SDK is registered", inited::HasCall);
		inited.Await("SDKInitedSuccesfully");
		// setup() takes the activity through create, start and resume, so its fragments have views
		// to search.
		s_Main = Robolectric.buildActivity(MainActivity_ThemeMyState.class).setup();
		MainActivity main = s_Main.get();
		// The contacts load asynchronously, and waiting for a known row means every caller starts
		// with a filled list.
		Until("the contacts show", () -> Row(main.m_ContactsListFragment.getView(), "Yossi Azulay") != null);
		return main;
	}

	/** The row (its swipe layout) that shows that text, or null. */
	static View Row(View page, String text)
	{
		// Climbs from the matching text to the first ancestor with the swipe_layout id; a text
		// that isn't shown gives null, so callers can wait for a row to appear or vanish.
		View found = Find(page, text);
		while (found != null && found.getId() != R.id.swipe_layout)
		{
			found = (View) found.getParent();
		}
		return found;
	}

	/** The shown text view with that text, or null. */
	static TextView Find(View view, String text)
	{
		// A view that isn't VISIBLE stops the search there, so text under a hidden or gone parent
		// is never matched.
		if (view == null || view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		// The whole text must be equal, so a name inside a longer label doesn't match, and " (2)"
		// matches only a view showing exactly that.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return (TextView) view;
		}
		// Depth-first in child order, so when two views show the same text the first in layout
		// order is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			TextView found = Find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The next activity started with that action, the ones before it dropped. */
	static Intent Started(String action)
	{
		// Each getNextStartedActivity call removes the intent it returns, so intents with other
		// actions queued before the match are dropped for good; null means the queue ran dry.
		for (Intent started; (started = shadowOf(App()).getNextStartedActivity()) != null; )
		{
			if (action.equals(started.getAction()))
			{
				return started;
			}
		}
		return null;
	}

	/** A finger swipes the row that far to the right (left when negative). */
	static void Swipe(View row, int distance)
	{
		// All events share one down time so the row sees a single gesture; moves come 10 ms apart
		// and the up comes 20 ms after the last move, at 120 ms.
		long now = SystemClock.uptimeMillis();
		// The events go straight to the row, so coordinates are the row's own: its horizontal
		// middle, 10 px from its top.
		float x = row.getWidth() / 2f;
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 10; step++)
		{
			// Ten equal steps: for a row 360 wide and distance 360, x goes 180, 216, 252 … 540,
			// ending a full width from the start.
			row.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x + distance * step / 10f, 10, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + distance, 10, 0));
	}

	/** A finger taps the middle of the view, the touch going through the window as it would. */
	static void Tap(View view)
	{
		// Unlike Swipe, the touch goes to the root in window coordinates, so the framework routes
		// it, and a view lying over the target would take it instead.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window location plus half the size gives the centre.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart, well short of a long press.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void TheFirstStartOpensRegistration() throws Exception
	{
		// With no registration preferences set, the activity starts registration and finishes
		// itself.
		MainActivity_ThemeMyState main = Robolectric.buildActivity(MainActivity_ThemeMyState.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.melrador.registration.ui.RegistrationActivity", next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void ASkippedRegistrationAsksToAcceptTheTermsOnce() throws Exception
	{
		// A skipped registration gets past the registration redirect, but the terms screen comes
		// first.
		MyStateSharedPreferences.SetIsSkippedRegistrationToApp(App(), true);
		MainActivity_ThemeMyState main = Robolectric.buildActivity(MainActivity_ThemeMyState.class).setup().get();
		assertTrue(main.isFinishing());
		// Robolectric only records started intents, so the terms screen is built here from the
		// recorded one.
		Intent letsGo = shadowOf(main).getNextStartedActivity();
		LetsGoActivity terms = Robolectric.buildActivity(LetsGoActivity.class, letsGo).setup().get();
		terms.findViewById(R.id.letsGoButton).performClick();
		Intent next = shadowOf(terms).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built from the terms screen's intent, this main screen stays open, unlike the first.
		MainActivity accepted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse(accepted.isFinishing());
		// the drawer offers to register
		View header = ((NavigationView) accepted.findViewById(R.id.side_bar_navigation_view)).getHeaderView(0);
		// The register button shows for a user who only skipped registration; SideBarTest checks
		// it is GONE for a registered one.
		assertEquals(View.VISIBLE, header.findViewById(R.id.registerButtonLinearLayout).getVisibility());
	}

	@Test
	public void ARegisteredStartShowsThePagesWithTheContactsStates() throws Exception
	{
		// Seeded before Main so the contact's state is already on the server when the list first
		// loads.
		m_StandIns.Server.AddUser("+972502223333").FullState = 1;
		MainActivity main = Main();
		// Tab titles are matched by exact text within the tab strip.
		assertNotNull(Find(main.findViewById(R.id.tabs), "Favorites"));
		assertNotNull(Find(main.findViewById(R.id.tabs), "Recents"));
		View contacts = main.m_ContactsListFragment.getView();
		assertNotNull(Find(contacts, "A"));
		assertNotNull(Find(contacts, "M"));
		// Avi is in a call: his row offers the crunch
		Until("Avi's call shows", () -> Row(main.m_ContactsListFragment.getView(), "Avi Mizrahi").findViewById(R.id.contactCrunch).isShown());
		Row(main.m_ContactsListFragment.getView(), "Avi Mizrahi").findViewById(R.id.contactCrunch).performClick();
		// The click is checked where it lands: the user's own server record lists the contact's
		// number as crunched.
		Until("the crunch reaches the server", () -> m_StandIns.Server.GetUser("+972543214567").Crunched.contains("+972502223333"));
		assertNotNull(Find(main.m_FavoritesListFragment.getView(), main.getString(R.string.your_favorites)));
		// The recents page loads on its own, so the test waits for its today header.
		Until("the recent calls show", () -> Find(main.m_RecentsListFragment.getView(), main.getString(R.string.today)) != null);
	}

	@Test
	public void SwipingARowCallsOrShowsItsActions() throws Exception
	{
		MainActivity main = Main();
		View row = Row(main.m_ContactsListFragment.getView(), "Gili Shapiro");
		// A right swipe of the row's full width calls the number at once.
		Swipe(row, row.getWidth());
		Intent call = Started(Intent.ACTION_CALL);
		assertEquals("tel:053-888-9999", call.getData().toString());

		View other = Row(main.m_ContactsListFragment.getView(), "Eli Ben David");
		// A left swipe reveals the row's buttons and calls nothing; Started drains the queue to
		// prove no call intent came.
		Swipe(other, -other.getWidth());
		assertNull(Started(Intent.ACTION_CALL));
		View actions = other.findViewById(R.id.ivMessageOption);
		assertTrue(actions.isShown());
		actions.performClick();
		// The message button sends an smsto intent for the same row's number.
		assertEquals("smsto:054-666-7777", Started(Intent.ACTION_SENDTO).getData().toString());
	}

	@Test
	public void SelectedContactsAreDeletedAfterTheConfirmation() throws Exception
	{
		MainActivity main = Main();
		// A long press on the row body starts selection mode with that one row chosen, so the bar
		// counts 1.
		Row(main.m_ContactsListFragment.getView(), "Yossi Azulay").findViewById(R.id.mainlinearlayout).performLongClick();
		Until("the selection bar shows", () -> main.findViewById(R.id.actionBarSelectItemsLinearLayout).isShown());
		assertEquals("1", ((TextView) main.findViewById(R.id.numOfSelectedTextView)).getText().toString());
		// Delete only asks; the row goes after the dialog's positive button.
		main.findViewById(R.id.deleteSelectedImageView).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Another contact still showing proves the list reloaded rather than emptied.
		Until("the contact is gone", () -> Row(main.m_ContactsListFragment.getView(), "Yossi Azulay") == null
				&& Row(main.m_ContactsListFragment.getView(), "Moshe Katz") != null);
	}

	@Test
	public void RecentsShowMergedCallsByDateLoadMoreAndClearTheBadge() throws Exception
	{
		// Sixty pairs alternate two numbers one minute apart, about 20000 minutes back, so no
		// neighbours merge and there are 120 entries to page through.
		for (int i = 0; i < 60; i++)
		{
			m_StandIns.Phone.AddCall("052-777-1212", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - (20000L + i * 2) * 60000, 10);
			m_StandIns.Phone.AddCall("054-666-7777", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - (20001L + i * 2) * 60000, 10);
		}
		// two calls to Moshe in a row are one entry
		m_StandIns.Phone.AddCall("02-623-4567", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 10 * 60000, 10);
		// Ten and eleven minutes ago with nothing between them, so the two become one row whose
		// count later reads " (2)".
		m_StandIns.Phone.AddCall("02-623-4567", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 11 * 60000, 10);
		// Registered before the screen opens, so the recents page has a missed call to clear when
		// shown.
		MissedCallsLogics.NewMissedCallDetected(App(), "0585234567");
		MainActivity main = Main();
		// Page 2 is recents; the switch is posted so it runs from the view's queue on the main
		// looper.
		main.findViewById(R.id.viewpager).post(() -> ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2));
		View page = main.m_RecentsListFragment.getView();
		Until("the calls show by date", () -> Find(page, main.getString(R.string.yesterday)) != null && Find(page, "Yossi Azulay") != null);
		// Showing recents is what clears the missed calls, and GetAllRelevantMissedCalls2 turning
		// false is the sign.
		Until("showing them clears the missed calls", () -> !MissedCallsLogics.GetAllRelevantMissedCalls2(App()));
		RecyclerView list = page.findViewById(R.id.recyclerview);
		// The count before loading more, used as the baseline.
		int shown = list.getAdapter().getItemCount();
		// Scrolling to the last item lays out the footer so Find can see its ellipsis.
		list.scrollToPosition(shown - 1);
		Until("the footer shows", () -> Find(page, "…") != null);
		((View) Find(page, "…").getParent()).performClick();
		// Loading is asynchronous; a count above the baseline shows older calls were appended.
		Until("older calls are added", () -> list.getAdapter().getItemCount() > shown);

		// Back at the top, the merged row is laid out again.
		list.scrollToPosition(0);
		Until("the newest show again", () -> Row(page, "Moshe Katz") != null);
		assertNotNull(Find(Row(page, "Moshe Katz"), " (2)"));
		// CallsFrom counts call-log rows with exactly that number string, so one left after
		// deleting the selected entry shows that only that entry went.
		Row(page, "Avi Mizrahi").findViewById(R.id.mainlinearlayout).performLongClick();
		main.findViewById(R.id.deleteSelectedImageView).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Until("the selected call is deleted, his older one stays", () -> CallsFrom("0502223333") == 1);
	}

	/**
	 * Native graphics measure text with real fonts, so the layout height compared below is a true
	 * text height.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void TheSearchBarShowsTheTypedTextWhole() throws Exception
	{
		MainActivity main = Main();
		main.findViewById(R.id.rightTitleOperation4ImageView).performClick();
		EditText query = main.findViewById(R.id.queryEditText);
		query.setText("05");
		// Lets the bar lay out the new text before its sizes are read.
		RunFor(300);
		// the bar leaves its field the height that the text and its padding take (real font sizes: native graphics)
		assertTrue(query.getTotalPaddingTop() + query.getLayout().getHeight() + query.getTotalPaddingBottom() <= query.getHeight());
	}

	@Test
	public void SearchFindsContactsAndBackClosesIt() throws Exception
	{
		MainActivity main = Main();
		// This icon opens the search bar whose query field is filled next.
		main.findViewById(R.id.rightTitleOperation4ImageView).performClick();
		((EditText) main.findViewById(R.id.queryEditText)).setText("levi");
		View results = main.findViewById(R.id.search_results_relative_layout);
		Until("Dana is found", () -> Find(results, "Dana Levi") != null);
		// A contact whose name lacks the query isn't listed.
		assertNull(Find(results, "Avi Mizrahi"));
		// the results lie below the bar: a finger on its close arrow reaches it
		Tap(main.findViewById(R.id.closeSearchImageView));
		// Both the bar and the results must hide; a tap caught by the results would leave them up.
		Until("the arrow closes the search", () -> !main.findViewById(R.id.actionBarSearchLinearLayout).isShown() && !results.isShown());
		main.findViewById(R.id.rightTitleOperation4ImageView).performClick();
		((EditText) main.findViewById(R.id.queryEditText)).setText("nobody");
		// A query matching no one shows the no-results text.
		Until("nothing is found", () -> main.findViewById(R.id.no_results_textview).isShown());

		// Each back press unwinds one layer: search, then selection, then the drawer; only the
		// last one finishes the activity.
		main.onBackPressed();
		Until("the search closes", () -> !main.findViewById(R.id.actionBarSearchLinearLayout).isShown());
		Row(main.m_ContactsListFragment.getView(), "Moshe Katz").findViewById(R.id.mainlinearlayout).performLongClick();
		Until("the selection bar shows", () -> main.findViewById(R.id.actionBarSelectItemsLinearLayout).isShown());
		main.onBackPressed();
		Until("the selection is dropped", () -> !main.findViewById(R.id.actionBarSelectItemsLinearLayout).isShown());
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// This icon opens the drawer.
		main.findViewById(R.id.leftTitleOperationImageView).performClick();
		// nothing draws frames here: the drawer's slide moves on as each frame would move it
		Until("the drawer opens", () -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.START); });
		main.onBackPressed();
		Until("the drawer closes", () -> { drawer.computeScroll(); return !drawer.isDrawerOpen(Gravity.START) && !drawer.isDrawerVisible(Gravity.START); });
		// The back press that closed the drawer didn't finish the activity; the next one does.
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void TheDialerMatchesCallsAndRedials() throws Exception
	{
		MainActivity main = Main();
		assertTrue(main.findViewById(R.id.fab).isShown());
		main.findViewById(R.id.fab).performClick();
		Until("the dialer shows", () -> main.findViewById(R.id.call_number_fab).isShown());
		// the last number dialed comes back on an empty dialer
		main.findViewById(R.id.call_number_fab).performClick();
		// Non-digits are stripped because the field may show the number formatted.
		assertEquals("0502223333", ((TextView) main.findViewById(R.id.phone_text)).getText().toString().replaceAll("[^0-9]", ""));
		((TextView) main.findViewById(R.id.phone_text)).setText("");
		// 7-4-6 spells "Rin"
		for (int key : new int[] { R.id.n7_Bt, R.id.n4_Bt, R.id.n6_Bt })
		{
			// Each key click adds its digit, and the matches update as the field changes.
			main.findViewById(key).performClick();
		}
		View matches = main.findViewById(R.id.fragment_dialer);
		Until("Rina matches", () -> Find(matches, "Rina Peretz") != null);
		// Choosing a match puts its number in the field for the call button.
		Row(matches, "Rina Peretz").findViewById(R.id.mainlinearlayout).performClick();
		main.findViewById(R.id.call_number_fab).performClick();
		// The scheme-specific part is what follows tel:, compared as digits only.
		assertEquals("0585234567", Started(Intent.ACTION_CALL).getData().getSchemeSpecificPart().replaceAll("[^0-9]", ""));

		// a code with the hash key is dialed whole
		((TextView) main.findViewById(R.id.phone_text)).setText("");
		// Four keys typed in order, then called as they stand.
		for (int key : new int[] { R.id.asterisk_Bt, R.id.n2_Bt, R.id.n1_Bt, R.id.sulamit_Bt })
		{
			main.findViewById(key).performClick();
		}
		main.findViewById(R.id.call_number_fab).performClick();
		// Compared without stripping, so the star and the hash must both reach the tel URI.
		assertEquals("*21#", Started(Intent.ACTION_CALL).getData().getSchemeSpecificPart());
	}

	@Test
	public void TheDialerLooksNumbersUpByCallerId() throws Exception
	{
		// Another server user holds the number among their contacts under that name, which the
		// lookup is expected to report.
		m_StandIns.Server.AddUser("+972523331111").Contacts.put("+972547778888", "Yael Cohen");
		MainActivity main = Main();
		main.findViewById(R.id.fab).performClick();
		View lookup = main.findViewById(R.id.whoAreYouDialerImageView);
		((TextView) main.findViewById(R.id.phone_text)).setText("054-777-8888");
		// The lookup icon appears only once the field holds a number.
		Until("the lookup shows", () -> lookup.getVisibility() == View.VISIBLE);
		lookup.performClick();
		Until("the popup names the number", () -> Popup("Yael Cohen"));

		((TextView) main.findViewById(R.id.phone_text)).setText("054-999-0000");
		lookup.performClick();
		// For a number no server user knows, a toast naming the number appears instead.
		Until("the number has no caller-ID data", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("054-999-0000"));
	}

	/** A window of the popup shows that text. */
	private static boolean Popup(String text)
	{
		// Popup windows are added to the window manager rather than to the activity's views, so
		// each window it holds is searched.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(App().getSystemService(Context.WINDOW_SERVICE))).getViews())
		{
			if (Find(window, text) != null)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void TheOptionsMenuAddsRefreshesAndHidesTabs() throws Exception
	{
		MainActivity main = Main();
		// Menu items are looked up by string resource ids used as item ids.
		Menu menu = OptionsMenu(main);
		menu.performIdentifierAction(R.string.addContact, 0);
		// Add contact starts the contacts insert screen, expecting a result.
		assertEquals(ContactsContract.Intents.Insert.ACTION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

		OptionsMenu(main).performIdentifierAction(R.string.refresh_contacts, 0);
		// The refresh is asynchronous, and its success toast marks the end.
		Until("the sync is done", () -> main.getString(R.string.contacts_synced_sucessfully).equals(ShadowToast.getTextOfLatestToast()));

		// Hide and show toggle the tab strip between GONE and VISIBLE.
		OptionsMenu(main).performIdentifierAction(R.string.hide_tabs, 0);
		assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
		OptionsMenu(main).performIdentifierAction(R.string.show_tabs, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
	}

	private static int CallsFrom(String number)
	{
		// Counts call-log rows whose number equals the argument exactly; try-with-resources closes
		// the cursor.
		try (Cursor calls = App().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ?", new String[] { number }, null))
		{
			return calls.getCount();
		}
	}

	private static Menu OptionsMenu(MainActivity main) throws Exception
	{
		// The icon shows a PopupMenu, and RunFor lets it appear before the latest one is read.
		main.findViewById(R.id.optionsMenuOperationImageView).performClick();
		RunFor(300);
		return ShadowPopupMenu.getLatestPopupMenu().getMenu();
	}

	@Test
	public void TheBannerOffersTheOriginalApp() throws Exception
	{
		// With this preference on, the main screen shows the banner offering the other app.
		MyStateSharedPreferences.SetShowOptionGoBackToOriginalMyState(App(), true);
		MainActivity main = Main();
		assertTrue(main.findViewById(R.id.go_back_to_original_mystate_linearlayout).isShown());
		// The link opens a VIEW intent naming the other app's package, hides the banner and turns
		// the preference off, so the banner stays gone.
		main.findViewById(R.id.install_original_mystate_textview).performClick();
		assertTrue(Started(Intent.ACTION_VIEW).getData().toString().contains("com.melrador.original"));
		assertEquals(View.GONE, main.findViewById(R.id.go_back_to_original_mystate_linearlayout).getVisibility());
		assertFalse(MyStateSharedPreferences.GetShowOptionGoBackToOriginalMyState(App()));
	}
}
