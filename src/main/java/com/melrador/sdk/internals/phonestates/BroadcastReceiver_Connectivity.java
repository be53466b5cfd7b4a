/*
 * Receives connectivity broadcasts and, once a registered user exists, passes the intent to a
 * BroadcastReceiver_PhoneState_ConnectivityHandler and runs its Handle on the receiving thread.
 * Any exception thrown there is caught and logged.
 */
package com.melrador.sdk.internals.phonestates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_ConnectivityHandler;

public class BroadcastReceiver_Connectivity extends BroadcastReceiver {
    private static String TAG() { return "BroadcastReceiver_Connectivity"; }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG(), "OnReceive Started");

        try {
            // Start only if user is registered
            if ((intent != null) && (UserUtils.GetUser(context) != null) && (UserUtils.IsRegistered(context))) {

                final BroadcastReceiver_PhoneState_BaseHandler statesHandler =
                        new BroadcastReceiver_PhoneState_ConnectivityHandler(context, intent);

                statesHandler.Handle();
            }
        } catch (Exception ex) {

            Logger.e(TAG(), "OnReceive Failed", ex);
        }
        Logger.i(TAG(), "OnReceive Finished");
    }
}
