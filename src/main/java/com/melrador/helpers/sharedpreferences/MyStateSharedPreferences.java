/*
 * Stores and reads the app's per-user state as key/value entries through SharedPrefsManager: list
 * sort choices, registration progress, credentials, usage counters, popup placement, timestamps
 * and UI flags. Each setting has a static getter and setter bound to one private key constant, and
 * that constant's string is the name the value is stored under. Most pairs get the store with
 * SharedPrefsManager.GetInstance(context) on every call, while a few call static
 * SharedPrefsManager methods that take no Context. Reading the phone number, authentication key or
 * registration flag falls back to a legacy "myState" preferences file when the current key is
 * empty, and copies any value found into the current key. Later reads then hit the current key
 * first. The class holds no state of its own; everything lives in the preference stores.
 */
package com.melrador.helpers.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrador.helpers.DeviceUtils;

/**
 * Every member is static and reaches storage through SharedPrefsManager or Context, so no instance
 * fields exist and callers use the class without creating one.
 */
public class MyStateSharedPreferences
{
    /**
     * The string values here are the persisted entry names, not just Java identifiers. Changing a
     * string leaves earlier saved values under the old name, where no getter reads them. Two
     * constants holding the same string would read and overwrite one shared entry.
     */
    private static final String KEY_MAIN_ACTIVITY_LAST_OPENED_TAB = "main_activity_last_opened_tab";
    private static final String KEY_MAIN_ACTIVITY_IS_DIALER_OPENED = "main_activity_is_dialer_opened";
    private static final String KEY_DID_ALREADY_USE_NAVIGATION = "did_already_use_navigation";
    private static final String KEY_IS_DEMO_ALWAYS_IN_CALL_ENABLED = "is_demo_always_in_call_enabled";
    private static final String KEY_DISPLAY_ALGORITHM_SCORES = "key_display_algorithm_scores";
    /**
     * The constant name is spelled differently from its stored string; only the string matters to
     * storage, so either can be renamed independently of the other.
     */
    private static final String LAST_TIME_OF_UPDATE_CONTATS_DETAILS = "last_time_of_update_contacts_details";
    private static final String REGISTRATION_LAST_INSERTED_PHONE_NUMBER = "registration_last_inserted_phone_number";
    private static final String REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT = "registration_last_request_verification_code_sms_result";
    private static final String REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER = "registration_last_displayed_screen_number";
    private static final String REGISTRATION_GOT_VALID_VERIFICATION_CODE = "registration_got_valid_verification_code";
    private static final String CONTACTS_SORT_TYPE = "contacts_sort_type"; //Related to ContactsList sort type
    private static final String MYSTATE_CONTACTS_SORT_TYPE = "mystate_contacts_sort_type"; //Related to MyStateList sort type
    private static final String SHOW_TIMES_CONTACTED_NUMBERS = "show_timescontacted_numbers";
    private static final String KEY_LOG_IS_ENABLED = "key_log_is_enabled";
    private static final String USER_PHONE_NUMBER = "user_phone_number";
    private static final String USER_LANGUAGE = "user_language";
    private static final String USER_REGION = "user_region";
    private static final String USER_AUTHENTICATION_KEY = "user_authentication_key";
    private static final String IS_USER_REGISTERED_TO_APP = "is_user_registered_to_app";
    private static final String IS_SKIP_REGISTERATION_TO_APP_ALLOWED = "is_skip_registration_to_app_allowed";
    private static final String IS_USER_SKIPPED_REGISTERATION_TO_APP = "is_user_skipped_registration_to_app";
    private static final String IS_USER_REGISTERED_TO_SDK = "is_user_registered_to_sdk";
    private static final String NUMBER_OF_TIMES_OPENED_THE_APP = "number_of_times_opened_the_app";
    private static final String NUMBER_OF_TIMES_INVITED_SINGLE_CONTACT_TO_APP = "number_of_times_invited_single_contact_to_app";
    private static final String NUMBER_OF_TIMES_OPENED_WINDOW_INVITE_ALL_CONTACTS_TO_APP = "number_of_times_opened_window_invite_all_contacts_to_app";
    private static final String LAST_TIME_COMMUNICATED_CONTACT = "last_time_communicated_contact";
    private static final String NUMBER_OF_TIMES_COMMUNICATED_CONTACTS = "number_of_times_communicated_contacts";
    private static final String NUMBER_OF_TIMES_CRUNCH_CYCLE_COMPLETED = "number_of_times_crunch_cycle_completed";
    private static final String POPUP_TYPE = "popup_type";
    private static final String POPUP_TIME = "popup_time";
    private static final String OUTGOING_POPUP_LOCATION_X = "outgoing_popup_location_x";
    private static final String OUTGOING_POPUP_LOCATION_Y = "outgoing_popup_location_y";
    /**
     * Stored under the plain name "versionCode", with no prefix, so it must not collide with any
     * other entry in the same store.
     */
    private static final String VersionCodeConst = "versionCode";
    private static String KEY_IS_DISPLAY_NOTIFICATION_WIDGET = "is_display_notification_widget";
    private static String KEY_IS_FIRST_TIME_DISPLAY_NOTIFICATION_WIDGET = "is_first_time_display_notification_widget";
    private static String KEY_LAST_TIME_ALGORITHM_WAS_UPDATED = "last_time_algorithm_was_updated";
    private static final String SORTING_ALGORITHM_LAST_USED_DAY = "sorting_algorithm_last_used_day";
    private static final String NUMBER_OF_TIMES_SEARCHED_CONTACTS = "number_of_times_searched_contacts";
    private static final String NUM_OF_DAYS_USED_THE_APP = "num_of_days_used_the_app";
    private static final String KEY_TIME_WHEN_USER_REGISTERED = "time_when_user_registered";
    private static final String KEY_DID_ALREADY_REVEAL_CONTACTS = "did_already_reveal_contacts";
    private static final String KEY_DID_ALREADY_SEE_MISS_CALLS = "did_already_see_missed_calls";
    private static final String KEY_TIME_WHEN_MISSED_CALLS_APPEARED = "time_when_missed_calls_appeared";
    private static final String IS_INSERT_MISSED_CALLS = "is_insert_missed_calls";
    private static final String KEY_IS_PRIVACY_POLICY_ALREADY_ACCEPTED = "is_privacy_policy_already_accepted";
    /**
     * Preference keys are case-sensitive, so this entry exists only under exactly "badge_Count";
     * "badge_count" would be a separate, empty entry.
     */
    private static final String KEY_BADGE_COUNT = "badge_Count";
    private static final String REGISTRATION_GENERATED_SELF_SMS_CODE = "registration_generated_self_sms_code";
    private static final String MYSTATE_CURRENT_THEME = "mystate_current_theme";
    private static final String SHOW_NAVIGATION_TABS = "show_navigation_tabs";
    private static final String INSTALL_REFERRER = "install_referrer";
    private static final String FIRST_TIME_APP_HAS_RUN = "first_time_app_has_run";
    private static final String SHOW_OPTION_GO_BACK_TO_ORIGINAL_MYSTATE = "show_option_go_back_to_original_mystate";

