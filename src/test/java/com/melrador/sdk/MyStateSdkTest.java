/*
 * Exercises the SDK facade MyState_2 against m_StandIns.Server, one feature per test: init and
 * registration, contacts sync, contact states, crunches, privacy, the black list and the profile.
 * Each test first registers through InitRegistered, then calls a feature with a callback built by
 * a Recorder and blocks in Await until the named callback method fires, reading its arguments from
 * Args. Results are checked on the server's record for ME and, where the SDK offers it, by reading
 * back through the SDK. Server pushes are fed in by starting GCMNotifications_ListenerService with
 * a built intent, so push handling runs through the service's own start path.
 */
package com.melrador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melrador.Recorder;
import com.melrador.TestHost;
import com.melrador.sdk.blacklist.IBlockUnblockCallback;
import com.melrador.sdk.blacklist.IBlockedNumberCallback;
import com.melrador.sdk.blacklist.IBlockedNumbersCallback;
import com.melrador.sdk.contacts.IContactsCallback;
import com.melrador.sdk.crunches.ICrunchesCallback;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.notifications.GCMNotifications_ListenerService;
import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.privacy.IMyPrivacyCallback;
import com.melrador.sdk.privacy.IMyPrivacyVisibilityCallback;
import com.melrador.sdk.privacy.MyPrivacy;
import com.melrador.sdk.profile.IProfileCallback;
import com.melrador.sdk.profile.MyProfileDetails;
import com.melrador.sdk.registration.RegistrationInfo;
import com.melrador.sdk.registration.RegistrationOptions;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.IStatesCallback;
import com.melrador.standins.StandInServer;
import com.melrador.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyStateSdkTest extends TestHost
{
	/**
	 * ME is this phone's number in the international form under which the server keys users; AVI
	 * is a second user that some tests add.
	 */
	static final String ME = "+972543214567";
	static final String AVI = "+972502223333";

	private StandIns m_StandIns;
	private Application m_App;
	/**
	 * MyState_2 is a singleton; each test takes getInstance() after the host has started.
	 */
	private MyState_2 m_Sdk;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		shadowOf(m_App).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_PHONE_STATE",
				"android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
				"android.permission.READ_CALENDAR");
		m_Sdk = MyState_2.getInstance();
	}

	/** Init as the app calls it, registering this phone with the self-verified number. */
	static void InitRegistered(Application app) throws InterruptedException
	{
		// The number and token set here are what InitRegistersWithTheServerAndLaterInitsSucceed
		// later finds on the server user, the token as AuthKey.
		RegistrationInfo info = new RegistrationInfo();
		info.PhoneNumber = ME;
		info.Region = "IL";
		info.Language = "en";
		info.ValidationToken = "SELF_SMS_TOKEN";
		Recorder init = new Recorder();
		// The Recorder builds an IInitCallback that logs each call, and Await blocks until
		// InitSDKSSucceeded arrives, so the SDK is initialised once this method returns.
		MyState_2.getInstance().Init(app, "YOUR_SDK_KEY", info, new RegistrationOptions(), init.Of(IInitCallback.class));
		init.Await("InitSDKSSucceeded");
	}

	@Test
	public void InitRegistersWithTheServerAndLaterInitsSucceed() throws Exception
	{
		InitRegistered(m_App);
		StandInServer.User me = m_StandIns.Server.GetUser(ME);
		assertNotNull(me);
		assertEquals("YOUR_SDK_KEY", me.SdkKey);
		assertEquals("SELF_SMS_TOKEN", me.AuthKey);
		assertTrue(m_Sdk.Registration_2.IsRegistered());

		Recorder again = new Recorder();
		// The second init passes null info; the server still holding a single user afterwards
		// shows it reused the saved registration instead of registering again.
		m_Sdk.Init(m_App, "YOUR_SDK_KEY", null, new RegistrationOptions(), again.Of(IInitCallback.class));
		again.Await("InitSDKSSucceeded");
		assertEquals(1, m_StandIns.Server.Users.size());
	}

	@Test
	public void InitWithoutAPermissionThatTheOptionsNeedFails() throws Exception
	{
		// READ_PHONE_STATE is denied after SetUp granted it; with default RegistrationOptions the
		// test expects init to fail with PermissionAbsent as the first callback argument.
		shadowOf(m_App).denyPermissions("android.permission.READ_PHONE_STATE");
		Recorder init = new Recorder();
		m_Sdk.Init(m_App, "YOUR_SDK_KEY", null, new RegistrationOptions(), init.Of(IInitCallback.class));
		assertEquals(InitFailureReason.PermissionAbsent, init.Await("InitSDKFailed").Args[0]);
	}

	@Test
	public void SyncContactsUploadsThePhonesContacts() throws Exception
	{
		// AVI is added on the server before the sync.
		m_StandIns.Server.AddUser(AVI);
		InitRegistered(m_App);
		Recorder sync = new Recorder();
		m_Sdk.Contacts_2.SyncContacts(sync.Of(IContactsCallback.class));
		sync.Await("SyncContactsSucceeded");

		StandInServer.User me = m_StandIns.Server.GetUser(ME);
		// The server maps each uploaded number to the contact's display name; the third name
		// checked is expected not to be uploaded.
		assertEquals("Avi Mizrahi", me.Contacts.get(AVI));
		assertEquals("Dana Levi", me.Contacts.get("+972524445555"));
		assertFalse(me.Contacts.containsValue("Zohar Friedman"));
	}

	@Test
	public void ContactsStatesAndTheirPushesReachTheStatesCallback() throws Exception
	{
		StandInServer.User avi = m_StandIns.Server.AddUser(AVI);
		// The assertions below expect this state value to read back as the Orange colour, with the
		// text passed through unchanged.
		avi.FullState = 4 | 16;
		avi.StateText = "Driving";
		InitRegistered(m_App);
		Recorder states = new Recorder();
		m_Sdk.States.AddInterestedContactsCallback(states.Of(IStatesCallback.class));

		// The number is given in local form, and 7 is a request value that comes back as the
		// second callback argument; a push carries -1 there instead.
		m_Sdk.States.RequestContactsStates(Collections.singletonList("050-222-3333"), 7);
		Recorder.Call received = states.Await("ReceivedContactsFullStatesList");
		assertEquals(7, received.Args[1]);
		ContactStateModel state = ((List<ContactStateModel>) received.Args[0]).get(0);
		// The model holds the number without its leading plus: "+972502223333" becomes
		// "972502223333".
		assertEquals(AVI.substring(1), state.PhoneNumber);
		assertEquals("Driving", state.StateText);
		assertEquals(ContactStateModel.ColorEnum.Orange, state.ManualAvailabilityState);
		// Asking for a contact's state also records that contact in ME's Interested set on the
		// server.
		assertTrue(m_StandIns.Server.GetUser(ME).Interested.contains(AVI));

		Bundle push = new Bundle();
		push.putString("messagetype", "StateUpdated");
		// The push carries the new state as JSON in the UpdatedState extra, and the callback
		// receives it as a one-item list.
		push.putString("UpdatedState", "{\"PhoneNumber\":\"" + AVI + "\",\"FullState\":2,\"StateText\":\"Free now\"}");
		DeliverPush(push);
		received = states.Await("ReceivedContactsFullStatesList");
		assertEquals(-1, received.Args[1]);
		assertEquals("Free now", ((List<ContactStateModel>) received.Args[0]).get(0).StateText);
	}

	private void DeliverPush(Bundle push)
	{
		// Builds an intent with the action the notification service handles and runs its start
		// command directly, so no broadcast is needed.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push);
		Robolectric.buildService(GCMNotifications_ListenerService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void CrunchesAndTheirPushesReachTheCrunchesCallback() throws Exception
	{
		InitRegistered(m_App);
		Recorder crunches = new Recorder();
		m_Sdk.Crunches_2.AddCrunchesCallback(crunches.Of(ICrunchesCallback.class));

		// Activate and deactivate each fire their own callback with the number and update ME's
		// Crunched set on the server.
		m_Sdk.Crunches_2.ActivateCrunch(AVI);
		assertEquals(AVI, crunches.Await("CrunchedPhoneNumber").Args[0]);
		assertTrue(m_StandIns.Server.GetUser(ME).Crunched.contains(AVI));
		m_Sdk.Crunches_2.DeactivateCrunch(AVI);
		assertEquals(AVI, crunches.Await("UncrunchedPhoneNumber").Args[0]);
		assertTrue(m_StandIns.Server.GetUser(ME).Crunched.isEmpty());

		Bundle push = new Bundle();
		push.putString("messagetype", "CrunchedContactIsAvailable");
		push.putString("message", AVI);
		DeliverPush(push);
		assertEquals(AVI, crunches.Await("CrunchedPhoneIsAvailable").Args[0]);
		// The same bundle is reused with only messagetype changed, so "message" still carries AVI.
		push.putString("messagetype", "Crunched");
		DeliverPush(push);
		assertEquals(AVI, crunches.Await("PhoneCrunchedMe").Args[0]);
	}

	@Test
	public void PrivacySettersReachTheServerAndReadBack() throws Exception
	{
		InitRegistered(m_App);
		Recorder privacy = new Recorder();
		// One visibility callback serves all four setters; each setter is awaited before the next,
		// so each callback is matched to its own call.
		IMyPrivacyVisibilityCallback visibility = privacy.Of(IMyPrivacyVisibilityCallback.class);
		m_Sdk.Privacy_2.SetBatteryVisibility(false, visibility);
		assertEquals(false, privacy.Await("ChangedMyPrivacyVisilibity").Args[0]);
		m_Sdk.Privacy_2.SetRingerVisibility(false, visibility);
		privacy.Await("ChangedMyPrivacyVisilibity");
		m_Sdk.Privacy_2.SetColorVisibility(true, visibility);
		privacy.Await("ChangedMyPrivacyVisilibity");
		m_Sdk.Privacy_2.SetTimeZoneVisibility(false, visibility);
		privacy.Await("ChangedMyPrivacyVisilibity");

		StandInServer.User me = m_StandIns.Server.GetUser(ME);
		// Visibility false becomes a Hide flag set to true on the server, and visibility true
		// clears it; a hidden time zone is expected to read -100.
		assertTrue(me.HideBatteryAndCharging);
		assertTrue(me.HideRingerMode);
		assertFalse(me.HideManualAvailability);
		assertEquals(-100, me.TimeZone, 0);

		m_Sdk.Privacy_2.GetPrivacyInfo(privacy.Of(IMyPrivacyCallback.class));
		// Read back through the SDK, each Hidden flag is the opposite of the visibility passed in.
		MyPrivacy read = (MyPrivacy) privacy.Await("GotMyPrivacyPreferences").Args[0];
		assertTrue(read.BatteryStatusHidden);
		assertTrue(read.PhoneRingerModeHidden);
		assertFalse(read.ColorStateHidden);
		assertTrue(read.TimeZoneHidden);
	}

	@Test
	public void BlackListBlocksAndUnblocks() throws Exception
	{
		InitRegistered(m_App);
		Recorder blackList = new Recorder();
		m_Sdk.BlackList_2.BlockNumber(AVI, blackList.Of(IBlockUnblockCallback.class));
		// The second callback argument is the new blocked state: true after a block, false after
		// an unblock.
		assertEquals(true, blackList.Await("BlockedUnblockedNumber").Args[1]);
		assertTrue(m_StandIns.Server.GetUser(ME).Blocked.contains(AVI));

		m_Sdk.BlackList_2.GetIsNumberBlocked(AVI, blackList.Of(IBlockedNumberCallback.class));
		assertEquals(true, blackList.Await("ReceivedIsNumberBlocked").Args[1]);
		m_Sdk.BlackList_2.GetBlockedNumbersList(blackList.Of(IBlockedNumbersCallback.class));
		// The list arrives as a Set of numbers.
		assertEquals(new HashSet<>(Collections.singletonList(AVI)), blackList.Await("ReceivedBlockedNumbersList").Args[0]);

		m_Sdk.BlackList_2.UnblockNumber(AVI, blackList.Of(IBlockUnblockCallback.class));
		assertEquals(false, blackList.Await("BlockedUnblockedNumber").Args[1]);
		assertTrue(m_StandIns.Server.GetUser(ME).Blocked.isEmpty());
		m_Sdk.BlackList_2.GetIsNumberBlocked(AVI, blackList.Of(IBlockedNumberCallback.class));
		assertEquals(false, blackList.Await("ReceivedIsNumberBlocked").Args[1]);
	}

	@Test
	public void ABlockBeforeTheListIsLoadedKeepsTheNumbersBlockedBefore() throws Exception
	{
		InitRegistered(m_App);
		// A number already blocked on the server before the client has loaded its list; blocking
		// AVI must add to it, not replace it.
		m_StandIns.Server.GetUser(ME).Blocked.add("+972524445555");
		Recorder blackList = new Recorder();
		m_Sdk.BlackList_2.BlockNumber(AVI, blackList.Of(IBlockUnblockCallback.class));
		assertEquals(true, blackList.Await("BlockedUnblockedNumber").Args[1]);
		m_Sdk.BlackList_2.GetBlockedNumbersList(blackList.Of(IBlockedNumbersCallback.class));
		assertEquals(new HashSet<>(Arrays.asList("+972524445555", AVI)), blackList.Await("ReceivedBlockedNumbersList").Args[0]);
	}

	@Test
	public void ProfileUpdatesTheStateOnTheServer() throws Exception
	{
		InitRegistered(m_App);
		Recorder profile = new Recorder();
		m_Sdk.Profile_2.UpdateStateColor(ColorEnum.Red, profile.Of(IProfileCallback.class));
		profile.Await("SetMyStateSucceded");
		// Taken before the text update, so the server's TextUpdateDate must be at or after it.
		long beforeText = User.ConvertToJavaMillisecondsToTicks(System.currentTimeMillis());
		m_Sdk.Profile_2.UpdateStateText("At the gym", profile.Of(IProfileCallback.class));
		profile.Await("SetMyStateSucceded");

		// the text goes out with its own date, and the colour set before it stays
		StandInServer.User me = m_StandIns.Server.GetUser(ME);
		assertEquals("At the gym", me.StateText);
		assertTrue(me.TextUpdateDate >= beforeText);
		// Only the colour bits are masked; they are expected to still hold the 8 that the Red
		// update left.
		assertEquals(8, me.FullState & (2 | 4 | 8));
		// GetMyProfileDetails returns its result directly, without a callback.
		MyProfileDetails details = m_Sdk.Profile_2.GetMyProfileDetails();
		assertEquals("At the gym", details.UserText);
		assertEquals(ColorEnum.Red, details.Availability);
		assertEquals(ME, details.MyPhoneNumber);
	}
}
