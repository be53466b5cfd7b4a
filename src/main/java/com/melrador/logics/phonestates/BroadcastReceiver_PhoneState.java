/*
 * Receives system broadcasts and sets up Raygun error reporting. It then passes the intent to a
 * handler chosen by the handlers factory and runs that handler. Handling happens only after a
 * registration phone number has been stored; until then the broadcast is logged and ignored. Any
 * exception from handling is logged and sent to Raygun, so it does not escape the receiver.
 */
package com.melrador.logics.phonestates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.R;

public class BroadcastReceiver_PhoneState extends BroadcastReceiver
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.i(TAG, "OnReceive Started");
		
		// Initialize Raygun
		boolean bIsDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		String sRaygunApiKey;
		if(bIsDebug)
			sRaygunApiKey = context.getString(R.string.RAYGUN_DEV_KEY);
		else
			sRaygunApiKey = context.getString(R.string.RAYGUN_KEY);
		// Raygun is set up on every broadcast, before the try block, so failures below can be
		// reported.
		Raygun.Init(context, sRaygunApiKey);		
		
		try
		{
			String sPhoneNumber = MyStateSharedPreferences.GetRegistrationLastInsertedPhoneNumber(context);
			if(intent != null && !TextUtils.isEmpty(sPhoneNumber))
			{
				Logger.i(TAG, "OnReceive: ReceivedPhoneState " + intent.getAction());

				//Add logs to error reports
				Raygun.SetCurrentPhoneNumber(sPhoneNumber);
				
				//Get state handler
				BroadcastReceiver_PhoneState_BaseHandler handler = BroadcastReceiver_PhoneState_HandlersFactory.GetStatesHandler(context, intent);
				
				// Handle this state
				handler.Handle();
			}
		} 
		catch (Exception ex)
		{
			Logger.e(TAG, "OnReceive Failed", ex);
			Raygun.SendHandledException(ex);
		}
		
		Logger.i(TAG, "OnReceive Finished");
	}
}
