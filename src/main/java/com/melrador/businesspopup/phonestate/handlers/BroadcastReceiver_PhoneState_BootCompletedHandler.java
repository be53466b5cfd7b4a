package com.melrador.businesspopup.phonestate.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.businesscrunchesmodel.BusinessCrunchesModel;
import com.melrador.businesspopup.internals.logics.notifications.BusinessPopup_AlarmReciverToCrunchAction;
import com.melrador.businesspopup.sdk.BusinessPopup;

import java.util.List;

/**
 * Runs after boot to put the stored crunch notification alarms back into AlarmManager.
 */
public class BroadcastReceiver_PhoneState_BootCompletedHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
    private static String TAG(){return "BroadcastReceiver_PhoneState_BootCompletedHandler";}

    /**
     * Ctor.
     * @param context
     * @param intent
     */
    public BroadcastReceiver_PhoneState_BootCompletedHandler(Context context, Intent intent)
    {
        super(context, intent);

        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle()
    {
        Logger.i(TAG(), "Handle Started");

        Logger.i(TAG(), "Handle Thread Started");
        // Lowers the priority of the calling thread, so Handle should run on a worker thread
        // rather than the main thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        // Initialises the SDK before the database is read below.
        BusinessPopup.Init(m_Context);

        // - Crunch notifications restore.
        List<BusinessCrunchesModel> crunches = BusinessPopupDB
                .GetInstance(m_Context).GetCrunchNotificationsTable().GetAllBusinessCrunchesNotifications();

        for (BusinessCrunchesModel crunch : crunches)
        {
            AlarmManager alertManager = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);

            // - Intent delivered to the crunch alarm receiver.
            BusinessPopup_AlarmReciverToCrunchAction alarmReceiver = new BusinessPopup_AlarmReciverToCrunchAction();
            Intent myIntent = new Intent(m_Context, alarmReceiver.getClass());
            myIntent.setAction("businessPopupCrunch");
            myIntent.putExtra("businessPhoneNumber", crunch.PhoneNumber);
            myIntent.putExtra("businessName", crunch.Name);
            myIntent.putExtra("businessAfterNextAbsoluteToggleTime", crunch.NextAfterNextToggleTime);

            // - Re-schedule the alarm, since alarms don't survive a reboot.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(m_Context, crunch.PhoneNumber.hashCode(), myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Intent.filterEquals ignores extras, so each crunch takes a request code of its own
            // (its number's hash), or every crunch would map to the same PendingIntent.
            // FLAG_UPDATE_CURRENT puts this crunch's extras on it, and set() replaces any alarm
            // already set for it. RTC_WAKEUP reads NextToggleTime as wall-clock milliseconds and
            // wakes the device.
            alertManager.set(AlarmManager.RTC_WAKEUP, crunch.NextToggleTime, pendingIntent);

            // Writes each restored crunch back to the table.
            BusinessPopupDB.GetInstance(m_Context).GetCrunchNotificationsTable()
                    .AddOrUpdateBusinessCrunchNotificationDetails(crunch);
        }
        // - End - Crunch notifications restore.

        Logger.i(TAG(), "Handle Thread Finished");

        Logger.i(TAG(), "Handle Finished");
    }
}
