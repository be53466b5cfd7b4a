/*
 * Keeps a process-wide list of notification callbacks and fans each incoming message bundle out to
 * them. Callers reach the single instance through GetInstance and register or unregister with
 * AddNotificationsCallback and RemoveNotificationsCallback. The GCM listener service calls
 * Update_NotificationCallBacks for each message. Each instance method synchronizes on the
 * instance, so list changes and dispatch never interleave, but the callbacks themselves run later
 * on a fresh thread pool, outside that lock.
 */
package com.melrador.sdk.internals.notifications;

import android.os.Bundle;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GCMNotificationsCallbacksUpdater
{
    /**
     * Created lazily on the first GetInstance call; the class-level lock on GetInstance keeps two
     * threads from creating two instances.
     */
    private static GCMNotificationsCallbacksUpdater _instance = null;
    /**
     * Holds callbacks in registration order with no reference duplicates; within this class it is
     * touched only inside synchronized methods.
     */
    List<IGCMNotificationsCallback> m_NotificationsCallbacksList = new ArrayList<>();

    private static String TAG()
    {
        return "GCMNotificationsCallbacksUpdater";
    }

    public static synchronized GCMNotificationsCallbacksUpdater GetInstance()
    {
        if (_instance == null)
        {
            _instance = new GCMNotificationsCallbacksUpdater();
        }
        return _instance;
    }

    public synchronized void AddNotificationsCallback(IGCMNotificationsCallback notificationsCallback)
    {
        Logger.i(TAG(), "AddNotificationsCallback Started");

        // Compares by reference, not equals, so adding the same object twice is a no-op that
        // returns before the Finished log, while two distinct but equal objects are both kept.
        for(int i=0; i<m_NotificationsCallbacksList.size(); i++)
        {
            if (m_NotificationsCallbacksList.get(i) == notificationsCallback)
            {
                return;
            }
        }
        m_NotificationsCallbacksList.add((IGCMNotificationsCallback)notificationsCallback);

        Logger.i(TAG(), "AddNotificationsCallback Finished");
    }


    public synchronized void RemoveNotificationsCallback(IGCMNotificationsCallback notificationsCallback)
    {
        Logger.i(TAG(), "RemoveNotificationsCallback Started");

        for(int i=0; i<m_NotificationsCallbacksList.size(); i++)
        {
            if (m_NotificationsCallbacksList.get(i) == notificationsCallback)
            {
                // remove(Object) drops the first element that equals the argument. A match returns
                // here, so the Finished log is written only when the callback was not registered.
                m_NotificationsCallbacksList.remove((IGCMNotificationsCallback)notificationsCallback);
                return;
            }
        }

        Logger.i(TAG(), "RemoveNotificationsCallback Finished");
    }

    public synchronized void Update_NotificationCallBacks(Bundle bundle)
    {
        Logger.i(TAG(), "Update_NotificationCallBacks Started");

        if (m_NotificationsCallbacksList != null && m_NotificationsCallbacksList.size() != 0)
        {
            // One thread per registered callback, so all callbacks run at the same time; for
            // example, three callbacks give a three-thread pool with one task each, and a new pool
            // is made for every message.
            ExecutorService executorService = Executors.newFixedThreadPool(m_NotificationsCallbacksList.size());
            // Every task gets the same Bundle object, so a callback that changes it may affect
            // others running in parallel.
            for(int i=0; i<m_NotificationsCallbacksList.size(); i++)
            {
                // The callback itself is captured when the task is queued, so later changes to the
                // list do not change which callback the task calls.
                DistributeNotificationExecutorRunnable distributeNotificationExecutorRunnable = new DistributeNotificationExecutorRunnable(bundle, m_NotificationsCallbacksList.get(i));
                executorService.execute(distributeNotificationExecutorRunnable);
            }
            // shutdown lets the queued tasks finish and then lets the pool threads end; it does
            // not wait, so this method returns before the callbacks have run.
            executorService.shutdown();
        }

        Logger.i(TAG(), "Update_NotificationCallBacks Finished");
    }

    private void DistributeNotificationExecutorRunnable_Run(Bundle bundle, IGCMNotificationsCallback callback)
    {
        // Not synchronized, so callbacks run without the updater's lock and may add or remove
        // callbacks; such changes apply from the next message on, since this message's tasks were
        // all queued under the lock.
        Logger.i(TAG(), "DistributeNotificationExecutorRunnable_Run Started");

        // Exceptions from a callback are logged and not rethrown, so one failing callback cannot
        // affect the others or the pool thread.
        try
        {
            callback.ReceivedNotification(bundle);
        }
        catch (Exception exp)
        {
            Logger.e(TAG(), "DistributeNotificationExecutorRunnable_Run failed", exp);
        }

        Logger.i(TAG(), "DistributeNotificationExecutorRunnable_Run Finished");
    }

    /**
     * Carries one bundle and one callback to a pool thread; run goes back through GetInstance,
     * which returns the same singleton that queued the task.
     */
    private class DistributeNotificationExecutorRunnable implements Runnable
    {
        Bundle m_Bundle;
        IGCMNotificationsCallback m_Callback;

        public DistributeNotificationExecutorRunnable(Bundle bundle, IGCMNotificationsCallback callback)
        {
            m_Bundle = bundle;
            m_Callback = callback;
        }

        @Override
        public void run()
        {
            GetInstance().DistributeNotificationExecutorRunnable_Run(m_Bundle, m_Callback);
        }
    }
}
