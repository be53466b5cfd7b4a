/*
 * Handles overlapping calendar events with a counter that starts at 1 for the event already
 * running. Each new event raises the count and shows that event's status. Each deletion lowers it
 * and then either ends the calendar state through CalendarLogics.StateEnd, or switches to the
 * relevant running event that ends first. That event is found by rescanning the device calendar's
 * events for the next 24 hours.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;

import java.util.ArrayList;
import java.util.List;

public class MultipileEventsState extends EventState
{
	private static String TAG() {return "MultipileEventsState";}
	/**
	 * Changed only by NewEvent, DeleteEvent and ResetCount; it is never checked against the
	 * calendar itself.
	 */
	int m_count;

	public MultipileEventsState()
	{
		m_count = 1;
	}
	public void NewEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"NewEvent Started");
		m_count++;
		SetState(calendarEvent,context);
		Logger.i(TAG(),"NewEvent Finished");
	}

	public void DeleteEvent(Context context, CalendarEvent calendarEvent)
	{
		Logger.i(TAG(),"DeleteEvent Started");
		m_count--;

		// Below 2 means at most one counted event remains, so going from 2 to 1 ends the calendar
		// state.
		if(m_count < 2) //arrived at one state, end the calendar state
		{
			CalendarLogics.StateEnd(context,calendarEvent,true);
		}
		else //there are more current events calculate the one that is going to end first
		{
			// The count can say more events remain while the calendar shows none started; in that
			// case the state ends anyway.
			if(GetCurrentEvent(context) == null) //no started event is left, end the calendar state
			{
				CalendarLogics.StateEnd(context,calendarEvent,true);
			}
			else
			{
				// GoToNextCurrentEvent calls GetCurrentEvent again, so the calendar is scanned a
				// second time and could give a different answer.
				GoToNextCurrentEvent(context);
			}
		}
		Logger.i(TAG(),"DeleteEvent Finished");
	}

	private void GoToNextCurrentEvent(Context context)
	{
		Logger.i(TAG(),"GoToNextCurrentEvent Started");
		CalendarEvent NextCurrentEvent = GetCurrentEvent(context);
		if(NextCurrentEvent != null)
		{
			SetState(NextCurrentEvent, context);
		}
		Logger.i(TAG(),"GoToNextCurrentEvent Finished");
	}

	/**
	 * Returns the relevant event that has started by now with the smallest eventEnd, or null if
	 * none has started.
	 */
	private CalendarEvent GetCurrentEvent(Context context)
	{
		Logger.i(TAG(),"GetCurrentEvent Started");
		List<CalendarEvent> calendarEventsList = AndroidCalendar.GetAllEvents24Hours(context);
		List<CalendarEvent> calendarEventsListOnNOw = new ArrayList<CalendarEvent>();

		//get all current active events
		for (CalendarEvent calendarEvent : calendarEventsList)
		{
			boolean isEventRelevant = CalendarLogics.IsCalendarEventRelevantForSync(context, CalendarLogics.GetSyncingCalendarsIDsHashMap(context),calendarEvent);

			if(isEventRelevant == true)
			{
				long myTime = System.currentTimeMillis();

				// Only the start time is compared; eventEnd is not checked here.
				if(myTime >= calendarEvent.eventStart)
				{
					calendarEventsListOnNOw.add(calendarEvent);
				}
			}
		}

		CalendarEvent firstEnding;

		if(calendarEventsListOnNOw.isEmpty())
		{
			Logger.i(TAG(),"GetCurrentEvent Finished");
			return null;
		}

		//get the event ending first
		if(calendarEventsListOnNOw.size() == 1)
		{
			Logger.i(TAG(),"GetCurrentEvent Finished");
			return calendarEventsListOnNOw.get(0);
		}
		else
		{
			// Only a strictly smaller end replaces the pick, so ties keep the earlier event: ends
			// 1000, 800, 800 select index 1.
			firstEnding = calendarEventsListOnNOw.get(0);
			for (int i=0;i<calendarEventsListOnNOw.size();i++)
			{
				if(calendarEventsListOnNOw.get(i).eventEnd < firstEnding.eventEnd)
				{
					firstEnding = calendarEventsListOnNOw.get(i);
				}
			}

			Logger.i(TAG(),"GetCurrentEvent Finished");
			return firstEnding;
		}
	}

	public void ResetCount()
	{
		Logger.i(TAG(),"ResetCount Started");
		m_count = 1;
		Logger.i(TAG(),"ResetCount Finished");
	}
}
