/*
 * Status handler for when no calendar event is running: NewEvent and DeleteEvent only log, and
 * they leave the user's text and availability unchanged.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;

public class NoEventState extends EventState
{
	private static String TAG() {return "SingleEventState";}
	public void NewEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"NewEvent Started");
		Logger.i(TAG(),"NewEvent Finished");
	}

	public void DeleteEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"DeleteEvent Started");
		Logger.i(TAG(),"DeleteEvent Finished");
	}


}
