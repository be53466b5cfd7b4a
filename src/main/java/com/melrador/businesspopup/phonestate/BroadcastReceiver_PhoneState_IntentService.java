/*
 * Handles each phone-related intent forwarded by BroadcastReceiver_PhoneState on the service's
 * background thread. It initialises crash reporting, then chooses a handler by action: boot
 * completed, new outgoing call, or phone state change. Any exception thrown while the handler is
 * built or run is logged, reported as a handled exception and sent as an analytics event.
 */
package com.melrador.businesspopup.phonestate;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.phonestate.handlers.BroadcastReceiver_PhoneState_BaseHandler;
import com.melrador.businesspopup.phonestate.handlers.BroadcastReceiver_PhoneState_BootCompletedHandler;
import com.melrador.businesspopup.phonestate.handlers.BroadcastReceiver_PhoneState_OutgoingCallHandler;
import com.melrador.businesspopup.phonestate.handlers.BroadcastReceiver_PhoneState_PhoneStateChangedHandler;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.HashMap;

public class BroadcastReceiver_PhoneState_IntentService extends IntentService {

    private static String TAG() {
        return "BroadcastReceiver_PhoneState_IntentService";
    }

    public BroadcastReceiver_PhoneState_IntentService() {
        super("BroadcastReceiver_PhoneState_IntentService");
    }

    @Override
    protected void onHandleIntent(Intent aIntent) {
        Logger.i(TAG(), "OnReceive Started");

        // The debuggable flag of the installed app decides which crash-reporting key is used.
        boolean tIsDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Init runs for every intent before any handling, so the reporter is set up by the time
        // the catch block sends an exception.
        Raygun.Init(this, tIsDebug ? getString(R.string.RAYGUN_DEV_KEY) : getString(R.string.RAYGUN_KEY));

        try {
            BroadcastReceiver_PhoneState_BaseHandler tHandler = null;

            // An intent with no action or an empty action skips handling and only logs.
            if (!TextUtils.isEmpty(aIntent.getAction())) {
                switch (aIntent.getAction()) {
                    case Intent.ACTION_BOOT_COMPLETED:
                        tHandler = new BroadcastReceiver_PhoneState_BootCompletedHandler(this, aIntent);
                        break;
                    case Intent.ACTION_NEW_OUTGOING_CALL:
                        tHandler = new BroadcastReceiver_PhoneState_OutgoingCallHandler(this, aIntent);
                        break;
                    case "android.intent.action.PHONE_STATE":
                        tHandler = new BroadcastReceiver_PhoneState_PhoneStateChangedHandler(this, aIntent);
                        break;
                }

                tHandler.Handle();
            }

        } catch (Exception ex) {
            Logger.e(TAG(), "OnReceive Failed", ex);
            Raygun.SendHandledException(ex);

            HashMap<String, String> tEventParams = new HashMap<>();
            // When the exception has no message, the analytics event is sent with an empty
            // parameter map.
            if (ex.getMessage() != null)
                tEventParams.put(AnalyticsParams.WHAT_HAPPEND.toString(), String.valueOf(ex.getMessage().toString()));

            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_SDK_SOMETHING_WENT_WRONG.toString(), tEventParams);
        }

        Logger.i(TAG(), "OnReceive Finished");
    }

}
