/*
 * Drives the contact details screen opened from rows of the main screen's contacts and recents
 * lists. Details taps a row, takes the intent the tap started and builds ContactDetailsActivity
 * from it, so the screen gets the extras the list put in. Clicks on its actions are checked
 * through the intents they start, read with Started, or through the contacts provider, read with
 * PhoneRow and Starred; server effects are read from m_StandIns.Server. Find, Row, Main and
 * Started come from MainScreenTest.
 */
package com.melrador.ui;

import static com.melrador.ui.MainScreenTest.Find;
import static com.melrador.ui.MainScreenTest.Main;
import static com.melrador.ui.MainScreenTest.Row;
import static com.melrador.ui.MainScreenTest.Started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.TestHost;
import com.melrador.standins.StandIns;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mystate.other.ContactDetailsActivity;
import com.melrador.ui.mytstate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactDetailsTest extends TestHost
{
	private StandIns m_StandIns;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = StartTheApp();
	}

	/** The details of the contact whose row on that page is tapped. */
	private static ContactDetailsActivity Details(View page, String name) throws Exception
	{
		Row(page, name).findViewById(R.id.mainlinearlayout).performClick();
		// The tap only records an intent, so the activity is built from it explicitly.
		Intent details = shadowOf(App()).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		ContactDetailsActivity activity = Robolectric.buildActivity(ContactDetailsActivity.class, details).setup().get();
		// Lets the details screen's loading run before the test reads its views.
		RunFor(300);
		return activity;
	}

	@Test
	public void DetailsShowPhonesMailsAddressesEventsAndRecentCallsByDate() throws Exception
	{
		MainActivity main = Main();
		ContactDetailsActivity details = Details(main.m_ContactsListFragment.getView(), "Avi Mizrahi");
		View screen = details.getWindow().getDecorView();
		// Climbs from the number's text to the nearest ancestor that holds the call option, which
		// is that number's row.
		View phone = (View) Find(screen, "050-222-3333").getParent();
		while (phone.findViewById(R.id.ivCallOption) == null)
		{
			phone = (View) phone.getParent();
		}
		phone.findViewById(R.id.ivCallOption).performClick();
		// Stripping everything but digits and matching only the tail lets both the local and the
		// international form of the number pass.
		assertTrue(Started(Intent.ACTION_CALL).getData().toString().replaceAll("[^0-9]", "").endsWith("502223333"));
		phone.findViewById(R.id.ivWhatsAppOption).performClick();
		// The messaging option is expected to use the international number without its plus.
		assertTrue(Started(Intent.ACTION_SENDTO).getData().toString().contains("972502223333"));
		assertNotNull(Find(screen, "03-644-1234"));
		assertNotNull(Find(screen, "avi@example.com"));
		// "more" shows the rest: the address leads the way there, and the birthday
		View card = details.findViewById(R.id.phones_linearlayout);
		// The ellipsis entry expands the card to show its remaining items.
		Find(card, "…").performClick();
		View address = Containing(card, "Herzl");
		// Climbs to the card's direct child, the row that takes the click, since the matched text
		// view may not.
		while (address.getParent() != card)
		{
			address = (View) address.getParent();
		}
		address.performClick();
		assertTrue(Started(Intent.ACTION_VIEW).getData().toString().startsWith("google.navigation:"));
		assertNotNull(Containing(screen, App().getString(R.string.birthday)));
		// the recent calls, under the dates they were made on
		View recents = details.findViewById(R.id.recent_communications_linearlayout);
		int dates = 0;
		// Counts the recents children that carry a date header; the seeded calls are expected to
		// fall on two dates.
		for (int i = 0; i < ((ViewGroup) recents).getChildCount(); i++)
		{
			dates += ((ViewGroup) recents).getChildAt(i).findViewById(R.id.dateTextView) != null ? 1 : 0;
		}
		assertEquals(2, dates);
		// The duration text shows that a call row, not only its date, is displayed.
		assertNotNull(Containing(recents, ", 1 minute 35 seconds"));
	}

	@Test
	public void TheTopActionsShareStarEditAndDelete() throws Exception
	{
		MainActivity main = Main();
		ContactDetailsActivity details = Details(main.m_ContactsListFragment.getView(), "Dana Levi");
		details.findViewById(R.id.ivShareOption).performClick();
		assertEquals("text/x-vcard", Started(Intent.ACTION_SEND).getType());
		details.findViewById(R.id.ivFavoritesOption).performClick();
		// The star goes to the contacts provider; the test expects STARRED to read 0 after the
		// tap.
		assertEquals(0, Starred("Dana Levi"));
		details.findViewById(R.id.ivEditOption).performClick();
		assertNotNull(Started(Intent.ACTION_EDIT));

		// The menu item is passed in directly, and the confirm dialog's positive button performs
		// the delete.
		details.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_contact));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Starred returning -1 means no contact of that name is left.
		Until("the contact is deleted", () -> Starred("Dana Levi") == -1);
		assertTrue(details.isFinishing());
	}

	@Test
	public void AnUnsavedNumberFromRecentsIsAddedOrLookedUp() throws Exception
	{
		MainActivity main = Main();
		View recents = main.m_RecentsListFragment.getView();
		Until("the unsaved number shows", () -> Row(recents, "035551234") != null);
		ContactDetailsActivity details = Details(recents, "035551234");
		// An unsaved number has no contact to edit, so the edit option is hidden and the add
		// option is used.
		assertEquals(View.GONE, details.findViewById(R.id.ivEditOption).getVisibility());
		details.findViewById(R.id.ivAddOption).performClick();
		assertEquals("035551234", Started(Intent.ACTION_INSERT_OR_EDIT).getStringExtra(ContactsContract.Intents.Insert.PHONE));
		// the caller-ID query finds nothing for it, and says so
		details.findViewById(R.id.ivQueryPersonalDataOption).performClick();
		String nothing = App().getString(R.string.no_data_for_number);
		// The toast may show the number in either its local or its international form.
		Until("the screen tells no data", () -> ShadowToast.showedToast(nothing + " 035551234") || ShadowToast.showedToast(nothing + " +97235551234"));
	}

	@Test
	public void AContactInACallIsCrunchedFromItsDetails() throws Exception
	{
		// The contact's server user is put in a call before the main screen loads contact states.
		m_StandIns.Server.AddUser("+972502223333").FullState = 1;
		MainActivity main = Main();
		Until("Avi's call shows", () -> Row(main.m_ContactsListFragment.getView(), "Avi Mizrahi").findViewById(R.id.contactCrunch).isShown());
		ContactDetailsActivity details = Details(main.m_ContactsListFragment.getView(), "Avi Mizrahi");
		View crunch = details.findViewById(R.id.inCallRL);
		assertTrue(crunch.isShown());
		crunch.performClick();
		// The crunch lands in ME's Crunched set under the international number.
		Until("the crunch reaches the server", () -> m_StandIns.Server.GetUser("+972543214567").Crunched.contains("+972502223333"));
	}

	@Test
	public void ANumberIsMarkedAsTheDefaultFromItsMenu() throws Exception
	{
		// The data row id is read before marking, so the check can show the same row was updated.
		long row = PhoneRow("050-222-3333")[0];
		MainActivity main = Main();
		ContactDetailsActivity details = Details(main.m_ContactsListFragment.getView(), "Avi Mizrahi");
		View phone = (View) Find(details.getWindow().getDecorView(), "050-222-3333").getParent();
		while (phone.findViewById(R.id.ivCallOption) == null)
		{
			phone = (View) phone.getParent();
		}
		// Opens the row's context menu, then passes the mark-as-default item in by its id.
		details.openContextMenu(phone);
		details.onContextItemSelected(new RoboMenuItem(R.string.mark_as_default_phone_number));
		// the same data row, now the default
		assertArrayEquals(new long[] { row, 1 }, PhoneRow("050-222-3333"));
	}

	/** The data row id and default flag of that phone number. */
	private static long[] PhoneRow(String number)
	{
		try (Cursor phone = App().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID, ContactsContract.Data.IS_SUPER_PRIMARY },
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { number }, null))
		{
			// Fails when no data row holds that exact number; with several, only the first is
			// read.
			assertTrue(phone.moveToFirst());
			return new long[] { phone.getLong(0), phone.getLong(1) };
		}
	}

	/** The shown text view whose text holds that part, or null. */
	private static TextView Containing(View view, String part)
	{
		// A view that is INVISIBLE or GONE hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part))
		{
			return (TextView) view;
		}
		// Searches depth-first in child order, and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			TextView found = Containing(((ViewGroup) view).getChildAt(i), part);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The starred flag of the contact of that name, -1 when there is none. */
	private static int Starred(String name)
	{
		try (Cursor contact = App().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts.STARRED },
				ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { name }, null))
		{
			// With several contacts of that name, the first row's flag is returned.
			return contact.moveToFirst() ? contact.getInt(0) : -1;
		}
	}
}
