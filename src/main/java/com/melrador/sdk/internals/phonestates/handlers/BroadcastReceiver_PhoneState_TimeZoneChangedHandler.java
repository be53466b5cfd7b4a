/*
 * Handle starts a lowest-priority background thread and returns at once. On that thread, the
 * offset from DeviceUtils.GetMyTimeZoneHours is stored locally first and then sent through the
 * server access layer's MyFullState. Because of that order, the saved value stays current even
 * when the send is skipped or fails.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melrador.helpers.DeviceUtils;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;
import com.melrador.sdk.internals.server.communication.Global;

/**
 * Handles ACTION_TIMEZONE_CHANGED by reading the device time-zone offset in hours on a background
 * thread, saving it and sending it to the server unless the user hides the time zone.
 */
public class BroadcastReceiver_PhoneState_TimeZoneChangedHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_TimeZoneChangedHandler"; }

    public BroadcastReceiver_PhoneState_TimeZoneChangedHandler(Context context, Intent intent)
    {
        super(context, intent);
        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle()
    {
        Logger.i(TAG(), "Handle Started");

        final Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Logger.i(TAG(), "Handle thread Started");

                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                try {
                    final double timeZoneHours = DeviceUtils.GetMyTimeZoneHours();
                    // Saved before the hidden check, so the local value updates for every user;
                    // only the server call depends on IsTimeZoneHidden.
                    UserUtils.SaveMyTimeZone(m_Context, timeZoneHours);

                    // The user is fetched again here, after saving; a null user would throw into
                    // the catch below.
                    if (!UserUtils.GetUser(m_Context).IsTimeZoneHidden) {
                        // The same hours value read above is sent, so the saved and sent offsets
                        // match.
                        Global.GetServerAccessLayer(m_Context).MyFullState.SendMyTimeZoneToServer(m_Context, timeZoneHours);
                    }
                } catch (Exception ex) {
                    // Failures are logged and reported to Raygun.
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
