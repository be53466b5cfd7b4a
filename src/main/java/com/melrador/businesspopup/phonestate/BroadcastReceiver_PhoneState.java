/*
 * Receives phone-related broadcasts and forwards each one unchanged to
 * BroadcastReceiver_PhoneState_IntentService, which does the actual handling. Each call logs when
 * it starts and when it finishes.
 */
package com.melrador.businesspopup.phonestate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melrador.businesspopup.helpers.logger.Logger;

public class BroadcastReceiver_PhoneState extends BroadcastReceiver {

    private static String TAG() {
        return "BroadcastReceiver_PhoneState";
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        Logger.i(TAG(), "OnReceive Started");

        // Hand the broadcast over to the intent service for background handling
        Intent tIntent = new Intent(aIntent);
        // Copying the incoming intent keeps its action and extras, which the service switches on.
        // Setting the component makes the copy an explicit intent for that service.
        tIntent.setComponent(new ComponentName(aContext, BroadcastReceiver_PhoneState_IntentService.class));
        aContext.startService(tIntent);

        Logger.i(TAG(), "OnReceive Finished");
    }
}
