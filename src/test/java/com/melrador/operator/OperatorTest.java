/*
 * Robolectric UI tests for the operator app, driving real activities through registration and the
 * dashboard. RegisterUpToTheCode types a number, confirms it and waits until the code SMS is sent.
 * The code then arrives either through DeliverSentSms or by hand through TypeCode. LetsStart waits
 * for the business list, presses start and takes the dashboard that the registration activity
 * launched. Started consumes the next started intent of an activity and builds that activity from
 * the intent, so each test follows the same chain of activities that Android would run.
 */
package com.melrador.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.TestHost;
import com.melrador.operator.internals.KeepAliveService;
import com.melrador.operator.internals.MainActivity;
import com.melrador.operator.internals.ScoreChangedCallbacksUpdater;
import com.melrador.operator.internals.ServerUpdater;
import com.melrador.operator.internals.registration.ui.RegistrationActivity;
import com.melrador.operator.sdk.Operator;
import com.melrador.standins.StandIns;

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
public class OperatorTest extends TestHost
{
	static final String OPERATOR = "052-555-1234";

	private StandIns m_StandIns;
	private Application m_App;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		// The SMS permissions let registration send the code and read the incoming SMS.
		shadowOf(m_App).grantPermissions("android.permission.SEND_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS");
	}

	/** The activity that the last one started, created and shown as Android would. */
	private <T extends Activity> T Started(Activity from, Class<T> type)
	{
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be taken only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Building from the intent itself passes on its extras; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private RegistrationActivity RegisterUpToTheCode() throws Exception
	{
		return RegisterUpToTheCode(OPERATOR);
	}

	private RegistrationActivity RegisterUpToTheCode(String number) throws Exception
	{
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// The screens load after the activity is set up, so every step waits for its view rather
		// than reading it at once.
		Until("the number screen shows", () -> registration.findViewById(com.melrador.operator.R.id.etPhoneNumber) != null);
		// an operator can't skip registration
		assertFalse(registration.findViewById(com.melrador.operator.R.id.skip_registration_button).isShown());
		((EditText) registration.findViewById(com.melrador.operator.R.id.etPhoneNumber)).setText(number);
		// The first click shows the number for approval and the second sends the code SMS;
		// btnProblem appearing marks that the code screen has been reached.
		registration.findViewById(com.melrador.operator.R.id.nextButtonLinearLayout).performClick();
		Until("the number is shown to approve", () -> registration.findViewById(com.melrador.operator.R.id.verify_phone_number_linear_layout).getVisibility() == View.VISIBLE);
		registration.findViewById(com.melrador.operator.R.id.btnNextLinearLayout).performClick();
		Until("the code SMS is sent", () -> registration.findViewById(com.melrador.operator.R.id.btnProblem) != null);
		return registration;
	}

	private MainActivity LetsStart(RegistrationActivity registration) throws Exception
	{
		Until("the businesses show", () -> registration.findViewById(com.melrador.operator.R.id.businesses_list_linear_layout) != null
				&& registration.findViewById(com.melrador.operator.R.id.businesses_list_linear_layout).getVisibility() == View.VISIBLE);
		assertEquals("Pizza Napoli", ((TextView) registration.findViewById(com.melrador.operator.R.id.businessesNamesTextView)).getText().toString().trim());
		registration.findViewById(com.melrador.operator.R.id.letsStartLinearLayout).performClick();
		// peek leaves the intent queued, so Started can still take it.
		Until("the dashboard opens", () -> shadowOf(registration).peekNextStartedActivity() != null);
		MainActivity dashboard = Started(registration, MainActivity.class);
		assertTrue(((TextView) dashboard.findViewById(com.melrador.operator.R.id.my_businesses_value_text_view)).getText().toString().contains("Pizza Napoli"));
		return dashboard;
	}

	@Test
	public void InitFromTheDrawerSendsAnUnregisteredUserToRegistration() throws Exception
	{
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// With false, the operator is not yet registered here; MainActivity opens and must hand
		// over to registration and finish.
		Operator.Init(app, "972543214567", "IL", false);
		MainActivity main = Started(app, MainActivity.class);
		Started(main, RegistrationActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void RegistrationFindsTheCodeSmsByItself() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		// DeliverSentSms returns true once the sent code SMS has been delivered back; registration
		// then has to read the code with no typing.
		assertTrue(m_StandIns.Phone.DeliverSentSms(m_App));
		LetsStart(registration);
	}

	@Test
	public void RegistrationTakesTheCodeTypedByHandAndRefusesAWrongOne() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		registration.findViewById(com.melrador.operator.R.id.btnProblem).performClick();
		Until("the code screen shows", () -> registration.findViewById(com.melrador.operator.R.id.etDigit1) != null);

		// The real code is the text of the last SMS sent through the shadow SmsManager.
		String code = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// Picks a wrong code that is always different from the real one: "4321" if the real code
		// is "1234", otherwise "1234".
		String wrong = code.equals("1234") ? "4321" : "1234";
		TypeCode(registration, wrong);
		Until("the wrong code is refused", () -> registration.getString(com.melrador.operator.R.string.wrong_code).equals(ShadowToast.getTextOfLatestToast()));

		TypeCode(registration, code);
		LetsStart(registration);
	}

	@Test
	public void ANumberThatNoBusinessListsJoinsNone() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode("054-666-7777");
		m_StandIns.Phone.DeliverSentSms(m_App);
		Until("no business is joined", () -> registration.findViewById(com.melrador.operator.R.id.not_joined_to_any_business_linear_layout) != null
				&& registration.findViewById(com.melrador.operator.R.id.not_joined_to_any_business_linear_layout).getVisibility() == View.VISIBLE);
		// A number no business lists ends on the not-joined screen with no error toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	private void TypeCode(Activity registration, String code)
	{
		// One field per digit; the code has to have at least four characters, or substring throws.
		int[] digits = { com.melrador.operator.R.id.etDigit1, com.melrador.operator.R.id.etDigit2, com.melrador.operator.R.id.etDigit3, com.melrador.operator.R.id.etDigit4 };
		for (int i = 0; i < 4; i++)
		{
			((EditText) registration.findViewById(digits[i])).setText(code.substring(i, i + 1));
		}
		registration.findViewById(com.melrador.operator.R.id.btnNext).performClick();
	}

	@Test
	public void TheAvailabilityToggleReportsTheScoreAndRunsTheKeepAliveService() throws Exception
	{
		RegistrationActivity registration = RegisterUpToTheCode();
		m_StandIns.Phone.DeliverSentSms(m_App);
		MainActivity dashboard = LetsStart(registration);
		Until("the keep-alive service runs", () -> Running(KeepAliveService.class) != null);
		// The server keys scores by the operator number in international form.
		Until("the score reaches the server", () -> m_StandIns.Server.Scores.containsKey("+972525551234"));

		dashboard.findViewById(com.melrador.operator.R.id.not_available_radio_button).performClick();
		// Marking the operator unavailable sends a score of 0 and stops the keep-alive service;
		// marking them available again raises the score and restarts the service in the
		// foreground.
		Until("the score drops to 0", () -> m_StandIns.Server.Scores.get("+972525551234") == 0);
		Until("the keep-alive service stops", () -> Running(KeepAliveService.class) == null);

		dashboard.findViewById(com.melrador.operator.R.id.available_radio_button).performClick();
		Until("the score rises", () -> m_StandIns.Server.Scores.get("+972525551234") > 0);
		Until("the keep-alive service runs again", () -> Running(KeepAliveService.class) != null);
		Until("its notification shows", () -> shadowOf(Running(KeepAliveService.class)).getLastForegroundNotification() != null);

		// on vibrate the score drops: several updates, one score callback, and the notification follows
		int before = ServerUpdater.GetCurrentScore();
		((AudioManager) m_App.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Three updates, each followed by 200 ms of running, must lower the score while the
		// keep-alive service keeps a single score callback.
		for (int i = 0; i < 3; i++)
		{
			ServerUpdater.UpdateServer(m_App);
			RunFor(200);
		}
		assertTrue(ServerUpdater.GetCurrentScore() < before);
		assertEquals(1, ScoreCallbacksOf(KeepAliveService.class));
		// The notification's score text has the form "(score)" and must follow the latest score.
		Until("the notification shows the latest score", () -> ("(" + ServerUpdater.GetCurrentScore() + ")").equals(((TextView) shadowOf(Running(KeepAliveService.class))
				.getLastForegroundNotification().contentView.apply(m_App, null).findViewById(com.melrador.operator.R.id.myScoreTextView)).getText().toString()));

		// the dashboard opened again and closed leaves only this one's score callback
		assertEquals(1, ScoreCallbacksOf(MainActivity.class));
		// Creating and destroying a second dashboard must remove its own callback, which leaves
		// only the first dashboard's callback.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertEquals(1, ScoreCallbacksOf(MainActivity.class));
	}

	private static long ScoreCallbacksOf(Class<?> owner) throws Exception
	{
		// Counts the callbacks in the updater's m_ScoreChangedCallbacksList that belong to owner,
		// as CallbacksOf reads them.
		return CallbacksOf(ScoreChangedCallbacksUpdater.GetInstance(), "m_ScoreChangedCallbacksList", owner);
	}

}
