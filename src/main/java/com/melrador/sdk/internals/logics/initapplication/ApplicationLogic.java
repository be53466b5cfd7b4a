/*
 * Sets up the SDK for an application. InitApplication stores the context, chooses the Raygun key
 * from the app's debuggable flag, initialises Raygun, saves the context and SDK key in
 * GlobalLogic, and registers a push-notification callback. The callback reads the static context
 * saved here. It therefore depends on InitApplication having run, and each call to InitApplication
 * adds the callback again.
 */
package com.melrador.sdk.internals.logics.initapplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.melrador.sdk.R;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.privacy.IMyPrivacyPreferencesOperations;
import com.melrador.sdk.internals.logics.privacy.MyPrivacyModel;
import com.melrador.sdk.internals.logics.privacy.PrivacyLogics;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.notifications.GCMNotificationsCallbacksUpdater;
import com.melrador.sdk.internals.notifications.GCMNotifications_ListenerService;
import com.melrador.sdk.internals.notifications.IGCMNotificationsCallback;
import com.melrador.sdk.internals.notifications.PushMessageType;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.StateByBitsRequest;

public class ApplicationLogic
{

   private static String TAG()
   {
      return "ApplicationLogic";
   }

   /**
    * Shared with the push callback, which has no context of its own; it is assigned before the
    * callback is registered.
    */
   private static Context s_Context;

   static IGCMNotificationsCallback m_GCMNotificationsCallback = new IGCMNotificationsCallback()
   {
      @Override
      public void ReceivedNotification(Bundle gcmMessage)
      {
         Logger.i(TAG(), "ReceivedNotification Started");

         // Enum.valueOf throws IllegalArgumentException if the message type matches no constant,
         // and NullPointerException if the bundle lacks the key.
         PushMessageType messagetype = PushMessageType.valueOf(gcmMessage.getString(GCMNotifications_ListenerService.MESSAGE_TYPE));

         if (messagetype == PushMessageType.PleaseReconnect)
         {
            Logger.i(TAG(), "ReceivedNotification - Notification Type is StateUpdated");

            // For a PleaseReconnect message, the current user's state is built and sent to the
            // server on whatever thread delivers the notification.
            StateByBitsRequest StateByBits = UserUtils.GetUser(s_Context).GetStateByBitsRequest(s_Context, false, false);
            Global.GetServerAccessLayer(s_Context).MyFullState.SendMyFullStateToServer(s_Context, StateByBits);
         }

         Logger.i(TAG(), "ReceivedNotification Finished");
      }
   };

   public static void InitApplication(Context context, String sdkKey)
   {
      Logger.i(TAG(), "InitApplication Started");

      s_Context = context;

      // This tests the FLAG_DEBUGGABLE bit, so a debuggable build (bit set) gets the development
      // Raygun key and a release build gets the production key.
      boolean bIsDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

      String raygunApiKey;
      if (bIsDebuggable)
         raygunApiKey = context.getString(R.string.RAYGUN_SDK_DEV_KEY);
      else
         raygunApiKey = context.getString(R.string.RAYGUN_SDK_KEY);

      Raygun.Init(context, raygunApiKey);

      GlobalLogic.SetApplicationContext(context);
      GlobalLogic.SetApplicationSdkKey(sdkKey);

      // Registration happens last, so every static the callback uses is already set when a
      // notification can arrive.
      GCMNotificationsCallbacksUpdater.GetInstance().AddNotificationsCallback(m_GCMNotificationsCallback);

      Logger.i(TAG(), "InitApplication Finished");
   }

   private static void InitApplicationInThread(final Context context, final String sdkKey, final IApplicationOperations applicationOperations)
   {
      Logger.i(TAG(), "InitApplicationInThread Started");

      PrivacyLogics.GetInstance(context).GetMyPrivacyPreferences(new IMyPrivacyPreferencesOperations()
      {
         public void GotMyPrivacyPreferences(MyPrivacyModel myPrivacyModel)
         {

         }

         public void FailedToGetMyPrivacyPreferences()
         {

         }
      });

      Logger.i(TAG(), "InitApplicationInThread Finished");
   }

}
