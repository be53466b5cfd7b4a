/*
 * Tests each part of ServerAccessLayer, namely Account, Action, MyFullState, ContactsFullStates,
 * Crunch, UserPreferences and Contacts, against the server fixture that Start() brings up. SetUp
 * puts the application in Global.s_ApplicationContext before it asks Global for the layer.
 * Register signs a phone in through the SMS code flow and leaves that phone's token as the
 * client's. A test therefore acts as a user by registering it and switches users by registering
 * another. Calls that need a token come after Register, as CallsWithoutAValidTokenFail shows.
 */
package com.melrador.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.melrador.TestHost;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.ContactWithOriginalNumbers;
import com.melrador.communication.objects.communicationobjects.ContactsResponse;
import com.melrador.communication.objects.communicationobjects.Enums.ColorEnum;
import com.melrador.communication.objects.communicationobjects.Enums.SmsStatus;
import com.melrador.communication.objects.communicationobjects.FullPhoneNumber;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.PhoneBlacklistState;
import com.melrador.communication.objects.communicationobjects.RequestContactsStates;
import com.melrador.communication.objects.communicationobjects.SyncContactsRequest;
import com.melrador.communication.objects.communicationobjects.UpdateSpecificStatesRequest;
import com.melrador.communication.objects.communicationobjects.UserStatePreferencesResponse;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;
import com.melrador.communication.objects.dataobjects.State;
import com.melrador.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerAccessLayerTest extends TestHost
{
	/**
	 * Status fields are ints, so success is compared as the ordinal of ResponseStatus.Success.
	 */
	private static final int SUCCESS = BaseResponse.ResponseStatus.Success.ordinal();

	private StandIns m_StandIns;
	private Application m_App;
	private ServerAccessLayer m_Server;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		Global.s_ApplicationContext = m_App;
		m_Server = Global.GetServerAccessLayer();
	}

	/** Verifies the number with the code that the server's SMS left in the inbox; the token becomes the client's. */
	private String Register(String phone)
	{
		// Resetting first means each verification starts with no token, whichever user was signed
		// in before.
		m_Server.MyStateServer.ResetAuthToken(m_App);
		assertEquals(SmsStatus.Success, m_Server.Account.SendVerifyingCodeToDevice(m_App, phone).SmsResponseStatus);
		// The code is read back from the newest SMS in the inbox.
		MyStateResponse<VerifyPhoneResponse> verified = m_Server.Account.VerifyPhoneCode(m_App, phone, LastSms());
		assertEquals(SUCCESS, verified.Status);
		return verified.Content.Token;
	}

	private String LastSms()
	{
		// Sorts newest first, with _id breaking ties between messages of the same date, so the
		// latest code is read. Try-with-resources closes the cursor, and an empty inbox fails at
		// moveToFirst.
		try (Cursor sms = m_App.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc, _id desc"))
		{
			assertTrue(sms.moveToFirst());
			return sms.getString(0);
		}
	}

	@Test
	public void AccountVerifiesThePhoneByItsSmsCodeAndKeepsTheToken()
	{
		m_Server.Account.SendVerifyingCodeToDevice(m_App, "+972543214567");
		String code = LastSms();
		// Picks 1111, or 2222 if the real code is 1111, so the guess is always wrong.
		MyStateResponse<VerifyPhoneResponse> wrong = m_Server.Account.VerifyPhoneCode(m_App, "+972543214567", code.equals("1111") ? "2222" : "1111");
		assertNotEquals(SUCCESS, wrong.Status);
		assertEquals(SmsStatus.CodeDoesntMatch, wrong.Content.SmsResponseStatus);
		// A wrong code leaves the client without a valid token.
		assertFalse(m_Server.MyStateServer.IsTokenValid(m_App));

		MyStateResponse<VerifyPhoneResponse> right = m_Server.Account.VerifyPhoneCode(m_App, "+972543214567", code);
		assertEquals(SUCCESS, right.Status);
		assertTrue(m_Server.MyStateServer.IsTokenValid(m_App));
		// The client's token must equal the one the server stored for that user.
		assertEquals(right.Content.Token, m_StandIns.Server.GetUser("+972543214567").Token);

		assertEquals(SUCCESS, m_Server.Account.UpdateGcmCode(m_App, "gcm-1").Status);
		assertEquals("gcm-1", m_StandIns.Server.GetUser("+972543214567").GcmCode);
		MyStateResponse<String> renewed = m_Server.Account.UpdateToken(m_App, "+972543214567");
		assertEquals(SUCCESS, renewed.Status);
		// UpdateToken returns a new token, different from the verified one.
		assertNotEquals(right.Content.Token, renewed.Content);
		assertEquals(SUCCESS, m_Server.Account.UpdateVersionCode(m_App, 7).Status);
	}

	@Test
	public void ActionsSyncContactsTellsWhichNumbersAreRegistered()
	{
		// Registering +972522223333 first makes it a known user, so Avi's mobile number comes back
		// as registered. The client then acts as +972543214567.
		Register("+972522223333");
		Register("+972543214567");

		SyncContactsRequest request = new SyncContactsRequest();
		request.Region = "IL";
		request.UserPhoneNumber = "+972543214567";
		ContactWithOriginalNumbers avi = new ContactWithOriginalNumbers();
		avi.ID = 1;
		avi.DisplayName = "Avi";
		avi.Numbers = new String[] { "052-222-3333", "03-644-1234" };
		request.Contacts = Collections.singletonList(avi);
		ContactsResponse response = m_Server.Action.SyncContacts(m_App, request);

		// Numbers come back in the order they were sent. 052-222-3333 is normalized to
		// +972522223333; it is followed by the 03 landline, which no user has.
		FullPhoneNumber mobile = response.Contacts.get(0).PhoneNumbers.get(0);
		assertEquals("+972522223333", mobile.NormalizedNumber);
		assertTrue(mobile.IsInMystate);
		assertTrue(mobile.IsMobile);
		assertFalse(response.Contacts.get(0).PhoneNumbers.get(1).IsInMystate);

		// Region IL and prefix 972 turn the local 052-222-3333 into the same normalized form.
		assertEquals("+972522223333", m_Server.Action.GetUniformPhoneNumberDetails(m_App, "IL", "972", "052-222-3333").PhoneNumber);
	}

	@Test
	public void StatesAreSeenByOthersWithoutWhatTheyHide()
	{
		Register("+972522223333");
		UpdateSpecificStatesRequest myState = new UpdateSpecificStatesRequest();
		myState.ManualAvailabilityState = 1;
		myState.RingerMode = 1;
		myState.IsCharging = true;
		myState.StateText = "In a meeting";
		myState.UpdateDate = 636000000000000000L;
		assertEquals(SUCCESS, m_Server.MyFullState.SendMyPartialStateToServer(m_App, myState).Status);
		assertEquals(SUCCESS, m_Server.UserPreferences.UpdateIsHideRingerMode(m_App, true).Status);
		// The owner's own state keeps every flag, 2 | 32 | 256.
		assertEquals(2 | 32 | 256, m_Server.MyFullState.GetMyFullStateFromServer(m_App).Content.State.FullState);

		Register("+972543214567");
		RequestContactsStates request = new RequestContactsStates();
		request.PhoneNumbers = Arrays.asList("052-222-3333", "054-666-7777");
		request.UpdateInterestredNumbers = true;
		// This flag has the server record the registered numbers requested as this user's
		// interested contacts, as the assertions below check.
		MyStateResponse<ArrayList<State>> states = m_Server.ContactsFullStates.GetContactsFullStates(m_App, request);

		assertEquals(SUCCESS, states.Status);
		// Only the registered number comes back; 054-666-7777 belongs to no user.
		assertEquals(1, states.Content.size());
		State avi = states.Content.get(0);
		assertEquals("972522223333", avi.PhoneNumber);
		assertEquals("In a meeting", avi.StateText);
		// The other user sees 2 | 256: the 32 in the owner's own state is withheld once ringer
		// mode is hidden.
		assertEquals(2 | 256, avi.FullState);
		assertTrue(avi.IsCharging);
		// the bits read as the server's flags do
		assertEquals(ColorEnum.Green, avi.getManualAvailabilityState());
		assertTrue(avi.GetIsCharging());
		assertFalse(avi.GetIsInConversation());
		assertTrue(m_StandIns.Server.GetUser("+972543214567").Interested.contains("+972522223333"));

		m_Server.ContactsFullStates.DeleteMyInterestedContacts(m_App);
		assertTrue(m_StandIns.Server.GetUser("+972543214567").Interested.isEmpty());
	}

	@Test
	public void CrunchIsAddedAndDeleted()
	{
		Register("+972543214567");
		// The crunch is added in local format and stored normalized; DeleteCrunch then takes the
		// normalized number.
		assertEquals(SUCCESS, m_Server.Crunch.AddCrunch(m_App, "052-222-3333").Status);
		assertTrue(m_StandIns.Server.GetUser("+972543214567").Crunched.contains("+972522223333"));
		assertEquals(SUCCESS, m_Server.Crunch.DeleteCrunch(m_App, "+972522223333").Status);
		assertTrue(m_StandIns.Server.GetUser("+972543214567").Crunched.isEmpty());
	}

	@Test
	public void UserPreferencesRoundTrip()
	{
		Register("+972543214567");
		assertEquals(SUCCESS, m_Server.UserPreferences.UpdateIsHideBatteryAndCharging(m_App, true).Status);
		assertEquals(SUCCESS, m_Server.UserPreferences.UpdateIsHideManualAvailability(m_App, true).Status);
		// After the time zone update, IsHideTimeZone reads true. Ringer mode is never updated here
		// and stays unhidden.
		assertEquals(SUCCESS, m_Server.MyFullState.SendMyTimeZoneToServer(m_App, -100).Status);

		UserStatePreferencesResponse preferences = m_Server.UserPreferences.GetUserStatePreferences(m_App).Content;
		assertTrue(preferences.IsHideBatteryAndCharging);
		assertTrue(preferences.IsHideManualAvailability);
		assertTrue(preferences.IsHideTimeZone);
		assertFalse(preferences.IsHideRingerMode);
	}

	@Test
	public void ContactsBlockListHidesMyStateFromTheBlocked()
	{
		Register("+972543214567");
		Register("+972522223333");
		PhoneBlacklistState block = new PhoneBlacklistState();
		block.Phone = "054-321-4567";
		block.IsBlackListed = true;
		// The client is signed in as +972522223333, the last user registered. It blocks
		// 054-321-4567, which is stored as +972543214567.
		assertEquals(SUCCESS, m_Server.Contacts.SetBlackListedContacts(m_App, "IL", Collections.singletonList(block)).Status);
		assertEquals(Collections.singletonList("+972543214567"), m_Server.Contacts.GetBlackListedContacts(m_App).Content.PhoneNumbers);

		// Registering again switches the client to the blocked user, whose request for the
		// blocker's state gets nothing back.
		Register("+972543214567");
		RequestContactsStates request = new RequestContactsStates();
		request.PhoneNumbers = Collections.singletonList("+972522223333");
		assertTrue(m_Server.ContactsFullStates.GetContactsFullStates(m_App, request).Content.isEmpty());
	}

	@Test
	public void CallsWithoutAValidTokenFail()
	{
		// No Register has run yet, so the request has no valid token: it is refused and carries no
		// content.
		MyStateResponse<UserStatePreferencesResponse> refused = m_Server.UserPreferences.GetUserStatePreferences(m_App);
		assertNotEquals(SUCCESS, refused.Status);
		assertNull(refused.Content);

		Register("+972543214567");
		// With the server stopped, the call fails with a non-success status and an
		// OperationComment set.
		m_StandIns.Stop();
		BaseResponse unreachable = m_Server.Crunch.AddCrunch(m_App, "+972522223333");
		assertNotEquals(SUCCESS, unreachable.Status);
		assertNotNull(unreachable.OperationComment);
	}
}
