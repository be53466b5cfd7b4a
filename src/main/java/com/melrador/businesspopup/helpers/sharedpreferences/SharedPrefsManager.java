/*
 * Lazily creates one shared instance that reads and writes the app's default SharedPreferences,
 * one typed value per call. GetInstance is synchronized, so concurrent first calls still create a
 * single instance. The Context from that first call stays in a static field for the rest of the
 * process, and later Context arguments are ignored. Every Save method opens a fresh editor and
 * calls commit, which writes synchronously; its success result is discarded.
 */
package com.melrador.businesspopup.helpers.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsManager {

	private static SharedPrefsManager mInstance = null;
	/**
	 * Static, and set only by the constructor, which GetInstance runs at most once.
	 */
	private static Context m_Context;

	private SharedPrefsManager(Context context)
	{
		m_Context = context;
	}

	public static synchronized SharedPrefsManager GetInstance(Context context)
	{
		if (null == mInstance)
		{
			mInstance = new SharedPrefsManager(context);
		}
		return mInstance;
	}

	public void SaveString(String key, String value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit ( ) ;
		prefEditor.putString(key, value);
		prefEditor.commit();
	}

	public void SaveBooleanPrefs(String key, boolean value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit ( ) ;
		prefEditor.putBoolean(key, value);
		prefEditor.commit();
	}

	public void SaveIntPrefs(String key, int value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit ( ) ;
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}

	public void SaveLongPrefs(String key, long value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit ( ) ;
		prefEditor.putLong(key, value);
		prefEditor.commit();
	}

	/**
	 * The second argument is the value written, narrowed to float: 0.1 reads back through
	 * GetPrefsDouble as 0.10000000149011612.
	 */
	public void SavePrefsDouble(String prefName, double defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		SharedPreferences.Editor prefEditor = prefs.edit ( ) ;
		prefEditor.putFloat(prefName, (float)defaultValue);
		prefEditor.commit();
	}

	/**
	 * Stores the int as text: SavePrefs("k", 5) writes "5", which GetString reads back, while
	 * GetInt on that key throws ClassCastException.
	 */
	public void SavePrefs(String s, int intVal)
	{
		this.SaveString(s, String.valueOf(intVal));
	}

	/**
	 * Returns 0 for a missing key. A key holding another type throws ClassCastException instead of
	 * falling back to the default.
	 */
	public int GetInt(String prefName)
	{
		return this.GetInt(prefName, 0);
	}

	public int GetInt(String prefName, int defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		int somePref = prefs.getInt(prefName, defaultValue);
		return somePref;
	}

	/**
	 * Behaves the same as GetDateTime and returns 0 when the key is missing.
	 */
	public long GetLong(String prefName)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		long somePref = prefs.getLong(prefName, 0);
		return somePref;
	}

	public boolean GetBoolean(String prefName, boolean defaultValue)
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
	 * Returns an empty string when the key is missing.
	 */
	public String GetString(String prefName)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		String somePref = prefs.getString(prefName, "");
		return somePref;
	}

	public String GetString(String prefName, String defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		String somePref = prefs.getString(prefName, defaultValue);
		return somePref;
	}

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

	public double GetPrefsDouble(String prefName, double defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
		double somePref = (double) prefs.getFloat(prefName, (float)defaultValue);
		return somePref;
	}
}
