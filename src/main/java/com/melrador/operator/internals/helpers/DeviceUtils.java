/*
 * Queries the device for network connectivity, the local UTC offset and a country code. Failures
 * are absorbed: the connectivity check returns false after passing the exception to Raygun, and
 * the country lookup falls back to a remotely configured default, so callers get a value rather
 * than an exception.
 */
package com.melrador.operator.internals.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.logger.Raygun;
import com.melrador.operator.internals.helpers.remoteconfig.RemoteConfig_Firebase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DeviceUtils
{
    private static String TAG = "DeviceUtils";
    public static boolean IsConnectedToInternet(final Context context)
    {
        try
        {
            ConnectivityManager conectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeConnection = conectivityManager.getActiveNetworkInfo();
            // A null active network means no connection at all; a non-null one may still be
            // connecting, hence the isConnected check.
            return ((activeConnection != null) && activeConnection.isConnected());
        }
        catch (final Exception exception)
        {
            Raygun.SendHandledException(exception);
        }
        return false;
    }

    /**
     * Offset at the current instant, so daylight saving is included. Hours may be fractional:
     * +5:30 (19800000 ms) gives 5.5 and -3:30 gives -3.5.
     */
    public static float GetMyTimeZoneHours()
    {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        final float currentOffset = offsetInMillis / (1000f * 60 * 60);
        return currentOffset;
    }

    public static String GetDefaultCountryData(final Context context)
    {
        Logger.i(TAG, "GetDefaultCountryData Started");
        // Stays empty when there is no TelephonyManager or when neither the SIM nor the network
        // reports a country.
        String countryData = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (null!=tm) // else we will return empty string
            {
                Logger.i(TAG, "GetDefaultCountryData Phone Type = " + tm.getPhoneType());
                // CDMA phones skip the SIM country and go straight to the network country; codes
                // are upper-cased, so "us" becomes "US".
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    Logger.i(TAG, "GetDefaultCountryData 1");
                    countryData = tm.getSimCountryIso().toUpperCase();
                }
                // Also covers the non-CDMA case where the SIM returned an empty code.
                if (TextUtils.isEmpty(countryData)) {

                    Logger.i(TAG, "GetDefaultCountryData 2");
                    countryData = tm.getNetworkCountryIso().toUpperCase();
                }
            }
        }
        catch (final Exception ex)
        {
            Logger.e(TAG, "GetDefaultCountryData Failed", ex);
            // Only an exception brings in the remote-config default; an empty result from the
            // device is returned as is.
            countryData = RemoteConfig_Firebase.Get_Registration_DefaultCountryCode(context);
        }

        Logger.i(TAG, "GetDefaultCountryData Finished, countrydata = " + countryData);
        return countryData;
    }
}
