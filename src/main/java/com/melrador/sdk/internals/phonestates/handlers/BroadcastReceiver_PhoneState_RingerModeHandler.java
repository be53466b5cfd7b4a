/*
 * When the ringer mode changes, Handle starts a low-priority background thread and returns at
 * once. The thread reads the current ringer mode from AudioManager, stores it on the User with the
 * current UTC time, and saves the user. It then sends the full state to the server through the
 * base class. Every exception on that thread is logged and reported, and never reaches the caller.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;

/**
 * Records the ringer mode after RINGER_MODE_CHANGED_ACTION and sends the state to the server on a
 * background thread.
 */
public class BroadcastReceiver_PhoneState_RingerModeHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_RingerModeHandler"; }

    public BroadcastReceiver_PhoneState_RingerModeHandler(Context context, Intent intent) {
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

                // Runs inside run, so only the new thread gets the lowest priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                try {
                    // The mode is read from AudioManager when the thread runs, not taken from the
                    // intent, so a later change made before this point is what gets stored.
                    final AudioManager audioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);

                    final User user = UserUtils.GetUser(m_Context);

                    // The int from getRingerMode is turned into the server's PhoneRingerMode enum.
                    user.CurrentPhoneRingerMode = PhoneRingerMode.fromInteger(audioManager.getRingerMode());

                    user.LastRecordDate = GetCurrentUTCTime();

                    UserUtils.SetUser(m_Context, user);

                    // Reached only if reading, converting and saving all succeeded.
                    SendMyFullStateToServer();

                } catch (Exception ex) {

                    Logger.e(TAG(), "Handle thread Failed", ex);

                    Raygun.SendHandledException(ex);
                }
                Logger.i(TAG(), "Handle thread Finished");
            }
        };

        // Set before start, as Java thread priority must be for it to apply from the first
        // instruction.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        Logger.i(TAG(), "Handle Finished");
    }
}
