/*
 * Checks the notifications posted for push messages and missed calls, and that outside changes to
 * the contacts and call log reach the lists. Each test builds the main screen through
 * MainScreenTest.Main and reuses its Find, Row and Started helpers. Push delivers a message to the
 * push listener service as a received intent, and MissedCall broadcasts a ringing state followed
 * by an idle one. Notifications are read from Robolectric's shadow of the NotificationManager, and
 * their buttons are fired through their pending intents or on a view inflated from their content
 * view.
 */
package com.melrador.ui;

import static com.melrador.ui.MainScreenTest.Find;
import static com.melrador.ui.MainScreenTest.Main;
import static com.melrador.ui.MainScreenTest.Row;
import static com.melrador.ui.MainScreenTest.Started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melrador.TestHost;
import com.melrador.logics.missedcalls.MissedCallsCallbacksUpdater;
import com.melrador.logics.missedcalls.MissedCallsLogics;
import com.melrador.sdk.internals.notifications.GCMNotifications_ListenerService;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mystate.mainactivity.missedcalls.MissedCallsService;
import com.melrador.ui.mytstate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationsTest extends TestHost
{
	@Before
	public void SetUp() throws Exception
	{
		StartTheApp();
	}

	private static NotificationManager Notifications()
	{
		return (NotificationManager) App().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void Push(String type, String message)
	{
		// The messagetype value picks what the listener does, and message carries its payload,
		// here a phone number.
		Bundle push = new Bundle();
		push.putString("messagetype", type);
		push.putString("message", message);
		// The service is created and given one start command with the bundle as extras, as a
		// delivered push would reach it.
		Robolectric.buildService(GCMNotifications_ListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push)).create().startCommand(0, 1);
	}

	@Test
	public void CrunchPushesPostTheirNotifications() throws Exception
	{
		Main();
		// the push carries the number as the app keeps it, digits without the "+"
		Push("CrunchedContactIsAvailable", "972502223333");
		// Exactly one notification is expected, titled with the name of the pushed contact.
		Until("the available contact is told", () -> shadowOf(Notifications()).size() == 1);
		Notification available = shadowOf(Notifications()).getAllNotifications().get(0);
		assertTrue(shadowOf(available).getContentTitle().toString().contains("Avi Mizrahi"));
		// Sending the first action's PendingIntent does what pressing that button does.
		available.actions[0].actionIntent.send();
		Intent[] call = new Intent[1];
		Until("the call button calls", () -> (call[0] = Started(Intent.ACTION_CALL)) != null);
		// The call uses the + form, though the push carried digits only.
		assertEquals("tel:+972502223333", call[0].getData().toString());
		// The call also removes the notification.
		Until("and its notification goes", () -> shadowOf(Notifications()).size() == 0);

		// A number that arrives in the + form still resolves to a contact's name.
		Push("Crunched", "+972524445555");
		Until("the crunch is told", () -> shadowOf(Notifications()).size() == 1);
		assertTrue(shadowOf(shadowOf(Notifications()).getAllNotifications().get(0)).getContentTitle().toString().contains("Dana Levi"));
	}

	private static void MissedCall(String number)
	{
		// A ringing state with the caller's number, then idle with no offhook between, is how a
		// call that rang unanswered reaches the app.
		App().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		App().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
	}

	/** The missed-call notification as it shows, its buttons working. */
	private static View MissedCallNotification() throws Exception
	{
		// The missed-call notification is always read under this one fixed id.
		Until("the missed call is told", () -> shadowOf(Notifications()).getNotification(12345) != null);
		// Applying the RemoteViews inflates a real view tree, so Find can search it and clicks on
		// its buttons fire the intents set on them.
		return shadowOf(Notifications()).getNotification(12345).contentView.apply(App(), null);
	}

	@Test
	public void TheMissedCallNotificationCallsTextsAndOpensTheApp() throws Exception
	{
		MainActivity main = Main();
		// a missed-calls service that the system destroyed leaves no callback: the running one's is the only one
		Robolectric.buildService(MissedCallsService.class).create().destroy();
		// After the extra service's create and destroy, the updater's list must hold exactly one
		// MissedCallsService callback.
		assertEquals(1, CallbacksOf(MissedCallsCallbacksUpdater.GetInstance(), "m_MissedCallsCallbacksList", MissedCallsService.class));
		MissedCall("0538889999");
		View notification = MissedCallNotification();
		assertNotNull(Find(notification, "Gili Shapiro"));
		// The SMS button starts the message and clears the notification; the inflated view stays
		// usable, so the other buttons are clicked on it too.
		notification.findViewById(R.id.ivSMSOption).performClick();
		Until("the SMS button writes", () -> Started(Intent.ACTION_SENDTO) != null);
		Until("and the notification goes", () -> shadowOf(Notifications()).getNotification(12345) == null);
		notification.findViewById(R.id.ivCallOption).performClick();
		Until("the call button calls", () -> Started(Intent.ACTION_CALL) != null);
		notification.findViewById(R.id.notification).performClick();
		// The poll takes one started intent at a time, passing over any that aren't the main
		// activity.
		Until("a tap opens the app", () -> { Intent open = shadowOf(App()).getNextStartedActivity(); return open != null && open.getComponent() != null && open.getComponent().getClassName().contains("MainActivity"); });

		// seen on Recents, the missed calls start again; Rina has WhatsApp, and her button opens it
		main.findViewById(R.id.viewpager).post(() -> ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2));
		Until("the missed calls are seen", () -> !MissedCallsLogics.GetAllRelevantMissedCalls2(App()));
		// The pager leaves recents before the next calls, so they aren't marked seen at once.
		main.findViewById(R.id.viewpager).post(() -> ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1));
		MissedCall("0585234567");
		MissedCallNotification().findViewById(R.id.ivWhatsAppOption).performClick();
		Until("the WhatsApp button opens it", () -> { Intent chat = Started(Intent.ACTION_SENDTO); return chat != null && "com.whatsapp".equals(chat.getPackage()); });
		// A second missed call from the same number updates the one notification to the
		// missed_calls text with a count of 2.
		MissedCall("0585234567");
		Until("two missed calls are told", () -> shadowOf(Notifications()).getNotification(12345) != null
				&& Find(shadowOf(Notifications()).getNotification(12345).contentView.apply(App(), null), String.format(App().getString(R.string.missed_calls), 2)) != null);
	}

	@Test
	public void ContactsAndCallLogChangesReloadTheLists() throws Exception
	{
		MainActivity main = Main();
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "052-777-1212");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		// The insert goes through the content resolver, and the recents list is expected to pick
		// it up on its own.
		App().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		Until("the new call shows", () -> Row(main.m_RecentsListFragment.getView(), "Yossi Azulay") != null);

		// Yossi is deleted in the phone's contacts app; coming back, the app shows it
		MainScreenTest.s_Main.pause();
		// Deletes the raw contacts behind the contact with that display name, taking the whole
		// contact away.
		App().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID
				+ " IN (SELECT _id FROM contacts WHERE display_name = ?)", new String[] { "Yossi Azulay" });
		// Resumes the same instance Main built, which is why Main keeps its controller static.
		MainScreenTest.s_Main.resume();
		// Another contact still showing proves the list reloaded rather than emptied.
		Until("he is gone", () -> Row(main.m_ContactsListFragment.getView(), "Yossi Azulay") == null && Row(main.m_ContactsListFragment.getView(), "Moshe Katz") != null);
	}
}
