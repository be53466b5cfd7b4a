package com.melrador.analytics.implementations.enums;

/**
 * Attribute keys for analytics events. As with AnalyticsEvent, the string given to each constant
 * is the key actually sent, e.g. DID_REGISTER is sent as Did_Register.
 */
public enum AnalyticsParams {
    // <editor-fold defaultstate="collapsed" desc="Registration">
    /**
     * User opened the code manually window by typing code or by clicking a button(choose value)
     */
    HOW_WINDOW_WAS_OPENED("How_Window_Was_Opened"),
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Survey">
    /**
     * User has communicated with a contact(choose value)
     */
    COMMUNICATION_TYPE("Communication_Type"),
    /**
     * Total number of communications with contacts(choose value)
     */
    TOTAL_NUM_OF_TIMES_COMMUNICATED_CONTACTS("Total_Communications_Num"),
    /**
     * Number of days the user has used the app(choose value)
     */
    NUM_OF_DAYS("Num_Of_Days"),
    /**
     * User did share app or not(choose value)
     */
    DID_SHARE_THE_APP("Did_Share_The_App"),
    /**
     * Number of uses(choose value)
     */
    NUM_OF_USE("Num_Of_Use"),
    /**
     * Number of phone numbers displayed in the widget
     */
    NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET("Num_Of_Phones_In_Widget"),
    /**
     * Number of contacts that the user has in his device
     */
    TOTAL_NUM_OF_CONTACTS_USER_HAS("Contacts_User_Has"),
    /**
     * Number of phone numbers that the user has in his device
     */
    TOTAL_NUM_OF_PHONE_NUMBERS_USER_HAS("Phone_Numbers_User_Has"),
    /**
     * Has user finished successfully the registration process
     */
    DID_REGISTER("Did_Register"),
    /**
     * How much days since the user has finished registration
     */
    DAYS_SINCE_REGISTRATION("Days_Since_Registration"),
    /**
     * How many days since the event appeared for the first time
     */
    DAYS_SINCE_APPEARED("Days_Since_Appeared"),
    /**
     * Describes which flow led the user to the current event
     */
    ORIGIN("Origin"),
    /**
     * Describes if the event is related to show or hide action
     */
    IS_SHOW("Is_Show"),
    /**
     * Describes if the event since uncrunch or crunch was already used before
     */
    DID_USE_CRUNCH("Did_Use_Crunch"),
    /**
     * Describes if the event is crunched or uncrunched
     */
    IS_CRUNCHED("Is_Crunched"),
    /**
     * Describes the name of the activity which has started
     */
    ACTIVITY_NAME("Activity_Name"),
    /**
     * Describes how many days since the user installed the app
     */
    DAYS_SINCE_INSTALLED("Days_Since_Installed"),
    /**
     * Describes if the user is in state/special state at the first launch
     */
    IS_IN_SPECIAL_STATE_NOW("Is_In_Special_State_Now"),
    /**
     * Describes the Action button
     */
    ACTION_BUTTON_NAME("Action_Button_Name"),
    /**
     * Describes if the action was a call
     */
    IS_CALL("Is_Call"),
    /**
     * Describes if the call was incoming
     */
    IS_INCOMING_CALL("Is_Incoming_Call"),
    /**
     * Describes if the call was outgoing
     */
    IS_OUTGOING_CALL("Is_Outgoung_Call"),
    /**
     * Describes days since last call
     */
    DAYS_SINCE_LAST_CALL("Days_Since_Last_Call"),
    /**
     * How many days ther were since the user was in previous state
     */
    DAYS_SINCE_PREV_STATE("Days_Since_Prev_State"),
    /**
     * The stage at which the user skipped registration
     */
    AT_WHICH_STAGE("At_Which_Stage"),
    // </editor-fold>
    /**
     * Describes the referrer of the application
     */
    REFERRER("Referrer");


    /**
     * Key text, fixed per constant. It is the text that toString returns and that equalsName
     * compares against.
     */
    private final String name;


    AnalyticsParams(String text){
        this.name = text;
    }

    /**
     * Exact, case-sensitive comparison with the key text. Null gives false instead of throwing.
     */
    public boolean equalsName(String otherName){
        return otherName == null ? false : this.name.equals(otherName);
    }

    /**
     * The registration tracker uses this as the map key, so changing a constant's string changes
     * that key in every event that uses it.
     */
    @Override
    public String toString(){
        return this.name;
    }
}
