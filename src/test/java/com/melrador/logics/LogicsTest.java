/*
 * Robolectric tests for the app's logic layer, each starting from the fixture that Start returns,
 * with the needed permissions granted and the application context and remote-configuration
 * defaults set. Results reach the tests through callback interfaces registered with the various
 * CallbacksUpdater singletons. Each callback is a Recorder proxy; the test polls it with Until and
 * then takes the named call and its arguments. The tests cover contact lists and lookups, call-log
 * paging, missed-call detection from phone-state broadcasts, the boot receiver, and the SDK-backed
 * crunch, state and contact-sync requests. Their server-side effects are checked on
 * m_StandIns.Server.
 */
package com.melrador.logics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.melrador.Recorder;
import com.melrador.TestHost;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.communicationwithcontacts.CommuncationsWithContactsLogics_Calls;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationWithContact;
import com.melrador.logics.contacts.interestednumbers.InterestedPhonesLogics;
import com.melrador.logics.contacts.interestednumbers.InterestedPhonesStatesCallbacksUpdater;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.logics.contacts.logics.ContactsModelsCallbacksUpdater;
import com.melrador.logics.contacts.logics.helpers.IContactsModelsCallback;
import com.melrador.logics.crunch.CrunchesCallbacksUpdater;
import com.melrador.logics.initapplication.ApplicationLogics;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.logics.missedcalls.IMissedCallsCallback;
import com.melrador.logics.missedcalls.MissedCallModel;
import com.melrador.logics.missedcalls.MissedCallsCallbacksUpdater;
import com.melrador.logics.missedcalls.MissedCallsLogics;
import com.melrador.logics.sdkintegration.ISDKInitCallback;
import com.melrador.logics.sdkintegration.SDKIntegrationLogics;
import com.melrador.sdk.contacts.IContactsCallback;
import com.melrador.sdk.crunches.ICrunchesCallback;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.IStatesCallback;
import com.melrador.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.tinkling.t9.T9SearchSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogicsTest extends TestHost
{
	/**
	 * The user's own number, given to InitSDK; the server keys this user as "+" + ME.
	 */
	static final String ME = "972543214567";
	/**
	 * A contact's number in international form, used for crunches and states.
	 */
	static final String AVI = "+972502223333";

	/** What the app would start for missed calls (the Application sets its own service there). */
	public static class MissedCallsServiceType extends Service
	{
		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}
	}

	private StandIns m_StandIns;
	private Application m_App;

	/**
	 * Runs before each test, so every test gets a fresh fixture and the same granted permissions.
	 */
	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		// Grants the phone, contacts, call-log and network permissions that the logic classes use;
		// without them their queries would be refused.
		shadowOf(m_App).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_PHONE_STATE",
				"android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG");
		// Gives the logic singletons the context they use, before any test calls them.
		GlobalLogics.SetApplicationContext(m_App);
		RemoteConfig_Firebase.InitDefaultRemoteConfiguration(m_App);
	}

	/** The SDK initialized as registration does it. */
	private void InitSDK() throws Exception
	{
		// Registration runs through InitSDK with these values; the tests that use the SDK call
		// this first, because crunches, states and sync go through it.
		Recorder init = new Recorder();
		SDKIntegrationLogics.InitSDK(m_App, ME, "IL", "SELF_SMS_TOKEN", init.Of(ISDKInitCallback.class));
		Until("the SDK is initialized", init::HasCall);
		// Await fails unless the recorded call is the success callback, so a failed init stops the
		// test here.
		init.Await("SDKInitedSuccesfully");
	}

	/**
	 * Maps models to their display names, so lists can be compared in order.
	 */
	private static List<String> Names(List<ContactModel> models)
	{
		List<String> names = new ArrayList<>();
		for (ContactModel model : models)
		{
			names.add(model.DisplayName);
		}
		return names;
	}

	@Test
	public void TheContactsComeSortedByNameAndByRelevance() throws Exception
	{
		Recorder lists = new Recorder();
		ContactsModelsCallbacksUpdater.GetInstance().AddContactsModelsCallback(lists.Of(IContactsModelsCallback.class));

		ContactsLogics.GetInstance().RequestAllContactModels(m_App);
		Until("the contacts arrive", lists::HasCall);
		// The basic and full lists may arrive in either order, so AwaitAnyOrder picks out each one
		// by its method name.
		List<ContactModel> byName = (List<ContactModel>) lists.AwaitAnyOrder("ReceivedContactsModelsList_SortedByName_Basic").Args[0];
		assertEquals(java.util.Arrays.asList("Avi Mizrahi", "Dana Levi", "Eli Ben David", "Gili Shapiro", "Moshe Katz", "Rina Peretz", "Yossi Azulay"), Names(byName));
		Until("the full contacts arrive", lists::HasCall);
		List<ContactModel> full = (List<ContactModel>) lists.AwaitAnyOrder("ReceivedContactsModelsList_SortedByName_Full").Args[0];
		// The T9 key is pinned both to the library's result and to a literal, so a change in
		// either shows up.
		assertEquals(T9SearchSupport.buildT9Key("Avi Mizrahi"), full.get(0).t9Key);
		assertEquals("284 6497244", full.get(0).t9Key);

		// The limit 100000 is far above the number of contacts, so no contact is cut and only the
		// order is tested.
		ContactsLogics.GetInstance().RequestMostRelevantContactModels(m_App, 100000);
		Until("the relevant contacts arrive", lists::HasCall);
		List<ContactModel> byRelevance = (List<ContactModel>) lists.AwaitAnyOrder("ReceivedContactsModelsList_SortedByRelevancy_Basic").Args[0];
		// called most, and a favourite
		assertEquals("Avi Mizrahi", byRelevance.get(0).DisplayName);
		assertTrue(Names(byRelevance).contains("Dana Levi"));
	}

	@Test
	public void NumbersWithEqualScoresAreAllAmongTheTopContacts() throws Exception
	{
		// Gili and Rina are each called once today, so their scores are equal
		for (String number : new String[] { "053-888-9999", "058-523-4567" })
		{
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, number);
			call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
			call.put(CallLog.Calls.DATE, System.currentTimeMillis());
			m_App.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		Recorder lists = new Recorder();
		ContactsModelsCallbacksUpdater.GetInstance().AddContactsModelsCallback(lists.Of(IContactsModelsCallback.class));
		// five numbers were called: Avi, Gili, Rina, Eli and one not in the contacts
		ContactsLogics.GetInstance().RequestMostRelevantContactModels(m_App, 5);
		Until("the relevant contacts arrive", lists::HasCall);
		List<String> top = Names((List<ContactModel>) lists.AwaitAnyOrder("ReceivedContactsModelsList_SortedByRelevancy_Basic").Args[0]);
		assertTrue(top.toString(), top.contains("Gili Shapiro") && top.contains("Rina Peretz"));
		// A contact that was never called must not enter a top list that is full of called
		// numbers.
		assertFalse(top.toString(), top.contains("Dana Levi"));
	}

	@Test
	public void ContactsAreFoundByNumberAndByPartOfANumber()
	{
		assertEquals("Avi Mizrahi", ContactsLogics.GetInstance().GetContactModelByPhoneNumber(m_App, "050-222-3333").DisplayName);
		// An unknown number still yields a model, with ID -1 and the number itself as its display
		// name.
		ContactModel unknown = ContactsLogics.GetInstance().GetContactModelByPhoneNumber(m_App, "054-999-0000");
		assertEquals(-1, unknown.ID);
		assertEquals("054-999-0000", unknown.DisplayName);

		assertEquals(Collections.singletonList("Dana Levi"), Names(ContactsLogics.GetInstance().GetContactsListByPartialPhoneNumber(m_App, "4445")));
		// No match gives null, not an empty list.
		assertNull(ContactsLogics.GetInstance().GetContactsListByPartialPhoneNumber(m_App, "9090"));
	}

	@Test
	public void TheCallLogComesPageByPage()
	{
		// Adds 60 outgoing calls one minute apart, starting about 100000 minutes back, so they are
		// all older than the calls already in the log. The 60000L keeps the product in long:
		// 100000 * 60000 = 6,000,000,000 would overflow an int.
		for (int i = 0; i < 60; i++)
		{
			m_StandIns.Phone.AddCall("054-666-7777", android.provider.CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - (100000 + i) * 60000L, 10);
		}
		// true asks for the first page, so the date argument 0 is not used.
		List<CommunicationWithContact> first = CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Contacts(m_App, true, 0);
		// The first page holds 50 entries, and the newest call comes first.
		assertEquals(50, first.size());
		assertEquals("Avi Mizrahi", first.get(0).contactModel.DisplayName);
		long lastDate = first.get(first.size() - 1).communicationDetails.timeOfConnection;
		// false continues from lastDate. The log holds 67 calls, 7 that were already there plus
		// the 60 added, so after 50 the second page has 17, all older than lastDate.
		List<CommunicationWithContact> next = CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Contacts(m_App, false, lastDate);
		assertEquals(17, next.size());
		assertTrue(next.get(0).communicationDetails.timeOfConnection < lastDate);
	}

	@Test
	public void AMissedCallIsStoredAndReported() throws Exception
	{
		Recorder missed = new Recorder();
		MissedCallsCallbacksUpdater.GetInstance().AddMissedCallsCallback(missed.Of(IMissedCallsCallback.class));
		// RINGING with a number followed by IDLE, with no OFFHOOK between them, is what makes a
		// missed call.
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0502223333"));
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		Until("the missed call is reported", missed::HasCall);
		assertEquals("0502223333", missed.Await("NewMissedCallWasDetected").Args[0]);

		// an answered call is no missed call
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0524445555"));
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		// The condition is already true; the call only lets the queued broadcasts be handled
		// before the check that nothing was reported.
		Until("the broadcasts are handled", () -> true);
		assertFalse(missed.HasCall());

		// the same number again: told once, counted twice
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0502223333"));
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		Until("the missed call is reported", missed::HasCall);
		missed.Await("NewMissedCallWasDetected");
		// Waits so that a second callback for the repeated number would have time to arrive before
		// the check that none did.
		Thread.sleep(200);
		assertFalse(missed.HasCall());
		// The repeat is counted on the existing entry rather than added as a new one: one report,
		// a count of 2.
		assertEquals(2, MissedCallsLogics.GetAllRelevantMissedCalls(m_App).get(0).countRelevantCalls);

		// the list is kept in a file
		MissedCallsLogics.GetAllRelevantMissedCalls(m_App).clear();
		MissedCallsLogics.GetAllMissedCallsFromFileToModel(m_App);
		List<MissedCallModel> stored = MissedCallsLogics.GetAllRelevantMissedCalls(m_App);
		assertEquals(1, stored.size());
		assertEquals("0502223333", stored.get(0).NormalizedPhoneNumber);

		// Android tells of a ringing call twice, the second time without the number
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0524445555"));
		// The second RINGING carries no number; the report must still name the number from the
		// first one.
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		m_App.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		Until("the missed call is reported", missed::HasCall);
		assertEquals("0524445555", missed.Await("NewMissedCallWasDetected").Args[0]);
	}

	@Test
	public void BootStartsTheMissedCallsService() throws Exception
	{
		// The boot receiver starts whatever service type is set here, so the test can see it
		// running.
		GlobalLogics.s_AppMissedCallsServiceType = MissedCallsServiceType.class;
		// A stored registration number is set before boot is simulated.
		MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(m_App, "054-321-4567");
		m_App.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Until("the missed-calls service runs", () -> Running(MissedCallsServiceType.class) != null);
	}

	@Test
	public void CrunchesGoThroughTheSdkWithTheirSound() throws Exception
	{
		InitSDK();
		// InitApplication runs after the SDK init and before the crunch calls.
		ApplicationLogics.InitApplication(m_App);
		Recorder crunches = new Recorder();
		CrunchesCallbacksUpdater.GetInstance().AddCrunchesCallback(crunches.Of(ICrunchesCallback.class));

		com.melrador.logics.crunch.CrunchesLogics.Crunch_Activate(m_App, AVI);
		Until("the crunch is made", crunches::HasCall);
		assertEquals(AVI, crunches.Await("CrunchedPhoneNumber").Args[0]);
		// The server records the crunch under the user's international number.
		assertTrue(m_StandIns.Server.GetUser("+" + ME).Crunched.contains(AVI));
		// A crunch also vibrates the device for 200 ms, read from the shadow vibrator.
		assertEquals(200, shadowOf((Vibrator) m_App.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		com.melrador.logics.crunch.CrunchesLogics.Crunch_Deactivate(m_App, AVI);
		Until("the crunch is undone", crunches::HasCall);
		assertEquals(AVI, crunches.Await("UncrunchedPhoneNumber").Args[0]);
		// Deactivating removes the number from the server's list, which leaves it empty.
		assertTrue(m_StandIns.Server.GetUser("+" + ME).Crunched.isEmpty());
	}

	@Test
	public void ContactsStatesAreRequestedAndHandedOn() throws Exception
	{
		// Gives the contact a state on the server before the SDK is initialized, so the request
		// below has something to return.
		m_StandIns.Server.AddUser(AVI).StateText = "On a trip";
		InitSDK();
		Recorder states = new Recorder();
		InterestedPhonesStatesCallbacksUpdater.GetInstance().AddInterestedContactsCallback(states.Of(IStatesCallback.class));
		InterestedPhonesLogics.GetInstance(m_App).RequestContactsStates(Collections.singletonList(AVI), 9);
		Until("the states arrive", states::HasCall);
		Recorder.Call received = states.Await("ReceivedContactsFullStatesList");
		// The 9 passed with the request comes back unchanged as the callback's second argument.
		assertEquals(9, received.Args[1]);
		assertEquals("On a trip", ((List<ContactStateModel>) received.Args[0]).get(0).StateText);
	}

	@Test
	public void SyncContactsGoesThroughTheSdk() throws Exception
	{
		InitSDK();
		Recorder sync = new Recorder();
		SDKIntegrationLogics.SyncContacts(sync.Of(IContactsCallback.class));
		Until("the sync ends", sync::HasCall);
		sync.Await("SyncContactsSucceeded");
		// After the sync, the server holds the user's contacts keyed by international number, with
		// the contact's name as the value.
		assertEquals("Dana Levi", m_StandIns.Server.GetUser("+" + ME).Contacts.get("+972524445555"));
	}
}
