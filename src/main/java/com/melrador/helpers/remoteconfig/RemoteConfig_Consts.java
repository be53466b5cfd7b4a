/*
 * Key names under which each setting is stored in Firebase Remote Config. The same constants are
 * used when defaults are installed and when values are read, so a parameter on the server takes
 * effect only if its name matches one of these strings exactly, case included.
 */
package com.melrador.helpers.remoteconfig;

public class RemoteConfig_Consts {

    public static final String KEY_APPLICATION_SERVER_ADDRESS = "Application_ServerAddress";

    public static final String KEY_REGISTRATION_DEFAULT_COUNTRY_CODE = "Registration_DefaultCountryCode";

    public static final String KEY_SORT_CONTACTS_DAYS_FACTORS_LIST = "SortContacts_DaysFactorsList";
    public static final String KEY_SORT_CONTACTS_FAVORITES_FACTOR = "SortContacts_FavoritesFactor";
    public static final String KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS = "SortContacts_MostContacted_MaxNumOfDays";
    /**
     * The stored string begins with SortContact_, without the s that the other sorting keys use,
     * so the server parameter must be spelled the same way.
     */
    public static final String KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES = "SortContact_ScoreToAddToFavorites";

    public static final String KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY = "Widget_MaxNumOfContactsToDisplay";
    public static final String KEY_WIDGET_LOCATION_ON_SCREEN = "Widget_LocationOnScreen";
    public static final String KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS = "Widget_NumOfSecondsToCloseContactDetails";
    public static final String KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES = "Widget_MinNumOfMinutesToReRequestContactsStates";
    public static final String KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS = "Widget_MinRequiredNumOfContacts";
}
