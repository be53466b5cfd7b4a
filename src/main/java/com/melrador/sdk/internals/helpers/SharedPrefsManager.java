/*
 * Stores and reads typed values in the app's default SharedPreferences through one shared Context.
 * GetInstance keeps the Context from its first call, and every static and instance accessor reads
 * that static field, so GetInstance has to run before any of them. Every save uses commit(), which
 * writes synchronously, and each getter falls back to a default when the key is missing. Doubles
 * are kept as floats, and SavePrefs(String, int) stores text, so a key must be read back with the
 * getter that matches how it was written.
 */
package com.melrador.sdk.internals.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsManager
{
	private static SharedPrefsManager mInstance = null;
	
	
	/**
	 * Static so that the static Save and Get methods can reach it without an instance; it is set
	 * only once, by the constructor.
	 */
	private static Context m_Context;
	 
	// private constructor.
	private SharedPrefsManager(Context context){
		m_Context = context;
	}
	
	/**
	 * Later calls ignore their context argument and return the first instance, which keeps the
	 * first Context.
	 */
	public synchronized static SharedPrefsManager GetInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new SharedPrefsManager(context);
		}
		return mInstance;
	}
		
		public static void SavePrefs(String key, String value)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putString(key, value);
			prefEditor.commit();
		}
		
		public void SaveBooleanPrefs(String key, boolean value)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean(key, value);
			prefEditor.commit();
		}
		
		public static void SaveIntPrefs(String key, int value)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putInt(key, value);
			prefEditor.commit();
		}
		
		public static void SaveLongPrefs(String key, long value)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putLong(key, value);
			prefEditor.commit();
		}

		/**
		 * Despite its name, defaultValue is the value saved. It is narrowed to float, so saving
		 * 1.1 and reading it back gives 1.100000023841858.
		 */
		public void SavePrefsDouble(String prefName, double defaultValue) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putFloat(prefName, (float)defaultValue);
			prefEditor.commit();
		}

		/**
		 * Stores the int as decimal text, so the key must be read with GetPrefs; GetInt would find
		 * a String there, not an int.
		 */
		public void SavePrefs(String key, int value) 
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
		
		public static int GetInt(String prefName, int defaultValue) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final int somePref = prefs.getInt(prefName, defaultValue);
			return somePref;
		}

		 public static long GetLong(String prefName)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final long longPref = prefs.getLong(prefName, 0);
			return longPref;
		}
		
		
		public boolean GetBoolean(String prefName, boolean defaultValue) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final boolean boolPref = prefs.getBoolean(prefName, defaultValue);
			return boolPref;
		}
		
		
		public boolean GetBoolean(String prefName)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final boolean boolPref = prefs.getBoolean(prefName, false);
			return boolPref;
		}
	
		/**
		 * Returns the empty string when the key is absent.
		 */
		public static String GetPrefs(String prefName) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final String somePref = prefs.getString(prefName, "");
			return somePref;
		}
		
		
		public String GetPrefs(String prefName, String defaultValue) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final String somePref = prefs.getString(prefName, defaultValue);
			return somePref;
		}
		
		/**
		 * Stored as a plain long, so GetDateTime and GetLong both read it back.
		 */
		public void SaveDateTime(String key, long value) 
		{
			SaveLongPrefs(key, value);
		}
		
		// Get prefs for date time, default value is 01/01/1970
		public long GetDateTime(String prefName) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			final long logPref = prefs.getLong(prefName, 0);
			
			return logPref;
		}

		public double GetPrefsDouble(String prefName, double defaultValue) 
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Context);
			// The default is also narrowed to float, so the result carries float precision even
			// when the key is missing.
			final double somePref = prefs.getFloat(prefName, (float) defaultValue);
			return somePref;
		}
	
}
