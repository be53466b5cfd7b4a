/*
 * Wraps Android's default SharedPreferences with typed reads and writes of strings, ints, longs,
 * booleans and floats. GetInstance creates the single instance on its first call, and the
 * constructor stores that context in a static field that every read and write uses. Because of
 * this, GetInstance must run before any static method, and contexts passed on later calls are
 * ignored. Writes go through commit, and each read passes a default that is returned when the key
 * is absent.
 */
package com.melrador.operator.internals.helpers.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton manager for reading and writing the default shared preferences
 */
public class SharedPrefsManager
{
    /**
     * Created lazily by GetInstance, which is synchronized so concurrent first calls build only
     * one instance.
     */
    private static SharedPrefsManager mInstance = null;

    /**
     * Static so the static save and read methods can reach it; it is assigned only in the
     * constructor, which runs once.
     */
    private static Context m_Context;

    private SharedPrefsManager(Context context)
    {
        m_Context = context;
    }

    /**
     * @return instance of shared preferences manager
     */
    public static synchronized SharedPrefsManager GetInstance(Context context)
    {
        // Only the first caller's context is kept; every later call returns the same instance
        // regardless of the context it passes.
        if (mInstance == null){
            mInstance = new SharedPrefsManager(context);
        }
        return mInstance;
    }
    // save string preferences
    public static void SavePrefs(String key, String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(key, value);
        // commit writes to storage before returning, so a read immediately afterwards sees the new
        // value.
        prefEditor.commit();
    }

    // save boolean prefs
    public static void SaveBooleanPrefs(String key, boolean value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    // save integer prefs
    public  static void SaveIntPrefs(String key, int value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }


    public static void SaveLongPrefs(String key, long value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(key, value);
        prefEditor.commit();
    }
    // save double prefs (stored as float)
    public  void SavePrefsDouble(String prefName, double defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // Narrowed to float, so precision drops: a saved 0.1 is read back by GetPrefsDouble as
        // about 0.10000000149.
        prefEditor.putFloat(prefName, (float) defaultValue);
        prefEditor.commit();
    }

    // save integer value as string prefs
    public static void SavePrefs(String key, int value)
    {
        // Stored as a string, for example 42 becomes "42", so it must be read with GetPrefs rather
        // than GetInt.
        SavePrefs(key, String.valueOf(value));
    }

    public int GetInt(String prefName)
    {
        // Defaults to 0 for a missing key.
        return this.GetInt(prefName, 0);
    }

    public int GetInt(String prefName, int defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        int somePref = prefs.getInt(prefName, defaultValue);
        return somePref;
    }

    public long GetLong(String prefName)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        long somePref = prefs.getLong(prefName, 0);
        return somePref;
    }

    public static boolean GetBoolean(String prefName, boolean defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        boolean somePref = prefs.getBoolean(prefName, defaultValue);
        return somePref;
    }

    public boolean GetBoolean(String prefName)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        boolean somePref = prefs.getBoolean(prefName, false);
        return somePref;
    }

    public static String GetPrefs(String prefName)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        // A missing key reads as an empty string rather than null.
        String somePref = prefs.getString(prefName, "");
        return somePref;
    }

    public static String GetPrefs(String prefName, String defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        String somePref = prefs.getString(prefName, defaultValue);
        return somePref;
    }

    public void SaveDateTime(String key, long value)
    {
        // Uses the same long storage as SaveLongPrefs, so GetDateTime and GetLong read back the
        // same value for a key.
        SaveLongPrefs(key,value);
    }

    public long GetDateTime(String prefName)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        long somePref = prefs.getLong(prefName, 0);
        return somePref;
    }

    public double GetPrefsDouble(String prefName, double defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
        // The stored float is widened back to double, which keeps the precision already lost in
        // SavePrefsDouble.
        double somePref = prefs.getFloat(prefName, (float) (defaultValue));
        return (double) somePref;
    }
}
