package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.phonestates.handlers.helpers.RealPhoneState;
import com.melrador.sdk.internals.phonestates.handlers.helpers.RealPhoneStateEnum;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;

/**
 * Handles ACTION_PHONE_STATE_CHANGED: keeps the call state of EXTRA_STATE in RealPhoneState and sends
 * the state, whose conversation flag comes from the TelephonyManager, on a background thread.
 */
public class BroadcastReceiver_PhoneState_OutgoingCallHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_OutgoingCallHandler"; }

    public BroadcastReceiver_PhoneState_OutgoingCallHandler(Context context, Intent intent) {
        super(context, intent);
        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle() {
        Logger.i(TAG(), "Handle Started");

        final Thread thread = new Thread() {
            @Override
            public void run() {
                Logger.i(TAG(), "Handle thread Started");

                // Lowers the Linux thread priority. setPriority below only sets the Java-level
                // priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                try {
                    final String callState = m_Intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                    final RealPhoneState realPhoneState = RealPhoneState.GetInstance();
                    realPhoneState.PreviousStateEnum = realPhoneState.CurrentStateEnum;
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
                        realPhoneState.CurrentStateEnum = RealPhoneStateEnum.Ringing;
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
                        realPhoneState.CurrentStateEnum = RealPhoneStateEnum.OffHook;
                    } else {
                        realPhoneState.CurrentStateEnum = RealPhoneStateEnum.Idle;
                    }

                    final User user = UserUtils.GetUser(m_Context);

                    user.LastRecordDate = GetCurrentUTCTime();

                    // Must be saved before sending, because the request is built from the stored
                    // user.
                    UserUtils.SetUser(m_Context, user);

                    SendMyFullStateToServer();

                } catch (Exception ex) {

                    // Caught here because the receiver's try block does not reach this thread.
                    Logger.e(TAG(), "Handle thread Failed", ex);

                    Raygun.SendHandledException(ex);
                }
                Logger.i(TAG(), "Handle thread Finished");
            }
        };

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        Logger.i(TAG(), "Handle Finished");
    }
}
