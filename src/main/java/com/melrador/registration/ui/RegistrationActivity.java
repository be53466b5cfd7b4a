/*
 * Runs a phone-number registration flow as one activity that shows a single fragment per
 * RegistrationScreenPhase in its content area. The last phase shown is stored by ordinal in shared
 * preferences, so Run, called from onCreate, reopens that screen when the activity is recreated.
 * Each step goes through ShowFragment, which saves the phase, builds the fragment and replaces the
 * container. A code from SMSVerification goes to RegistrationLogics.VerifyPhoneCode, whose
 * callback is moved to the UI thread to show either the welcome screen or manual entry. A stored
 * "valid code" flag stops a code from being verified twice at once.
 */
package com.melrador.registration.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.melrador.analytics.AnalyticsManager_InitStartEnd;
import com.melrador.analytics.AnalyticsManager_Registration;
import com.melrador.analytics.googleanalytics.Analytics_Google_Registration;
import com.melrador.helpers.ActivityUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.registration.logics.IRegistrationOperations;
import com.melrador.registration.logics.RegistrationLogics;
import com.melrador.registration.logics.SMSVerification;
import com.melrador.ui.registration.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public class RegistrationActivity extends Activity
{
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static String TAG = "RegistrationActivity";
	
	/**
	 * Phase on screen now: Run sets it from preferences, then each ShowFragment call replaces it.
	 * onKeyDown and the verification callback read it to decide what to do.
	 */
	public RegistrationScreenPhase m_RegistrationScreenPhase;

	/**
	 * Built by CreateFragmentInstance for the current phase, and stays null for a phase that has
	 * no case there.
	 */
	Fragment m_CurrentlyDisplayedFragment = null;
	
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so its
	 * lifetime matches this instance.
	 */
	SMSReceiver m_SMSReceiver = new SMSReceiver();
	
	/**
	 * Action of the system broadcast for an incoming SMS, used as the filter that m_SMSReceiver is
	 * registered with.
	 */
	public final static String ANDROID_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.i(	TAG,
					"OnCreate Started");
		
		// The delayed thread in ShowFragment_RecieveSMSAndSyncContacts reads this static to reach
		// whichever instance is current, because a rotation creates a new activity.
		GlobalLogics.s_RegistrationActivityContext = this;
		
		RegistrationThemesManager registrationThemesManager = new RegistrationThemesManager();
		registrationThemesManager.ApplyTheme(this);
		setContentView(R.layout.registration_activity);

		// Keeps the keyboard hidden when the screen opens, and resizes the window when the
		// keyboard does appear.
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		RemoteConfig_Firebase.Set_ApplicationServer_DefaultAddress(this);

		Analytics_Google_Registration.Initialize(	this,
													getString(R.string.GOOGLE_ANALYTICS_KEY));
		
		// One themed color is read once and used for both the status bar and the title bar.
		int statusBarColor = ThemesValuesRetriever.resolveData(	this,
																R.attr.status_bar_background_color);

		ActivityUtils.SetStatusBarBackground(	this,
												statusBarColor);
		ActivityUtils.SetAppTitle(	this,
									statusBarColor,
									R.drawable.app_icon);

		registerReceiver(	m_SMSReceiver,
							new IntentFilter(ANDROID_SMS_RECEIVED));
		
		// A failure in Run is logged and reported to Raygun instead of ending onCreate, so the
		// layout and SMS receiver set up above stay in place.
		try
		{
			Run();
		}
		catch (Exception ex)
		{
			Logger.e(	TAG,
						"OnCreate Failed",
						ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(	TAG,
					"OnCreate Finished");
	}
	
    @Override protected void onStart() 
    {
        super.onStart();
        AnalyticsManager_InitStartEnd.SessionStarted(this);
		AnalyticsManager_Registration.Registration_Started(this);
    }
    @Override protected void onStop() 
    {
        super.onStop();
		// Reports that the window closed, along with whether registration has finished, as read
		// from preferences.
		AnalyticsManager_Registration.ClosedRegistrationWindow(	this,
																MyStateSharedPreferences.GetIsRegisteredToApp(this));
        AnalyticsManager_InitStartEnd.SessionEnded(this);
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.i(	TAG,
					"OnDestroy Started");
		// unregisterReceiver throws if the receiver is not registered, so any exception here is
		// swallowed to let onDestroy finish.
		if(m_SMSReceiver != null)
		{
			try
			{
				unregisterReceiver(m_SMSReceiver);
			}
			catch(Exception ex)
			{}
		}
		Logger.i(	TAG,
					"OnDestroy Finished");
	}
	/**
	 * Restores the screen from the stored phase ordinal, which indexes into
	 * RegistrationScreenPhase.values(): a stored 0 gives the first declared phase. An ordinal
	 * outside the enum's range throws, and onCreate catches it.
	 */
	public void Run()
	{	
		Logger.i(	TAG,
					"Run Started");
		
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
			case SYNC_CONTACTS:
				// After a restart on the syncing screen, the code is checked again at once as a
				// non-user call. If no code is found, the automatically opened manual-entry screen
				// replaces the syncing screen.
				ShowFragment(RegistrationScreenPhase.SYNC_CONTACTS);
				ContinueToSynchronize(false);
				break;
			case WELLCOME:
				ShowFragment_WelcomeScreen();
				break;
			default:
				break;
		}

		Logger.i(	TAG,
					"Run Finished");
	}
	/**
	 * Stores the phase before building the fragment, so a restart reopens this screen even if the
	 * transaction below fails. CreateFragmentInstance reads m_RegistrationScreenPhase, so it must
	 * be set first.
	 */
	private void ShowFragment(RegistrationScreenPhase registrationPhaseToDisplay)
	{
		Logger.i(	TAG,
					"ShowFragment Started - RegistrationPhase = " + registrationPhaseToDisplay);
		
		m_RegistrationScreenPhase = registrationPhaseToDisplay;
		
		MyStateSharedPreferences.SetRegistrationLastDisplayedScreenNumber(	this,
																			m_RegistrationScreenPhase.ordinal());
		
		CreateFragmentInstance();
		
		try
		{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(	R.id.registation_activity_linear_layout,
						m_CurrentlyDisplayedFragment);
			// Only the step that shows the syncing screen is left off the back stack, so a Back
			// press never reverses that replace.
			if(registrationPhaseToDisplay != RegistrationScreenPhase.SYNC_CONTACTS)
				ft.addToBackStack(null);
			// commitAllowingStateLoss lets the change go through even after the activity saved its
			// state, for example when the verification callback lands while the app is in the
			// background. A change lost that way is made up for by the stored phase that Run
			// restores.
			ft.commitAllowingStateLoss();
		}
		catch (Exception ex)
		{
			Raygun.SendHandledException(ex);
			Logger.e(	TAG,
						"ShowFragment Failed",
						ex);
		}
		
		Logger.i(	TAG,
					"ShowFragment Finished");
	}
	/**
	 * Makes a new fragment on every call, without reusing one. Both manual-entry phases use the
	 * same fragment class and differ only in the opened-automatically flag. Only the phone-number
	 * fragment is handed this activity.
	 */
	private void CreateFragmentInstance()
	{
		Logger.i(	TAG,
					"CreateFragmentInstance Started - RegistrationPhase = " + m_RegistrationScreenPhase);
		
		Fragment newFragmentToDisplay = null;
		
		switch(m_RegistrationScreenPhase)
		{
			case INSERT_NUMBER:
				RegistrationFragment_Screen2_InsertPhoneNumber registrationFragment_Screen2_InsertPhoneNumber = new RegistrationFragment_Screen2_InsertPhoneNumber();
				registrationFragment_Screen2_InsertPhoneNumber.SetContext(this);
				newFragmentToDisplay = registrationFragment_Screen2_InsertPhoneNumber;
				break;
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY:
				RegistrationFragment_Screen4_ManuallyInsertCode registrationFragment_Screen4_ManuallyInsertCodeAuto = new RegistrationFragment_Screen4_ManuallyInsertCode();
				registrationFragment_Screen4_ManuallyInsertCodeAuto.SetWasScreenOpenedAutomatically(true);
				newFragmentToDisplay = registrationFragment_Screen4_ManuallyInsertCodeAuto;
				break;
			case MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER:
				RegistrationFragment_Screen4_ManuallyInsertCode registrationFragment_Screen4_ManuallyInsertCode = new RegistrationFragment_Screen4_ManuallyInsertCode();
				registrationFragment_Screen4_ManuallyInsertCode.SetWasScreenOpenedAutomatically(false);
				newFragmentToDisplay = registrationFragment_Screen4_ManuallyInsertCode;
				break;
			case SYNC_CONTACTS:
				newFragmentToDisplay = new RegistrationFragment_Screen5_SyncingContacts();
				break;
			case WELLCOME:
				newFragmentToDisplay = new RegistrationFragment_Screen6_Welcome();
				break;
			// A phase without a case here leaves m_CurrentlyDisplayedFragment null.
			default:
				break;
		}
		
		m_CurrentlyDisplayedFragment = newFragmentToDisplay;
		Logger.i(	TAG,
					"CreateFragmentInstance Finished");
	}
	
	public void ShowFragment_InsertPhoneNumber()
	{
		Logger.i(	TAG,
					"ShowFragment_InsertPhoneNumber Started");

		ShowFragment(RegistrationScreenPhase.INSERT_NUMBER);
		
		Logger.i(	TAG,
					"ShowFragment_InsertPhoneNumber Finished");
	}
	public void ShowFragment_ManuallyInsertCode()
	{
		Logger.i(	TAG,
					"ShowFragment_ManuallyInsertCode Started");
		
		ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER);
		
		Logger.i(	TAG,
					"ShowFragment_ManuallyInsertCode Finished");
	}
	public void ShowFragment_SyncContacts()
	{
		Logger.i(	TAG,
					"ShowFragment_SyncContacts Started");
		
		ShowFragment(RegistrationScreenPhase.SYNC_CONTACTS);
		
		Logger.i(	TAG,
					"ShowFragment_SyncContacts Finished");
	}

	/**
	 * Shows the syncing screen, then starts a background thread that waits 30 seconds before
	 * calling ContinueToSynchronize(false). If a code was already accepted by then, the stored
	 * flag makes that call do nothing.
	 */
	public void ShowFragment_RecieveSMSAndSyncContacts()
	{
		Logger.i(	TAG,
					"ShowFragment_RecieveSMSAndSyncContacts Started");
		
		ShowFragment(RegistrationScreenPhase.SYNC_CONTACTS);
		
		// Waits for the SMS, then continues with whatever code has arrived (or asks for it manually)
		Thread setContactsIfNoSMSReceivedTimer = new Thread()
		{
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				
				try
				{
					// 30000 ms is 30 seconds. An interrupt ends the wait early, and the thread
					// goes on as if the time had passed.
					Thread.sleep(30000L);
				}
				catch (Exception e)
				{
					
				}
				
				// ContinueToSynchronize changes fragments, so it must run on the UI thread, in the
				// registration screen shown now (it is recreated when the phone is turned).
				final RegistrationActivity registrationActivity = (RegistrationActivity) GlobalLogics.s_RegistrationActivityContext;
				registrationActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						registrationActivity.ContinueToSynchronize(false);
					}
				});
				
				Logger.i(	TAG,
							"ShowFragment_RecieveSMSAndSyncContacts Finished");
			}
		};
		// Lowered both as a Java thread priority and, inside run, as a Linux process priority, so
		// the wait never competes with the UI.
		setContactsIfNoSMSReceivedTimer.setPriority(Thread.MIN_PRIORITY);
		setContactsIfNoSMSReceivedTimer.start();
	}

	/**
	 * Does nothing once the valid-code flag is stored. Otherwise it verifies the SMS code if one
	 * is found. With no code, it shows manual entry: the OPENED_BY_USER variant when
	 * wasCalledByUserInteraction is true, and OPENED_AUTOMATICALLY when it is false.
	 */
	public void ContinueToSynchronize(boolean wasCalledByUserInteraction)
	{
		Logger.i(	TAG,
					"ContinueToSynchronize Started");
		
		if (!MyStateSharedPreferences.GetRegistrationGotValidVerificationCode(RegistrationActivity.this))
		{
			String code =  SMSVerification.GetCodeFromSms(this);
			if (!TextUtils.isEmpty(code))
			{
				// The flag is set before verification starts, so later calls do not send the code
				// again. A refused code clears it.
				MyStateSharedPreferences.SetRegistrationGotValidVerificationCode(RegistrationActivity.this, true);
				CheckSMSCodeWithGCM(code);
			}
			else
			{
				if(wasCalledByUserInteraction)
				{
					ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER);
				}
				else
				{
					ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY);
				}
			}
		}
		Logger.i(	TAG,
				"ContinueToSynchronize Finished");
		
	}
	
	/**
	 * Records the SMS-arrived event on every call, then sends the code with the phone number and
	 * region saved earlier in preferences. The result comes back through
	 * CheckSMSCodeWithGCMOperationFinishedImpl.
	 */
	public void CheckSMSCodeWithGCM(String code)
	{
		Logger.i(	TAG,
					"CheckSMSCodeWithGCM Started");
		
		AnalyticsManager_Registration.Registration_SMSArrived(this);
		
		String myPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(RegistrationActivity.this);
		String myRegion = MyStateSharedPreferences.GetUserRegion(RegistrationActivity.this);

		RegistrationLogics.VerifyPhoneCode(	RegistrationActivity.this,
											myPhoneNumber,
											myRegion,
											code,
											new CheckSMSCodeWithGCMOperationFinishedImpl(this));

		Logger.i(	TAG,
					"CheckSMSCodeWithGCM Finished");
	}
	
	/**
	 * Forwards the verification result to the activity it was built with.
	 */
	private class CheckSMSCodeWithGCMOperationFinishedImpl implements IRegistrationOperations
	{
		RegistrationActivity m_RegistrationActivity;
		
		public CheckSMSCodeWithGCMOperationFinishedImpl(RegistrationActivity registrationActivity)
		{
			m_RegistrationActivity = registrationActivity;
		}
		
		@Override
		public void OperationFinished(	boolean succeeded,
										String errorString)
		{
			m_RegistrationActivity.CheckSMSCodeWithGCMOperationFinished_InThread(	succeeded,
																					errorString);
		}
	}
	/**
	 * May be called from any thread, so all screen changes are posted with runOnUiThread. The
	 * "Finished" log can therefore appear before the posted runnable runs.
	 */
	public void CheckSMSCodeWithGCMOperationFinished_InThread(	final boolean succeeded,
																final String errorString)
	{
		Logger.i(	TAG,
					"CheckSMSCodeWithGCMOperationFinished_InThread Started");
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Logger.i(	TAG,
							"CheckSMSCodeWithGCMOperationFinished_InThread Runnable Run Started");
				if (succeeded)
				{
					Analytics_Google_Registration.Registered();
					AnalyticsManager_Registration.Registration_UserRegistered(RegistrationActivity.this);
					ShowFragment_WelcomeScreen();
				}
				else
				{
					// The code is no longer taken as valid, and the syncing screen gives way to
					// manual entry.
					MyStateSharedPreferences.SetRegistrationGotValidVerificationCode(RegistrationActivity.this, false);
					// Only the syncing screen is swapped out. If a manual-entry screen is already
					// shown, it stays, and only the error toast appears.
					if (m_RegistrationScreenPhase == RegistrationScreenPhase.SYNC_CONTACTS)
					{
						ShowFragment(RegistrationScreenPhase.MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY);
					}
					Toast.makeText(	RegistrationActivity.this,
									errorString,
									Toast.LENGTH_SHORT).show();
				}
				Logger.i(	TAG,
							"CheckSMSCodeWithGCMOperationFinished_InThread Runnable Run Finished");
			}
		});
		
		Logger.i(	TAG,
					"CheckSMSCodeWithGCMOperationFinished_InThread Finished");
	}

	/**
	 * Shows the welcome screen and turns on the notification widget. It starts the widget service
	 * on a background thread when a service class is set, then closes the registration Google
	 * Analytics tracking.
	 */
	public void ShowFragment_WelcomeScreen()
	{
		Logger.i(	TAG,
					"ShowFragment_WelcomeScreen Started");
		
		ShowFragment(RegistrationScreenPhase.WELLCOME);
		
		MyStateSharedPreferences.SetIsDisplayNotificationWidget(true);
		
		// The service class comes from a static. When it is null, no service starts, but the
		// widget display flag above is still set.
		if (GlobalLogics.s_WidgetNotificationServiceType != null)
		{
			Thread mThread = new Thread()
			{
				public void run()
				{
					Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
					
					final Intent widgetNotificationServiceIntent = new Intent(	RegistrationActivity.this,
																				GlobalLogics.s_WidgetNotificationServiceType);
					
					// Extra "view" set to "start" is what the service receives with this start
					// request.
					widgetNotificationServiceIntent.putExtra(	"view",
																"start");
					
					RegistrationActivity.this.startService(widgetNotificationServiceIntent);
					MyStateSharedPreferences.SetIsFirstTimeDisplayNotificationWidget(true);
				}
			};
			
			mThread.setPriority(Thread.MIN_PRIORITY);
			mThread.start();
		}

		Analytics_Google_Registration.GoFromRegistrationToApplication();
		// Dispose comes after the final navigation event, so that event is recorded before the
		// tracker goes away.
		Analytics_Google_Registration.Dispose();
		Logger.i(	TAG,
					"ShowFragment_WelcomeScreen Finished");
	}

	/**
	 * Back finishes the activity only on the phone-number and welcome screens. On every screen the
	 * key still goes on to the default handling, which, on the other screens, pops the fragment
	 * back stack.
	 */
	@Override
	public boolean onKeyDown(	int keyCode,
								KeyEvent event)
	{
		Logger.i(	TAG,
					"OnKeyDown Started");
		
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(m_RegistrationScreenPhase == RegistrationScreenPhase.INSERT_NUMBER || m_RegistrationScreenPhase == RegistrationScreenPhase.WELLCOME)
			{
				finish();
			}
		}
		
		Logger.i(	TAG,
					"OnKeyDown Finished");
		return super.onKeyDown(	keyCode,
								event);
	}
}
