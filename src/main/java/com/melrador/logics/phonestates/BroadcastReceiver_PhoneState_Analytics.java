/*
 * Turns phone-related broadcasts into two flags for analytics. The outgoing flag is set when a new
 * outgoing call is announced, and the incoming flag is set when the phone state changes to
 * ringing. Any other action, or an exception while reading the intent, leaves both flags false.
 * The state is reported to analytics in every case.
 */
package com.melrador.logics.phonestates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrador.analytics.AnalyticsManager;
import com.melrador.helpers.logger.Logger;

public class BroadcastReceiver_PhoneState_Analytics extends BroadcastReceiver
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState_Analytics";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.i(TAG, "OnReceive Started");
		
		boolean bIsIncoming = false;
		boolean bIsOutgoing = false;
		
		try
		{
			if(!TextUtils.isEmpty(intent.getAction()))
			{
				switch(intent.getAction())
				{
					case Intent.ACTION_NEW_OUTGOING_CALL:
						bIsOutgoing = true;
					   break; 
					case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
						String sState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

						// Other phone states, such as idle or off-hook, and a missing state extra
						// all leave incoming false.
						if(!TextUtils.isEmpty(sState) && sState.equals(TelephonyManager.EXTRA_STATE_RINGING))
							bIsIncoming = true;
													
						break;
					
					default:
						break;
				}				
			}
		} 
		catch (Exception ex)
		{
		}

		AnalyticsManager.StateHasChanged(context, bIsIncoming, bIsOutgoing);
		
		Logger.i(TAG, "OnReceive Finished");
	}
}
