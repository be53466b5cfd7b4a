/*
 * Lists the analytics event kinds, each carrying the string name that is reported for it. toString
 * returns that name instead of the constant's identifier, so string concatenation or
 * String.valueOf yields e.g. Popup_Was_Displayed rather than POPUP_WAS_DISPLAYED.
 */
package com.melrador.businesspopup.internals.logics.analytics.enums;

public enum AnalyticsEvent {
    POPUP_WAS_DISPLAYED("Popup_Was_Displayed"),
    POPUP_NO_DATA_TO_DISPLAY("Popup_No_Data_To_Display"),
    POPUP_WAS_DISMISSED("Popup_Was_Dismissed"),
    POPUP_USED_BUTTON_WHO_R_U("Popup_Used_Button_Who_R_U"),
    POPUP_USED_BUTTON_SHARE("Popup_Used_Button_Share"),
    POPUP_USED_BUTTON_REPORT("Popup_Used_Button_Report"),
    POPUP_USED_BUTTON_ADD_CONTACT("Popup_Used_Button_Add_Contact"),
    POPUP_USED_BUTTON_SEND_WHATSAPP("Popup_Used_Button_Send_WhatsApp"),
    POPUP_USED_BUTTON_REMIND_LATER("Popup_Used_Button_Remind_Later"),
    POPUP_USED_BUTTON_SETTINGS("Popup_Used_Button_Settings"),
    POPUP_USED_BUTTON_DISCONNECT("Popup_Used_Button_Disconnect"),
    POPUP_USED_NOTIFICATION_ACTION("Popup_Used_Notification_Action"),
    POPUP_REQUESTED_FREE_ADVERTS("Popup_Requested_Free_Adverts"),
    POPUP_SWITCHED_VIEW("Popup_Switched_View"),
    POPUP_MOVED_TO_ANOTHER_LOCATION("Popup_Moved_To_Another_Location"),
    POPUP_TOUCHED_NAMES("Popup_Touched_Names"),
    POPUP_CLICKED_AD("Popup_Clicked_Ad"),
    POPUP_ADVERT_WAS_DISPLAYED("Popup_Advert_Was_Displayed"),
    POPUP_CHANGED_SETTINGS("Popup_Changed_Settings"),
    POPUP_USED_BUTTON_PREV_NEXT_NAME("Popup_Used_Button_Prev_Next_Name"),
    POPUP_SDK_HAD_CALL("Popup_Sdk_Had_Call"),
    POPUP_SDK_SOMETHING_WENT_WRONG("Popup_Sdk_Something_Went_Wrong"),
    POPUP_INIT_NAMES_LAYOUT("Popup_Init_Names_Layout"),
    POPUP_REPORTED_NAMES("Popup_Reported_Names");

    /**
     * The reported name, fixed at construction.
     */
    private final String name;

    AnalyticsEvent(String eventName) {
        this.name = eventName;
    }

    /**
     * Compares against the reported name, not the constant's identifier; null gives false rather
     * than an exception, e.g. equalsName("Popup_Clicked_Ad") is true only for POPUP_CLICKED_AD.
     */
    public boolean equalsName(String otherName) {
        return (otherName == null) ? false : name.equals(otherName);
    }

    /**
     * Overrides Enum.toString, while name() still returns the identifier.
     */
    public String toString() {
        return this.name;
    }
}
