/*
 * Sets up app-wide state once, when Android creates the Application object for the process.
 * onCreate initializes the logger, records the first-run time, stores the application context and
 * the main, registration and missed-calls types in GlobalLogics, then starts notifications,
 * analytics, the business popup hookups and OneSignal, in that order.
 */
package com.melrador.client;

import com.melrador.analytics.AnalyticsManager_AppContacts;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.registration.ui.RegistrationActivity;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.R;
import com.melrador.ui.base.BaseMyStateApplication;
import com.melrador.ui.mystate.mainactivity.MainActivity_ThemeMyState;
import com.melrador.ui.mystate.mainactivity.missedcalls.MissedCallsService;
import com.melrador.ui.notifications.NotificationsLogics;
import com.onesignal.OneSignal;

/* Application class used to store the static ApplicationContext.
 * NOTE!!! You need to add the class name to the android manifest file.
 */

public class MystateApplication extends BaseMyStateApplication
{
	private static String TAG = "MystateApplication";

	@Override
	public void onCreate()
	{
		// Runs before super.onCreate() so the logger already has its token and app name when the
		// base class's onCreate runs.
		Logger.Initialize(getString(R.string.LOGGLY_TOKEN), getString(R.string.app_name));

		super.onCreate();

		Logger.i(TAG, "OnCreate Started");

		//*******************************
		//Record the time of the first run if it wasn't saved yet.
		if(MyStateSharedPreferences.GetFirstTimeAppHasRun(this) == 0) { MyStateSharedPreferences.SetFirstTimeAppHasRun(this, System.currentTimeMillis()); }

		//*******************************
		GlobalLogics.SetApplicationContext(getApplicationContext());

		//*******************************
		GlobalLogics.s_MainActivityType = MainActivity_ThemeMyState.class;
		// Class objects are stored here, not instances, so nothing is created at this point.
		GlobalLogics.s_RegistrationActivityType = RegistrationActivity.class;
		GlobalLogics.s_DisplayMainActivityAfterRegistration = true;
		GlobalLogics.s_AppMissedCallsServiceType = MissedCallsService.class;

		NotificationsLogics.StartDisplayingNotifications(this);

		AnalyticsManager_AppContacts.Init(this, getString(com.melrador.mystate.R.string.FLURRY_APP_ID_CONTACTS),getString(com.melrador.mystate.R.string.APPSFLYER_KEY_CONTACTS));

		// Each of the three popup calls gets its instance through GetInstance(this): the first
		// passes the user phone number to the popup, the second registers the callbacks, and the
		// third turns on advertisements with both flags true.
		BusinessPopupImplementation.GetInstance(this).SetUserPhoneNumberToPopup(this);
		BusinessPopupImplementation.GetInstance(this).RegisterToPopupCallbacks();
		BusinessPopupImplementation.GetInstance(this).DisplayAdvertisments(true, true);

		//*********************************
		//Allow skipping the registration to the app.
		MyStateSharedPreferences.SetIsSkipRegistrationToAppAllowed(this, true);

		// Starts the OneSignal builder with this Application and initializes it with default
		// settings.
		OneSignal.startInit(this).init();

		Logger.i(TAG, "OnCreate Finished");
	}
}