    private static final String LAST_TIME_HAD_CALL = "last_time_had_call";
    private static final String LAST_TIME_CHANGED_STATE = "last_time_changed_state";

    /**
     * Persisted by ordinal, so the declaration order is part of the stored format. Reordering or
     * inserting constants before SUCCEEDED changes what already saved numbers decode to; appending
     * at the end keeps existing values meaningful.
     */
    public enum RequestVerificationCodeSMSResult
    {
        NOT_REQUESTED_YET,
        FAILED,
        SUCCEEDED
    }

    /**
     * Passes 1 as the fallback, while the MyState list accessor below passes 0, so the two lists
     * can start from different sort types before either is saved.
     */
    public static int GetContactSortType_ContactsList(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetInt(CONTACTS_SORT_TYPE, 1));
    }

    public static void SetContactsSortType_ContactsList(Context context, int contactsSortType)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(CONTACTS_SORT_TYPE, contactsSortType);
    }

    public static int GetContactSortType_MyStateList(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetInt(MYSTATE_CONTACTS_SORT_TYPE, 0));
    }

    public static void SetContactsSortType_MyStateList(Context context, int contactsSortType)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(MYSTATE_CONTACTS_SORT_TYPE, contactsSortType);
    }

    /**
     * Uses the one-argument GetBoolean, so an unset flag reads as whatever that overload supplies
     * rather than a default chosen here.
     */
    public static boolean GetShowTimesContactedNumbers(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(SHOW_TIMES_CONTACTED_NUMBERS));
    }

    public static void SetShowTimesContactedNumbers(Context context, boolean showTimesContactedNumbers)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(SHOW_TIMES_CONTACTED_NUMBERS, showTimesContactedNumbers);
    }

    /**
     * Get the number of the last displayed registration screen
     *
     * @return last displayed screen number
     */
    public static int GetRegistrationLastDisplayedScreenNumber(Context context)
    {
        // The one-argument GetInt leaves the value for an unset key to SharedPrefsManager; callers
        // that need a specific starting screen must handle that value themselves.
        return (SharedPrefsManager.GetInstance(context).GetInt(REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER));
    }

    public static void SetRegistrationLastDisplayedScreenNumber(Context context, int screenNumber)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(REGISTRATION_LAST_DISPLAYED_SCREEN_NUMBER, screenNumber);
    }

    public static long GetLastTimeOfUpdateContactsDetails(Context context)
    {
        // Returns the stored long unchanged; this class applies no unit or clock, so the meaning
        // of the number is set by whoever calls the setter.
        return (SharedPrefsManager.GetInstance(context).GetLong(LAST_TIME_OF_UPDATE_CONTATS_DETAILS));
    }

    public static void SetLastTimeOfUpdateContactsDetails(Context context, long lastTime)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(LAST_TIME_OF_UPDATE_CONTATS_DETAILS, lastTime);
    }

    public static String GetRegistrationLastInsertedPhoneNumber(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetPrefs(REGISTRATION_LAST_INSERTED_PHONE_NUMBER));
    }

    public static void SetRegistrationLastInsertedPhoneNumber(Context context, String phoneNumber)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(REGISTRATION_LAST_INSERTED_PHONE_NUMBER, phoneNumber);
    }

    public static RequestVerificationCodeSMSResult GetRegistrationLastRequestVerificationSMSResult(Context context)
    {
        // Turns the stored int back into the enum by array index: a stored 2 gives SUCCEEDED, 1
        // gives FAILED and 0 gives NOT_REQUESTED_YET. A stored value outside 0 to 2 makes the
        // array lookup throw ArrayIndexOutOfBoundsException instead of returning a result.
        return (RequestVerificationCodeSMSResult.values()[SharedPrefsManager.GetInstance(context).GetInt(REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT)]);
    }

    public static void SetRegistrationLastRequestVerificationSMSResult(Context context, RequestVerificationCodeSMSResult requestVerificationSMSResult)
    {
        // Saves the ordinal, not the name, so the stored number depends on the enum's declaration
        // order; a null argument throws here before anything is written.
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(REGISTRATION_LAST_REQUEST_VERIFICATION_CODE_SMS_RESULT, requestVerificationSMSResult.ordinal());
    }

    public static boolean GetRegistrationGotValidVerificationCode(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(REGISTRATION_GOT_VALID_VERIFICATION_CODE));
    }

    public static void SetRegistrationGotValidVerificationCode(Context context, boolean gotValidVerificationCode)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(REGISTRATION_GOT_VALID_VERIFICATION_CODE, gotValidVerificationCode);
    }

    public static boolean GetIsLogEnabled(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetBoolean(KEY_LOG_IS_ENABLED);
    }

    public static void SetIsLogEnabled(Context context, boolean bEnable)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(KEY_LOG_IS_ENABLED, bEnable);
    }

    /**
     * This setter is also what the legacy fallback in GetUserPhoneNumber uses to copy an old value
     * forward.
     */
    public static void SetUserPhoneNumber(Context context, String phoneNumber)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(USER_PHONE_NUMBER, phoneNumber);
    }

    /**
     * Reads the current key first and consults the legacy store only when that value is null or
     * empty, so once a number has been saved or migrated, the legacy file is no longer read.
     */
    public static String GetUserPhoneNumber(Context context)
    {
        String userPhoneNumber = SharedPrefsManager.GetInstance(context).GetPrefs(USER_PHONE_NUMBER);

        //Older versions saved the phone number under a different shared pref key
        if (TextUtils.isEmpty(userPhoneNumber))
        {
            // Opens the legacy file named "myState" directly through Context rather than
            // SharedPrefsManager. MODE_MULTI_PROCESS asks Android to reload the file if another
            // process changed it.
            SharedPreferences extraSharedPrefs = context.getSharedPreferences("myState", Context.MODE_MULTI_PROCESS);
            // The empty-string default means that when neither store has a number, the method
            // returns "" rather than null.
            userPhoneNumber = extraSharedPrefs.getString("phonenumber", "");

            if (!TextUtils.isEmpty(userPhoneNumber))
            //Then, save to different key, for future reference
            {
                // Copies the legacy number into the current key so the next call is answered
                // without the fallback. This code leaves the legacy entry itself in place.
                SetUserPhoneNumber(context, userPhoneNumber);
            }
        }

        return (userPhoneNumber);
    }

    public static void SetUserLanguage(Context context, String lang)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(USER_LANGUAGE, lang);
    }

    public static String GetUserLanguage(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetPrefs(USER_LANGUAGE));
    }

    public static void SetUserRegion(Context context, String region)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(USER_REGION, region);
    }

    /**
     * Unlike the phone number, this fallback is not written back. The device default is recomputed
     * on every call until SetUserRegion stores a value, and it can change if the device's country
     * data changes.
     */
    public static String GetUserRegion(Context context)
    {
        String userRegion = SharedPrefsManager.GetInstance(context).GetPrefs(USER_REGION);
        if (TextUtils.isEmpty(userRegion)) {
            // DeviceUtils supplies the country used when no region has been saved; its exact
            // source is outside this class.
            userRegion = DeviceUtils.GetDefaultCountryData(context);
        }

        return userRegion;
    }

    public static void SetUserAuthenticationKey(Context context, String auth_key)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(USER_AUTHENTICATION_KEY, auth_key);
    }

    /**
     * Follows the same sequence as GetUserPhoneNumber: current key first, then the legacy
     * "myState" entry "token" with an empty default, then a write-back when a legacy key is found.
     * A missing key in both places yields "".
     */
    public static String GetUserAuthenticationKey(Context context)
    {
        String authKey = SharedPrefsManager.GetInstance(context).GetPrefs(USER_AUTHENTICATION_KEY);

        //Older versions saved the authentication key under a different shared pref key
        if (TextUtils.isEmpty(authKey))
        {
            SharedPreferences extraSharedPrefs = context.getSharedPreferences("myState", Context.MODE_MULTI_PROCESS);
            authKey = extraSharedPrefs.getString("token", "");

            if (!TextUtils.isEmpty(authKey))
            //Then, save to different key, for future reference
            {
                // After this copy, later calls return the current key even if the legacy token
                // changes afterwards.
                SetUserAuthenticationKey(context, authKey);
            }
        }

        return (authKey);
    }

    public static void SetIsRegisteredToApp(Context context, boolean isRegistered)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(IS_USER_REGISTERED_TO_APP, isRegistered);
    }

    /**
     * Only a false current flag triggers the legacy lookup. A stored true returns at once, and an
     * explicitly saved false is rechecked against the legacy file on every call.
     */
    public static boolean GetIsRegisteredToApp(Context context)
    {
        boolean isRegistered = SharedPrefsManager.GetInstance(context).GetBoolean(IS_USER_REGISTERED_TO_APP);

        //Older versions saved the registration flag under a different shared pref key
        if (isRegistered == false)
        {
            SharedPreferences extraSharedPrefs = context.getSharedPreferences("myState", Context.MODE_MULTI_PROCESS);
            // The legacy registration flag defaults to false, so a user with no legacy entry stays
            // unregistered.
            isRegistered = extraSharedPrefs.getBoolean("isregistered", false);

            if (isRegistered == true)
            //Then, save to different key, for future reference
            {
                //Show option to 'go back to old mystate user'
                SetShowOptionGoBackToOriginalMyState(context, true);
                // Runs after the go-back option is enabled. For example, if the current flag is
                // false and legacy "isregistered" is true, both the option and the current flag
                // become true, and the method returns true. As long as the legacy flag stays true,
                // a later SetIsRegisteredToApp(false) is undone by the next read.
                SetIsRegisteredToApp(context, true);
            }
        }

        return (isRegistered);
    }

    public static void SetIsSkipRegistrationToAppAllowed(Context context, boolean isSkipRegistrationAllowed)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(IS_SKIP_REGISTERATION_TO_APP_ALLOWED, isSkipRegistrationAllowed);
    }

    /**
     * These two flags are separate entries. Allowing a skip and having skipped are stored
     * independently, so one can be true while the other is false.
     */
    public static boolean GetIsSkipRegistrationToAppAllowed(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(IS_SKIP_REGISTERATION_TO_APP_ALLOWED));
    }

    public static void SetIsSkippedRegistrationToApp(Context context, boolean isSkippedRegistration)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(IS_USER_SKIPPED_REGISTERATION_TO_APP, isSkippedRegistration);
    }

    public static boolean GetIsSkippedRegistrationToApp(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(IS_USER_SKIPPED_REGISTERATION_TO_APP));
    }

    public static void SetIsRegisteredToSdk(Context context, boolean isRegistered)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(IS_USER_REGISTERED_TO_SDK, isRegistered);
    }

    public static boolean GetIsRegisteredToSdk(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(IS_USER_REGISTERED_TO_SDK));
    }

    /**
     * Counters have no increment method. Callers read, add and write back, so two callers doing
     * this at the same time can both write the same new value, losing one count.
     */
    public static int GetNumberOfTimesOpenedTheApp(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_OPENED_THE_APP, 0);
    }

    public static void SetNumberOfTimesOpenedTheApp(Context context, int numberOfTimesOpenedTheApp)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_OPENED_THE_APP, numberOfTimesOpenedTheApp);
    }

    public static int GetNumberOfTimesInvitedSingleContactToApp(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_INVITED_SINGLE_CONTACT_TO_APP, 0);
    }

    public static void SetNumberOfTimesInvitedSingleContactToApp(Context context, int numberOfTimesInvitedSingleContactToApp)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_INVITED_SINGLE_CONTACT_TO_APP, numberOfTimesInvitedSingleContactToApp);
    }

    public static int GetNumberOfTimesOpenedWindowInviteAllContactsToApp(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_OPENED_WINDOW_INVITE_ALL_CONTACTS_TO_APP, 0);
    }

    public static void SetNumberOfTimesOpenedWindowInviteAllContactsToApp(Context context, int numberOfTimesOpenedWindowInviteAllContactsToApp)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_OPENED_WINDOW_INVITE_ALL_CONTACTS_TO_APP, numberOfTimesOpenedWindowInviteAllContactsToApp);
    }

    public static long GetLastTimeCommunicatedContact(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetLong(LAST_TIME_COMMUNICATED_CONTACT);
    }

    public static void SetLastTimeCommunicatedContact(Context context, long lastTimeCommunicatedContact)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(LAST_TIME_COMMUNICATED_CONTACT, lastTimeCommunicatedContact);
    }

    /**
     * Pairs with the LAST_TIME_COMMUNICATED_CONTACT timestamp above, but the two are saved by
     * separate calls, so a caller updating both must call both setters.
     */
    public static int GetNumberOfTimesCommunicatedContacts(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_COMMUNICATED_CONTACTS, 0);
    }

    public static void SetNumberOfTimesCommunicatedContacts(Context context, int numberOfTimesCommunicatedContacts)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_COMMUNICATED_CONTACTS, numberOfTimesCommunicatedContacts);
    }

    /**
     * Passes 0 as the fallback, as the other counters do, so an unsaved counter starts from zero
     * when a caller adds one.
     */
    public static int GetNumberOfTimesCrunchCycleCompleted(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_CRUNCH_CYCLE_COMPLETED, 0);
    }

    public static void SetNumberOfTimesCrunchCycleCompleted(Context context, int numberOfTimesCrunchCycleCompleted)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_CRUNCH_CYCLE_COMPLETED, numberOfTimesCrunchCycleCompleted);
    }

    public static int GetPopupType(Context context)
    {
        // POPUP_TYPE is a raw int; this class defines no mapping from numbers to popup kinds, so
        // the values are whatever the callers agree on.
        return SharedPrefsManager.GetInstance(context).GetInt(POPUP_TYPE, 0);
    }

    public static void SetPopupType(Context context, int popupType)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(POPUP_TYPE, popupType);
    }

    public static int GetPopupTime(Context context)
    {
        // Passes 30000 as the fallback, the only non-trivial default in the popup settings; its
        // unit is set by the code that uses the value.
        return SharedPrefsManager.GetInstance(context).GetInt(POPUP_TIME, 30000);
    }

    public static void SetPopupTime(Context context, int popupTime)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(POPUP_TIME, popupTime);
    }

    public static int GetPopupLocationX(Context context) // OutGoing  Call
    {
        // X and Y are separate entries written by separate setters, so a caller moving the popup
        // must save both, or a read between the two calls sees one old and one new coordinate.
        return SharedPrefsManager.GetInstance(context).GetInt(OUTGOING_POPUP_LOCATION_X, 0);
    }

    public static void SetPopupLocationX(Context context, int popupLocation_X)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(OUTGOING_POPUP_LOCATION_X, popupLocation_X);
    }

    public static int GetPopupLocationY(Context context) // OutGoing  Call
    {
        return SharedPrefsManager.GetInstance(context).GetInt(OUTGOING_POPUP_LOCATION_Y, 0);
    }

    public static void SetPopupLocationY(Context context, int popupLocation_Y)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(OUTGOING_POPUP_LOCATION_Y, popupLocation_Y);
    }

    public static int GetVersionCode(Context context)
    {
        // Falls back to 0 when nothing has been saved.
        return SharedPrefsManager.GetInstance(context).GetInt(VersionCodeConst, 0);
    }

    public static void SetVersionCode(Context context, int versionCode)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(VersionCodeConst, versionCode);
    }

    public static boolean GetIsDisplayNotificationWidget()
    {
        // This group calls SharedPrefsManager's static methods with an explicit default and no
        // Context, unlike the Context-based pairs around it, so it relies on SharedPrefsManager
        // being able to reach its store without being given one.
        return (SharedPrefsManager.GetBoolean(KEY_IS_DISPLAY_NOTIFICATION_WIDGET, false));
    }

    public static void SetIsDisplayNotificationWidget(boolean isDisplayNotificationWidget)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_IS_DISPLAY_NOTIFICATION_WIDGET, isDisplayNotificationWidget);
    }

    public static void SetIsFirstTimeDisplayNotificationWidget(boolean isFirstTime)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_IS_FIRST_TIME_DISPLAY_NOTIFICATION_WIDGET, isFirstTime);
    }

    public static boolean GetIsFirstTimeDisplayNotificationWidget(Context context)
    {
        return false;
    }

    public static long GetLastTimeAlgorithmWasUpdated(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetLong(KEY_LAST_TIME_ALGORITHM_WAS_UPDATED));
    }

    public static void SetLastTimeAlgorithmWasUpdated(Context context, long algorithmUpdateTime)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(KEY_LAST_TIME_ALGORITHM_WAS_UPDATED, algorithmUpdateTime);
    }

    /**
     * Stores the day as a plain int with no conversion here; comparing it to a current day is left
     * to the caller, and the unset value comes from the one-argument GetInt.
     */
    public static int GetSortingAlgorithmLastUsedDay(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetInt(SORTING_ALGORITHM_LAST_USED_DAY));
    }

    public static void SetSortingAlgorithmLastUsedDay(Context context, int lastUsedDay)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(SORTING_ALGORITHM_LAST_USED_DAY, lastUsedDay);
    }

    /**
     * Holds a running count, so the same read, add and write-back pattern described for the
     * counters above applies.
     */
    public static int GetNumOfDaysUsedTheApp(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetInt(NUM_OF_DAYS_USED_THE_APP));
    }

    public static void SetNumOfDaysUsedTheApp(Context context, int numOfDaysUsedTheApp)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUM_OF_DAYS_USED_THE_APP, numOfDaysUsedTheApp);
    }

    public static boolean GetIsDisplayAlgorithmScores(Context context)
    {
        return SharedPrefsManager.GetInstance(context).GetBoolean(KEY_DISPLAY_ALGORITHM_SCORES);
    }

    public static void SetIsDisplayAlgorithmScores(Context context, boolean bEnable)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(KEY_DISPLAY_ALGORITHM_SCORES, bEnable);
    }

    public static int GetNumberOfTimesSearchedContacts(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetInt(NUMBER_OF_TIMES_SEARCHED_CONTACTS, 0));
    }

    public static void SetNumberOfTimesSearchedContacts(Context context, int numberOfTimesSearchedContacts)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(NUMBER_OF_TIMES_SEARCHED_CONTACTS, numberOfTimesSearchedContacts);
    }

    public static long GetTimeWhenUserRegistered(Context context)
    {
        // The registration time is a separate entry from IS_USER_REGISTERED_TO_APP; migrating the
        // legacy registration flag sets the flag but does not write this timestamp.
        return (SharedPrefsManager.GetInstance(context).GetLong(KEY_TIME_WHEN_USER_REGISTERED));
    }

    public static void SetTimeWhenUserRegistered(Context context, long timeWhenUserRegistered)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(KEY_TIME_WHEN_USER_REGISTERED, timeWhenUserRegistered);
    }

    public static boolean GetDidAlreadyRevealContacts()
    {
        return (SharedPrefsManager.GetBoolean(KEY_DID_ALREADY_REVEAL_CONTACTS, false));
    }

    public static void SetDidAlreadyRevealContacts(boolean didAlreadyRevealContacts)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_DID_ALREADY_REVEAL_CONTACTS, didAlreadyRevealContacts);
    }

    public static boolean GetDidAlreadyUsedNavigation()
    {
        return (SharedPrefsManager.GetBoolean(KEY_DID_ALREADY_USE_NAVIGATION, false));
    }

    public static void SetDidAlreadyUseNavigation(boolean didAlreadyUseNavigation)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_DID_ALREADY_USE_NAVIGATION, didAlreadyUseNavigation);
    }

    /**
     * Read through the static, Context-free path with a false default, like the other "did
     * already" flags here.
     */
    public static boolean GetDidAlreadySeeMissedCalls()
    {
        return (SharedPrefsManager.GetBoolean(KEY_DID_ALREADY_SEE_MISS_CALLS, false));
    }

    public static void SetDidAlreadySeeMissedCalls(boolean didAlreadySeeMissedCalls)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_DID_ALREADY_SEE_MISS_CALLS, didAlreadySeeMissedCalls);
    }

    /**
     * Uses the Context-based path, although the matching seen-missed-calls flag above uses the
     * static one, so the flag and its timestamp are reached through two different
     * SharedPrefsManager entry points.
     */
    public static long GetTimeWhenMissedCallsAppeared(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetLong(KEY_TIME_WHEN_MISSED_CALLS_APPEARED));
    }

    public static void SetTimeWhenMissedCallsAppeared(Context context, long timeWhenMissedCallsAppeared)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(KEY_TIME_WHEN_MISSED_CALLS_APPEARED, timeWhenMissedCallsAppeared);
    }

    public static void SetInsertMissedCalls(boolean insert)
    {
        SharedPrefsManager.SaveBooleanPrefs(IS_INSERT_MISSED_CALLS, insert);
    }

    public static boolean GetInsertMissedCalls()
    {
        return (SharedPrefsManager.GetBoolean(IS_INSERT_MISSED_CALLS, false));
    }

    public static boolean GetIsDemoAlwaysInCallEnabled()
    {
        // Defaults to true, so demo always-in-call mode is on until it is explicitly saved as
        // false.
        return (SharedPrefsManager.GetBoolean(KEY_IS_DEMO_ALWAYS_IN_CALL_ENABLED, true));
    }

    public static void SetIsDemoAlwaysInCallEnabled(boolean isDemoAlwaysInCallEnabled)
    {
        SharedPrefsManager.SaveBooleanPrefs(KEY_IS_DEMO_ALWAYS_IN_CALL_ENABLED, isDemoAlwaysInCallEnabled);
    }

    public static int GetMainActivityLastOpenedTab(Context context)
    {
        // Passes 1 as the fallback tab index.
        return SharedPrefsManager.GetInstance(context).GetInt(KEY_MAIN_ACTIVITY_LAST_OPENED_TAB, 1);
    }

    public static void SetMainActivityLastOpenedTab(Context context, int mainActivityLastOpenedTab)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(KEY_MAIN_ACTIVITY_LAST_OPENED_TAB, mainActivityLastOpenedTab);
    }

    public static boolean GetMainActivityIsDialerOpened(Context context)
    {
        // Passes an explicit false fallback through the two-argument GetBoolean on the instance,
        // unlike the one-argument calls used by several other flags.
        return (SharedPrefsManager.GetInstance(context).GetBoolean(KEY_MAIN_ACTIVITY_IS_DIALER_OPENED, false));
    }

    public static void SetMainActivityIsDialerOpened(Context context, boolean isDialerOpened)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(KEY_MAIN_ACTIVITY_IS_DIALER_OPENED, isDialerOpened);
    }

    public static boolean GetIsPrivacyPolicyAlreadyAccepted(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetBoolean(KEY_IS_PRIVACY_POLICY_ALREADY_ACCEPTED, false));
    }

    public static void SetIsPrivacyPolicyAlreadyAccepted(Context context, boolean isPrivacyPolicyAlreadyAccepted)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(KEY_IS_PRIVACY_POLICY_ALREADY_ACCEPTED, isPrivacyPolicyAlreadyAccepted);
    }

    public static int GetBadgeCount(Context context)
    {
        // Uses the one-argument GetInt, so the badge count for an unset key is whatever
        // SharedPrefsManager returns.
        return SharedPrefsManager.GetInstance(context).GetInt(KEY_BADGE_COUNT);
    }

    public static void SetBadgeCount(Context context, int badgeCount)
    {
        SharedPrefsManager.GetInstance(context).SaveIntPrefs(KEY_BADGE_COUNT, badgeCount);
    }

    /**
     * Stored as a plain string under its own key; nothing here clears it after registration, so it
     * stays until a caller overwrites it.
     */
    public static String GetRegistrationGeneratedSelfSMSCode(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetPrefs(REGISTRATION_GENERATED_SELF_SMS_CODE));
    }

    public static void SetRegistrationGeneratedSelfSMSCode(Context context, String generatedSelfSMSCode)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(REGISTRATION_GENERATED_SELF_SMS_CODE, generatedSelfSMSCode);
    }

    public static String GetMyStateCurrentTheme(Context context)
    {
        // Returns the theme name as stored, so an unset theme comes back as whatever the
        // one-argument GetPrefs returns; callers decide what to use then.
        return (SharedPrefsManager.GetInstance(context).GetPrefs(MYSTATE_CURRENT_THEME));
    }

    public static void SetMyStateCurrentTheme(Context context, String currentTheme)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(MYSTATE_CURRENT_THEME, currentTheme);
    }

    public static boolean GetShowNavigationTabs(Context context)
    {
        // Defaults to true, so navigation tabs are shown until the user turns them off.
        return (SharedPrefsManager.GetInstance(context).GetBoolean(SHOW_NAVIGATION_TABS, true));
    }

    public static void SetShowNavigationTabs(Context context, boolean show)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(SHOW_NAVIGATION_TABS, show);
    }

    public static String GetInstallReferrer(Context context)
    {
        // Stores the referrer string as given; this class neither parses nor validates it.
        return (SharedPrefsManager.GetInstance(context).GetPrefs(INSTALL_REFERRER));
    }

    public static void SetInstallReferrer(Context context, String installReferrer)
    {
        SharedPrefsManager.GetInstance(context).SavePrefs(INSTALL_REFERRER, installReferrer);
    }

    /**
     * Returns the stored long directly. A caller that records the first run only when this is
     * unset must check the value before calling the setter, because the setter always overwrites.
     */
    public static long GetFirstTimeAppHasRun(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetLong(FIRST_TIME_APP_HAS_RUN));
    }

    public static void SetFirstTimeAppHasRun(Context context, long firstTimeHasRun)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(FIRST_TIME_APP_HAS_RUN, firstTimeHasRun);
    }

    public static boolean GetShowOptionGoBackToOriginalMyState(Context context)
    {
        // Besides its own setter, this flag is set to true by GetIsRegisteredToApp when it
        // migrates a legacy registration.
        return (SharedPrefsManager.GetInstance(context).GetBoolean(SHOW_OPTION_GO_BACK_TO_ORIGINAL_MYSTATE));
    }

    public static void SetShowOptionGoBackToOriginalMyState(Context context, boolean displayOptionGoBackToOriginalMyState)
    {
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(SHOW_OPTION_GO_BACK_TO_ORIGINAL_MYSTATE, displayOptionGoBackToOriginalMyState);
    }

    public static long GetLastTimeHadCall(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetLong(LAST_TIME_HAD_CALL));
    }

    public static void SetLastTimeHadCall(Context context, long lastTimeHadCall)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(LAST_TIME_HAD_CALL, lastTimeHadCall);
    }

    /**
     * The misspelled method name is the public API as it stands; renaming it means updating every
     * caller, while the stored key "last_time_changed_state" is unaffected.
     */
    public static long GetLastTimeChangdState(Context context)
    {
        return (SharedPrefsManager.GetInstance(context).GetLong(LAST_TIME_CHANGED_STATE));
    }

    public static void SetLastTimeChangdState(Context context, long lastTimeChangedState)
    {
        SharedPrefsManager.GetInstance(context).SaveLongPrefs(LAST_TIME_CHANGED_STATE, lastTimeChangedState);
    }
}
