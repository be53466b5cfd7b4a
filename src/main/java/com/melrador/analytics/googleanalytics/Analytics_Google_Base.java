/*
 * Shared base for the Google Analytics event senders. It holds one static tracker and one numeric
 * key. The key is cached in memory and saved in shared preferences under "MsKey", and every event
 * carries it as a custom dimension. Subclasses' Initialize methods fill both before events are
 * sent. All SendEvent overloads funnel into the nine-argument version, padding unused dimensions
 * with None. A new key is derived by hashing the SIM serial number with SHA-256 and folding the
 * digest down to an int.
 */
package com.melrador.analytics.googleanalytics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrador.analytics.googleanalytics.enums.Analytics_Google_CustomDimension;
import com.melrador.helpers.sharedpreferences.SharedPrefsManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Analytics_Google_Base {
    /**
     * Zero means no key yet; getMsKey treats it as unset and tries preferences again.
     */
    private static long s_MSKey;
    /**
     * One field for all subclasses, so whichever Initialize ran last decides where every event
     * goes.
     */
    protected static Tracker s_Tracker;

    public static String MyStateContactCount;

    protected Analytics_Google_Base() {}

    /**
     * Preferences are read only while the cached key is 0. A stored 0 leaves it at 0, so each call
     * re-reads until a nonzero key exists.
     */
    public static long getMsKey(Context tmpContext) {
        if (s_MSKey == 0){
            long tmpGalKey = SharedPrefsManager.GetInstance(tmpContext).GetLong("MsKey");

            if (tmpGalKey != 0){
                s_MSKey = tmpGalKey;
            }
        }

        return s_MSKey;
    }

    /**
     * Updates the cache and writes the same value to preferences, even when it has not changed.
     */
    public static void setMsKey(long s_MSKey) {
        Analytics_Google_Base.s_MSKey = s_MSKey;
        SharedPrefsManager.SaveLongPrefs("MsKey", s_MSKey);
    }

    /**
     * The shorter overloads fill in an empty label and None dimensions. The nine-argument version
     * omits the empty label and skips the None dimensions.
     */
    public static void SendEvent(String tmpCategory, String tmpAction) {
        SendEvent(tmpCategory, tmpAction, "", Analytics_Google_CustomDimension.None, "", Analytics_Google_CustomDimension.None, "", Analytics_Google_CustomDimension.None, "");
    }

    public static void SendEvent(String tmpCategory, String tmpAction, String tmpLabel) {
        SendEvent(tmpCategory, tmpAction, tmpLabel, Analytics_Google_CustomDimension.None, "", Analytics_Google_CustomDimension.None, "", Analytics_Google_CustomDimension.None, "");
    }

    public static void SendEvent(String tmpCategory, String tmpAction, String tmpLabel, Analytics_Google_CustomDimension tmpParameterKey1, String tmpParameterValue1) {
        SendEvent(tmpCategory, tmpAction, tmpLabel, tmpParameterKey1, tmpParameterValue1, Analytics_Google_CustomDimension.None, "", Analytics_Google_CustomDimension.None, "");
    }

    public static void SendEvent(String tmpCategory, String tmpAction, String tmpLabel, Analytics_Google_CustomDimension tmpParameterKey1, String tmpParameterValue1, Analytics_Google_CustomDimension tmpParameterKey2, String tmpParameterValue2) {
        SendEvent(tmpCategory, tmpAction, tmpLabel, tmpParameterKey1, tmpParameterValue1, tmpParameterKey2, tmpParameterValue2, Analytics_Google_CustomDimension.None, "");
    }

    /**
     * Each custom dimension uses its assigned number (getNumVal) as its index. s_MSKey is read directly,
     * not through getMsKey, so an event sent before Initialize carries "0". Any exception,
     * including a null tracker, drops the event without a trace.
     */
    public static void SendEvent(String tmpCategory, String tmpAction, String tmpLabel,
                                 Analytics_Google_CustomDimension tmpParameterKey1,
                                 String tmpParameterValue1,
                                 Analytics_Google_CustomDimension tmpParameterKey2,
                                 String tmpParameterValue2,
                                 Analytics_Google_CustomDimension tmpParameterKey3,
                                 String tmpParameterValue3) {
        try {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(tmpCategory)
                    .setAction(tmpAction);
            if (!TextUtils.isEmpty(tmpLabel)) {
                eventBuilder = eventBuilder.setLabel(tmpLabel);
            }
            eventBuilder.setCustomDimension(Analytics_Google_CustomDimension.MSKey.getNumVal(),
                    String.valueOf(s_MSKey));

            if (tmpParameterKey1 != Analytics_Google_CustomDimension.None) {
                eventBuilder.setCustomDimension(tmpParameterKey1.getNumVal(), tmpParameterValue1);
            }

            if (tmpParameterKey2 != Analytics_Google_CustomDimension.None) {
                eventBuilder.setCustomDimension(tmpParameterKey2.getNumVal(), tmpParameterValue2);
            }

            if (tmpParameterKey3 != Analytics_Google_CustomDimension.None) {
                eventBuilder.setCustomDimension(tmpParameterKey3.getNumVal(), tmpParameterValue3);
            }

            s_Tracker.send(eventBuilder.build());

        } catch (Exception tmpException) {
        }
    }

    /**
     * Unlike SendEvent, nothing is caught here, so a call before any Initialize has set s_Tracker
     * throws instead of being dropped.
     */
    protected static void SetScreenNameAndSendAppView(String tmpScreenName)
    {
        s_Tracker.setScreenName(tmpScreenName);
        s_Tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Returns 0 when there is no telephony service or the SIM serial is null or empty. Initialize
     * then saves 0, so a later getMsKey keeps retrying.
     */
    protected static long CreateAnalyticsKey(Context tmpContext) {
        long result = 0;
        TelephonyManager mTelephony = (TelephonyManager) tmpContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephony != null)
        {
            result = sha256(mTelephony.getSimSerialNumber());
        }

        return result;
    }

    // Folds the SHA-256 digest of the text into an int by XOR-ing three 4-byte slices
    private static long sha256(String tmpText) {
        int result = 0;
        if (TextUtils.isEmpty(tmpText)) {
            return 0;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) { }

        md.reset();

        try {
            byte[] buffer = md.digest(tmpText.getBytes("UTF-8"));
            // The offsets 0, 8 and 24 each take four bytes of the 32-byte digest; bytes 4–7, 12–23
            // and 28–31 never affect the result.
            Integer int1 = byteToInt(buffer, 0);
            Integer int2 = byteToInt(buffer, 8);
            Integer int3 = byteToInt(buffer, 24);
            result = int1 ^ int2 ^ int3;
        } catch (UnsupportedEncodingException e) {
        }

        // The int is sign-extended, so a folded value with its top bit set becomes a negative long
        // key.
        return (long) result;
    }

    // Reads four bytes at the offset as a little-endian int
    private static int byteToInt(byte[] b, int offset) {
        ByteBuffer buff = ByteBuffer.allocate(4).order(
                ByteOrder.LITTLE_ENDIAN);
        // put advances the position to 4; flip sets it back to 0 so getInt reads those four bytes.
        // For example, bytes 01 02 03 04 give 0x04030201.
        buff.clear();
        buff.put(b, offset, 4);
        buff.flip();
        return buff.getInt();
    }
}
