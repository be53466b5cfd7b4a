/*
 * Lists the parameter keys attached to analytics events, each constant carrying the string key
 * reported for it, with toString returning that key and equalsName doing a null-safe comparison
 * against it.
 */
package com.melrador.businesspopup.internals.logics.analytics.enums;

public enum AnalyticsParams {
    DISPLAY_TYPE("Display_Type"),
    DISMISS_TYPE("Dismiss_Type"),
    IS_CONTACT_OF_USER("Is_Contact_Of_User"),
    DAYS_SINCE_INSTALLED("Days_Since_Installed"),
    ADVERTISMENT_WAS_DISPLAYED_GOOGLE("Adv_Displayed_GOOGLE"),
    ADVERTISMENT_WAS_DISPLAYED_MYSTATE("Adv_Displayed_MyState"),
    AD_TYPE("Ad_Type"),
    WHAT_DID_WITH_ADVERT("What_Did_With_Advert"),
    HAS_SET("Has_Set"),
    NAMES_LAYOUT("Names_Layout"),
    WINDOW_TYPE("Window_Type"),
    BUTTON_NAME("Button_Name"),
    HAS_NUMBER("Has_Number"),
    IS_SERVICE_ALLOWED("Is_Service_Allowed"),
    ACTION_TYPE("Action_Type"),
    WHAT_HAPPEND("What_Happend"),
    IS_INCOMING_CALL("Is_Incoming_Call"),
    IS_OUTGOING_CALL("Is_Outgoung_Call"),
    HOW_MANY_NAMES("How_Many_Names");

    private final String name;

    AnalyticsParams(String paramName) {
        this.name = paramName;
    }

    /**
     * Returns false for null and otherwise compares case-sensitively with the stored key, e.g.
     * "has_number" does not match HAS_NUMBER.
     */
    public boolean equalsName(String otherName) {
        return (otherName == null) ? false : name.equals(otherName);
    }

    public String toString() {
        return this.name;
    }
}
