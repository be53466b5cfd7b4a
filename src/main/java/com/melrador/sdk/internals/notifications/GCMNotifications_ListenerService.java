/*
 * Receives GCM downstream messages, logs the sender and the message text, and passes the whole
 * data bundle to every registered callback through the shared callbacks updater.
 */
package com.melrador.sdk.internals.notifications;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.melrador.sdk.internals.helpers.logger.Logger;

public class GCMNotifications_ListenerService extends GcmListenerService
{
    //region Members

        public static String MESSAGE_TYPE = "messagetype";
        public static String MESSAGE = "message";

    //endregion Members

    //region Private Methods

        private final String TAG() {return "GCMNotifications_ListenerService";}

    //endregion Private Methods

    //region Intents Related

        @Override
        public void onMessageReceived(String from, Bundle data)
        {
            Logger.i(TAG(), "onMessageReceived Started");
            // Reads the same key as MESSAGE; a bundle without it yields null, which is only
            // logged.
            String message = data.getString("message");

            Logger.i(TAG(), "From: " + from);
            Logger.i(TAG(), "Message: " + message);

            // Returns once the tasks are queued; the callbacks run later on pool threads.
            GCMNotificationsCallbacksUpdater.GetInstance().Update_NotificationCallBacks(data);
            Logger.i(TAG(), "onMessageReceived Finished");
        }

    //endregion
}
