package com.melrador.ui.notifications.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.notifications.NotificationsLogics;

/**
 * A notification's call button: calls the number at once, then removes the notification.
 */
public class NotificationBroadcastReceiver_ContactOperation_Call extends BroadcastReceiver
{
    private static String TAG = "NotificationBroadcastReceiver_ContactOperation_Call";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i(TAG, "OnReceive Started");

        String phoneNumber = intent.getStringExtra("normalizedPhoneNumber");

        // ACTION_CALL dials at once and needs the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);

        // Close the system dialogs, so the notification shade does not cover the app
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        NotificationsLogics.CancelNotification(context, intent.getIntExtra("notificationID", 0));

        Logger.i(TAG, "OnReceive Finished");
    }
}
