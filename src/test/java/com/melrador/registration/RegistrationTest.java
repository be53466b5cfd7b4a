/*
 * Drives the registration screen end to end under Robolectric, from typing a phone number through
 * the code SMS to the welcome page and the main screen. SetUp starts the test host, grants the
 * permissions the flow uses and points GlobalLogics at the app and at MainActivityType, so the
 * last step can be checked by the class of the started activity. EnterNumber and
 * RegisterUpToTheCode bring each test to a known screen, TypeCode fills the four digit fields, and
 * Welcome checks the end state both in shared preferences and on m_StandIns.Server. Every screen
 * change is awaited with Until, since the activity moves between screens asynchronously.
 */
package com.melrador.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melrador.TestHost;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.registration.ui.RegistrationActivity;
import com.melrador.standins.StandIns;
import com.melrador.ui.registration.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationTest extends TestHost
{
	/** What the app would open after registration (the Application sets its main activity there). */
	public static class MainActivityType extends Activity
	{
	}

	/**
	 * Returned by Start(); its Server is what the assertions read, and its Phone delivers the SMS
	 * messages the flow waits for.
	 */
	private StandIns m_StandIns;
	private Application m_App;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		shadowOf(m_App).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_PHONE_STATE",
				"android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
				"android.permission.SEND_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS");
		// These statics are set before any activity is built; Welcome and SkippingOpensTheApp
		// expect the next started activity to be MainActivityType.
		GlobalLogics.SetApplicationContext(m_App);
		GlobalLogics.s_MainActivityType = MainActivityType.class;
		GlobalLogics.s_DisplayMainActivityAfterRegistration = true;
	}

	/**
	 * Kept in a field so a test can rebuild the same activity, as the rotation test does with
	 * recreate().
	 */
	private ActivityController<RegistrationActivity> m_Registration;

	/**
	 * setup() takes the activity through create, start and resume; the number is then typed and
	 * the next button clicked, and the caller awaits whatever screen follows.
	 */
	private RegistrationActivity EnterNumber(String number) throws Exception
	{
		m_Registration = Robolectric.buildActivity(RegistrationActivity.class).setup();
		RegistrationActivity registration = m_Registration.get();
		Until("the number screen shows", () -> registration.findViewById(R.id.etPhoneNumber) != null);
		((EditText) registration.findViewById(R.id.etPhoneNumber)).setText(number);
		registration.findViewById(R.id.nextButtonLinearLayout).performClick();
		return registration;
	}

	/**
	 * The number is typed in local form, "054-321-4567", and Welcome expects the server to hold it
	 * as "+972543214567". The approve step shows the number back, and btnProblem appearing marks
	 * the screen that waits for the code.
	 */
	private RegistrationActivity RegisterUpToTheCode() throws Exception
	{
		RegistrationActivity registration = EnterNumber("054-321-4567");
		Until("the number is shown to approve", () -> registration.findViewById(R.id.verify_phone_number_linear_layout).getVisibility() == View.VISIBLE);
		registration.findViewById(R.id.btnNextLinearLayout).performClick();
		Until("the code SMS is sent", () -> registration.findViewById(R.id.btnProblem) != null);
		return registration;
	}

	private void Welcome(RegistrationActivity registration) throws Exception
	{
		Until("the welcome shows", () -> registration.findViewById(R.id.letsStartLinearLayout) != null);
		// Registration to the app is already recorded when the welcome shows, while the SDK's own
		// registration with the server finishes later and so is polled.
		assertTrue(MyStateSharedPreferences.GetIsRegisteredToApp(m_App));
		Until("the SDK registers with the server", () -> MyStateSharedPreferences.GetIsRegisteredToSdk(m_App));
		assertNotNull(m_StandIns.Server.GetUser("+972543214567"));
		registration.findViewById(R.id.letsStartLinearLayout).performClick();
		// Robolectric records started intents instead of launching them, so the click is checked
		// by the component's class name.
		Intent main = shadowOf(registration).getNextStartedActivity();
		assertEquals(MainActivityType.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void TheCodeSmsIsFoundAndTheUserIsRegistered() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		// Sends the last outgoing SMS back to the phone as received, so the code is found without
		// typing it.
		assertTrue(m_StandIns.Phone.DeliverSentSms(m_App));
		Welcome(registration);
	}

	@Test
	public void ARefusedCodeSmsLeadsToTheCodeScreen() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		// Robolectric's SmsManager shadow keeps the last sent text; its body is the code the
		// server expects.
		String code = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// an SMS with another code comes, and the server refuses that code
		m_StandIns.Phone.AddSms("+972543214567", code.equals("1234") ? "4321" : "1234", System.currentTimeMillis());
		// The received code is chosen as "4321" when the sent one is "1234" and "1234" otherwise,
		// so the two never match; the broadcast makes the app read the new SMS.
		m_App.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		Until("the code screen shows", () -> registration.findViewById(R.id.etDigit1) != null);
		TypeCode(registration, code);
		Welcome(registration);
	}

	@Test
	public void ARegistrationTurnedWhileWaitingForTheSmsGoesOnInTheNewScreen() throws Exception
	{
		RegisterUpToTheCode();
		// recreate() destroys and rebuilds the activity as a screen rotation does; the new
		// instance must resume on the code screen.
		RegistrationActivity registration = m_Registration.recreate().get();
		Until("the new screen asks for the code", () -> registration.findViewById(R.id.etDigit1) != null);
		assertTrue(m_StandIns.Phone.DeliverSentSms(m_App));
		// the 30 seconds started before the turn end, and the code SMS is found
		WakeSleepingThreads();
		Welcome(registration);
	}

	@Test
	public void TheCodeTypedByHandIsCheckedAndAWrongOneShowsItsError() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		registration.findViewById(R.id.btnProblem).performClick();
		Until("the code screen shows", () -> registration.findViewById(R.id.etDigit1) != null);

		String code = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// The same "1234" or "4321" choice guarantees a wrong code.
		TypeCode(registration, code.equals("1234") ? "4321" : "1234");
		Until("the wrong code is refused", () -> ShadowToast.getTextOfLatestToast() != null);
		// The latest toast must carry some error text; its exact wording is not checked.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > 0);

		TypeCode(registration, code);
		Welcome(registration);
	}

	/**
	 * Expects a code of at least four characters, one per digit field; a shorter one throws from
	 * substring.
	 */
	private void TypeCode(Activity registration, String code)
	{
		int[] digits = { R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4 };
		for (int i = 0; i < 4; i++)
		{
			((EditText) registration.findViewById(digits[i])).setText(code.substring(i, i + 1));
		}
		registration.findViewById(R.id.btnNext).performClick();
	}

	@Test
	public void AnInvalidNumberIsRefused() throws Exception
	{
		// A two-digit number is expected to be refused with the invalid-number toast, and the
		// approve layout stays GONE.
		RegistrationActivity registration = EnterNumber("12");
		Until("the number is refused", () -> registration.getString(R.string.invalid_number_please_insert_again).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, registration.findViewById(R.id.verify_phone_number_linear_layout).getVisibility());
	}

	@Test
	public void SkippingOpensTheApp() throws Exception
	{
		// as the app's Application allows it
		MyStateSharedPreferences.SetIsSkipRegistrationToAppAllowed(m_App, true);
		// Built directly rather than through EnterNumber, since the skip button is on the number
		// screen itself.
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Until("the number screen shows", () -> registration.findViewById(R.id.skip_registration_button) != null);
		assertTrue(registration.findViewById(R.id.skip_registration_button).isShown());
		registration.findViewById(R.id.skip_registration_button).performClick();
		assertEquals(MainActivityType.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
		// Skipping also finishes the registration screen.
		assertTrue(registration.isFinishing());
	}

	@Test
	public void TheTermsPageOpens() throws Exception
	{
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Until("the number screen shows", () -> registration.findViewById(R.id.acceptTermsLayout) != null);
		// the number field holds the focus, as on a phone
		registration.findViewById(R.id.etPhoneNumber).requestFocus();
		registration.findViewById(R.id.acceptTermsLayout).performClick();
		Until("the terms show", () -> registration.findViewById(R.id.webView) != null);
		// Only checks that some URL was loaded into the web view, not which one.
		assertNotNull(shadowOf((android.webkit.WebView) registration.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
