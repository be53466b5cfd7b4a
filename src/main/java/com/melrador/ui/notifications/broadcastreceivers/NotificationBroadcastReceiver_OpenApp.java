package com.melrador.ui.notifications.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.ui.notifications.NotificationsLogics;

/**
 * A tap on a notification: opens the app's main activity, then removes the notification.
 */
public class NotificationBroadcastReceiver_OpenApp extends BroadcastReceiver
{
    private static String TAG = "NotificationBroadcastReceiver_OpenApp";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i(TAG, "OnReceive Started");

        Intent mainActivityIntent = new Intent(context, GlobalLogics.s_MainActivityType);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);

        // Close the system dialogs, so the notification shade does not cover the app
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        NotificationsLogics.CancelNotification(context, intent.getIntExtra("notificationID", 0));

        Logger.i(TAG, "OnReceive Finished");
    }
}
