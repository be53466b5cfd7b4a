/*
 * On a power connected or disconnected broadcast, Handle starts a low-priority background thread
 * and returns at once. The thread sets the stored User's charging mode from the intent's action
 * and stamps its last record time. It then saves the user and sends the full state to the server
 * through the base class. Any exception on that thread is logged and reported, and is not passed
 * back to the caller.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.logics.user.enums.ChargingMode;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;

/**
 * Records the charging mode from ACTION_POWER_CONNECTED or ACTION_POWER_DISCONNECTED and sends the
 * state to the server on a background thread.
 */
public class BroadcastReceiver_PhoneState_PowerConnectedHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_PowerConnectedHandler"; }

    public BroadcastReceiver_PhoneState_PowerConnectedHandler(Context context, Intent intent) {
        super(context, intent);
        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle() {
        Logger.i(TAG(), "Handle Started");

        // Reading, saving and sending all run on this thread, so the caller's thread is not held
        // up by them.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                Logger.i(TAG(), "Handle thread Started");

                // Called inside run, so it lowers the new thread, not the caller.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                try {
                    // Any action other than ACTION_POWER_CONNECTED counts as not charging,
                    // including a null action, which the constant-first equals handles without
                    // throwing. For example, ACTION_POWER_DISCONNECTED gives NotCharging.
                    final boolean isCharging = Intent.ACTION_POWER_CONNECTED.equals(m_Intent.getAction());

                    final User user = UserUtils.GetUser(m_Context);

                    user.CurrentChargingMode = (isCharging) ? ChargingMode.Charging : ChargingMode.NotCharging;

                    user.LastRecordDate = GetCurrentUTCTime();

                    UserUtils.SetUser(m_Context, user);

                    // Reached only when reading and saving the user succeeded; a failure in either
                    // skips the send.
                    SendMyFullStateToServer();

                } catch (Exception ex) {

                    Logger.e(TAG(), "Handle thread Failed", ex);

                    Raygun.SendHandledException(ex);
                }
                Logger.i(TAG(), "Handle thread Finished");
            }
        };

        // Lowers the thread's Java priority before start, alongside the process-level priority set
        // inside run.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        Logger.i(TAG(), "Handle Finished");
    }
}
