/*
 * Broadcast receiver that cancels a posted notification and then detaches itself once the shared
 * static NotificationCount drops below one. The id to cancel comes from the intent's
 * "notificationId" extra, falling back to the id given at construction. RegisterReceiver registers
 * only while the count is zero. The code here only decrements the count, so raising it is left to
 * callers.
 */
package com.melrador.ui.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;

public class NotificationCancellationReceiver<T> extends BroadcastReceiver
{
    private static String TAG = "NotificationCancellationReceiver";
    private int _notificationId;
    /**
     * Static, so one count is shared by every instance and every notification id.
     */
    public static int NotificationCount = 0;

    public NotificationCancellationReceiver(int notificationId)
    {
        Logger.i(TAG, "C'tor Started");
        _notificationId = notificationId;
        Logger.i(TAG, "C'tor Finished");
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i(TAG, "OnReceive Started");
        // Uses the constructor id when the broadcast has no "notificationId" extra.
        int notificationId = intent.getIntExtra("notificationId", _notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        NotificationCount--;
        try
        {
            // If unregistering fails, for example because the receiver is not registered, the
            // error is logged and reported instead of being thrown.
            if (NotificationCount < 1)
            {
                context.unregisterReceiver(this);
            }
        }
        catch (Exception ex)
        {
            Logger.e(TAG, "OnReceive Failed", ex);
            Raygun.SendHandledException(ex);
        }

        Logger.i(TAG, "OnReceive Finished");
    }

    public void RegisterReceiver(Context context, IntentFilter intentFilter)
    {
        Logger.i(TAG, "RegisterReceiver Started");
        // Registering only at zero means later calls, made while notifications are outstanding, do
        // not register the receiver a second time.
        if (NotificationCount == 0)
        {
            try
            {
                context.registerReceiver(this, intentFilter);
            }
            catch (Exception ex)
            {
                Logger.e(TAG, "RegisterReceiver Failed", ex);
                Raygun.SendHandledException(ex);
            }
        }
        Logger.i(TAG, "RegisterReceiver Finished");
    }
}
