/*
 * Persists registration progress, the user's phone numbers, region, log flag and version code in
 * the default shared preferences through SharedPrefsManager, mostly as static getter and setter
 * pairs. Every method first fetches the SharedPrefsManager singleton with the given context, so
 * whichever call runs first anywhere fixes the context the store uses. A key that was never
 * written reads back as the store's default: 0 for ints, false for booleans and an empty string
 * for strings. Lists are flattened to a comma-joined string and the enum to its ordinal, so reads
 * depend on that encoding.
 */
package com.melrador.operator.internals.helpers.sharedpreferences;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.operator.internals.helpers.DeviceUtils;

import java.util.Arrays;
import java.util.List;

public class MyStateSharedPreferences
{
	/**
	 * Keys into the default shared preferences; renaming any of these strings leaves values
	 * already saved under the old key unreachable.
	 */
	static final private String USER_REGION = "operator_user_region";
	static final private String IS_USER_REGISTERED_TO_APP = "operator_is_user_registered_to_app";
	static final private String USER_PHONE_NUMBER_NORMALIZED = "operator_user_phone_number_normalized";
	static final private String USER_PHONE_NUMBER_LOCAL = "operator_user_phone_number_local";
	static final private String VersionCodeConst = "versionCode";
	static final private String KEY_LOG_IS_ENABLED = "operator_key_log_is_enabled";

    //region Registration sharedPreferences
    static final private String REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER = "operator_registration_last_displayed_screen_number";
    static final private String REGISTRATION_LAST_INSERTED_PHONE_NUMBER = "operator_registration_last_inserted_phone_number";
    static final private String REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT = "operator_registration_last_request_verification_code_sms_result";
    static final private String REGISTRATION_GENERATED_SELF_SMS_CODE = "operator_registration_generated_self_sms_code";
    static final private String REGISTRATION_GOT_VALID_VERIFICATION_CODE = "operator_registration_got_valid_verification_code";
    static final private String REGISTRATION_JOINED_BUSINESS_IDS = "operator_registration_joined_business_ids";
    static final private String REGISTRATION_JOINED_BUSINESS_NAMES = "operator_registration_joined_business_names";

    /**
     * Saved by ordinal, so declaration order is part of the stored format: inserting or reordering
     * constants changes what existing saved values mean. NOT_REQUESTED_YET has to stay first
     * because an unset key reads as 0.
     */
    public enum RequestVerificationCodeSMSResult
    {
        NOT_REQUESTED_YET,
        FAILED,
        SUCCEEDED
    }



    /**
     * Returns 0 when no screen number has been saved yet, because GetInt defaults to 0.
     */
    public static int GetRegistrationLastDisplayedScreenNumber(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        int passcodeScreenNumber = sharedPreferences.GetInt(REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER);
        return passcodeScreenNumber;
    }

