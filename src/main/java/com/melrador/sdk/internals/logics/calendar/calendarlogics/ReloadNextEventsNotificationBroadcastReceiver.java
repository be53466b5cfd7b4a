/*
 * On a broadcast, this starts a background thread that refreshes the upcoming calendar event
 * notifications by calling CalendarLogics.ReSyncCalendarEventsIfNeeded with a null second
 * argument. Any exception is logged and dropped.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.sdk.internals.helpers.logger.Logger;

public class ReloadNextEventsNotificationBroadcastReceiver extends BroadcastReceiver
{
	private static String TAG() { return "ReloadNextEventsNotificationBroadcastReceiver";}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// The work runs at the lowest priority, and onReceive returns right after the thread
		// starts.
		Thread t = new Thread()
		{
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				OnReceiveInThread(context, intent);
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void OnReceiveInThread(Context context, Intent intent)
	{
		Logger.i(TAG(),"OnReceiveInThread Started");
		try
		{
			//refresh the next calendars notifications
			CalendarLogics.ReSyncCalendarEventsIfNeeded(context,null);
		}
		catch (Exception e)
		{
			Logger.e(TAG(),"OnReceiveInThread Failed",e);
		}
		Logger.i(TAG(),"OnReceiveInThread Finished");

	}
}
