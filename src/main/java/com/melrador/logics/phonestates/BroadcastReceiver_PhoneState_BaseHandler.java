/*
 * Base for phone-state handlers. The constructor keeps the context and intent in protected fields,
 * and subclasses act on them when Handle is called.
 */
package com.melrador.logics.phonestates;

import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;

public abstract class BroadcastReceiver_PhoneState_BaseHandler
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState_BaseHandler";
	protected Intent m_Intent;
	protected Context m_Context;

	protected BroadcastReceiver_PhoneState_BaseHandler(Context context, Intent intent)
	{
		Logger.i(TAG, "C'tor Started");
		
		//Set members
		m_Intent = intent;
		m_Context = context;
		
		Logger.i(TAG, "C'tor Finished");
	}

	public abstract void Handle();
}
