/*
 * Wraps a call to the observer's RunScheduler in a Runnable, so that code which takes tasks can
 * run it later or on another thread. The observer is supplied at construction.
 */
package com.melrador.sdk.internals.logics.calendar.changesincalendarsevents_observer;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;

public class ScheduleReSyncCalendarEvents implements Runnable
{
   Context m_Context = null;
   ChangesInCalendarsEvents_Observer m_ChangesInCalendarsEvents_Observer;

   private static String TAG()
   {
      return "ScheduleReSyncCalendarEvents";
   }

   public ScheduleReSyncCalendarEvents(Context context, ChangesInCalendarsEvents_Observer ChangesInCalendarsEvents_Observer)
   {
      Logger.i(TAG(), "ScheduleReSyncCalendarEvents Started");

      m_Context = context;
      m_ChangesInCalendarsEvents_Observer = ChangesInCalendarsEvents_Observer;

      Logger.i(TAG(), "ScheduleReSyncCalendarEvents Finished");
   }

   @Override
   public void run()
   {
      Logger.i(TAG(), "Run Started");

      // If a null observer was passed to the constructor, this throws a NullPointerException when
      // the task runs.
      m_ChangesInCalendarsEvents_Observer.RunScheduler();

      Logger.i(TAG(), "Run Finished");
   }
}
