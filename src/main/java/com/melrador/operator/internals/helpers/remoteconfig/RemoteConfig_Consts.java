/*
 * Key names under which remote-config values are stored; RemoteConfig_Firebase sets an in-app
 * default for each key and reads each one through a typed getter.
 */
package com.melrador.operator.internals.helpers.remoteconfig;

public class RemoteConfig_Consts {

    /*
        Keys for registrations
     */
    public static final String KEY_REGISTRATION_DEFAULT_COUNTRY_CODE = "Registration_DefaultCountryCode";

    /*
        Keys for server addresss
     */
    public static final String KEY_APPLICATION_SERVER_ADDRESS = "Application_ServerAddress";

    /*
        Keys for sort-contacts factors
     */
    public static final String KEY_SORT_CONTACTS_DAYS_FACTORS_LIST = "SortContacts_DaysFactorsList";
    /**
     * Read with getDouble; default 1.5.
     */
    public static final String KEY_SORT_CONTACTS_FAVORITES_FACTOR = "SortContacts_FavoritesFactor";
    public static final String KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES = "SortContact_ScoreToAddToFavorites";
    /**
     * Read as a long and cast to int; default 30.
     */
    public static final String KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS = "SortContacts_MostContacted_MaxNumOfDays";

    /*
        Keys for widget factors
     */
    public static final String KEY_WIDGET_LOCATION_ON_SCREEN = "Widget_LocationOnScreen";
    /**
     * Only "Top" and "Bottom" are recognised; any other text, or empty, yields Top.
     */
    public static final String KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY = "Widget_MaxNumOfContactsToDisplay";
    /**
     * Default 90 seconds, read as a long then cast to int.
     */
    public static final String KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS = "Widget_NumOfSecondsToCloseContactDetails";
    public static final String KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES = "Widget_MinNumOfMinutesToReRequestContactsStates";
    /**
     * Default 0, read as a long then cast to int.
     */
    public static final String KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS = "Widget_MinRequiredNumOfContacts";
}
