/*
 * Turns a calendar event broadcast into a CalendarEvent and hands it to
 * CalendarLogics.StartOrEndState. onReceive only starts a background thread, which calls
 * OnReceiveInThread to read the intent extras, build the event and pass it on; any exception is
 * logged and dropped.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyAvailability;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyStatus;

public class EventNotificationBroadcastReceiver extends BroadcastReceiver
{
	private static String TAG() { return "EventNotificationBroadcastReceiver";}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{

		// The work runs at the lowest thread priority, off the thread that calls onReceive;
		// onReceive returns as soon as the thread starts, so nothing waits for the result.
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
			CalendarEvent calendarEvent = new CalendarEvent();
			calendarEvent.eventId = intent.getStringExtra("eventId");
			calendarEvent.calendarId = intent.getStringExtra("calendarId");
			calendarEvent.eventOrganizer = intent.getStringExtra("eventOrganizer");
			calendarEvent.eventTitle = intent.getStringExtra("eventTitle");
			calendarEvent.eventLocation = intent.getStringExtra("eventLocation");
			// Missing numeric extras become 0, so an intent without eventStart or eventEnd gives
			// times of 0.
			calendarEvent.eventColor = intent.getIntExtra("eventColor", 0);
			calendarEvent.eventStart = intent.getLongExtra("eventStart", 0);
			calendarEvent.eventEnd = intent.getLongExtra("eventEnd", 0);
			calendarEvent.eventTimeZone = intent.getStringExtra("eventTimeZone");
			calendarEvent.eventDuration = intent.getStringExtra("eventDuration");
			calendarEvent.eventAllDay = intent.getStringExtra("eventAllDay");
			// Enum.valueOf throws if the extra is absent or is not a constant name, so
			// StartOrEndState is skipped and the catch below logs the failure.
			calendarEvent.myAvailability = Enum.valueOf(CalendarEventMyAvailability.class,intent.getStringExtra("myAvailability"));
			calendarEvent.myStatus = Enum.valueOf(CalendarEventMyStatus.class,intent.getStringExtra("myStatus"));

			CalendarLogics.StartOrEndState(context, calendarEvent);
		}
		catch (Exception e)
		{
			Logger.e(TAG(),"OnReceiveInThread Failed",e);
		}
		Logger.i(TAG(),"OnReceiveInThread Finished");

	}
}
