/*
 * Wraps android.util.Log with a static on/off switch: i, v, d and w write only when s_LogsEnabled
 * is true or the tag appears in AlwaysEnabledTags, while e2 and both e overloads always write.
 * Logging starts off, and SetEnabled changes the switch for every later call from any class.
 */
package com.melrador.businesspopup.helpers.logger;

import android.util.Log;

public class Logger {

	
	public static String DEFAULT_LOGGER_NAME = "BusinessPopup";

	public static String DEFAULT_LOGGER_FILENAME = "business_popup.log";
	
	public static String s_LoggerName = Logger.DEFAULT_LOGGER_NAME;

	/**
	 * findInTags compares by exact, case-sensitive equals; while this array is empty no tag
	 * matches, so with logging disabled every i, v, d and w call writes nothing.
	 */
	private static String[] AlwaysEnabledTags = { };

	public static boolean s_LogsEnabled = false;
	
	
	public static void SetEnabled(boolean enable){
		s_LogsEnabled = enable;
	}
	
	public static void Initialize(String filePath, String logName)
	{
		// For logName "Popup" this sets s_LoggerName to "PopupLog".
		s_LoggerName = logName+"Log";
	}

	public static void i (String tag, String message)
	{

		if (!s_LogsEnabled)
		{
			if (findInTags(tag))
				Log.i (tag, message);
		}
		else
		{
			Log.i (tag, message);
		}
	}


	public static void v (String tag, String message)
	{

		if (!s_LogsEnabled)
		{
			if (findInTags(tag))
				Log.v (tag, message);
		}
		else
		{
			Log.v (tag, message);
		}
	}

	public static void d (String tag, String message)
	{

		if (!s_LogsEnabled)
		{
			if (findInTags(tag))
				Log.d (tag, message);
		}
		else
		{
			Log.d (tag, message);
		}
	}


	public static void w (String tag, String message)
	{
		if (!s_LogsEnabled)
		{
			if (findInTags(tag))
				Log.w (tag, message);
		}
		else
		{
			Log.w (tag, message);
		}
	}

	/**
	 * Ignores both s_LogsEnabled and the tag list.
	 */
	public static void e2 (String tag, String message)
	{
		Log.e (tag, message);
	}
	
	public static void e(String tag, String message, Throwable exp){
		Log.e(tag, message, exp);
	}
	public static void e(String tag, String message, Exception exp){
		Log.e(tag, message, exp);
		
	}
	
	private static boolean findInTags(String tag) {
		boolean found = false;
		for (int i = 0; i < Logger.AlwaysEnabledTags.length; i++) {
			if (Logger.AlwaysEnabledTags[i].equals(tag)) {
				found = true;
				break;
			}
		}
		return found;
	}
}
