/*
 * Arms the delayed RevealedContacts/UsedNavigation and UsedMissedCalls events for five days after
 * the stored registration or missed-call time, or sends them at once when that time has already
 * passed. Each method keeps its last ScheduledFuture in a static field and cancels it before
 * arming a new one, so repeated calls leave at most one pending task of each kind. The tasks call
 * back into AnalyticsManager_AppKlika, whose stored flags and timestamps decide whether anything
 * is actually sent.
 */
package com.melrador.analytics;

import android.content.Context;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class AnalyticsManager_AppKlika_FutureSchedulers
{
    private static String TAG = "AnalyticsManager_AppKlika_FutureSchedulers";

    /**
     * The last pending task of each kind, kept only so that the next scheduling call can cancel
     * it; null until the first task is armed.
     */
    private static ScheduledFuture<?> m_LastScheduledFuture_RevealedContactsAndUsedNavigation;
    private static ScheduledFuture<?> m_LastScheduledFuture_MissedCallsAppeared;

    //This method schedules sending event `RevealedContacts`, `UsedNavigation`
    public static void ScheduleSendingRevealedContactsAndUsedNavigation_IfRelevant(final Context ctx)
    {
        Logger.i(TAG, "ScheduleSendingRevealedContactsAndUsedNavigation_IfRelevant Started");

        long timeWhenUserRegistered = MyStateSharedPreferences.GetTimeWhenUserRegistered(ctx);

        //Doing actions only if we have registered the user.
        if (timeWhenUserRegistered != 0) {
            //Canceling previous schedule
            if (m_LastScheduledFuture_RevealedContactsAndUsedNavigation != null) {
                // cancel(false) does not interrupt a task that has already started. With the
                // remove-on-cancel policy set below, a cancelled task also leaves its executor's
                // queue.
                m_LastScheduledFuture_RevealedContactsAndUsedNavigation.cancel(false);
            }

            long timePassedSinceUserRegistered = System.currentTimeMillis() - timeWhenUserRegistered;
            // Five days is 432,000,000 ms, which fits in int arithmetic. For example, a
            // registration 2 days ago leaves 259,200,000 ms, a 3-day delay.
            long millisToSendEvents = (5 * 24 * 3600 * 1000) - timePassedSinceUserRegistered; //5 days after registration

            // Zero or a negative value means the window has passed, so the events go out now on
            // the calling thread.
            if (millisToSendEvents > 0) {
                Runnable sendRevealContactsAndUsedNavigationRunnable = new Runnable() {
                    public void run() {
                        AnalyticsManager_AppKlika.RevealedContacts(ctx);
                        AnalyticsManager_AppKlika.UsedNavigation(ctx);
                    }
                };

                // A new single-thread executor is created for each call. Shutting it down right
                // after scheduling still lets the delayed task run, because delayed tasks run
                // after shutdown by default, and the thread ends once the task runs or is
                // cancelled. The task runs on the executor's thread, not on the caller's.
                ScheduledThreadPoolExecutor executorService = new ScheduledThreadPoolExecutor(1);
                executorService.setRemoveOnCancelPolicy(true);
                m_LastScheduledFuture_RevealedContactsAndUsedNavigation = executorService.schedule(sendRevealContactsAndUsedNavigationRunnable, millisToSendEvents, TimeUnit.MILLISECONDS);
                executorService.shutdown();
            } else {
                //Sending those events now
                AnalyticsManager_AppKlika.RevealedContacts(ctx);
                AnalyticsManager_AppKlika.UsedNavigation(ctx);
            }
        }

        Logger.i(TAG, "ScheduleSendingRevealedContactsAndUsedNavigation_IfRelevant Finished");
    }

    //This method schedules sending event `UsedMissedCalls`
    public static void ScheduleSendingMissedCallsUsed_IfRelevant(final Context ctx) {
        Logger.i(TAG, "ScheduleSendingMissedCallsUsed_IfRelevant Started");

        long timeWhenUserRegistered = MyStateSharedPreferences.GetTimeWhenUserRegistered(ctx);
        long timeWhenMissedCallsAppeared = MyStateSharedPreferences.GetTimeWhenMissedCallsAppeared(ctx);

        //Doing actions only if we have registered the user, and already saved missed calls appeared time, and they didn't already use them.
        if (timeWhenUserRegistered != 0 && timeWhenMissedCallsAppeared != 0) {
            //Canceling previous schedule
            if (m_LastScheduledFuture_MissedCallsAppeared != null) {
                // Same cancel-and-replace step as above, so only the newest missed-calls timer
                // stays pending.
                m_LastScheduledFuture_MissedCallsAppeared.cancel(false);
            }

            long timePassedSinceMissedCallsAppeared = System.currentTimeMillis() - timeWhenMissedCallsAppeared;
            // The delay counts from when missed calls first appeared, not from registration;
            // registration only has to be nonzero for anything to be scheduled.
            long millisToSendMissedCallsUsed = (5 * 24 * 3600 * 1000) - timePassedSinceMissedCallsAppeared; //5 days after missed calls appeared

            if (millisToSendMissedCallsUsed > 0) {
                Runnable sendMissedCallsUsedRunnable = new Runnable() {
                    public void run() {
                        AnalyticsManager_AppKlika.UsedMissedCalls(ctx);
                    }
                };
                // Same per-call executor pattern as above: the task runs on its own thread, and
                // shutdown does not stop the delayed run.
                ScheduledThreadPoolExecutor executorService = new ScheduledThreadPoolExecutor(1);
                executorService.setRemoveOnCancelPolicy(true);
                m_LastScheduledFuture_MissedCallsAppeared = executorService.schedule(sendMissedCallsUsedRunnable, millisToSendMissedCallsUsed, TimeUnit.MILLISECONDS);
                executorService.shutdown();
            } else {
                //Sending those events now
                AnalyticsManager_AppKlika.UsedMissedCalls(ctx);
            }
        }

        Logger.i(TAG, "ScheduleSendingMissedCallsUsed_IfRelevant Finished");
    }
}
