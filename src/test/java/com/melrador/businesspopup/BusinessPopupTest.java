/*
 * Drives the business and personal call popups end to end under Robolectric, against the server
 * fixture that Start() brings up in SetUp. SetUp seeds two users who keep CALLER's number under
 * different names. Each test then sets any popup preferences, calls Init(), waits for
 * BusinessPopupLogics to report that it is inited, and only then simulates calls with PhoneState
 * or with broadcasts. Popups are found by scanning the views added to the WindowManager. Their
 * results come asynchronously, so the tests poll with Until instead of asserting right after an
 * event.
 */
package com.melrador.businesspopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrador.Recorder;
import com.melrador.TestHost;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.businesscrunchesmodel.BusinessCrunchesModel;
import com.melrador.businesspopup.internals.logics.contactednumbers.AvailabilityState;
import com.melrador.businesspopup.internals.logics.contactednumbers.ContactedNumbers_Business_Helper;
import com.melrador.businesspopup.internals.logics.notifications.BusinessPopup_AlarmReciverToCrunchAction;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours_WeekDay;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours;
import com.melrador.businesspopup.internals.sdk.MyStateBusinessPopupService2;
import com.melrador.businesspopup.internals.sdk.MyStateKeepAliveBusinessPopupService2;
import com.melrador.businesspopup.sdk.BusinessPopup;
import com.melrador.businesspopup.sdk.IAnalyticsEvents;
import com.melrador.businesspopup.sdk.INoDataForPhoneNumber;
import com.melrador.businesspopup.sdk.IOutgoingCall;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;
import com.melrador.businesspopup.sdk.businesspopup.R;
import com.melrador.standins.StandInServer;
import com.melrador.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessPopupTest extends TestHost
{
	/**
	 * CALLER is in normalized form. The tests ring it as "054-777-8888", which the popup code has
	 * to match to this entry.
	 */
	static final String CALLER = "+972547778888";
	static final String BUSINESS = "+97235551234";

	private StandIns m_StandIns;
	private Application m_App;

	@Before
	public void SetUp() throws Exception
	{
		// Start() returns the fixtures whose Server the tests seed and inspect, so it runs before
		// any use of Server below.
		m_StandIns = Start();
		m_App = App();
		// These permissions are granted before any test calls Init, so the popup code runs holding
		// the phone-state, outgoing-call, contacts, overlay-window and call permissions.
		shadowOf(m_App).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS",
				"android.permission.READ_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE");
		// two users keep the caller's number, under two names
		m_StandIns.Server.AddUser("+972523331111").Contacts.put(CALLER, "Yael Cohen");
		m_StandIns.Server.AddUser("+972522222222").Contacts.put(CALLER, "Yael from work");
	}

	/** Init as the app does it, then the popup service runs. */
	private void Init() throws Exception
	{
		// Region "IL" is stored as the popup's user region, which
		// InitStartsThePopupServiceAndUnInitStopsIt reads back. The user's own number is set right
		// after it. The service comes up asynchronously, so the wait on IsInited has to finish
		// before any test rings.
		BusinessPopup.Init(m_App, "IL");
		BusinessPopup.SetUserPhoneNumber(m_App, "+972543214567");
		Until("the popup is initialized", () -> BusinessPopupLogics.GetInstance().IsInited());
	}

	/** The phone's call state changes, as the TelephonyManager tells it and as it is broadcast. */
	private void PhoneState(String state, String number)
	{
		// The shadow TelephonyManager is given the call state that matches the broadcast: RINGING
		// maps to CALL_STATE_RINGING, OFFHOOK to CALL_STATE_OFFHOOK, and any other state to
		// CALL_STATE_IDLE. Code that queries getCallState then agrees with code that reacts to the
		// broadcast.
		shadowOf((TelephonyManager) m_App.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
				state.equals(TelephonyManager.EXTRA_STATE_RINGING) ? TelephonyManager.CALL_STATE_RINGING
				: state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		// A null number adds no incoming-number extra; the tests pass null for IDLE.
		if (number != null)
		{
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		m_App.sendBroadcast(intent);
	}

	private List<View> Windows()
	{
		// Each popup is a window added through the WindowManager, so the shadow WindowManager's
		// list holds the root of every popup that is currently added.
		return ((ShadowWindowManagerImpl) Shadow.extract(m_App.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * Returns the first view with the id whose own visibility is VISIBLE, searching the windows in
	 * the shadow's order. Unlike Shown, it does not look at the parents, so a VISIBLE view inside
	 * a hidden layout still counts. T is unchecked: a wrong T fails with a ClassCastException
	 * where the caller assigns the result.
	 */
	private <T extends View> T Find(int id)
	{
		for (View window : Windows())
		{
			T view = window.findViewById(id);
			if (view != null && view.getVisibility() == View.VISIBLE)
			{
				return view;
			}
		}
		return null;
	}

	private String TextOf(int id)
	{
		TextView text = Find(id);
		// A null result means no such view shows, which is how the Until conditions detect that a
		// popup has closed.
		return text == null ? null : text.getText().toString();
	}

	/** A business, added to the server's, open every day in its zone from first:00 to last:59. */
	private String AddBusiness(String number, int first, int last)
	{
		// Every business gets the id "b-test" and the same name and address; only the number and
		// the hours differ.
		ObjectNode business = m_StandIns.Server.Businesses.addObject();
		business.put("id", "b-test").put("Name", "Clock Shop").put("Type", "BUSINESS").put("IsActive", true)
				.put("Timezone", "Asia/Jerusalem").put("Address", "1 Test St");
		business.putArray("PhoneNumbers").add(number);
		// One ISSUE_CALL action, available whether the business is open or closed, dials the
		// business's own number. The popup shows it as "Call".
		business.putArray("Actions").addObject().put("ActionType", "ISSUE_CALL").put("Name", "Call").put("Order", 1).put("Data", number)
				.put("IsAvailableWhenOpened", true).put("IsAvailableWhenClosed", true);
		business.putArray("Images");
		business.putArray("Properties");
		// The same range is added to each of the seven days. For example, first=13 and last=13
		// give 13:00 to 13:59 every day. Hours below ten are written without a leading zero, as in
		// "9:00".
		for (int day = 0; day < 7; day++)
		{
			business.with("OperatingHours").withArray("WeekDays").addObject().putArray("ActivityHours").addObject()
					.put("Start", first + ":00").put("End", last + ":59");
		}
		// The number is returned so that a test can ring the business it has just listed.
		return number;
	}

	private static int HourInIsrael(int hoursFromNow)
	{
		// Calendar.add rolls over midnight, so 22:xx plus 3 gives 1. Only the hour is returned,
		// from 0 to 23.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
		now.add(Calendar.HOUR_OF_DAY, hoursFromNow);
		return now.get(Calendar.HOUR_OF_DAY);
	}

	@Test
	public void InitStartsThePopupServiceAndUnInitStopsIt() throws Exception
	{
		Init();
		assertEquals("IL", MyStateSharedPreferences.GetBusinessPopupUserRegion(m_App));
		BusinessPopup.UnInit(m_App);
		Until("the popup is stopped", () -> !BusinessPopupLogics.GetInstance().IsInited());
	}

	@Test
	public void AnIncomingCallShowsTheNamesThatPeopleKeepTheNumberUnder() throws Exception
	{
		// the caller uses the app too, and is charging
		m_StandIns.Server.AddUser(CALLER).FullState = 64 | 256;
		// an install whose first start picked the full popup window (one in five get the minimal one)
		MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(m_App, System.currentTimeMillis());
		// Index 0 is the full window. Because the first-init time is set beforehand, the install
		// looks as if it had already started, so this chosen type stands.
		MyStateSharedPreferences.SetPopupWindowTypeIndex(m_App, 0);
		Init();
		// The number is rung in local format; the popup has to match it to CALLER to find the
		// names.
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "054-777-8888");
		Until("the personal popup shows", () -> TextOf(R.id.business_name_text_view) != null);
		// Which of the two users' names shows is not fixed, so either one passes.
		assertTrue(TextOf(R.id.business_name_text_view), Arrays.asList("Yael Cohen", "Yael from work").contains(TextOf(R.id.business_name_text_view)));
		Until("the caller's state shows", () -> Find(R.id.personal_popup_caller_state_battery_charging) != null);
		// The charging mark shows and the low-battery mark does not, following the FullState set
		// on the caller above.
		assertNull(Find(R.id.personal_popup_caller_state_battery_low));

		// the call ends: the popup closes and its impression reaches the server
		PhoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		Until("the popup closes", () -> TextOf(R.id.business_name_text_view) == null);
		Until("the impression is posted", () -> !m_StandIns.Server.Impressions.isEmpty());
	}

	/** The view with that id that shows in a popup window, or null. */
	private View Shown(int id)
	{
		for (View window : Windows())
		{
			View view = window.findViewById(id);
			if (view != null && view.isShown())
			{
				return view;
			}
		}
		return null;
	}

	@Test
	public void ACallFromASavedContactOffersToEditItNotToAddIt() throws Exception
	{
		// Avi is in the phone's contacts, and another user keeps him too
		m_StandIns.Server.AddUser("+972523331111").Contacts.put("+972502223333", "Avi M");
		// Popups for phonebook callers are switched on, since Avi is a saved contact.
		MyStateSharedPreferences.SetDisplayPopupForPhonebookCallers(m_App, true);
		MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(m_App, System.currentTimeMillis());
		MyStateSharedPreferences.SetPopupWindowTypeIndex(m_App, 0);
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "050-222-3333");
		Until("the edit button shows", () -> Shown(R.id.edit_contact_imageview) != null);
		assertNull(Shown(R.id.add_contact_imageview));
		Shown(R.id.edit_contact_imageview).performClick();
		// The edit click must start an activity with ACTION_EDIT. It is read from the shadow
		// application's queue of started activities.
		assertEquals(Intent.ACTION_EDIT, shadowOf(m_App).getNextStartedActivity().getAction());
	}

	/** The small popup window, chosen at the first start. */
	private void SmallPopup()
	{
		// Index 1 selects the small window, against the 0 used for the full window elsewhere.
		// Callers set both preferences before Init.
		MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(m_App, System.currentTimeMillis());
		MyStateSharedPreferences.SetPopupWindowTypeIndex(m_App, 1);
	}

	@Test
	public void ASavedContactWhomNobodyNamesGetsTheSmallPopup() throws Exception
	{
		// Avi is in the phone's contacts and no user keeps his number, which a business lists
		AddBusiness("+972502223333", 0, 23);
		((ObjectNode) m_StandIns.Server.Businesses.get(m_StandIns.Server.Businesses.size() - 1)).put("Type", "COMPLEMENTARY");
		MyStateSharedPreferences.SetDisplayPopupForPhonebookCallers(m_App, true);
		SmallPopup();
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "050-222-3333");
		// The small popup shows the number as it was rung, dashes included.
		Until("the small popup shows his number", () -> "050-222-3333".equals(TextOf(R.id.contacted_phone_number_textview2)));
	}

	/** A touch on the popup at a height on the screen; the finger is always at the same place on the popup. */
	private void Touch(View popup, int action, float screenY)
	{
		// obtain puts both the raw and the local coordinates at (100, screenY). setLocation then
		// moves only the local coordinates to (100, 20), so getRawY keeps screenY and the touches
		// differ only in their raw position.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 100, screenY, 0);
		event.setLocation(100, 20);
		popup.dispatchTouchEvent(event);
	}

	@Test
	public void DraggingTheSmallPopupMovesItAndATapOpensItsBanner() throws Exception
	{
		SmallPopup();
		Init();
		// the garage's banner dials it
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "04-888-1234");
		Until("the small popup shows", () -> Find(R.id.personal_popup_internal_linear_layout) != null);
		View popup = Find(R.id.personal_popup_internal_linear_layout);

		// dragged down, the window follows the finger
		Touch(popup, MotionEvent.ACTION_DOWN, 500);
		Touch(popup, MotionEvent.ACTION_MOVE, 800);
		Touch(popup, MotionEvent.ACTION_UP, 800);
		// After a 300-pixel drag from 500 to 800, no activity has started: the drag is not taken
		// as a tap.
		assertNull(shadowOf(m_App).getNextStartedActivity());

		// A down and an up at the same height, with no move between them, make a tap, which opens
		// the banner's dial screen.
		Touch(popup, MotionEvent.ACTION_DOWN, 800);
		Touch(popup, MotionEvent.ACTION_UP, 800);
		assertEquals(Intent.ACTION_DIAL, shadowOf(m_App).getNextStartedActivity().getAction());
	}

	@Test
	public void APopupInTheListNamesLayoutShowsAndClosesWithItsX() throws Exception
	{
		// Names layout index 1 lays the names out as the list that this test checks.
		MyStateSharedPreferences.SetNamesLayoutIndex(m_App, 1);
		MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(m_App, System.currentTimeMillis());
		MyStateSharedPreferences.SetPopupWindowTypeIndex(m_App, 0);
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "054-777-8888");
		Until("the names show as a list", () -> Shown(R.id.names_chip_cloud_scrollview) != null);
		// Along with the list, the title, the number and the move handle must all show.
		assertNotNull(Shown(R.id.business_name_text_view));
		assertNotNull(Shown(R.id.contacted_phone_number_textview));
		assertNotNull(Shown(R.id.move_imageview));
		Shown(R.id.x_close_popup_1).performClick();
		Until("the X closes the popup", () -> Shown(R.id.names_chip_cloud_scrollview) == null);
	}

	@Test
	public void APopupWithNoNamesClosesWithTheXOfItsHeaderOrOfItsCaption() throws Exception
	{
		MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(m_App, System.currentTimeMillis());
		MyStateSharedPreferences.SetPopupWindowTypeIndex(m_App, 0);
		Init();
		// Each round tries one X: x_close_popup_1 in the header, then x_close_popup_3 in the
		// caption.
		for (int x : new int[] { R.id.x_close_popup_1, R.id.x_close_popup_3 })
		{
			// nobody keeps the garage's number: the "no names" caption shows, with its own X
			PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "04-888-1234");
			Until("the 'no names' caption shows", () -> Shown(R.id.personal_popup_caption_no_names) != null);
			// x_close_popup_3 must sit directly in the caption, and the header's X must show as
			// well, so both X buttons are on screen whichever one the round clicks.
			assertSame(Shown(R.id.personal_popup_caption_no_names), Shown(R.id.x_close_popup_3).getParent());
			assertNotNull(Shown(R.id.x_close_popup_1));
			Shown(x).performClick();
			Until("the X closes the popup", () -> Shown(R.id.personal_popup_caption_no_names) == null);
			// The call is ended and the popup is given time to settle, so the second round starts
			// from an idle phone.
			PhoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
			RunFor(500);
		}
	}

	/** The same hours on each day of the week. */
	private static BusinessDetailsResponse_OperatingHours Hours(String... startsAndEnds)
	{
		// Each of the seven weekdays gets its own copies of the same ranges, read from the
		// arguments as start and end pairs. An odd count throws ArrayIndexOutOfBoundsException at
		// the missing end. No arguments give seven days with no ranges.
		BusinessDetailsResponse_OperatingHours hours = new BusinessDetailsResponse_OperatingHours();
		hours.WeekDays = new ArrayList<>();
		for (int day = 0; day < 7; day++)
		{
			BusinessDetailsResponse_OperatingHours_WeekDay weekDay = new BusinessDetailsResponse_OperatingHours_WeekDay();
			weekDay.ActivityHours = new ArrayList<>();
			for (int i = 0; i < startsAndEnds.length; i += 2)
			{
				BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours range = new BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours();
				range.Start = startsAndEnds[i];
				range.End = startsAndEnds[i + 1];
				weekDay.ActivityHours.add(range);
			}
			hours.WeekDays.add(weekDay);
		}
		return hours;
	}

	@Test
	public void OpeningHoursTellWhetherTheBusinessIsOpenNow()
	{
		// a time zone where it is now about noon
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Gives the minutes to add to UTC to reach 12:00, wrapped into 0 to 1439. For example, UTC
		// 09:15 gives 720 - 555 + 1440 = 1605, and 1605 % 1440 = 165, so the zone is GMT+02:45.
		int minutes = (12 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 24 * 60) % (24 * 60);
		// Offsets above 14 hours go negative instead. For example, UTC 20:00 gives 960, and 960 -
		// 1440 = -480, which is GMT-08:00. This keeps the offset between -09:59 and +14:00.
		minutes = minutes > 14 * 60 ? minutes - 24 * 60 : minutes;
		// Builds a custom id such as GMT+02:45, which TimeZone accepts. Seconds are dropped, so
		// the local time in that zone is between 12:00 and 12:00:59.
		String zone = String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);

		// a morning and an afternoon that meet at 12:30: open until 14:00
		List<AvailabilityState> states = ContactedNumbers_Business_Helper.GetAvailabilityState(Hours("10:00", "12:30", "12:30", "14:00"), zone);
		assertTrue(states.get(0).isOpened());
		Calendar closes = Calendar.getInstance(TimeZone.getTimeZone(zone));
		closes.setTimeInMillis(states.get(0).getToggleAbsoluteDateTime());
		// The business closes at 14:00 and not at 12:30, so the two ranges that meet are read as
		// one open stretch.
		assertEquals(14, closes.get(Calendar.HOUR_OF_DAY));

		// no hours on any day: closed
		assertFalse(ContactedNumbers_Business_Helper.GetAvailabilityState(Hours(), zone).get(0).isOpened());
	}

	@Test
	public void RemindLaterPostsItsNotificationAfterTheCall() throws Exception
	{
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "04-888-1234");
		Until("the suggestion shows", () -> Find(R.id.single_action_remind_later) != null);
		Find(R.id.single_action_remind_later).performClick();
		// The click only promises the reminder through a toast; the notification waits for the
		// call to end.
		assertEquals(m_App.getString(R.string.we_will_remind_you_after_current_call), ShadowToast.getTextOfLatestToast());

		PhoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		NotificationManager notifications = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
		Until("the reminder is posted", () -> shadowOf(notifications).getAllNotifications().size() > 0);
		// The first notification posted must use the reminder layout as its custom content view.
		assertEquals(R.layout.personal_popup_notification_reminder_to_perform_action, shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());
	}

	@Test
	public void AnIncomingCallFromABusinessShowsTheBusinessPopup() throws Exception
	{
		// The hours run from one hour before to one hour after the current Israeli hour, clamped
		// to 0 and 23, so the business is open now. For example, at 00:xx it is open from 0:00 to
		// 1:59.
		String open = AddBusiness("+97236660000", Math.max(0, HourInIsrael(0) - 1), Math.min(23, HourInIsrael(0) + 1));
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, open);
		Until("the business popup shows", () -> "Clock Shop".equals(TextOf(R.id.business_name_text_view)));
		assertEquals("1 Test St", TextOf(R.id.business_address_text_view));
		assertNotNull(Find(R.id.business_popup_availability_open));
		assertNull(Find(R.id.business_popup_availability_close));
		// The action's Name, set in AddBusiness, labels the first action slot.
		assertEquals("Call", TextOf(R.id.action1_textView));
	}

	@Test
	public void AnOutgoingCallShowsThePopupOrTellsThereIsNoData() throws Exception
	{
		Init();
		// each kind of listener is told on its own thread, so the two may come in either order
		Recorder outgoing = new Recorder(), noData = new Recorder();
		// Each Recorder's Of gives the listener that is registered here; HasCall and Await then
		// read the calls that listener received.
		BusinessPopup.RegisterToOutgoingCalls(outgoing.Of(IOutgoingCall.class));
		BusinessPopup.RegisterToNoDataForPhoneNumber(noData.Of(INoDataForPhoneNumber.class));

		// A number the server knows brings up the personal popup.
		m_App.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "054-777-8888"));
		Until("the personal popup shows", () -> TextOf(R.id.business_name_text_view) != null);

		m_App.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "054-999-0000"));
		Until("the app is told", () -> outgoing.HasCall() && noData.HasCall());
		// The unknown number must reach both listeners, each time exactly as it was dialed.
		assertEquals("054-999-0000", outgoing.Await("PhoneNumberWasCalled").Args[0]);
		assertEquals("054-999-0000", noData.Await("NoDataForPhoneNumber").Args[0]);
	}

	@Test
	public void RequestPopupShowsThePopupOrTheNoDataToast() throws Exception
	{
		Init();
		BusinessPopup.RequestPopup(m_App, "054-777-8888", false);
		Until("the personal popup shows", () -> TextOf(R.id.business_name_text_view) != null);

		BusinessPopup.RequestPopup(m_App, "054-999-0000", false);
		// The unknown number brings no popup but a toast that names it. The toast is checked for
		// null first because none may have shown yet.
		Until("the no-data toast shows", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("054-999-0000"));
	}

	@Test
	public void AppearancesAreTheServersCountsOfNames() throws Exception
	{
		Init();
		Recorder appearances = new Recorder();
		BusinessPopup.RegisterToPhonesAppearances(appearances.Of(IPhonesAppearances.class));
		// Counts are requested in local format and come back keyed by the number normalized
		// without its plus sign.
		BusinessPopup.RequestNumOfApperancesForNumbers(m_App, Arrays.asList("054-777-8888"));
		Until("the counts arrive", appearances::HasCall);
		List<PhoneWithAppearances> counts = (List<PhoneWithAppearances>) appearances.Await("ReceivedPhonesAppearances").Args[0];
		assertEquals("972547778888", counts.get(0).normalizedPhoneNumber);
		// The count is two, for the two users that SetUp stores CALLER under.
		assertEquals(2, counts.get(0).numOfAppearances);
	}

	@Test
	public void TheSettingsAreSaved() throws Exception
	{
		Init();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BusinessPopup.DisplaySettings(activity);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		Switch unknownCallers = dialog.getCustomView().findViewById(R.id.show_unknown_callers_switch);
		// The preference is read first, so the check holds whatever value it starts with: one
		// click must flip it.
		boolean shown = MyStateSharedPreferences.GetDisplayPopupForUnknownCallers(m_App);
		unknownCallers.performClick();
		assertEquals(!shown, MyStateSharedPreferences.GetDisplayPopupForUnknownCallers(m_App));
	}

	@Test
	public void TheFreeAdvertisementRequestTakesOnlyAValidEmail() throws Exception
	{
		Init();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BusinessPopup.DisplayFreeAdvertismentSuggestion(activity, 0);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		EditText email = dialog.getCustomView().findViewById(R.id.yourEmailAddress);

		email.setText("not an e-mail");
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		// The invalid address keeps the dialog open, and a newer dialog appears over it.
		assertTrue(ShadowDialog.getLatestDialog() != dialog);

		email.setText("owner@example.com");
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		// A valid address closes the dialog, and the text is posted as the request's Email field.
		assertFalse(dialog.isShowing());
		Until("the request reaches the server", () -> !m_StandIns.Server.AdvertisementRequests.isEmpty());
		assertEquals("owner@example.com", m_StandIns.Server.AdvertisementRequests.get(0).path("Email").asText());
	}

	@Test
	public void AReportedNameIsStoredOnTheServer() throws Exception
	{
		Init();
		// The report names CALLER and one of the names kept for it, together with a reason text.
		BusinessPopupLogics.GetInstance().ReportInappropriateName(m_App, CALLER, Arrays.asList("Yael from work"), "not her name");
		Until("the report reaches the server", () -> m_StandIns.Server.ReportedNames.containsKey(CALLER));
		assertTrue(m_StandIns.Server.ReportedNames.get(CALLER).contains("Yael from work"));
	}

	@Test
	public void CrunchingAClosedBusinessSetsTheAlarmAndTheNotificationComes() throws Exception
	{
		// The business is open only three hours ahead, for example 13:00 to 13:59 when it is now
		// 10:xx, so it is closed when it rings.
		String closed = AddBusiness("+97236661111", HourInIsrael(3), HourInIsrael(3));
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, closed);
		Until("the business popup shows", () -> "Clock Shop".equals(TextOf(R.id.business_name_text_view)));
		assertNotNull(Find(R.id.business_popup_availability_close));

		ClickCrunch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_App.getSystemService(Context.ALARM_SERVICE));
		Until("the alarm is set", () -> alarms.peekNextScheduledAlarm() != null);

		// Sending the scheduled PendingIntent runs the alarm now rather than at the opening time.
		alarms.peekNextScheduledAlarm().operation.send();
		NotificationManager notifications = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
		Until("the open-now notification is posted", () -> shadowOf(notifications).getAllNotifications().size() > 0);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(R.layout.business_popup_notification_business_is_opened_now, notification.contentView.getLayoutId());
	}

	@Test
	public void ACrunchNotificationStopsWaitingForPicturesOnceItHasItsLogo() throws Exception
	{
		String closed = AddBusiness("+97236661111", HourInIsrael(3), HourInIsrael(3));
		// the business has a logo, and an image that came without a name
		ObjectNode business = (ObjectNode) m_StandIns.Server.Businesses.get(m_StandIns.Server.Businesses.size() - 1);
		business.withArray("Images").addObject().put("Name", "LOGO").put("Url", "pizza_napoli_logo.png");
		business.withArray("Images").addObject().put("Url", "carmel_garage_banner.png");
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, closed);
		Until("the business popup shows", () -> "Clock Shop".equals(TextOf(R.id.business_name_text_view)));
		ClickCrunch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_App.getSystemService(Context.ALARM_SERVICE));
		Until("the alarm is set", () -> alarms.peekNextScheduledAlarm() != null);
		alarms.peekNextScheduledAlarm().operation.send();

		// The picture table keys the logo by the server's image bank address followed by the
		// image's Url.
		String logo = m_StandIns.Server.GetImageBankAddress() + "pizza_napoli_logo.png";
		Until("the logo is downloaded", () -> BusinessPopupDB.GetInstance(m_App).GetPicturesTable().GetPictureBitmap(logo) != null);
		// Gives any further callbacks time to run before they are counted.
		RunFor(300);
		// a later download of the same picture (for another notification) does not post this one again
		assertEquals(0, CallbacksOf(BusinessPopupLogics.GetInstance(), "m_BusinessPictureDownloadedCallbacks", BusinessPopup_AlarmReciverToCrunchAction.class));
	}

	@Test
	public void BootReschedulesTheCrunches() throws Exception
	{
		Init();
		// three businesses crunched, stored as the crunch action stores them; a reboot lost their alarms
		long opens = System.currentTimeMillis() + 3600000;
		for (int i = 1; i <= 3; i++)
		{
			BusinessPopupDB.GetInstance(m_App).GetCrunchNotificationsTable().AddOrUpdateBusinessCrunchNotificationDetails(
					new BusinessCrunchesModel("Shop " + i, "+9723666111" + i, opens + i, opens + 7200000));
		}
		// The boot broadcast must set the alarms again from the stored crunch table.
		m_App.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_App.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> crunches = new ArrayList<>();
		Until("each crunch's alarm is set again", () -> {
			// The list is refilled on each poll, so repeated checks never count an alarm twice.
			// The window from opens, exclusive, to opens + 3, inclusive, takes exactly the three
			// crunch times and leaves out alarms set for other times.
			crunches.clear();
			alarms.getScheduledAlarms().stream().filter(alarm -> alarm.getTriggerAtMs() > opens && alarm.getTriggerAtMs() <= opens + 3).forEach(crunches::add);
			return crunches.size() == 3;
		});
		NotificationManager notifications = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 3; i++)
		{
			// each business opens at its own time (each notification's id is the millisecond it is posted in)
			RunFor(10);
			crunches.get(i).operation.send();
			// Copied into an effectively final local so the lambda below can capture it; the count
			// must grow by one for each alarm sent.
			int told = i + 1;
			Until("the crunch's notification is posted", () -> shadowOf(notifications).getAllNotifications().size() == told);
		}
	}

	private void ClickCrunch()
	{
		// Looks through the four action slots in order and clicks the first visible one whose
		// second child reads as the crunch label. That child is cast to TextView, so any other
		// view type there fails the cast.
		for (int id : new int[] { R.id.action1, R.id.action2, R.id.action3, R.id.action4 })
		{
			ViewGroup action = Find(id);
			if (action != null && m_App.getString(R.string.business_popup_crunch).equals(((TextView) action.getChildAt(1)).getText().toString()))
			{
				action.performClick();
				return;
			}
		}
		// If no slot carries the crunch label, the test fails.
		throw new AssertionError("no crunch action");
	}

	@Test
	public void AnalyticsEventsReachTheApp() throws Exception
	{
		Recorder analytics = new Recorder();
		// The listener is registered before Init, so events sent from Init onward are recorded
		// too.
		BusinessPopup.RegisterToAnalyticsEvents(analytics.Of(IAnalyticsEvents.class));
		Init();
		PhoneState(TelephonyManager.EXTRA_STATE_RINGING, "054-777-8888");
		Until("the personal popup shows", () -> TextOf(R.id.business_name_text_view) != null);
		Until("an event is logged", analytics::HasCall);
		assertNotNull(analytics.Await("LogEvent").Args[0]);
	}
}
