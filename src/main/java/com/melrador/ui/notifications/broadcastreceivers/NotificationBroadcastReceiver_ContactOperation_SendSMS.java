package com.melrador.ui.notifications.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.notifications.NotificationsLogics;

/**
 * A notification's SMS button: opens the messaging app for the number, then removes the notification.
 */
public class NotificationBroadcastReceiver_ContactOperation_SendSMS extends BroadcastReceiver
{
    private static String TAG = "NotificationBroadcastReceiver_ContactOperation_SendSMS";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i(TAG, "OnReceive Started");

        String phoneNumber = intent.getStringExtra("normalizedPhoneNumber");

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.putExtra("sms_body", "");
        context.startActivity(smsIntent);

        // Close the system dialogs, so the notification shade does not cover the app
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        NotificationsLogics.CancelNotification(context, intent.getIntExtra("notificationID", 0));

        Logger.i(TAG, "OnReceive Finished");
    }
}
