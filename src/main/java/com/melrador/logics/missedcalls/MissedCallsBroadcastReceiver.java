/*
 * Tracks phone state broadcasts to find a call that rang but was never answered, and hands that
 * number to MissedCallsLogics when the phone returns to idle.
 */
package com.melrador.logics.missedcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.melrador.helpers.logger.Logger;

public class MissedCallsBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Static so the state survives between broadcasts, since each delivery may reach a new
	 * receiver instance.
	 */
	static boolean ring = false;
	static boolean inCall = false;
	static String callerPhoneNumber = "";
	private static String TAG = "MissedCallsBroadcastReceiver";
	public MissedCallsBroadcastReceiver()
	{
		Logger.i(TAG, "C'tor Called ");
	}
	
	@Override
	public void onReceive(Context mContext, Intent intent)
	{
		// If phone state "Ringing"
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

		if(state != null)
		{
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
			{
				String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// A repeat ringing broadcast with a null number does not erase a number already
				// captured for this ring; it overwrites only when no ring was in progress.
				if (incomingNumber != null || !ring)
					callerPhoneNumber = incomingNumber;
				ring = true;
				inCall = false;
			}
			// If incoming call is received
			else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
			{
				inCall = true;
			}
			// If phone is Idle
			else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
			{
				// Rang without going off hook counts as missed; an answered call has set inCall
				// and is skipped.
				if (ring && !inCall)
					MissedCallsLogics.NewMissedCallDetected(mContext, callerPhoneNumber);

				ring = false;
				inCall = false;
			}
		}
	}
}
