/*
 * Reports the phone turning off. Handle sets the shutdown mode to PhoneOff on a freshly fetched
 * user object, then starts a lowest-priority thread that sends that user's partial state to the
 * server. Handle returns without waiting for the send.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.logics.user.enums.InternetMode;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;
import com.melrador.sdk.internals.server.communication.Global;

public class BroadcastReceiver_PhoneState_ShutDownHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_ShutDownHandler"; }

    public BroadcastReceiver_PhoneState_ShutDownHandler(Context context, Intent intent) {
        super(context, intent);
        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle() {
        Logger.i(TAG(), "Handle Started");

        SendPhoneOffToServerQuickly();

        Logger.i(TAG(), "Handle Finished");
    }

    private void SendPhoneOffToServerQuickly() {
        Logger.i(TAG(), "SendPhoneOffToServerQuickly Started");

        // The thread below captures this object, so its request is built from the PhoneOff mode
        // set here rather than from a fresh GetUser as in the base send.
        final User user = UserUtils.GetUser(m_Context);

        user.CurrentShutDownMode = InternetMode.ShutDownMode.PhoneOff;

        final Thread thread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                // The request is built and sent inside run, so only the user read and the mode
                // change happen before the receiver returns.
                Global.
                        GetServerAccessLayer(m_Context).
                        MyFullState.
                        SendMyPartialStateToServer(m_Context,
                                                   user.GetPartialStateByBitsRequest(m_Context, false, false));
            }
        };

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        Logger.i(TAG(), "SendPhoneOffToServerQuickly Finished");
    }
}
