/*
 * After boot, restarts the app's background services on a separate low-priority thread, so the
 * receiver's thread returns at once. The widget notification service starts only when the
 * preference to show it is on. The missed-calls service starts whenever its type is set. Each
 * start passes view=start, and a null service type in GlobalLogics skips that service.
 */
package com.melrador.logics.phonestates.bootcompleted;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.logics.phonestates.BroadcastReceiver_PhoneState_BaseHandler;

public class BroadcastReceiver_PhoneState_BootCompletedHandler extends
		BroadcastReceiver_PhoneState_BaseHandler
{
	// Members
	private static String TAG = "BroadcastReceiver_PhoneState_BootCompletedHandler";

	public BroadcastReceiver_PhoneState_BootCompletedHandler(Context context,
			Intent intent)
	{
		super(context, intent);
		Logger.i(TAG, "C'tor Called");
	}

	public void Handle()
	{
		Logger.i(TAG, "Handle Started");

		Thread thread = new Thread()
		{
			public void run()
			{
				Logger.i(TAG, "Handle Thread Started");

				// Lowers the Android process-level thread priority. The setPriority call below
				// separately lowers the Java thread priority.
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

				boolean bIsDisplayWidgetNotification = MyStateSharedPreferences.GetIsDisplayNotificationWidget();
				if (bIsDisplayWidgetNotification == true)
				{
					Logger.i(TAG, "Handle Thread 1");
					
					if (GlobalLogics.s_WidgetNotificationServiceType != null)
					{
						Logger.i(TAG, "Handle Thread 2");

						// Both starts use the handler's stored context, which this thread reads
						// after Handle has already returned.
						Intent contactsService = new Intent(m_Context, GlobalLogics.s_WidgetNotificationServiceType);
						contactsService.putExtra("view", "start");
						m_Context.startService(contactsService);
					}
				}

				if(GlobalLogics.s_AppMissedCallsServiceType != null)
				{
					Logger.i(TAG, "Handle Thread 3");

					Intent contactsService = new Intent(m_Context, GlobalLogics.s_AppMissedCallsServiceType);
					contactsService.putExtra("view", "start");
					m_Context.startService(contactsService);
				}
				
				Logger.i(TAG, "Handle Thread Finished");
			}
		};

		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();

		Logger.i(TAG, "Handle Finished");
	}
}
