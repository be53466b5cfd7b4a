/*
 * Process-wide access to the current User and to the registration, phone number and time zone
 * preferences. The User is loaded once from UserManager using double-checked locking on a volatile
 * field. SetUser replaces it and also persists it. The time zone getter falls back to the device
 * value and stores it when nothing has been saved.
 */
package com.melrador.sdk.internals.logics.user;

import android.content.Context;

import com.melrador.helpers.DeviceUtils;
import com.melrador.sdk.internals.helpers.SharedPrefsManager;

public class UserUtils {

    /**
     * Being volatile, a User assigned under the lock is fully visible to threads taking the
     * unlocked fast path.
     */
    private static volatile User _user;
    private final static Object _userLock = new Object(); //dummy for synchronization
    private static double _myTimeZone;


    public static User GetUser(Context context) {
        // If UserManager returns null because nothing is saved, the cache stays null and every
        // later call retries the load under the lock.
        if (_user == null) {
            synchronized (_userLock) {
                if (_user == null) {
                    _user = UserManager.GetUser(context);
                }
            }
        }
        return _user;
    }

    /**
     * Replaces the cached user under _userLock and persists it.
     */
    public static void SetUser(Context context, User user) {
        synchronized (_userLock) {
            _user = user;
        }
        // Saving runs after the lock is released; the lock guards only the cache assignment.
        UserManager.SaveUser(context, user);
    }

    public static boolean IsRegistered(Context context) {
        SharedPrefsManager sharedPrefsManager = SharedPrefsManager.GetInstance(context);
        boolean result = sharedPrefsManager.GetBoolean("isregistered");
        return result;
    }

    /**
     * With true, the device time zone is re-read and stored. With false, the saved value is
     * returned, and the -100 default counts as nothing saved. Example: with false and no stored
     * value, -100 is read, so the device hours are computed, saved and returned.
     */
    public static double GetMyTimeZone(Context context, boolean saveNewValue) {
        if (saveNewValue) {
            _myTimeZone = DeviceUtils.GetMyTimeZoneHours();
            //Save that information
            SharedPrefsManager.GetInstance(context).SavePrefsDouble("MyTimeZone", _myTimeZone);
        } else {
            _myTimeZone = SharedPrefsManager.GetInstance(context).GetPrefsDouble("MyTimeZone", -100);
            if (_myTimeZone == -100) {
                _myTimeZone = DeviceUtils.GetMyTimeZoneHours();
                SharedPrefsManager.GetInstance(context).SavePrefsDouble("MyTimeZone", _myTimeZone);
            }
        }
        return _myTimeZone;
    }

    public static void SaveMyTimeZone(Context context, double value) {
        _myTimeZone = value;
        SharedPrefsManager.GetInstance(context).SavePrefsDouble("MyTimeZone", _myTimeZone);
    }

    /**
     * Writes the same key that IsRegistered reads.
     */
    public static void SaveRegistered(Context context, boolean isRegistered) {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs("isregistered", isRegistered);
    }


    public static void SavePhoneNumber(Context context, final String phoneNumber) {
        SharedPrefsManager.GetInstance(context).SavePrefs("phonenumber", phoneNumber);
    }

    public static String GetPhoneNumber(Context context) {
        return SharedPrefsManager.GetInstance(context).GetPrefs("phonenumber");
    }
}
