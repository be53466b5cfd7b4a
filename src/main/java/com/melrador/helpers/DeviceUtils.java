/*
 * Static queries about the device: network connectivity, the local time zone offset in hours, a
 * country code from the SIM or the network, and whether a hardware menu key exists. Failures are
 * caught inside. Connectivity errors are reported to Raygun. Country lookup errors are logged and
 * replaced by a remote config default. Callers therefore get a plain value rather than an
 * exception.
 */
package com.melrador.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DeviceUtils {

    private static String TAG = "DeviceUtils";

    /**
     * Returns true only when an active network exists and is connected; any exception, such as a
     * missing service, yields false.
     */
    public static boolean IsConnectedToInternet(Context context) {
        boolean bIsConnected = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                bIsConnected = true;
            }
        }
        catch (Exception ex) {
            Raygun.SendHandledException(ex);
        }
        return bIsConnected;
    }


    public static float GetMyTimeZoneHours() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // The offset is taken for the current instant, so daylight saving time is included.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
        // Converting milliseconds to hours as a float keeps half-hour zones: 19800000 ms gives
        // 5.5, and -18000000 gives -5.0.
        float fMyTimeZoneHours = (offsetInMillis / 3600000f);
        return fMyTimeZoneHours;
    }

    public static String GetDefaultCountryData(Context context) {
        Logger.i(TAG, "GetDefaultCountryData Started");
        String countrydata = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                Logger.i(TAG, "GetDefaultCountryData Phone Type = " + tm.getPhoneType());
                // CDMA phones skip the SIM lookup and go straight to the network country below.
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    Logger.i(TAG, "GetDefaultCountryData 1");
                    countrydata = tm.getSimCountryIso().toUpperCase();
                }
                // An empty SIM result falls back to the network country, so the result is empty
                // when both are empty or when the service is missing.
                if (TextUtils.isEmpty(countrydata)) {
                    Logger.i(TAG, "GetDefaultCountryData 2");
                    countrydata = tm.getNetworkCountryIso().toUpperCase();
                }
            }
        }
        catch (Exception ex) {
            Logger.e(TAG, "GetDefaultCountryData Failed", ex);
            countrydata = RemoteConfig_Firebase.Get_Registration_DefaultCountryCode(context);
        }
        Logger.i(TAG, "GetDefaultCountryData Finished, countrydata = " + countrydata);
        return countrydata;
    }

    /**
     * Below Honeycomb this returns true, on Honeycomb releases false, and from Ice Cream Sandwich
     * on it asks the device configuration.
     */
    public static boolean hasPermanentMenuKey(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return true;
        }
        else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

}
