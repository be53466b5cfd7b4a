/*
 * Stores the app's new version code and then runs the boot-completed handling after the app
 * package has been replaced. Handle starts a lowest-priority worker thread that reads this
 * package's versionCode from the PackageManager and saves it through MyStateSharedPreferences. It
 * then runs BroadcastReceiver_PhoneState_BootCompletedHandler on the calling thread with the same
 * context and intent, so that handler may run before the version code has been saved.
 */
package com.melrador.logics.phonestates.mypackagereplaced;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.phonestates.BroadcastReceiver_PhoneState_BaseHandler;
import com.melrador.logics.phonestates.bootcompleted.BroadcastReceiver_PhoneState_BootCompletedHandler;

public class BroadcastReceiver_PhoneState_ActionMyPackageReplacedHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
	private static String TAG = "BroadcastReceiver_PhoneState_ActionMyPackageReplacedHandler";
	
	public BroadcastReceiver_PhoneState_ActionMyPackageReplacedHandler(Context context, Intent intent)
	{
		super(context, intent);
		Logger.i(TAG, "C'tor Called");
	}
	
	public void Handle()
	{
		Logger.i(TAG, "Handle Started");
		
		Thread t = new Thread()
		{
			public void run()
			{
				Logger.i(TAG, "Handle Thread Started");
				
				// Both the Linux nice value and the Java thread priority are lowered, so this
				// bookkeeping does not compete with the receiver's caller.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				
				String currentPackageName = m_Context.getPackageName();
				
				PackageInfo packageInfo;
				
				try
				{
					// Flags 0 requests only the basic package fields, which include versionCode.
					packageInfo = m_Context.getPackageManager().getPackageInfo(currentPackageName, 0);
					int versionCode = packageInfo.versionCode;
				
					// Update the new version code, since the application was updated to a new version
					MyStateSharedPreferences.SetVersionCode(m_Context, versionCode);
					
				}
				catch (Exception e)
				{
				}
				
				Logger.i(TAG, "Handle Thread Finished");
			}
		};
		
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		
		//Pass on the work to the boot completed handler
		BroadcastReceiver_PhoneState_BootCompletedHandler h = new BroadcastReceiver_PhoneState_BootCompletedHandler(m_Context, m_Intent);
		// This runs synchronously right after t.start() and does not wait for the worker thread.
		h.Handle();
		
		Logger.i(TAG, "Handle Finished");
	}
}
