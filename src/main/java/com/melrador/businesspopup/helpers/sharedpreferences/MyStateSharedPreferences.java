/*
 * Gives each app setting a typed static getter and setter over the SharedPrefsManager singleton,
 * so every value lands in the app's default SharedPreferences under the key strings below. Each
 * call passes a Context to GetInstance, but only the first Context ever passed is used. Each
 * setter commits its single value on its own, so paired values such as the popup X and Y are
 * written in two separate commits. Getters without an explicit default return 0, false or an empty
 * string for a key never saved.
 */
package com.melrador.businesspopup.helpers.sharedpreferences;

import android.content.Context;

public class MyStateSharedPreferences {

	/**
	 * The string values, not the constant names, are the stored keys. Editing a string, such as
	 * "did_ever_movve_popup" or the "_Call" suffix, leaves earlier saved values under the old key,
	 * where the getters no longer find them.
	 */
	private static final String LAST_TIME_UPDATED_BUSINESS_NUMBERS	= "last_time_updated_business_numbers";
	//popup location x
	private static final String OUTGOING_POPUP_LOCATION_X = "outgoing_popup_location_x";
	//popup location y
	private static final String OUTGOING_POPUP_LOCATION_Y = "outgoing_popup_location_y";
	private static final String BUSINESS_POPUP_USER_REGION = "business_popup_user_region";
	private static final String BUSINESS_POPUP_FIRST_TIME_INITED = "business_popup_first_time_inited";
	private static final String BUSINESS_POPUP_DID_ALREADY_SEND_3_DAYS_USAGE_ANALYTICS = "business_popup_did_already_send_3_days_usage_analytics";
	private static final String PERSONAL_POPUP_DISPLAY_ADVERTISMENTS = "personal_popup_display_advertisments";
	private static final String PERSONAL_POPUP_WHEN_DISPLAYING_AVEERTISMENTS_DISPLAY_ON_EVERY_CALL = "personal_popup_when_displaying_advertisments_display_on_every_Call";
	private static final String USER_PHONE_NUMBER = "user_phone_number";
	
	private static final String DISPLAY_POPUP_FOR_UNKNOWN_CALLERS = "display_popup_for_unknown_callers";
	private static final String DISPLAY_POPUP_FOR_PHONEBOOK_CALLERS = "display_popup_for_phonebook_callers";

	private static final String ALLOW_DISONNECT_WHILE_IN_A_CALL = "allow_disconnect_while_in_a_call";

	private static final String NAMES_LAYOUT_INDEX = "names_layout_index";

	private static final String WINDOW_TYPE_INDEX = "window_type_index";

	private static final String DID_EVER_MOVE_POPUP = "did_ever_movve_popup";

	
	/**
	 * Returns 0 when nothing was ever saved, because GetLong takes no default.
	 */
	public static long GetLastTimeUpdatedBusnesNumbers(Context context){
		long lastTime = SharedPrefsManager.GetInstance(context).GetLong(LAST_TIME_UPDATED_BUSINESS_NUMBERS);
		return lastTime;
	}
	
	public static void SetLastTimeUpdatedBusnesNumbers(Context context, long lastTime){
		SharedPrefsManager.GetInstance(context).SaveLongPrefs(LAST_TIME_UPDATED_BUSINESS_NUMBERS, lastTime);
	}
	
	//out going popop location x
	public static int GetPopupLocationX(Context context){
		// A stored 0 and a position that was never saved both read as 0; the DID_EVER_MOVE_POPUP
		// flag is kept as a separate value.
		int popupX = SharedPrefsManager.GetInstance(context).GetInt(OUTGOING_POPUP_LOCATION_X);
		return popupX;
	}
	public static void SetPopupLocationX(Context context, int popupLocation_X){
		SharedPrefsManager.GetInstance(context).SaveIntPrefs(OUTGOING_POPUP_LOCATION_X, popupLocation_X);
	}
	
