/*
 * Abstract base for the phone-state handlers; it keeps the broadcast's context and intent for
 * subclasses and offers helpers they call from Handle. The battery and boot handlers update the
 * stored user, stamp it with GetCurrentUTCTime, then call SendMyFullStateToServer. That method
 * builds a partial-state request from the user as currently stored and posts it through the server
 * access layer.
 */
package com.melrador.sdk.internals.phonestates;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.UpdateSpecificStatesRequest;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_BaseHandler"; }

    protected Intent m_Intent;
    protected Context m_Context;

    protected BroadcastReceiver_PhoneState_BaseHandler(Context context, Intent intent) {
        Logger.i(TAG(), "C'tor Started");
        m_Intent = intent;
        m_Context = context;
        Logger.i(TAG(), "C'tor Finished");
    }

    /**
     * Fetches the user again through UserUtils.GetUser rather than taking one as an argument, so
     * callers store their changes with SetUser first. Returns the server's response.
     */
    protected BaseResponse SendMyFullStateToServer() {
        Logger.i(TAG(), "SendMyFullStateToServer Started");

        final UpdateSpecificStatesRequest myState =
                UserUtils.GetUser(m_Context).GetPartialStateByBitsRequest(m_Context, false, false);

        final BaseResponse baseResponse = Global.
                GetServerAccessLayer(m_Context).
                MyFullState.
                SendMyPartialStateToServer(m_Context, myState);

        Logger.i(TAG(), "SendMyFullStateToServer Finished");

        return baseResponse;
    }

    public boolean IsConnected() {
        Logger.i(TAG(), "IsConnected Started");
        final ConnectivityManager connectivityManager = (ConnectivityManager) m_Context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean connected = (networkInfo != null) && (networkInfo.isConnected());
        Logger.i(TAG(), "IsConnected Finished");
        return connected;
    }

    protected long GetCurrentUTCTime() {
        Logger.i(TAG(), "GetCurrentUTCTime Started");
        final Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
        // getTimeInMillis counts milliseconds since the epoch and does not depend on the
        // calendar's zone; the UTC zone would only matter if calendar fields were read.
        final long millies = mCalendar.getTimeInMillis();
        Logger.i(TAG(), "GetCurrentUTCTime Finished");

        return millies;
    }

    public abstract void Handle();
}
