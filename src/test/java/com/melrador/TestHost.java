package com.melrador;

import android.app.Application;

import com.melrador.standins.StandIns;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new Application but keeps the app's classes, so the process-wide
 * caches that hold a context or a server address are emptied before the stand-ins start, as in a
 * new process.
 */
public class TestHost
{
	private static final String[][] PROCESS_CACHES = {
			{ "com.melrador.helpers.sharedpreferences.SharedPrefsManager", "mInstance", "m_Context" },
			{ "com.melrador.helpers.remoteconfig.RemoteConfig_Firebase", "_serverAddress" },
			{ "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "s_Instance" },
			{ "com.melrador.communication.Global", "s_ServerAccessLayer", "s_ApplicationContext", "s_GlobalContext" },
	};

	public static StandIns Start() throws Exception
	{
		for (String[] cache : PROCESS_CACHES)
		{
			Class<?> owner = Class.forName(cache[0]);
			for (int i = 1; i < cache.length; i++)
			{
				Field field = owner.getDeclaredField(cache[i]);
				field.setAccessible(true);
				if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive())
				{
					field.set(null, null);
				}
			}
		}
		return StandIns.Start(App());
	}

	public static Application App()
	{
		return RuntimeEnvironment.getApplication();
	}
}