    public static void SetRegistrationLastDisplayedScreenNumber(Context context, int screenNumber)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences.SaveIntPrefs(REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER, screenNumber);
    }

    /**
     * Returns an empty string, not null, when nothing has been saved.
     */
    public static String GetRegistrationLastInsertedPhoneNumber(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        String lastInsertedPhoneNumber = sharedPreferences.GetPrefs(REGISTRATION_LAST_INSERTED_PHONE_NUMBER);
        return lastInsertedPhoneNumber;
    }

    public static void SetRegistrationLastInsertedPhoneNumber(Context context, String phoneNumber)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences.SavePrefs(REGISTRATION_LAST_INSERTED_PHONE_NUMBER, phoneNumber);
    }

    public static RequestVerificationCodeSMSResult GetRegistrationLastRequestVerificationSMSResult(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        int lastRequestVerificationSMSResultInt = sharedPreferences.GetInt(REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT);
        // The stored int indexes values() directly; for example an unset key reads 0 and yields
        // NOT_REQUESTED_YET, and a saved 2 yields SUCCEEDED.
        RequestVerificationCodeSMSResult lastRequestVerificationSMSResult = RequestVerificationCodeSMSResult.values()[lastRequestVerificationSMSResultInt];
        return lastRequestVerificationSMSResult;
    }

    public static void SetRegistrationLastRequestVerificationSMSResult(Context context, RequestVerificationCodeSMSResult requestVerificationSMSResult)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences = SharedPrefsManager.GetInstance(context);
        // Saves the ordinal, which the getter above turns back into a constant by indexing
        // values().
        sharedPreferences.SaveIntPrefs(REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT, requestVerificationSMSResult.ordinal());
    }

    /**
     * False until a valid code has been recorded, since GetBoolean defaults to false.
     */
    public static boolean GetRegistrationGotValidVerificationCode(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        boolean gotValidVerificationCode = sharedPreferences.GetBoolean(REGISTRATION_GOT_VALID_VERIFICATION_CODE);
        return gotValidVerificationCode;
    }

    public static void SetRegistrationGotValidVerificationCode(Context context, boolean gotValidVerificationCode)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences.SaveBooleanPrefs(REGISTRATION_GOT_VALID_VERIFICATION_CODE, gotValidVerificationCode);
    }

    public static void SetRegistrationJoinedBusinessIDs(Context context, List<String> joinedBusinessIDs)
    {
        // A null list is saved as an empty string, the same as an empty list.
        String joinedBusinessIDsString = "";
        if (joinedBusinessIDs != null)
        {
            // Joins without spaces, so ["12", "34"] is saved as "12,34".
            joinedBusinessIDsString = TextUtils.join(",", joinedBusinessIDs);
        }

        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences.SavePrefs(REGISTRATION_JOINED_BUSINESS_IDS, joinedBusinessIDsString);
    }

    /**
     * Reverses SetRegistrationJoinedBusinessNames; returns null rather than an empty list when
     * nothing, an empty list or null was saved.
     */
    public static List<String> GetRegistrationJoinedBusinessNames(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        String businessNamesString = sharedPreferences.GetPrefs(REGISTRATION_JOINED_BUSINESS_NAMES);


        List<String> businessNamesList = null;
        if (!TextUtils.isEmpty(businessNamesString))
        {
            // The pattern also trims whitespace around each comma, so "A , B" becomes ["A", "B"];
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
            businessNamesList = Arrays.asList(businessNamesString.split("\\s*,\\s*"));
        }

        return businessNamesList;
    }

    public static void SetRegistrationJoinedBusinessNames(Context context, List<String> joinedBusinessNames)
    {
        // A null list becomes an empty string, which GetRegistrationJoinedBusinessNames reads back
        // as null.
        String joinedBusinessNamesString = "";
        if (joinedBusinessNames != null)
        {
            joinedBusinessNamesString = TextUtils.join(",", joinedBusinessNames);
        }

        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        sharedPreferences.SavePrefs(REGISTRATION_JOINED_BUSINESS_NAMES, joinedBusinessNamesString);
    }
    //endregion

    public static boolean GetIsLogEnabled(Context context)
	{
		// Logging stays off until SetIsLogEnabled(true) is called, since the boolean default is
		// false.
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		boolean bEnableLog = sharedPrefs.GetBoolean(KEY_LOG_IS_ENABLED);
		return bEnableLog;
	}

	public static void SetIsLogEnabled(Context context, boolean bEnable)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		sharedPrefs.SaveBooleanPrefs(KEY_LOG_IS_ENABLED, bEnable);
	}

	public static  void SetUserPhoneNumber_Normalized(Context context, String phoneNumber)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		// The normalized and local numbers live under separate keys; nothing here converts one
		// into the other.
		sharedPrefs.SavePrefs(USER_PHONE_NUMBER_NORMALIZED, phoneNumber);
	}

	public static  String GetUserPhoneNumber_Normalized(Context context)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		// Empty string when unset.
		String string = sharedPrefs.GetPrefs(USER_PHONE_NUMBER_NORMALIZED);
		return string;
	}

	public static  void SetUserPhoneNumber_Local(Context context, String phoneNumber)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		sharedPrefs.SavePrefs(USER_PHONE_NUMBER_LOCAL, phoneNumber);
	}

	public static  String GetUserPhoneNumber_Local(Context context)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		String string = sharedPrefs.GetPrefs(USER_PHONE_NUMBER_LOCAL);
		return string;
	}

	public static void SetUserRegion(Context context, String region)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		sharedPrefs.SavePrefs(USER_REGION, region);
	}

	public static String GetUserRegion(Context context)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		String string = sharedPrefs.GetPrefs(USER_REGION);

		// An unset or empty region falls back to DeviceUtils.GetDefaultCountryData on every call;
		// the fallback is returned but not saved, so a later SetUserRegion value still takes
		// precedence.
		if (TextUtils.isEmpty(string))
		{
			string = DeviceUtils.GetDefaultCountryData(context);
		}

		return string;
	}

	public static void SetIsRegistered(Context context, boolean isRegistered)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		sharedPrefs.SaveBooleanPrefs(IS_USER_REGISTERED_TO_APP, isRegistered);
	}

	public static boolean GetIsRegistered(Context context)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		// False until SetIsRegistered(true) has been called.
		boolean isUserRegisteredToApp = sharedPrefs.GetBoolean(IS_USER_REGISTERED_TO_APP);
		return isUserRegisteredToApp;
	}

	public static void SetVersionCode(Context context, int versionCode)
	{
		SharedPrefsManager sharedPrefs = SharedPrefsManager.GetInstance(context);
		// Saved as an int under "versionCode", the one key here without the operator_ prefix.
		sharedPrefs.SaveIntPrefs(VersionCodeConst, versionCode);
	}

    //region self sms verification
    public static String GetRegistrationGeneratedSelfSMSCode(Context context)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        // Returns the code as it was saved, or an empty string if none has been stored.
        String generatedSelfSMSCode = sharedPreferences.GetPrefs(REGISTRATION_GENERATED_SELF_SMS_CODE);
        return generatedSelfSMSCode;
    }

    public static void SetRegistrationGeneratedSelfSMSCode(Context context, String generatedSelfSMSCode)
    {
        SharedPrefsManager sharedPreferences = SharedPrefsManager.GetInstance(context);
        // Kept as a plain string in the same preferences file as the other registration state.
        sharedPreferences.SavePrefs(REGISTRATION_GENERATED_SELF_SMS_CODE, generatedSelfSMSCode);
    }
    //endregion
}
