/*
 * Static hub that turns crunch events into notifications and manages the receivers for
 * notification contact actions. StartDisplayingNotifications saves the context, subscribes one
 * shared callback to CrunchesCallbacksUpdater and registers three receivers for the call, SMS and
 * WhatsApp actions. StopDisplayingNotifications removes the callback and unregisters those
 * receivers. Only two callback methods do any work: each builds a notification handler from the
 * saved context and phone number, then calls Handle. Start must run before those callbacks fire,
 * because the handlers read the saved context. The two cancel methods wrap NotificationManager and
 * do not depend on that state.
 */
package com.melrador.ui.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.crunch.CrunchesCallbacksUpdater;
import com.melrador.sdk.crunches.ICrunchesCallback;
import com.melrador.ui.notifications.broadcastreceivers.NotificationBroadcastReceiver_ContactOperation_Call;
import com.melrador.ui.notifications.broadcastreceivers.NotificationBroadcastReceiver_ContactOperation_SendSMS;
import com.melrador.ui.notifications.broadcastreceivers.NotificationBroadcastReceiver_ContactOperation_SendWhatsApp;
import com.melrador.ui.notifications.notificationshandlers.NotificationHandler_CrunchedContactIsAvailable;
import com.melrador.ui.notifications.notificationshandlers.NotificationHandler_IWasCrunched;

public class NotificationsLogics
{
    static String TAG = "NotificationsLogics";

    /**
     * Set by StartDisplayingNotifications and read by the callback handlers; it stays null until
     * the first Start, and Stop does not clear it.
     */
    private static Context s_Context;

    private static String MESSAGE_TYPE = "messagetype";
    private static String MESSAGE = "message";

    /**
     * A single static instance, so the object added in Start is the same one Stop removes. The
     * four crunch and uncrunch result methods are no-ops here.
     */
    static ICrunchesCallback m_CruncesCallback = new ICrunchesCallback()
    {
        @Override
        public void CrunchedPhoneNumber(String normalizedPhoneNumber)
        {

        }

        @Override
        public void UncrunchedPhoneNumber(String normalizedPhoneNumber)
        {

        }

        @Override
        public void FailedToCrunchPhoneNumber(String normalizedPhoneNumber)
        {

        }

        @Override
        public void FailedToUncrunchPhoneNumber(String normalizedPhoneNumber)
        {

        }

        @Override
        public void CrunchedPhoneIsAvailable(String normalizedPhoneNumber)
        {
            Logger.i(TAG, "CrunchedPhoneIsAvailable Started");

            // Builds the handler from the context saved by Start, so it receives null if Start has
            // not run yet.
            NotificationHandler_CrunchedContactIsAvailable notificationHandler = new NotificationHandler_CrunchedContactIsAvailable(s_Context, normalizedPhoneNumber);
            notificationHandler.Handle();

            Logger.i(TAG, "CrunchedPhoneIsAvailable Finished");
        }

        @Override
        public void PhoneCrunchedMe(String normalizedPhoneNumber)
        {
            Logger.i(TAG, "PhoneCrunchedMe Started");

            NotificationHandler_IWasCrunched notificationHandler = new NotificationHandler_IWasCrunched(s_Context, normalizedPhoneNumber);
            notificationHandler.Handle();

            Logger.i(TAG, "PhoneCrunchedMe Finished");
        }
    };

    public static void StartDisplayingNotifications(Context context)
    {
        Logger.i(TAG, "StartDisplayingNotifications Started");

        // Stored before subscribing, so a callback that arrives right after AddCrunchesCallback
        // already finds a context.
        s_Context = context;

        CrunchesCallbacksUpdater.GetInstance().AddCrunchesCallback(m_CruncesCallback);

        RegisterAllBroadcastReceivers(context);

        Logger.i(TAG, "StartDisplayingNotifications Finished");
    }

    public static void StopDisplayingNotifications(Context context)
    {
        Logger.i(TAG, "StopDisplayingNotifications Started");

        // Removal matches by the same m_CruncesCallback instance that Start added.
        CrunchesCallbacksUpdater.GetInstance().RemoveCrunchesCallback(m_CruncesCallback);

        UnregisterAllBroadcastReceivers(context);

        Logger.i(TAG, "StopDisplayingNotifications Finished");
    }


