package com.melrador.ui.notifications.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.notifications.NotificationsLogics;

/**
 * A notification's WhatsApp button: opens a WhatsApp chat with the number, then removes the notification.
 */
public class NotificationBroadcastReceiver_ContactOperation_SendWhatsApp extends BroadcastReceiver
{
    private static String TAG = "NotificationBroadcastReceiver_ContactOperation_SendWhatsApp";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i(TAG, "OnReceive Started");

        String phoneNumber = intent.getStringExtra("normalizedPhoneNumber");

        Intent whatsAppIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        whatsAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent targets WhatsApp alone.
        whatsAppIntent.setPackage("com.whatsapp");
        context.startActivity(whatsAppIntent);

        // Close the system dialogs, so the notification shade does not cover the app
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        NotificationsLogics.CancelNotification(context, intent.getIntExtra("notificationID", 0));

        Logger.i(TAG, "OnReceive Finished");
    }
}
