/*
 * Shared base for calendar-driven status: it saves the user's text and availability with their
 * update times, shows a running event as the status, and restores the saved values afterward.
 * NewEvent and DeleteEvent do nothing here; subclasses override them and combine
 * SaveOriginalState, SetState and SetOriginalState. The saved values are kept in
 * CalendarSharedPreferences, so SetOriginalState restores whatever the last SaveOriginalState
 * stored.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.Context;

import com.melrador.sdk.R;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.myprofile.MyProfileLogic;

public class EventState
{
	private String TAG()
	{ return "EventState";}

	public void NewEvent(Context context, CalendarEvent calendarEvent)
	{
	}
	public void DeleteEvent(Context context, CalendarEvent calendarEvent)
	{
	}

	/**
	 * Availability is stored as its toString text, which SetOriginalState reads back through
	 * ColorEnum.valueOf.
	 */
	public void SaveOriginalState(Context context)
	{
		Logger.i(TAG(), "SaveOriginalState Started");
		CalendarSharedPreferences.SetOriginalStateUpdate(context, User.GetUserTextDate(context));
		CalendarSharedPreferences.SetOriginalState(context, User.GetUserText(context));
		CalendarSharedPreferences.SetOriginalAvailabilityUpdate(context, User.GetManualAvailabilityDate(context));
		CalendarSharedPreferences.SetOriginalAvailability(context, User.GetAvailability(context).toString());
		Logger.i(TAG(), "SaveOriginalState Finished");
	}

	/**
	 * Writes the saved values back into User, marks text and availability as updated, and sends
	 * the full state to the server.
	 */
	public void SetOriginalState(Context context)
	{
		Logger.i(TAG(),"SetOriginalState Started");
		User.SetUserTextDate(context, CalendarSharedPreferences.GetOriginalStateUpdate(context));
		User.SetUserText(context, CalendarSharedPreferences.GetOriginalState(context));
		User.SetManualAvailabilityDate(context, CalendarSharedPreferences.GetOriginalAvailabilityUpdate(context));
		// valueOf throws if the saved text is null or not a constant name, and by then the text
		// and both dates have already been written back.
		ColorEnum original_availability = ColorEnum.valueOf(CalendarSharedPreferences.GetOriginalAvailability(context));
		User.SetAvailability(context, original_availability);

		User.SetWasTextUpdated(context,true);
		User.SetWasManualAvailabilityUpdated(context,true);
		MyProfileLogic.SendMyFullStateToServer(context,null);

		Logger.i(TAG(),"SetOriginalState Finished");
	}

	/**
	 * A null event means no event is running, so the saved state is restored; otherwise the text
	 * and availability come from the event and the calendar display settings.
	 */
	public void SetState(CalendarEvent eventNowHappening, Context context) {

		Logger.i(TAG(),"SetState Started");
		if(eventNowHappening == null)
		{
			SetOriginalState(context);
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			// The code point is above U+FFFF, so toChars yields two UTF-16 chars, and they are put
			// before the displayed text.
			sb.append(Character.toChars(0x1F4C5));

			try
			{
				// A setting of 0 shows the generic resource text; any other value shows the event
				// title, so the title "Standup" becomes the two-char prefix followed by "Standup".
				if(CalendarSharedPreferences.GetCalendarTextToDisplay() == 0) //generic
				{
					User.SetUserText(context,sb + context.getString(R.string.calendar_event ));
				}
				else //title
				{
					User.SetUserText(context,sb + eventNowHappening.eventTitle);
				}

				// A setting of 0 gives Red; any other value gives Orange.
				if(CalendarSharedPreferences.GetCalendarAvailabilityToDisplay() == 0) //red
				{
					User.SetAvailability(context, ColorEnum.Red);
				}
				else
				{
					User.SetAvailability(context, ColorEnum.Orange);
				}

				User.SetWasTextUpdated(context,true);
				// Both update times are set to the current time, so the event status counts as the
				// newest change.
				User.SetUserTextDate(context,System.currentTimeMillis());

				User.SetWasManualAvailabilityUpdated(context,true);
				User.SetManualAvailabilityDate(context,System.currentTimeMillis());

				MyProfileLogic.SendMyFullStateToServer(context,null);

			}
			catch (Exception ex)
			{
				// A failure is only logged; values written before it stay, and the saved state is
				// not restored.
				Logger.e(TAG(),"SetState Failed",ex);
			}
		}


		Logger.i(TAG(),"SetState Finished");
	}

}
