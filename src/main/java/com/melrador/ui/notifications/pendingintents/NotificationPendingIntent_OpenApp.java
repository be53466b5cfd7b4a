/*
 * Produces a one-shot broadcast PendingIntent for the open-app receiver that carries only the
 * notification id.
 */
package com.melrador.ui.notifications.pendingintents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.notifications.broadcastreceivers.NotificationBroadcastReceiver_OpenApp;

import java.util.Random;

public class NotificationPendingIntent_OpenApp {

    private static String TAG = "NotificationPendingIntent_ContactOperation_SendWhatApp";

    public static PendingIntent GetPendingIntent(Context context, int notificationID)
    {
        Logger.i(TAG, "GetPendingIntent Started");

        Intent intent = new Intent(context, NotificationBroadcastReceiver_OpenApp.class);
        intent.putExtra("notificationID", notificationID);
        Random rand = new Random();
        // A random request code keeps this PendingIntent from matching one made earlier for
        // another notification id, because extras don't count when PendingIntents are compared.
        int myRandomRequestCode = rand.nextInt();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, myRandomRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        Logger.i(TAG, "GetPendingIntent Finished");

        return pendingIntent;

    }
}