    /**
     * These fields keep the exact registered instances so that unregistering can pass them back;
     * null means the receiver is not currently registered.
     */
    private static NotificationBroadcastReceiver_ContactOperation_Call m_NotificationBroadcastReceiver_ContactOperation_Call;
    private static NotificationBroadcastReceiver_ContactOperation_SendSMS m_NotificationBroadcastReceiver_ContactOperation_SendSMS;
    private static NotificationBroadcastReceiver_ContactOperation_SendWhatsApp m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp;

    private static void RegisterAllBroadcastReceivers(Context context)
    {
        Logger.i(TAG, "RegisterAllBroadcastReceivers Started");

        // Each receiver gets a fresh instance bound to a single action string from
        // NotificationIntentActionConsts.
        m_NotificationBroadcastReceiver_ContactOperation_Call = new NotificationBroadcastReceiver_ContactOperation_Call();
        IntentFilter intentFilter_CallContact = new IntentFilter(NotificationIntentActionConsts.NOTIFICATION_CONTACT_OPERATION_CALL);
        context.registerReceiver(m_NotificationBroadcastReceiver_ContactOperation_Call, intentFilter_CallContact);

        m_NotificationBroadcastReceiver_ContactOperation_SendSMS = new NotificationBroadcastReceiver_ContactOperation_SendSMS();
        IntentFilter intentFilter_ContactOperation_SendSMS = new IntentFilter(NotificationIntentActionConsts.NOTIFICATION_CONTACT_OPERATION_SEND_SMS);
        context.registerReceiver(m_NotificationBroadcastReceiver_ContactOperation_SendSMS, intentFilter_ContactOperation_SendSMS);

        m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp = new NotificationBroadcastReceiver_ContactOperation_SendWhatsApp();
        IntentFilter intentFilter_ContactOperation_SendWhatsApp = new IntentFilter(NotificationIntentActionConsts.NOTIFICATION_CONTACT_OPERATION_SEND_WHATSAPP);
        context.registerReceiver(m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp, intentFilter_ContactOperation_SendWhatsApp);

        Logger.i(TAG, "RegisterAllBroadcastReceivers Finished");
    }

    private static void UnregisterAllBroadcastReceivers(Context context)
    {
        Logger.i(TAG, "UnregisterAllBroadcastReceivers Started");

        // The null checks let Stop run without a prior Start, or run twice. The empty catch
        // discards the exception unregisterReceiver throws for a receiver that is not registered,
        // and the field is cleared either way.
        if (m_NotificationBroadcastReceiver_ContactOperation_Call != null)
        {
            try
            {
                context.unregisterReceiver(m_NotificationBroadcastReceiver_ContactOperation_Call);
            }
            catch (Exception ex)
            {
            }

            m_NotificationBroadcastReceiver_ContactOperation_Call = null;
        }

        if (m_NotificationBroadcastReceiver_ContactOperation_SendSMS != null)
        {
            try
            {
                context.unregisterReceiver(m_NotificationBroadcastReceiver_ContactOperation_SendSMS);
            }
            catch (Exception ex)
            {
            }
            m_NotificationBroadcastReceiver_ContactOperation_SendSMS = null;
        }

        if (m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp != null)
        {
            try
            {
                context.unregisterReceiver(m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp);
            }
            catch (Exception ex)
            {
            }
            m_NotificationBroadcastReceiver_ContactOperation_SendWhatsApp = null;
        }

        Logger.i(TAG, "UnregisterAllBroadcastReceivers Finished");
    }

    public static void CancelNotification(Context context, final int notificationID)
    {
        Logger.i(TAG, "CancelNotification Started");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that has no posted notification has no effect.
        notificationManager.cancel(notificationID);

        Logger.i(TAG, "CancelNotification Finished");
    }

    public static void CancelAllNotifications(Context context)
    {
        Logger.i(TAG, "CancelAllNotifications Started");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only those created through this
        // class.
        notificationManager.cancelAll();

        Logger.i(TAG, "CancelAllNotifications Finished");
    }
}
