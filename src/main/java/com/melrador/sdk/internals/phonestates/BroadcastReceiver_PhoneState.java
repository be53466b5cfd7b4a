/*
 * Receives the phone-state broadcasts. For a registered user with the follow-phone-calls option
 * on, it asks BroadcastReceiver_PhoneState_HandlersFactory for the handler that matches the intent
 * action and runs that handler's Handle. Exceptions are caught and logged here.
 */
package com.melrador.sdk.internals.phonestates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.other.Options.OptionsHandler;
import com.melrador.sdk.internals.logics.user.UserUtils;

public class BroadcastReceiver_PhoneState extends BroadcastReceiver {
    private static String TAG() { return "BroadcastReceiver_PhoneState"; }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG(), "OnReceive Started");

        try {
            // Start only if user is registered
            if ((intent != null) && (UserUtils.GetUser(context) != null) && (UserUtils.IsRegistered(context))) {

                // This option gates every action the factory maps, not only call events: battery,
                // boot, shutdown, ringer and time zone are included.
                final boolean followPhoneCalls = OptionsHandler.getFollowPhoneCalls(context);
                if(followPhoneCalls)
                {
                    final BroadcastReceiver_PhoneState_BaseHandler statesHandler =
                            BroadcastReceiver_PhoneState_HandlersFactory.GetStatesHandler(context,
                                    intent);

                    statesHandler.Handle();
                }
            }
        } catch (Exception ex) {

            Logger.e(TAG(), "OnReceive Failed", ex);
        }
        Logger.i(TAG(), "OnReceive Finished");
    }
}
