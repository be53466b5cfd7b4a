package com.melrador.operator.internals.registration.logics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.operator.internals.GlobalLogics;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.registration.ui.RegistrationActivity;
import com.melrador.operator.internals.registration.ui.RegistrationScreenPhase;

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
			if (registrationActivity.m_RegistrationScreenPhase == RegistrationScreenPhase.WAITING_FOR_SMS)
			{
				registrationActivity.ContinueToSyncronize(false);
			}
		}

		Logger.i(TAG, "onReceive Finished");
	}
}
