// Stand-in for Firebase Remote Config, which no registry serves here and whose console can't be reached.
// It answers the defaults that the app sets, unless a value was given to it locally: a system property
// "remoteconfig.<key>" takes the place of the remote console (the start and the tests point the app at a
// server on this machine that way). fetch() reads those values; activateFetched() makes them the active ones.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig
{
	private static final String LOCAL_VALUE_PREFIX = "remoteconfig.";
	private static FirebaseRemoteConfig s_Instance;

	private final Map<String, Object> m_Defaults = new HashMap<>();
	private final Map<String, String> m_Fetched = new HashMap<>();
	private final Map<String, String> m_Active = new HashMap<>();
	private FirebaseRemoteConfigSettings m_ConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();

	public static synchronized FirebaseRemoteConfig getInstance()
	{
		if (s_Instance == null)
		{
			s_Instance = new FirebaseRemoteConfig();
			s_Instance.ReadLocalValues(s_Instance.m_Active);
		}
		return s_Instance;
	}

	public synchronized void setConfigSettings(FirebaseRemoteConfigSettings configSettings)
	{
		m_ConfigSettings = configSettings;
	}

	public synchronized void setDefaults(Map<String, Object> defaults)
	{
		m_Defaults.clear();
		m_Defaults.putAll(defaults);
	}

	public FirebaseRemoteConfigInfo getInfo()
	{
		return new FirebaseRemoteConfigInfo(m_ConfigSettings);
	}

	public synchronized Task<Void> fetch(long cacheExpirationSeconds)
	{
		m_Fetched.clear();
		ReadLocalValues(m_Fetched);
		return Task.Completed();
	}

	public synchronized boolean activateFetched()
	{
		m_Active.clear();
		m_Active.putAll(m_Fetched);
		return true;
	}

	public synchronized String getString(String key)
	{
		if (m_Active.containsKey(key))
		{
			return m_Active.get(key);
		}
		Object defaultValue = m_Defaults.get(key);
		return defaultValue == null ? "" : String.valueOf(defaultValue);
	}

	public long getLong(String key)
	{
		try
		{
			return (long) Double.parseDouble(getString(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public double getDouble(String key)
	{
		try
		{
			return Double.parseDouble(getString(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private void ReadLocalValues(Map<String, String> values)
	{
		for (String name : System.getProperties().stringPropertyNames())
		{
			if (name.startsWith(LOCAL_VALUE_PREFIX))
			{
				values.put(name.substring(LOCAL_VALUE_PREFIX.length()), System.getProperty(name));
			}
		}
	}
}
