/*
 * Persists the four follow flags in shared preferences and maps an Options object to the Android
 * permissions it needs. Each flag has a static Boolean cache where null means not yet loaded. A
 * getter's first call reads the preference with a default of true, and each setter writes the
 * preference before updating the cache. Because the caches are static, one load serves the whole
 * process, and after that the context passed to a getter is not used.
 */
package com.melrador.sdk.internals.logics.other.Options;

import android.content.Context;

import com.melrador.sdk.internals.helpers.SharedPrefsManager;

import java.util.ArrayList;

public class OptionsHandler
{
	public static final String FollowRingerConst = "MyState.Permissions.FollowRinger";
	public static final String FollowBatteryConst = "MyState.Permissions.FollowBattery";
	public static final String FollowPhoneCallsConst = "MyState.Permissions.FollowPhoneCalls";
	/**
	 * These are the shared-preference keys. Renaming one means values already saved under the old
	 * key are no longer read.
	 */
	public static final String FollowBootCompletedConst = "MyState.Permissions.BootCompleted";




	//region Members

	private static Boolean _followPhoneCalls;
	private static Boolean _followBootCompleted;
	private static Boolean _followRinger;
	private static Boolean _followBattery;

	//endregion



	//region Properties


	public static ArrayList<String> getPermissions(Options options)
	{
		// The three network permissions are always included. Default Options yield six entries and
		// all flags false yields three. FollowRinger is never consulted here.
		ArrayList<String> permissions = new ArrayList<String>();

		// ACCESS_NETWORK_STATE: required so SDK can reach the server
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		// ACCESS_WIFI_STATE: required so SDK can reach the server
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		// INTERNET: required so SDK can reach the server
		permissions.add("android.permission.INTERNET");

		// RECEIVE_BOOT_COMPLETED: only when following boot completed
		if (options.FollowBootCompleted)
		{
			permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		}

		// READ_PHONE_STATE, PROCESS_OUTGOING_CALLS: only when following phone calls
		if (options.FollowPhoneCalls)
		{
			permissions.add("android.permission.READ_PHONE_STATE");
			permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
		}

		if (options.FollowBattery)
		{
			// None
		}

		return permissions;
	}

	/**
	 * Writes only the four flags; SdkKey is not persisted.
	 */
	public static void SaveRelevantFlags(Context context, Options options)
	{
		setFollowBattery(context, options.FollowBattery);
		setFollowRinger(context, options.FollowRinger);
		setFollowPhoneCalls(context, options.FollowPhoneCalls);
		setFollowBootCompleted(context, options.FollowBootCompleted);
	}

	/**
	 * SdkKey stays null on the returned object. The flags come from the caches, which load from
	 * preferences on first use.
	 */
	public static Options GetSavedOptions(Context context)
	{
		Options options = new Options();

		options.FollowBattery = getFollowBattery(context);
		options.FollowRinger = getFollowRinger(context);
		options.FollowPhoneCalls = getFollowPhoneCalls(context);
		options.FollowBootCompleted = getFollowBootCompleted(context);

		return options;
	}





	// FollowBattery

	public static boolean getFollowBattery(Context context)
	{
		if (_followBattery == null)
		{
			// Once the cache is filled, a later change to this preference made outside
			// setFollowBattery is not picked up.
			_followBattery = SharedPrefsManager.GetInstance(context).GetBoolean(FollowBatteryConst, true); // Defaults to true
		}

		return _followBattery;
	}

	public static void setFollowBattery(Context context, boolean followBattery)
	{
		// The preference is written first and then the cache, so the next get returns the new
		// value without reading storage.
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(FollowBatteryConst, followBattery);
		_followBattery = followBattery;
	}



	// FollowRinger

	public static boolean getFollowRinger(Context context)
	{
		if (_followRinger == null)
		{
			_followRinger = SharedPrefsManager.GetInstance(context).GetBoolean(FollowRingerConst, true); // Defaults to true
		}

		return _followRinger;
	}

	public static void setFollowRinger(Context context, boolean followRinger)
	{
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(FollowRingerConst, followRinger);
		_followRinger = followRinger;
	}



	// FollowPhoneCalls


	public static boolean getFollowPhoneCalls(Context context)
	{
		if (_followPhoneCalls == null)
		{
			_followPhoneCalls = SharedPrefsManager.GetInstance(context).GetBoolean(FollowPhoneCallsConst, true); // Defaults to true
		}

		return _followPhoneCalls;
	}
	
	public static void setFollowPhoneCalls(Context context, boolean followPhoneCalls)
	{
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(FollowPhoneCallsConst, followPhoneCalls);
		_followPhoneCalls = followPhoneCalls;
	}



	// FollowBootCompleted

	public static boolean getFollowBootCompleted(Context context)
	{
		if (_followBootCompleted == null)
		{
			_followBootCompleted = SharedPrefsManager.GetInstance(context).GetBoolean(FollowBootCompletedConst, true); // Defaults to true
		}

		return _followBootCompleted;
	}

	public static void setFollowBootCompleted(Context context, boolean followBootCompleted)
	{
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(FollowBootCompletedConst, followBootCompleted);
		_followBootCompleted = followBootCompleted;
	}

	//endregion
}
