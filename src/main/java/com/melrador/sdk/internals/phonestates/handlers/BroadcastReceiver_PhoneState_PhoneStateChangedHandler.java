/*
 * Handles the outgoing-call action by reading EXTRA_PHONE_NUMBER from the intent on the receiving
 * thread. It only logs whether a number was present and sends nothing.
 */
package com.melrador.sdk.internals.phonestates.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.phonestates.BroadcastReceiver_PhoneState_BaseHandler;

public class BroadcastReceiver_PhoneState_PhoneStateChangedHandler extends BroadcastReceiver_PhoneState_BaseHandler {
    private static String TAG() { return "BroadcastReceiver_PhoneState_PhoneStateChangedHandler"; }

    public BroadcastReceiver_PhoneState_PhoneStateChangedHandler(Context context, Intent intent) {
        super(context, intent);
        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle() {
        Logger.i(TAG(), "Handle Started");

        final String outgoingNumber = m_Intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        // isEmpty treats both a missing extra (null) and an empty string as no number; for
        // example, an intent without the extra takes this branch.
        if (TextUtils.isEmpty(outgoingNumber)) {
            Logger.i(TAG(), "Handle Finished - no outgoing number");
        } else {
            Logger.i(TAG(), "Handle Finished");
        }
    }
}
