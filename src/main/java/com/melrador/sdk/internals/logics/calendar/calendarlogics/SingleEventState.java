/*
 * Status handler for a single calendar event: starting it saves the user's current text and
 * availability and then shows the event, and deleting it restores the saved values and sends them
 * to the server.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;

public class SingleEventState extends EventState
{
	private static String TAG() {return "SingleEventState";}

	public void NewEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"NewEvent Started");
		// The save must come first, because SetState overwrites the User values that would
		// otherwise be saved.
		SaveOriginalState(context);
		SetState(calendarEvent,context);
		Logger.i(TAG(),"NewEvent Finished");
	}

	public void DeleteEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"DeleteEvent Started");
		SetOriginalState(context);
		Logger.i(TAG(),"DeleteEvent Finished");
	}
}