	//out going popop location y
	public static int GetPopupLocationY(Context context){
		int popupY = SharedPrefsManager.GetInstance(context).GetInt(OUTGOING_POPUP_LOCATION_Y);
		return popupY;
	}
	public static void SetPopupLocationY(Context context, int popupLocation_Y){
		SharedPrefsManager.GetInstance(context).SaveIntPrefs(OUTGOING_POPUP_LOCATION_Y, popupLocation_Y);
	}
	/**
	 * Returns an empty string when no region was saved. Saving null removes the key, so a saved
	 * null also reads back as an empty string.
	 */
	public static String GetBusinessPopupUserRegion(Context context){
		return SharedPrefsManager.GetInstance(context).GetString(BUSINESS_POPUP_USER_REGION);
	}
	public static void SetBusinessPopupUserRegion(Context context,String userRegion){
		SharedPrefsManager.GetInstance(context).SaveString(BUSINESS_POPUP_USER_REGION, userRegion);
	}
	/**
	 * Reads 0 until the setter has run once.
	 */
	public static long GetBusinessPopupFirstTimeInited(Context context){
		return SharedPrefsManager.GetInstance(context).GetLong(BUSINESS_POPUP_FIRST_TIME_INITED);
	}
	public static void SetBusinessPopupFirstTimeInited(Context context, long firstTimeInited){
		SharedPrefsManager.GetInstance(context).SaveLongPrefs(BUSINESS_POPUP_FIRST_TIME_INITED, firstTimeInited);
	}
	/**
	 * Reads false until the setter stores true; nothing in this class clears the key.
	 */
	public static boolean GetBusinessPopupDidAlreadySend3DaysUsageAnalytics(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(BUSINESS_POPUP_DID_ALREADY_SEND_3_DAYS_USAGE_ANALYTICS);
		
	}
	public static void SetBusinessPopupDidAlreadySend3DaysUsageAnalytics(Context context, boolean didAlreadySend3DaysUsageAnalytics){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(BUSINESS_POPUP_DID_ALREADY_SEND_3_DAYS_USAGE_ANALYTICS, didAlreadySend3DaysUsageAnalytics);
	}
	/**
	 * Defaults to false when never saved, and so does the every-call flag below.
	 */
	public static boolean GetPersonalPopupDisplayAdvertisments(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(PERSONAL_POPUP_DISPLAY_ADVERTISMENTS);
	}
	public static void SetPersonalPopupDisplayAdvertisments(Context context, boolean displayAdvertisments){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(PERSONAL_POPUP_DISPLAY_ADVERTISMENTS, displayAdvertisments);
	}
	public static boolean GetPersonalPopupWhenDisplayingAdertismenetsDisplayOnEveryCall(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(PERSONAL_POPUP_WHEN_DISPLAYING_AVEERTISMENTS_DISPLAY_ON_EVERY_CALL);
	}
	public static void SetPersonalPopupWhenDisplayingAdertismenetsDisplayOnEveryCall(Context context, boolean displayAdvertismentsOnEveryCall){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(PERSONAL_POPUP_WHEN_DISPLAYING_AVEERTISMENTS_DISPLAY_ON_EVERY_CALL, displayAdvertismentsOnEveryCall);
	}

	/**
	 * Uses the same empty-string default as the region getter.
	 */
	public static String GetUserPhoneNumber(Context context){
		return SharedPrefsManager.GetInstance(context).GetString(USER_PHONE_NUMBER);
	}
	public static void SetUserPhoneNumber(Context context, String userPhoneNumber){
		SharedPrefsManager.GetInstance(context).SaveString(USER_PHONE_NUMBER, userPhoneNumber);
	}

	public static boolean GetDisplayPopupForUnknownCallers(Context context){
		// Defaults to true, so this setting is on until false is saved.
		return SharedPrefsManager.GetInstance(context).GetBoolean(DISPLAY_POPUP_FOR_UNKNOWN_CALLERS,true);
	}
	public static void SetDisplayPopupForUnknownCallers(Context context, boolean displayPopupForUnknownCallers){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(DISPLAY_POPUP_FOR_UNKNOWN_CALLERS, displayPopupForUnknownCallers);
	}


	/**
	 * Also defaults to true, unlike most boolean getters here, which default to false.
	 */
	public static boolean GetDisplayPopupForPhonebookCallers(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(DISPLAY_POPUP_FOR_PHONEBOOK_CALLERS,true);
	}
	public static void SetDisplayPopupForPhonebookCallers(Context context, boolean displayPopupForPhonebookCallers){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(DISPLAY_POPUP_FOR_PHONEBOOK_CALLERS, displayPopupForPhonebookCallers);
	}

	/**
	 * The explicit false gives the same result as the one-argument GetBoolean default.
	 */
	public static boolean GetAllowDisconnectWhileInACall(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(ALLOW_DISONNECT_WHILE_IN_A_CALL,false);
	}
	public static void SetAllowDisconnectWhileInACall(Context context, boolean allowDisconnectWhileInACall){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(ALLOW_DISONNECT_WHILE_IN_A_CALL, allowDisconnectWhileInACall);
	}

	public static int GetNamesLayoutIndex(Context context){
		// Falls back to index 2 when never saved, not the usual 0.
		return SharedPrefsManager.GetInstance(context).GetInt(NAMES_LAYOUT_INDEX,2);
	}
	public static void SetNamesLayoutIndex(Context context, int namesLayoutIndex){
		SharedPrefsManager.GetInstance(context).SaveIntPrefs(NAMES_LAYOUT_INDEX, namesLayoutIndex);
	}


	public static int GetPopupWindowTypeIndex(Context context){
		// Defaults to 0. No range check is applied, so any saved int is returned as it is.
		return SharedPrefsManager.GetInstance(context).GetInt(WINDOW_TYPE_INDEX,0);
	}

	public static void SetPopupWindowTypeIndex(Context context, int windowTypeIndex){
		SharedPrefsManager.GetInstance(context).SaveIntPrefs(WINDOW_TYPE_INDEX, windowTypeIndex);
	}

	/**
	 * Reads false until SetDidEverMovePopup stores true.
	 */
	public static boolean GetDidEverMovePopup(Context context){
		return SharedPrefsManager.GetInstance(context).GetBoolean(DID_EVER_MOVE_POPUP);
	}
	
	public static void SetDidEverMovePopup(Context context, boolean didEverMovePopup){
		SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(DID_EVER_MOVE_POPUP, didEverMovePopup);
	}
	
	
}
