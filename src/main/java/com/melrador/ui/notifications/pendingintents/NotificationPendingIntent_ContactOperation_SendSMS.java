/*
 * Wraps a broadcast to the SMS-sending receiver in a one-shot PendingIntent that carries the
 * target phone number and the id of the notification it belongs to.
 */
package com.melrador.ui.notifications.pendingintents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.notifications.broadcastreceivers.NotificationBroadcastReceiver_ContactOperation_SendSMS;

import java.util.Random;

public class NotificationPendingIntent_ContactOperation_SendSMS {

    private static String TAG = "NotificationPendingIntent_ContactOperation_SendSMS";

    public static PendingIntent GetPendingIntent(Context context, String normalizedPhoneNumber, int notificationID)
    {
        Logger.i(TAG, "GetPendingIntent Started");

        Intent intent = new Intent(context, NotificationBroadcastReceiver_ContactOperation_SendSMS.class);
        intent.putExtra("normalizedPhoneNumber", normalizedPhoneNumber);
        intent.putExtra("notificationID", notificationID);
        Random rand = new Random();
        // Android ignores extras when it matches PendingIntents, so the random request code is
        // what stops notifications for different numbers from sharing one intent. FLAG_ONE_SHOT
        // lets it fire only once.
        int myRandomRequestCode = rand.nextInt();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, myRandomRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        Logger.i(TAG, "GetPendingIntent Finished");

        return pendingIntent;

    }

}
