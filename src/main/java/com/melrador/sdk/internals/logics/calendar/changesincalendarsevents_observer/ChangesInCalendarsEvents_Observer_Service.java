/*
 * Keeps a content observer registered on the calendar events provider for as long as this started,
 * unbound service runs, so changes to any event, or to any URI under it, reach
 * ChangesInCalendarsEvents_Observer. The observer is created and registered on the first start
 * command, and later start commands reuse it. onDestroy removes the registration.
 */
package com.melrador.sdk.internals.logics.calendar.changesincalendarsevents_observer;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;

import com.melrador.sdk.internals.helpers.logger.Logger;

public class ChangesInCalendarsEvents_Observer_Service extends Service
{
   ChangesInCalendarsEvents_Observer                        observer;

   public ChangesInCalendarsEvents_Observer_Service()
   {
   }

   private static String TAG()
   {
      return "ChangesInCalendarsEvents_Observer_Service";
   }

   @Nullable
   @Override
   public IBinder onBind(Intent intent)
   {
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      Logger.i(TAG(), "OnStartCommand Started");

      // The null check stops repeated start commands from registering a second observer on the
      // same URI.
      if (observer == null)
      {
         observer = new ChangesInCalendarsEvents_Observer(this);

         Uri uri = CalendarContract.Events.CONTENT_URI;
         // Passing true also reports changes to URIs under the events URI, such as a single
         // event's URI.
         this.getApplicationContext().getContentResolver().registerContentObserver(uri, true, observer);
      }

      Logger.i(TAG(), "OnStartCommand Finished");

      // START_STICKY asks the system to recreate the service after killing it, which registers the
      // observer again.
      return Service.START_STICKY;
   }

   @Override
   public void onDestroy()
   {
      Logger.i(TAG(), "onDestroy Started");

      super.onDestroy();

      this.getApplicationContext().getContentResolver().unregisterContentObserver(observer);

      Logger.i(TAG(), "onDestroy Finished");
   }

}
