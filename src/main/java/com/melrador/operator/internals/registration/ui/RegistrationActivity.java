/*
 * Runs the phone registration flow as a series of screens, each tied to a RegistrationScreenPhase,
 * and saves the current phase's ordinal so a later launch resumes at the same screen. onCreate
 * applies the theme and registers an SMS receiver. If the launching intent carries a phone number
 * and region, it validates them through RegistrationLogics before calling Run; otherwise it calls
 * Run at once. Run reads the saved ordinal and shows the matching screen through ShowFragment.
 * Verification reads a code from SMS and sends it to RegistrationLogics.VerifyPhoneCode, whose
 * callback returns to the UI thread and then either opens the join-business screen or falls back
 * to manual code entry.
 */
package com.melrador.operator.internals.registration.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melrador.operator.R;
import com.melrador.operator.internals.GlobalLogics;
import com.melrador.operator.internals.helpers.ActivityUtils;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.logger.Raygun;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.registration.logics.ICheckPhoneNumberOperations;
import com.melrador.operator.internals.registration.logics.IRegistrationOperations;
import com.melrador.operator.internals.registration.logics.RegistrationLogics;
import com.melrador.operator.internals.registration.logics.SMSReceiver;
import com.melrador.operator.internals.registration.logics.SMSVerification;
import com.melrador.operator.internals.themes.ThemesValuesRetriever;

import java.util.HashMap;

public class RegistrationActivity extends AppCompatActivity
{
	/**
	 * Intent action that m_SMSReceiver is registered for in onCreate and unregistered for in
	 * onDestroy.
	 */
	public static final String ANDROID_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private final String TAG = "MainActivity";

	RegistrationActivity m_ThisActivity;
	Fragment m_CurrentlyDisplayedFragment = null;
	SMSReceiver m_SMSReceiver = new SMSReceiver();
	/**
	 * Phase of the screen on display. ShowFragment, Run and the back stack listener write it. The
	 * delayed SMS check, the verification failure path and onKeyDown read it to decide what to do.
	 */
	public RegistrationScreenPhase m_RegistrationScreenPhase;
	/**
	 * Maps each fragment that ShowFragment created to its phase. This lets the back stack listener
	 * recover the phase of whatever fragment a pop brings back into the container.
	 */
	HashMap<Fragment, RegistrationScreenPhase> m_FragmentPhases = new HashMap<Fragment, RegistrationScreenPhase>();
	/**
	 * Set in onDestroy so the delayed check posted by ShowFragment_RecieveSMSAndWaiting does
	 * nothing once the activity is gone.
	 */
	boolean m_IsDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_ThisActivity = this;
		// Exposes this instance through a static field. onDestroy clears the field only while it
		// still points here, so a newer instance's reference is left alone.
		GlobalLogics.s_RegistrationActivityContext = this;

