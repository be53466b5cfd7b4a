/*
 * Fallback handler for actions the factory does not recognise. Handle only logs, so unknown
 * broadcasts are accepted and have no effect.
 */
package com.melrador.logics.phonestates;

import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;

public class BroadcastReceiver_PhoneState_NullHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState_NullHandler";

	public BroadcastReceiver_PhoneState_NullHandler(Context context, Intent intent)
	{
		super(context, intent);
		Logger.i(TAG, "C'tor Called");
	}
	public void Handle()
	{
		Logger.i(TAG, "Handle Called");
	}
	
}
