/*
 * Watches calendar instances in a window from the moment of the start command to 24 hours later,
 * using the same observer class as the events service. Each start command unregisters any earlier
 * observer and registers a new one with a freshly computed window. Calling startService again
 * therefore moves the window forward, and only one registration is ever held. onDestroy removes
 * the last registration.
 */
package com.melrador.sdk.internals.logics.calendar.changesincalendarsevents_observer;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melrador.sdk.internals.helpers.logger.Logger;

public class ChangesInCalendarsInstances_Observer_Service extends Service
{
   ChangesInCalendarsEvents_Observer                        observer;

   public ChangesInCalendarsInstances_Observer_Service()
   {
   }

   private static String TAG()
   {
      return "ChangesInCalendarsInstances_Observer_Service";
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

      // current time as start
      long startMillis = java.lang.System.currentTimeMillis();

      // add 24 hours to end
      long endMillis = startMillis + 24 * 60 * 60 * 1000;

      // Dropping the old registration first means a restart leaves only the new window observed.
      if (observer != null)
      {
         this.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
      }

      observer = new ChangesInCalendarsEvents_Observer(this);

      // The window is fixed when it is built. For example, start 1,000,000 ms gives end 87,400,000
      // ms, since 24 * 60 * 60 * 1000 is 86,400,000. Later changes outside that range are not
      // reported to this registration.
      Uri uri = Uri.parse("content://com.android.calendar/instances/when/" + startMillis + "/" + endMillis);
      this.getApplicationContext().getContentResolver().registerContentObserver(uri, true, observer);

      Logger.i(TAG(), "OnStartCommand Finished");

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
