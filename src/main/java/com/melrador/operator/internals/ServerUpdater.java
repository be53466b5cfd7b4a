/*
 * Computes an availability score for the operator from stored flags and from device state: battery
 * level, charger, ringer mode and Bluetooth headset. The score is published three ways: written
 * under the phone number in Firebase Realtime Database, sent as JSON in a PUT to the server's
 * api/Score path, and pushed to listeners through ScoreChangedCallbacksUpdater. The latest score
 * is also kept in a static field for GetCurrentScore. Nothing is computed or sent while no network
 * is connected. The server base address comes from a preference when one is set, otherwise from a
 * built-in encoded value decoded once at class load.
 */
package com.melrador.operator.internals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Base64;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.helpers.sharedpreferences.SharedPrefsManager;
import com.melrador.businesspopup.httpagent.HttpAgent;
import com.melrador.businesspopup.httpagent.JsonCallback;

import org.json.JSONObject;

public class ServerUpdater {

    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String TIME_TILL_AVAILABLE_KEY = "time_till_available";
    public static final String IS_AVAILABLE_KEY = "is_available";
    public static final String IS_IN_A_CALL_NOW_KEY = "is_in_a_call_now";

    /**
     * Starts at 0 and is replaced only at the end of UpdateServer, after the database write and
     * the HTTP request have been started.
     */
    private static int m_CurrentScore = 0;

    /**
     * Stored Base64-encoded; the static block below decodes it once into s_ServerAddress_Decoded.
     */
    private static String s_ServerAddress_Encoded = "aHR0cDovL29wZXJhdG9yc3RhdGUuYXp1cmV3ZWJzaXRlcy5uZXQv";
    private static String s_ServerAddress_Decoded;

    static {
        byte[] bServerAddressArray = Base64.decode(s_ServerAddress_Encoded, Base64.DEFAULT);
        // new String(byte[]) decodes with the platform default charset.
        s_ServerAddress_Decoded = new String(bServerAddressArray);
    }

    // A default-SharedPreferences setting that points the operator at another server
    public static String SETTING_SERVER_ADDRESS = "com.melrador.operator.ServerAddress";

    /**
     * The setting when there is one, else the built-in address. SharedPrefsManager holds the
     * context of the operator's first preference read.
     */
    public static String GetServerAddressDecoded() {
        // The result has "api/Score" appended directly, so a stored address must end with a slash
        // for the path to join correctly.
        return SharedPrefsManager.GetPrefs(SETTING_SERVER_ADDRESS, s_ServerAddress_Decoded);
    }

    public static int GetCurrentScore() {
        return m_CurrentScore;
    }

    ////////////////////////////////////////////
    // Update Server
    ///////////////////////////////////////////
    public static void UpdateServer(Context context) {
        // Same as passing isShuttingDown false, so the stored availability flag decides the score.
        UpdateServer(context, false);
    }