		RegistrationThemesManager registrationThemesManager = new RegistrationThemesManager();
		registrationThemesManager.ApplyTheme(this);
		setContentView(R.layout.registration_activity);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The theme-resolved color is used for both the status bar and the title.
		int statusBarBackgroundColor = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color);
		ActivityUtils.SetStatusBarBackground(this, statusBarBackgroundColor);
		ActivityUtils.SetAppTitle(this, statusBarBackgroundColor ,R.drawable.app_icon);

		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(m_SMSReceiver, new IntentFilter(ANDROID_SMS_RECEIVED));

		// After every back stack change, looks up the fragment now in the container. If
		// ShowFragment created it, restores m_RegistrationScreenPhase and the saved ordinal, so a
		// restart resumes at the screen the user went back to. A fragment that is not in the map
		// leaves both unchanged.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				RegistrationScreenPhase shownPhase = m_FragmentPhases.get(getFragmentManager().findFragmentById(R.id.registation_activity_linear_layout));
				if(shownPhase != null)
				{
					m_RegistrationScreenPhase = shownPhase;
					MyStateSharedPreferences.SetRegistrationLastDisplayedScreenNumber(RegistrationActivity.this, shownPhase.ordinal());
				}
			}
		});

		// Missing extras become empty strings, which sends control down the branch that calls Run
		// at once.
		Bundle extras = getIntent().getExtras();
		final String userPhoneNumber;
		final String userRegion;
		if(extras != null)
		{
			userPhoneNumber = extras.getString("userPhoneNumber");
			userRegion = extras.getString("userRegion");
		}
		else
		{
			userPhoneNumber = "";
			userRegion = "";
		}

		// Both values must be non-empty. For example, a number without a region skips validation
		// and calls Run directly with whatever phase was saved.
		if(!TextUtils.isEmpty(userPhoneNumber) && !TextUtils.isEmpty(userRegion))
		{
			RegistrationLogics.CheckPhoneNumber(this, userRegion, "", userPhoneNumber, new ICheckPhoneNumberOperations()
			{
				@Override
				public void OperationFinished(boolean succeeded, String uniformPhoneNumberForDisplay_RemoveSpacesAndRegionalCode, String phoneNumberForDisplay, String phoneNumberLocal)
				{
					// On success, saves the normalized number, local number and region, and sets
					// the saved phase to JOING_BUSINESS, so the Run below opens the join-business
					// screen instead of number entry. On failure nothing is stored and Run resumes
					// the previously saved phase.
					if(succeeded &&
							!TextUtils.isEmpty(uniformPhoneNumberForDisplay_RemoveSpacesAndRegionalCode) &&
							!TextUtils.isEmpty(phoneNumberLocal))
					{
						MyStateSharedPreferences.SetUserPhoneNumber_Normalized(RegistrationActivity.this, uniformPhoneNumberForDisplay_RemoveSpacesAndRegionalCode);
						MyStateSharedPreferences.SetUserPhoneNumber_Local(RegistrationActivity.this, phoneNumberLocal);
						MyStateSharedPreferences.SetUserRegion(RegistrationActivity.this, userRegion);

						MyStateSharedPreferences.SetRegistrationLastDisplayedScreenNumber(RegistrationActivity.this, RegistrationScreenPhase.JOING_BUSINESS.ordinal());
					}

					// Run commits fragment transactions, so it is posted to the UI thread. If the
					// callback is already on the UI thread, runOnUiThread runs it immediately.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Run();
							}
							catch(Exception ex)
							{
								Logger.e(TAG, "OnCreate Failed", ex);
								Raygun.SendHandledException(ex);
							}
						}
					});
				}
			});
		}
		else
		{
			try
			{
				Run();
			}
			catch(Exception ex)
			{
				Logger.e(TAG,"OnCreate Failed",ex);
				Raygun.SendHandledException(ex);
			}
		}
		// Logged even while Run is still waiting for the asynchronous phone check to finish.
		Logger.i(TAG, "OnCreate Finished");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.i(TAG, "OnDestroy Started");
		m_IsDestroyed = true;
		if(GlobalLogics.s_RegistrationActivityContext == this)
			GlobalLogics.s_RegistrationActivityContext = null;
		if(m_SMSReceiver != null)
		{
			// unregisterReceiver throws if the receiver is not registered. The exception is
			// swallowed so that teardown finishes and the closing log line is still written.
			try
			{
				unregisterReceiver(m_SMSReceiver);
			}
			catch(Exception ex)
			{

			}
		}
		Logger.i(TAG, "OnDestroy Finished");
	}

	public void Run()
	{
		Logger.i(TAG, "Run Started");
		// The saved ordinal indexes RegistrationScreenPhase.values(). For example, the
		// JOING_BUSINESS ordinal written by onCreate selects ShowFragment_JoinBusiness below.
		int lastDisplayedRegistrationScreenNumber = MyStateSharedPreferences.GetRegistrationLastDisplayedScreenNumber(this);
		m_RegistrationScreenPhase = RegistrationScreenPhase.values()[lastDisplayedRegistrationScreenNumber];
		switch(m_RegistrationScreenPhase)
		{
			case INSERT_NUMBER:
				ShowFragment_InsertPhoneNumber();
				break;
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY:
				ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY);
				break;
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER:
				ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER);
				break;
			// When resuming into the waiting screen, the SMS is checked straight away with
			// wasCalledByUserInteraction false. If no code is found, this moves on to the
			// automatically opened manual-entry screen.
			case WAITING_FOR_SMS:
				ShowFragment(RegistrationScreenPhase.WAITING_FOR_SMS);
				ContinueToSyncronize(false);
				break;
			case JOING_BUSINESS:
				ShowFragment_JoinBusiness();
				break;
			case WELLCOME:
				ShowFragment_WelcomeScreen();
				break;
			default:
				break;
		}
		Logger.i(TAG, "Run Finished");
	}

	private void ShowFragment(RegistrationScreenPhase registrationPhaseToDisplay)
	{
		Logger.i(TAG, "ShowFragment Started - RegistrationPhase = " + registrationPhaseToDisplay);
		// The phase is set first because CreateFragmentInstance switches on
		// m_RegistrationScreenPhase to decide which fragment to build.
		m_RegistrationScreenPhase = registrationPhaseToDisplay;
		MyStateSharedPreferences.SetRegistrationLastDisplayedScreenNumber(this,m_RegistrationScreenPhase.ordinal());

		CreateFragmentInstance();
		// Records the new instance so the back stack listener can map it back to this phase.
		m_FragmentPhases.put(m_CurrentlyDisplayedFragment, registrationPhaseToDisplay);

		try
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			transaction.replace(R.id.registation_activity_linear_layout, m_CurrentlyDisplayedFragment);
			// The switch into the waiting screen is not recorded on the back stack, so a back
			// press never undoes that step by itself. Every other screen change is recorded.
			if(registrationPhaseToDisplay != RegistrationScreenPhase.WAITING_FOR_SMS)
				transaction.addToBackStack(null);
			// commitAllowingStateLoss still commits after the activity state has been saved, which
			// can happen when the network or delayed callbacks fire while in the background. The
			// change may then be missing after a restore.
			transaction.commitAllowingStateLoss();
		}
		catch(Exception ex)
		{
			Raygun.SendHandledException(ex);
			Logger.e(TAG, "ShowFragment Failed", ex);
		}
		Logger.i(TAG, "ShowFragment Finished");
	}

	private void CreateFragmentInstance()
	{
		Logger.i(TAG, "CreateFragmentInstance Started - RegistrationPhase = " + m_RegistrationScreenPhase);
		Fragment registrationFragment = null;
		// Always builds a new instance. Both manual-code phases use the same class and differ only
		// in the flag passed to SetWasScreenOpenedAutomatically. Only the number-entry screen
		// receives this activity through SetContext.
		switch(m_RegistrationScreenPhase)
		{
			case INSERT_NUMBER:
			{
				RegistrationFragment_Screen2_InsertPhoneNumber registrationFragment_Screen2_InsertPhoneNumber = new RegistrationFragment_Screen2_InsertPhoneNumber();
				registrationFragment_Screen2_InsertPhoneNumber.SetContext(this);
				registrationFragment = registrationFragment_Screen2_InsertPhoneNumber;
				break;
			}
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY:
			{
				RegistrationFragment_Screen4_ManuallyInsertCode registrationFragment_Screen4_ManuallyInsertCode = new RegistrationFragment_Screen4_ManuallyInsertCode();
				registrationFragment_Screen4_ManuallyInsertCode.SetWasScreenOpenedAutomatically(true);
				registrationFragment = registrationFragment_Screen4_ManuallyInsertCode;
				break;
			}
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER:
			{
				RegistrationFragment_Screen4_ManuallyInsertCode registrationFragment_Screen4_ManuallyInsertCode = new RegistrationFragment_Screen4_ManuallyInsertCode();
				registrationFragment_Screen4_ManuallyInsertCode.SetWasScreenOpenedAutomatically(false);
				registrationFragment = registrationFragment_Screen4_ManuallyInsertCode;
				break;
			}
			case WAITING_FOR_SMS:
			{
				registrationFragment = new RegistrationFragment_Screen4_WaitingForSMS();
				break;
			}
			case JOING_BUSINESS:
				registrationFragment = new RegistrationFragment_Screen5_JoinBusiness();
				break;
			case WELLCOME:
				registrationFragment = new RegistrationFragment_Screen6_Welcome();
				break;
			default:
				break;
		}
		m_CurrentlyDisplayedFragment = registrationFragment;
		Logger.i(TAG, "CreateFragmentInstance Finished");
	}

	public void ShowFragment_InsertPhoneNumber()
	{
		Logger.i(TAG, "ShowFragment_InsertPhoneNumber Started");
		ShowFragment(RegistrationScreenPhase.INSERT_NUMBER);
		Logger.i(TAG, "ShowFragment_InsertPhoneNumber Finished");
	}

	public void ShowFragment_ManuallyInsertCode()
	{
		Logger.i(TAG, "ShowFragment_ManuallyInsertCode Started");
		ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER);
		Logger.i(TAG, "ShowFragment_ManuallyInsertCode Finished");
	}

	public void ShowFragment_WaitingForSMS()
	{
		Logger.i(TAG, "ShowFragment_WaitingForSMS Started");
		ShowFragment(RegistrationScreenPhase.WAITING_FOR_SMS);
		Logger.i(TAG, "ShowFragment_WaitingForSMS Finished");
	}

	public void ShowFragment_RecieveSMSAndWaiting()
	{
		Logger.i(TAG, "ShowFragment_RecieveSMSAndWaiting Started");
		ShowFragment(RegistrationScreenPhase.WAITING_FOR_SMS);
		// Waits 30 seconds, then runs ContinueToSyncronize(false) if the waiting screen is still
		// shown and the activity is alive. If no code was found, the
		// manual screen opens in its "opened automatically" form. An interrupt skips the rest of
		// the wait.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				// Both the process-level and Java-level priorities of this thread are lowered,
				// since all it does is sleep and post.
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				try
				{
					Thread.sleep(1000 * 30);
				}
				catch(Exception ex)
				{

				}
				// Posted to the UI thread because ContinueToSyncronize reads stored state and
				// shows fragments. The phase check means that moving to any other screen during
				// the 30 seconds, such as manual entry or join-business, cancels the automatic
				// check.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(!m_IsDestroyed && m_RegistrationScreenPhase == RegistrationScreenPhase.WAITING_FOR_SMS)
							ContinueToSyncronize(false);
					}
				});
				// Logged on the background thread right after posting, possibly before the posted
				// check has run.
				Logger.i(TAG, "ShowFragment_RecieveSMSAndWaiting Finished");
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void ContinueToSyncronize(boolean wasCalledByUserInteraction)
	{
		Logger.i(TAG, "ContinueToSyncronize Started");
		// Once a code has been read and sent, this flag makes later calls, such as the delayed
		// check, do nothing until a failed verification clears it.
		boolean alreadyGotVerificationCode = MyStateSharedPreferences.GetRegistrationGotValidVerificationCode(this);
		if(!alreadyGotVerificationCode)
		{
			String verificationCode = SMSVerification.GetCodeFromSms(this);

			if(!TextUtils.isEmpty(verificationCode))
			{
				// The flag is set before the asynchronous verification starts, so a second call
				// made while it is pending does not send the code again.
				MyStateSharedPreferences.SetRegistrationGotValidVerificationCode(this, true);
				CheckSMSCodeWithGCM(verificationCode);
			}
			else
			{
				// A user-initiated call opens the OPENED_BY_USER form of the manual screen. Timer
				// or resume calls open the OPENED_AUTOMATICALLY form.
				if(wasCalledByUserInteraction)
					ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER);
				else
					ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY);
			}
		}
		Logger.i(TAG, "ContinueToSyncronize Finished");
	}

	public void CheckSMSCodeWithGCM(String verificationCode)
	{
		Logger.i(TAG,"CheckSMSCodeWithGCM Started");
		// Uses the number and region that onCreate stored after a successful CheckPhoneNumber. The
		// result comes back through CheckSMSCodeWithGCMOperationFinishedImpl into
		// CheckSMSCodeWithGCMOperationFinished_InThread.
		String myPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber_Normalized(this);
		String myRegion = MyStateSharedPreferences.GetUserRegion(this);
		RegistrationLogics.VerifyPhoneCode(this, myPhoneNumber, myRegion, verificationCode, new CheckSMSCodeWithGCMOperationFinishedImpl(this));
		Logger.i(TAG, "CheckSMSCodeWithGCM Finished");
	}

	/**
	 * Can be called from any thread. All screen and state changes are posted to the UI thread, and
	 * this method returns before they run.
	 */
	public void CheckSMSCodeWithGCMOperationFinished_InThread(final boolean succeeded, final String errorString)
	{
		Logger.i(TAG, "CheckSMSCodeWithGCMOperationFinished_InThread Started");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.i(TAG, "CheckSMSCodeWithGCMOperationFinished_InThread Runnable Run Started");
				if(succeeded)
				{
					ShowFragment_JoinBusiness();
				}
				else
				{
					// On failure the code is no longer recorded as valid, the error text is shown,
					// and the waiting screen gives way to manual entry.
					MyStateSharedPreferences.SetRegistrationGotValidVerificationCode(RegistrationActivity.this, false);
					// The manual screen is opened only from the waiting screen. A user who is
					// already on a manual-entry screen stays there and only sees the error toast.
					if(m_RegistrationScreenPhase == RegistrationScreenPhase.WAITING_FOR_SMS)
						ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY);
					Toast.makeText(RegistrationActivity.this, errorString, Toast.LENGTH_SHORT).show();
				}
				Logger.i(TAG, "CheckSMSCodeWithGCMOperationFinished_InThread Runnable Run Finished");
			}
		});
		Logger.i(TAG, "CheckSMSCodeWithGCMOperationFinished_InThread Finished");
	}

	public void ShowFragment_JoinBusiness()
	{
		Logger.i(TAG, "ShowFragment_JoinBusiness Started");
		ShowFragment(RegistrationScreenPhase.JOING_BUSINESS);
		Logger.i(TAG, "ShowFragment_JoinBusiness Finished");
	}

	public void ShowFragment_WelcomeScreen()
	{
		Logger.i(TAG, "ShowFragment_WelcomeScreen Started");
		ShowFragment(RegistrationScreenPhase.WELLCOME);
		Logger.i(TAG, "ShowFragment_WelcomeScreen Finished");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.i(TAG, "OnKeyDown Started");
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the activity on the number-entry or welcome screen, or when at most
			// one back stack entry remains. super.onKeyDown still receives the key in every case,
			// and any pop it causes is picked up by the back stack listener.
			if(m_RegistrationScreenPhase == RegistrationScreenPhase.INSERT_NUMBER || m_RegistrationScreenPhase == RegistrationScreenPhase.WELLCOME || getFragmentManager().getBackStackEntryCount() <= 1)
			{
				finish();
			}
		}
		Logger.i(TAG, "OnKeyDown Finished");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapts the IRegistrationOperations callback by forwarding the verification result to the
	 * activity's method, which then hands the work to the UI thread.
	 */
	private class CheckSMSCodeWithGCMOperationFinishedImpl implements IRegistrationOperations
	{
		RegistrationActivity m_RegistrationActivity;

		public CheckSMSCodeWithGCMOperationFinishedImpl(RegistrationActivity registrationActivity)
		{
			m_RegistrationActivity = registrationActivity;
		}

		@Override
		public void OperationFinished(boolean succeeded, String errorString)
		{
			m_RegistrationActivity.CheckSMSCodeWithGCMOperationFinished_InThread(succeeded, errorString);
		}
	}
}
