/*
 * Sends add and delete crunch requests for a phone number to the server on new lowest-priority
 * threads. Each public method starts a thread and returns at once. The worker thread calls the
 * server layer, turns the response into a success flag, and reports it through ICrunchOperations.
 * The callback therefore runs on that worker thread, not on the caller's thread.
 */
package com.melrador.sdk.internals.logics.crunches;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;

public class CrunchesLogics
{
   private static String TAG()
   {
      return "CrunchesLogics";
   }

   /**
    * Returns before the request is made; the outcome arrives only through crunchOperations.
    */
   public static void ActivateCrunch(final Context context, final String normalizedPhoneNumber, final ICrunchOperations crunchOperations)
   {
      Thread thread = new Thread()
      {
         public void run()
         {
            // This lowers the Linux thread priority used by Android scheduling. The later
            // setPriority call lowers the Java priority as well.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            ActivateCrunchInThread(context, normalizedPhoneNumber, crunchOperations);
         }
      };

      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

   public static void DeactivateCrunch(final Context context, final String normalizedPhoneNumber, final ICrunchOperations crunchOperations)
   {
      Thread thread = new Thread()
      {
         public void run()
         {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            DeactivateCrunchInThread(context, normalizedPhoneNumber, crunchOperations);
         }
      };

      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

   private static void ActivateCrunchInThread(Context context, String normalizedPhoneNumber, ICrunchOperations crunchOperations)
   {
      Logger.i(TAG(), "ActivateCrunchInThread Started");

      // bSuccess stays false if an exception is thrown or the status is not Success, and the
      // callback is still called in both cases.
      boolean bSuccess = false;

      try
      {
         BaseResponse baseResponse = Global.GetServerAccessLayer(context).Crunch.AddCrunch(context, normalizedPhoneNumber);

         // Status is an int compared with the ordinal of Success, so reordering the ResponseStatus
         // constants would change which responses count as success.
         if (baseResponse.Status == BaseResponse.ResponseStatus.Success.ordinal())
         {
            bSuccess = true;
         }
      }
      catch (Exception ex)
      {
         Logger.e(TAG(), "ActivateCrunchInThread Failed", ex);
         Raygun.SendHandledException(ex);
      }

      // A null crunchOperations is allowed, and then the result is only logged.
      if (crunchOperations != null)
      {
         crunchOperations.AddCrunchFinished(normalizedPhoneNumber, bSuccess);
      }

      Logger.i(TAG(), "ActivateCrunchInThread Finished");
   }

   private static void DeactivateCrunchInThread(Context context, String normalizedPhoneNumber, ICrunchOperations crunchOperations)
   {
      Logger.i(TAG(), "DeactivateCrunchInThread Started");

      boolean bSuccess = false;

      try
      {
         // Same flow as activation, but it calls DeleteCrunch and reports through
         // RemoveCrunchFinished.
         BaseResponse baseResponse = Global.GetServerAccessLayer(context).Crunch.DeleteCrunch(context, normalizedPhoneNumber);

         if (baseResponse.Status == BaseResponse.ResponseStatus.Success.ordinal())
         {
            bSuccess = true;
         }
      }
      catch (Exception ex)
      {
         Logger.e(TAG(), "DeactivateCrunchInThread Failed", ex);
         Raygun.SendHandledException(ex);
      }

      if (crunchOperations != null)
      {
         crunchOperations.RemoveCrunchFinished(normalizedPhoneNumber, bSuccess);
      }

      Logger.i(TAG(), "DeactivateCrunchInThread Finished");
   }

}
