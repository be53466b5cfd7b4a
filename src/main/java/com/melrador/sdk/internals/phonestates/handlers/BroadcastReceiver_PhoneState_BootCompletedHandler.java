/*
 * Handles boot-completed broadcasts on a lowest-priority background thread. That thread marks the
 * user's shutdown mode as PhoneOn, stamps LastRecordDate, stores the user, initialises
 * CalendarLogics and sends the state, reporting failures to Raygun. Unlike the base class, its
 * SendMyFullStateToServer goes through FullStateSender rather than the partial-state request.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.calendar.calendarlogics.CalendarLogics;
import com.melrador.sdk.internals.logics.other.FullStateSender;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.logics.user.enums.InternetMode;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;

public class BroadcastReceiver_PhoneState_BootCompletedHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
    private static String TAG() { return "BroadcastReceiver_PhoneState_BootCompletedHandler"; }

    public BroadcastReceiver_PhoneState_BootCompletedHandler(Context context, Intent intent)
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

                try
                {
                    final User user = UserUtils.GetUser(m_Context);

                    // Pairs with the shutdown handler, which sets PhoneOff.
                    user.CurrentShutDownMode = InternetMode.ShutDownMode.PhoneOn;

                    user.LastRecordDate = GetCurrentUTCTime();

                    UserUtils.SetUser(m_Context, user);

                    // Init runs after the user is stored and before the send, so a failure here
                    // skips the send and goes to the catch below.
                    CalendarLogics.Init(m_Context);

                    SendMyFullStateToServer();
                }
                catch (Exception ex)
                {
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

    @Override
    protected BaseResponse SendMyFullStateToServer()
    {
        Logger.i(TAG(), "SendMyFullStateToServer Started");

        final FullStateSender fullStateSender = new FullStateSender(m_Context);
        final BaseResponse    baseResponse    = fullStateSender.SendFullState();

        Logger.i(TAG(), "SendMyFullStateToServer Finished");

        return baseResponse;
    }
}
