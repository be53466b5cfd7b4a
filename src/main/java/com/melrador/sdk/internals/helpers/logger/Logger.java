/*
 * Wraps android.util.Log with a switch, LogsEnabled, that ELogger.SetEnable toggles. When the
 * switch is off, i, v, d and w reach logcat only for tags in AlwaysEnabledTags and skip the file.
 * When it is on, they go to logcat and to ELogger. The error methods always go to logcat and
 * always call ELogger.log, which still writes to the file only if ELogger is enabled and has a
 * path.
 */
package com.melrador.sdk.internals.helpers.logger;

import android.util.Log;

import java.util.Arrays;

public class Logger
{
	// MyState logger constants.
	public static String			LOGGER_NAME_MYSTATE		= "MyStateLog";
	public static String			LOGGER_FILENAME_MYSTATE = "mystate.log";

	/**
	 * Tags that reach logcat even while LogsEnabled is false; they still reach the file only when
	 * it is true.
	 */
	private static String[]	AlwaysEnabledTags = new String[]
			{
					"RegistrationActivity"
			};

	public static boolean LogsEnabled = false;

	// Logger interface implementation.
	public static void i(String tag, String message)
	{
		if (!LogsEnabled)
		{
			if (findInTags(tag))
				Log.i(tag, message);
		}
		else
		{
			Log.i(tag, message);
			ELogger.log(tag + " "+ message);
		}
	}

	public static void v(String tag, String message)
	{
		if (!LogsEnabled)
		{
			if (findInTags(tag))
				Log.v(tag, message);
		}
		else
		{
			Log.v(tag, message);
			ELogger.log(tag + " " + message);
		}
	}

	public static void d(String tag, String message)
	{

		if (!LogsEnabled)
		{
			if (findInTags(tag))
				Log.d(tag, message);
		}
		else
		{
			Log.d(tag, message);
			ELogger.log(tag + " "+ message);
		}
	}

	public static void w(String tag, String message)
	{

		if (!LogsEnabled)
		{
			if (findInTags(tag))
				Log.w(tag, message);
		}
		else
		{
			Log.w(tag, message);
			ELogger.log(tag + " " + message);
		}
	}
	
	public static void e2(String tag, String message) {
		Log.e(tag, message);
		ELogger.log(tag + " " + message);
	}

	public static void e(String tag, String message, Throwable exp)
	{
		Log.e(tag, message, exp);
		// Only the exception's message goes to the file, and it appears as "null" when the
		// exception has none.
		ELogger.log(tag + " " +  message + ". Exception: " + exp.getMessage());
	}

	public static void e(String tag, String message, Exception exp)
	{
		Log.e(tag, message, exp);
		// Overloading picks this version for Exception arguments, and it also writes the stack
		// frames to the file as one bracketed list.
		ELogger.log(tag + " " +  message + ". Exception: " + exp.getMessage() + ", StackTrace: " + Arrays.toString(exp.getStackTrace()));
	}

	/**
	 * Linear, case-sensitive, exact match. A null tag returns false.
	 */
	private static boolean findInTags(String tag)
	{
		boolean res = false;

		for (int i = 0; i < AlwaysEnabledTags.length; ++i)
		{
			if (AlwaysEnabledTags[i].equals(tag))
			{
				res = true;
				break;
			}
		}

		return res;
	}

}
