/*
 * Maps a broadcast's action to a handler: one for package replaced, one for boot completed, and
 * one that does nothing for any other action. Callers always get a non-null handler, so they can
 * call Handle without checking.
 */
package com.melrador.logics.phonestates;

import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.phonestates.bootcompleted.BroadcastReceiver_PhoneState_BootCompletedHandler;
import com.melrador.logics.phonestates.mypackagereplaced.BroadcastReceiver_PhoneState_ActionMyPackageReplacedHandler;

public class BroadcastReceiver_PhoneState_HandlersFactory
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState_HandlersFactory";

	public static BroadcastReceiver_PhoneState_BaseHandler GetStatesHandler(Context context, Intent intent)
	{
		Logger.i(TAG, "GetStatesHandler Started");

		BroadcastReceiver_PhoneState_BaseHandler retVal = null;

		// A null action makes this switch throw a NullPointerException. The phone-state receiver
		// catches it and reports it.
		switch (intent.getAction())
		{
			case Intent.ACTION_MY_PACKAGE_REPLACED:
				retVal = new BroadcastReceiver_PhoneState_ActionMyPackageReplacedHandler(context, intent);
				break;

			case Intent.ACTION_BOOT_COMPLETED:
			// QUICKBOOT_POWERON is handled exactly like a normal boot completion.
			case "android.intent.action.QUICKBOOT_POWERON":
				retVal = new BroadcastReceiver_PhoneState_BootCompletedHandler(context, intent);
				break;
			default:
				retVal = new BroadcastReceiver_PhoneState_NullHandler(context, intent);
				break;
		}

		Logger.i(TAG, "GetStatesHandler Finished");
		return retVal;
	}
}
