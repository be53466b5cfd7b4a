package com.melrador.registration.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.initapplication.GlobalLogics;

/**
 * Registered by RegistrationActivity for incoming SMS. When the activity waits for the code, the
 * verification goes on there at once, reading the code from the SMS inbox.
 */
public class SMSReceiver extends BroadcastReceiver
{
	private static String TAG = "SMSReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.i(TAG, "onReceive Started");

		Context registrationActivityContext = GlobalLogics.s_RegistrationActivityContext;
		if (registrationActivityContext instanceof RegistrationActivity)
		{
			RegistrationActivity registrationActivity = (RegistrationActivity) registrationActivityContext;
			if (registrationActivity.m_RegistrationScreenPhase == RegistrationScreenPhase.SYNC_CONTACTS)
			{
				registrationActivity.ContinueToSynchronize(false);
			}
		}

		Logger.i(TAG, "onReceive Finished");
	}
}
