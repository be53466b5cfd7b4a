/*
 * Reads and writes key-value settings in the app's default SharedPreferences, using one Context
 * kept in a static field. GetInstance creates the single instance and stores its Context. Every
 * getter and setter, static or not, then opens the default preferences from that Context on each
 * call. So GetInstance must run before any other method, and later calls to it return the first
 * instance and ignore their Context argument. Each save opens an editor, puts one value and calls
 * commit, which writes to storage before returning.
 */
package com.melrador.helpers.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This is the class responsible for saving and loading data from Android.SharedPreferences
 * It's a singleton since we don't need multiple instances of this class.
 */
public class SharedPrefsManager
{
	private static SharedPrefsManager mInstance = null;
	/**
	 * Static and set only by the constructor, so it holds the Context from the first GetInstance
	 * call for as long as the class stays loaded.
	 */
	private static Context m_Context = null;
	
	// Constructor
	private SharedPrefsManager(Context context)
	{
		m_Context = context;
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance; the Context of
	 * whichever call wins is the one kept.
	 */
	public static synchronized SharedPrefsManager GetInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new SharedPrefsManager(context);
		
		return mInstance;
	}
	
	public static void SavePrefs(String key, String value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(key, value); 
		prefEditor.commit();
	}
	
	public static void SaveBooleanPrefs(String key, boolean value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(key, value); 
		prefEditor.commit();
	}
	
	public static void SaveIntPrefs(String key, int value)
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

	/**
	 * The double is narrowed to float before storing, so 0.1 reads back through GetPrefsDouble as
	 * 0.10000000149011612. The parameter is the value stored, not a default.
	 */
	public void SavePrefsDouble(String prefName, double defaultValue)  
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putFloat(prefName, (float) defaultValue); 
		prefEditor.commit();
	}
	
	/**
	 * Stores the int as its decimal string, e.g. 42 as "42", so the value is read back with
	 * GetPrefs, not GetInt.
	 */
	public static void SavePrefs(String key, int value)  
	{
		SavePrefs(key, String.valueOf(value));
	}
	
	
	/**
	 * Returns 0 when the key is absent.
	 */
	public int GetInt(String prefName)
	{
		return GetInt(prefName, 0);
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
	
	/**
	 * Returns an empty string when the key is absent.
	 */
	public static String GetPrefs(String prefName)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		String somePref = prefs.getString(prefName, "");
		return somePref;
	}
	
	public static String GetPrefs(String prefName, String defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		String somePref = prefs.getString(prefName, defaultValue);
		return somePref;
	}
	
	/**
	 * Written with SaveLongPrefs, so GetLong and GetDateTime read the same key, and both return 0
	 * when it is absent.
	 */
	public void SaveDateTime(String key, long value)
	{
		SaveLongPrefs(key, value);
	}
	
	public long GetDateTime(String prefName)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		long somePref = prefs.getLong(prefName, 0);
		return somePref;
	}

	/**
	 * Read with getFloat, so it finds the value that SavePrefsDouble wrote and widens it back to
	 * double.
	 */
	public double GetPrefsDouble(String prefName , double defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		double somePref = prefs.getFloat(prefName, (float) defaultValue);
		return somePref;
	}
}
