/*
 * Maps a broadcast's action string to the handler that processes it, creating a new handler on
 * each call with the given context and intent. Paired actions share one handler: power connected
 * and disconnected, battery low and okay. The two QUICKBOOT strings are matched as literals next
 * to the standard shutdown and boot actions. Any action not listed yields null.
 */
package com.melrador.sdk.internals.phonestates;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_BatteryHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_BootCompletedHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_OutgoingCallHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_PhoneStateChangedHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_PowerConnectedHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_RingerModeHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_ShutDownHandler;
import com.melrador.sdk.internals.phonestates.handlers.BroadcastReceiver_PhoneState_TimeZoneChangedHandler;

public class BroadcastReceiver_PhoneState_HandlersFactory {
    private static String TAG() { return "BroadcastReceiver_PhoneState_HandlersFactory"; }

    public static BroadcastReceiver_PhoneState_BaseHandler GetStatesHandler(final Context context,
                                                                            final Intent  intent) {

        Logger.i(TAG(), "GetStatesHandler Started");

        BroadcastReceiver_PhoneState_BaseHandler handler = null;

        // Switching on a String compares with equals, so the action must match a case exactly,
        // including case.
        switch (intent.getAction()) {
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_POWER_DISCONNECTED:

                handler = new BroadcastReceiver_PhoneState_PowerConnectedHandler(context, intent);
                break;

            case Intent.ACTION_BATTERY_LOW:
            case Intent.ACTION_BATTERY_OKAY:

                handler = new BroadcastReceiver_PhoneState_BatteryHandler(context, intent);
                break;

            case Intent.ACTION_SHUTDOWN:
            // This literal is not an Intent constant, so it is matched as a plain string; it
            // creates the same shutdown handler as ACTION_SHUTDOWN.
            case "android.intent.action.QUICKBOOT_POWEROFF":

                handler = new BroadcastReceiver_PhoneState_ShutDownHandler(context, intent);
                break;

            case Intent.ACTION_BOOT_COMPLETED:
            // Like the power-off pair, the literal power-on action shares the boot handler with
            // ACTION_BOOT_COMPLETED.
            case "android.intent.action.QUICKBOOT_POWERON":

                handler = new BroadcastReceiver_PhoneState_BootCompletedHandler(context, intent);
                break;

            case AudioManager.RINGER_MODE_CHANGED_ACTION:

                handler = new BroadcastReceiver_PhoneState_RingerModeHandler(context, intent);
                break;

            case Intent.ACTION_TIMEZONE_CHANGED:

                handler = new BroadcastReceiver_PhoneState_TimeZoneChangedHandler(context, intent);
                break;

            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:

                handler = new BroadcastReceiver_PhoneState_OutgoingCallHandler(context, intent);
                break;

            case Intent.ACTION_NEW_OUTGOING_CALL:

                // ACTION_NEW_OUTGOING_CALL creates the handler that reads EXTRA_PHONE_NUMBER from
                // the intent.
                handler = new BroadcastReceiver_PhoneState_PhoneStateChangedHandler(context, intent);
                break;

            default:
                break;
        }

        Logger.i(TAG(), "GetStatesHandler Finished");

        // Null for any action not listed above, for example ACTION_SCREEN_ON.
        return handler;
    }
}