    public static void UpdateServer(Context context, boolean isShuttingDown) {

        // With no connected network this returns before reading anything. The score,
        // m_CurrentScore and the listeners are all left unchanged.
        if(IsConnectedToInternet(context) == false)
            return;

        String phone_number = MyStateSharedPreferences.GetUserPhoneNumber_Normalized(context);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        boolean is_available = settings.getBoolean(IS_AVAILABLE_KEY, false);
        // Forcing the flag false skips the whole scoring block, so a shutdown always publishes 0.
        if(isShuttingDown)
            is_available = false;
        boolean is_in_a_call_now = settings.getBoolean(IS_IN_A_CALL_NOW_KEY, false);

        IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver just returns the sticky battery broadcast; nothing stays
        // registered.
        Intent batteryStatus = context.registerReceiver(null, batteryIntentFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The float cast avoids integer division. Level 45 of scale 100 gives 45.0, whereas
        // integer division would give 0.
        float batteryPct = level / (float)scale * 100;
        batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int charge_plug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only USB and AC count as charging; any other plug value counts as not charging.
        boolean isUsbCharge = charge_plug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean isAcCharge = charge_plug == BatteryManager.BATTERY_PLUGGED_AC;

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal is the default for any ringer value outside the three cases.
        RingerModeEnum ringerModeEnum = RingerModeEnum.Normal;
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                ringerModeEnum = RingerModeEnum.Normal;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                ringerModeEnum = RingerModeEnum.Silent;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringerModeEnum = RingerModeEnum.Vibrate;
        }

        boolean isConnectedToBluetooth = IsBluetoothHeadsetConnected();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The normalized phone number is the database path, so each operator's score sits under
        // its own key.
        DatabaseReference myRef = database.getReference(phone_number);

        int myScore = 0;
        // Unavailable operators score 0. For example, headset plus charger gives 80+12+18 = 110,
        // and 30% battery lowers it to 100. Silent without a headset while charging gives 80-40-20
        // = 20, and 15% battery lowers it to 20-10-20 = -10, which becomes 1 below.
        if(is_available == true) {
            myScore = 80;
            if(isConnectedToBluetooth) {
                myScore += 12;
                if((isUsbCharge == true) || (isAcCharge == true))
                    myScore += 18;
            } else {
                if(ringerModeEnum == RingerModeEnum.Vibrate) {
                    myScore = myScore - 20;
                    if ((isUsbCharge == true) || (isAcCharge == true))
                        myScore = myScore - 20;
                }
                if(ringerModeEnum == RingerModeEnum.Silent) {
                    myScore = myScore - 40;
                    if ((isUsbCharge == true) || (isAcCharge == true))
                        myScore = myScore - 20;
                }
            }
            if(batteryPct < 40)
                myScore = myScore - 10;
            // Both battery checks apply below 20%, for a total deduction of 30.
            if(batteryPct < 20)
                myScore = myScore - 20;
            // A live call replaces whatever the steps above produced with 2.
            if(is_in_a_call_now == true)
                myScore = 2;
            // Negative totals become 1, so an available operator never reports 0. A 0 therefore
            // means unavailable or shutting down.
            if(myScore < 0)
                myScore = 0 + 1;
        }
        // setValue starts the database write and returns without waiting for it to finish.
        myRef.setValue(myScore);

        String jsonBody = "{";
        jsonBody += "\n\"PhoneNumber\":\"" + phone_number + "\",";
        // Score is sent as a JSON string rather than a number, e.g. "Score":"92".
        jsonBody += "\n\"Score\":\"" + String.valueOf(myScore) + "\"";
        jsonBody += "\n}";

        HttpAgent httpAgent = HttpAgent.put(GetServerAddressDecoded()+"api/Score");
        httpAgent.withBody(jsonBody);
        // Nothing in the callback acts on the result, so a failed PUT does not affect
        // m_CurrentScore or the listener notification.
        httpAgent.goJson(new JsonCallback() {
            @Override
            protected void onDone(boolean success, int statusCode, String error, JSONObject json) {
                boolean bSucceeded = false;
            }});

        // Set after both sends have started, so GetCurrentScore and the listeners see the same
        // value.
        m_CurrentScore = myScore;
        ScoreChangedCallbacksUpdater.GetInstance().Update_ScoreChanged(m_CurrentScore);
    }

    ////////////////////////////////////////////
    // Internet
    ///////////////////////////////////////////
    public static boolean IsConnectedToInternet(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both checks are needed: getActiveNetworkInfo returns null when there is no default
        // network.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    ///////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////

    public static boolean IsBluetoothHeadsetConnected() {
        boolean isConnectedToBluetooth = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter, or with Bluetooth turned off, counts as having no
        // headset.
        if (mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false)
            return isConnectedToBluetooth;
        // Only the headset profile is checked; other Bluetooth connections don't count.
        if (mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)
            isConnectedToBluetooth = true;
        return isConnectedToBluetooth;
    }

    /**
     * Used only inside UpdateServer, to turn the AudioManager ringer constant into a scoring case.
     */
    private enum RingerModeEnum {
        Silent,
        Vibrate,
        Normal
    }
}
