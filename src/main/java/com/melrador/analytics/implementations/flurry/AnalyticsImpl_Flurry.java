package com.melrador.analytics.implementations.flurry;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

/**
 * This class logs regular analytical events of the app to Flurry.
 */
public class AnalyticsImpl_Flurry extends AnalyticsImpl_Base
{
    /**
     * Tag for the Logger calls here; each method writes a "Started" and a "Finished" entry around
     * the one event it sends.
     */
    private static String TAG = "AnalyticsImpl_Flurry";

    /**
     * When a communication with a contact has happened.
     * @param loggerContext
     * @param operationName
     */
    public static void CommunicatedContact (Context loggerContext, String operationName)
    {
        Logger.i(TAG, "CommunicatedContact Started");

        // Flurry takes event parameters as a map of strings, so every value is turned into text
        // before logging.
        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // operationName is stored as given. A null name stays a null map value, unlike the
        // String.valueOf calls elsewhere in this class, which turn null into "null".
        eventDicitionary.put(AnalyticsParams.COMMUNICATION_TYPE.toString(), operationName);

        String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACT);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "CommunicatedContact Finished");
    }

    /**
     * Logs the total number of times the user has communicated with contacts.
     * @param loggerContext
     * @param totalNumOfCommunications
     */
    public static void CommunicatedContacts_5Times (Context loggerContext, int totalNumOfCommunications)
    {
        Logger.i(TAG, "CommunicatedContacts_5Times Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // The count is sent as given and is not checked against 5. For example, 7 is sent as "7".
        eventDicitionary.put(AnalyticsParams.TOTAL_NUM_OF_TIMES_COMMUNICATED_CONTACTS.toString(), String.valueOf(totalNumOfCommunications));

        String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACTS_5_TIMES);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "CommunicatedContacts_5Times Finished");
    }

    /**
     * Logs the number of days the app was used.
     * @param loggerContext
     * @param numOfDays
     */
    public static void CommunicatedContact_NewDay (Context loggerContext, String numOfDays)
    {
        Logger.i(TAG, "CommunicatedContact_NewDay Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // numOfDays is already text and goes in unchanged, so its format is the caller's choice.
        eventDicitionary.put(AnalyticsParams.NUM_OF_DAYS.toString(),numOfDays);
        String eventName = SetEventName(AnalyticsEvent.DAYS_USED_THE_APP);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "CommunicatedContact_NewDay Finished");
    }

    /**
     * Logs that the user saw the share button and whether he shared the app.
     * @param loggerContext
     */
    public static void SawShareButton (Context loggerContext, boolean didShareTheApp)
    {
        Logger.i(TAG, "SawShareButton Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // Sent as "true" or "false".
        eventDicitionary.put(AnalyticsParams.DID_SHARE_THE_APP.toString(), String.valueOf(didShareTheApp));

        String eventName = SetEventName(AnalyticsEvent.SAW_SHARE_BUTTON);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "SawShareButton Finished");
    }

    /**
     * Logs when a user search in the list.
     * @param loggerContext
     * @param totalNumOfPhoneNumbersUserHas
     * @param totalNumOfContactsUserHas
     * @param numOfPhoneNumbersDisplayedInWidgetString
     * @param numOfUse - the num of uses in the search (i.e. - when searching it was the 3rd time)
     */
    public static void SearchedContacts (Context loggerContext, String numOfUse,
                                                    String numOfPhoneNumbersDisplayedInWidgetString,
                                                    String totalNumOfContactsUserHas,
                                                    String totalNumOfPhoneNumbersUserHas)
    {
        Logger.i(TAG, "SearchedContacts Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // All four values are Strings in a positional order that differs from the Javadoc order.
        // Swapping two arguments at a call site still compiles and silently files the numbers
        // under the wrong keys.
        eventDicitionary.put(AnalyticsParams.NUM_OF_USE.toString(), numOfUse);
        eventDicitionary.put(AnalyticsParams.NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET.toString(), numOfPhoneNumbersDisplayedInWidgetString);
        eventDicitionary.put(AnalyticsParams.TOTAL_NUM_OF_CONTACTS_USER_HAS.toString(), totalNumOfContactsUserHas);
        eventDicitionary.put(AnalyticsParams.TOTAL_NUM_OF_PHONE_NUMBERS_USER_HAS.toString(), totalNumOfPhoneNumbersUserHas);

        String eventName = SetEventName(AnalyticsEvent.SEARCHED_CONTACTS);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "SearchedContacts Finished");

    }

    /**
     * Logs when the user reveals his contacts.
     * @param loggerContext
     */
    public static void RevealedContacts (Context loggerContext, String daysPassedSinceRegistration)
    {
        Logger.i(TAG, "RevealedContacts Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // The days value is already text and goes in unchanged. A null stays a null map value.
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString() ,daysPassedSinceRegistration);

        String eventName = SetEventName(AnalyticsEvent.REVEALED_CONTACTS);
        FlurryAgent.logEvent(eventName, eventDicitionary);
        Logger.i(TAG, "RevealedContacts Finished");

    }

    /**
     * Logged when the user uses the navigation for the first time.
     * @param loggerContext
     * @param daysPassedSinceRegistration
     */
    public static void UsedNavigationFirstTime (Context loggerContext, String daysPassedSinceRegistration)
    {
        Logger.i(TAG, "UsedNavigationFirstTime Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // Uses the same key as RevealedContacts, so both events report days since registration
        // under one name.
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString() ,daysPassedSinceRegistration);

        String eventName = SetEventName(AnalyticsEvent.USED_NAVIGATION_FIRST_TIME);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedNavigationFirstTime Finished");
    }

    /**
     * Logs when the user uses the missed calls.
     * @param loggerContext
     */
    public static void UsedMissedCalls (Context loggerContext, String daysPassedSinceMissedCallsAppeared)
    {
        Logger.i(TAG, "UsedMissedCalls Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_APPEARED.toString() , daysPassedSinceMissedCallsAppeared);

        String eventName = SetEventName(AnalyticsEvent.USED_MISSED_CALLS);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedMissedCalls Finished");

    }

    /**
     * Fires when the settings screen opens.
     * @param loggerContext
     * @param settingsScreenOrigin
     */
    public static void OpenedSettingsScreen(Context loggerContext, String settingsScreenOrigin)
    {
        Logger.i(TAG, "OpenedSettingsScreen Started");


        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // String.valueOf on a String matters only for null, which is sent as the text "null".
        eventDicitionary.put(AnalyticsParams.ORIGIN.toString(), String.valueOf(settingsScreenOrigin));

        String eventName = SetEventName(AnalyticsEvent.OPENED_SETTINGS);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "OpenedSettingsScreen Finished");
    }
    /**
     * Fires every time the sort algorithm runs.
     * @param loggerContext
     */
    public static void SortAlgorithmHasRun(Context loggerContext)
    {
        Logger.i(TAG, "SortAlgorithmHasRun Started");

        // No parameters, but an empty map is passed rather than null.
        HashMap<String, String> eventDicitionary = new HashMap<String, String>();

        String eventName = SetEventName(AnalyticsEvent.SORT_ALGORITHM_HAS_RUN);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "SortAlgorithmHasRun Finished");
    }

    /**
     * Show or hide the app from the widget
     * @param loggerContext
     * @param isShow - if true - show the app in the widgeet.
     */
    public static void ShowHideWidget(Context loggerContext, boolean isShow)
    {
        Logger.i(TAG, "ShowHideWidget Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // "true" means the app is shown in the widget, "false" means it is hidden.
        eventDicitionary.put(AnalyticsParams.IS_SHOW.toString(), String.valueOf(isShow));

        String eventName = SetEventName(AnalyticsEvent.SHOW_HIDE_WIDGET);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "ShowHideWidget Finished");
    }

    /**
     * Logs when the crunched icon is shown and whether it was used.
     * @param loggerContext
     * @param didUse
     */
    public static void SawCrunch(Context loggerContext, boolean didUse)
    {
        Logger.i(TAG, "SawCrunch Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // Sent as "true" or "false" to say whether the crunch was used after being seen.
        eventDicitionary.put(AnalyticsParams.DID_USE_CRUNCH.toString(), String.valueOf(didUse));

        String eventName = SetEventName(AnalyticsEvent.SAW_CRUNCH);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "SawCrunch Finished");
    }

    /**
     * Logs each time a "crunched/uncrunched" icon was clicked.
     * @param loggerContext
     * @param isCrunched
     */
    public static void CrunchedUncrunched(Context loggerContext, boolean isCrunched)
    {
        Logger.i(TAG, "CrunchedUncrunched Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // Records the state the icon was switched to, as "true" or "false".
        eventDicitionary.put(AnalyticsParams.IS_CRUNCHED.toString(), String.valueOf(isCrunched));

        String eventName = SetEventName(AnalyticsEvent.CRUNCHED_UNCRUNCHED);
        FlurryAgent.logEvent(eventName, eventDicitionary);


        Logger.i(TAG, "CrunchedUncrunched Finished");
    }


    /**
     *
     * @param loggerContext
     * @param daysSinceInstalled
     * Used the "Who Are You" button.
     */
    public static void UsedActionButtonWhoAreYou(Context loggerContext, String daysSinceInstalled)
    {
        Logger.i(TAG, "UsedButtonWhoAreYou Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // A null daysSinceInstalled is sent as the text "null".
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_ACTION_BUTTON_WHO_R_U);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedButtonWhoAreYou Finished");
    }

    /**
     * Fires when the user has changed state.
     * @param loggerContext
     * @param isIncomingCall
     * @param isOutgoingCall
     * @param numOfDaysPassedInLastChangedState - days since the previous state change
     * @param lastCallWasAtDaysBeforeLastStateChanged - When was the last call; an empty string leaves the parameter out
     * @param daysSinceInstalled
     */
    public static void StateHasChanged(Context loggerContext, String numOfDaysPassedInLastChangedState,
                                                  boolean isIncomingCall,
                                                  boolean isOutgoingCall,
                                                  String lastCallWasAtDaysBeforeLastStateChanged,
                                                   String daysSinceInstalled)
    {
        Logger.i(TAG, "StateHasChanged Started");

    HashMap<String, String> eventDicitionary = new HashMap<String, String>();

        // IS_CALL is always present. It is "false" when neither flag is set and "true" when either
        // or both are.
        if (isIncomingCall == false && isOutgoingCall == false )
        {
            eventDicitionary.put(AnalyticsParams.IS_CALL.toString(), String.valueOf(false));
        }
        else
        {
            eventDicitionary.put(AnalyticsParams.IS_CALL.toString(), String.valueOf(true));

            // The direction keys are added only when their flag is true and never hold "false";
            // both are present when both flags are set. For example, incoming true and outgoing
            // false gives IS_CALL "true", IS_INCOMING_CALL "true" and no IS_OUTGOING_CALL key.
            if (isIncomingCall == true)
                eventDicitionary.put(AnalyticsParams.IS_INCOMING_CALL.toString(), String.valueOf(true));

            if (isOutgoingCall == true)
                eventDicitionary.put(AnalyticsParams.IS_OUTGOING_CALL.toString(), String.valueOf(true));
        }

        // These two values are stored as given, so a null stays a null map value.
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysSinceInstalled);
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_PREV_STATE.toString(), numOfDaysPassedInLastChangedState);
        // TextUtils.isEmpty is true for both null and "", so in either case DAYS_SINCE_LAST_CALL
        // is left out rather than sent empty.
        if (!TextUtils.isEmpty(lastCallWasAtDaysBeforeLastStateChanged))
            eventDicitionary.put(AnalyticsParams.DAYS_SINCE_LAST_CALL.toString(), lastCallWasAtDaysBeforeLastStateChanged);

        String eventName = SetEventName(AnalyticsEvent.STATE_HAS_CHANGED);
        FlurryAgent.logEvent(eventName, eventDicitionary);


        Logger.i(TAG, "StateHasChanged Finished");
    }

    /**
     * Used for logging "swipe to call" usages.
     * @param applicationContext
     * @param daysSinceInstalled
     */
    public static void Swiped_To_Call(Context applicationContext, String daysSinceInstalled)
    {
        Logger.i(TAG, "Swiped_To_Call Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // A null daysSinceInstalled is sent as the text "null".
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_CALL);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "Swiped_To_Call Finished");
    }

    /**
     * Used for logging "swiped to see actions" usages
     * @param applicationContext
     * @param isInSpecialStateNow
     * @param daysSinceInstalled
     */
    public static void Swiped_To_See_Contacts(Context applicationContext, boolean isInSpecialStateNow, String daysSinceInstalled)
    {
        Logger.i(TAG, "Swiped_To_See_Contacts Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));
        // Sent as "true" or "false" alongside the days value.
        eventDicitionary.put(AnalyticsParams.IS_IN_SPECIAL_STATE_NOW.toString(), String.valueOf(isInSpecialStateNow));

        String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_SEE_ACTIONS);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "Swiped_To_See_Contacts Finished");
    }

    /**
     * Fired when a contact detail screen opens
     * @param appContext
     * @param daysSinceInstalled
     */
    public static void OpenedContactDetails(Context appContext, String daysSinceInstalled)
    {
        Logger.i(TAG, "OpenedContactDetails Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();

        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.OPENED_CONTACT_DETAILS);

        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "OpenedContactDetails Finished");
    }

    /**
     * Used when someone clicks the button to install the original MyState
     * @param appContext
     * @param daysSinceInstalled
     */
    public static void UsedButton_OriginalMyState_Install(Context appContext, String daysSinceInstalled)
    {
        Logger.i(TAG, "UsedButton_OriginalMyState_Install Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_INSTALL_ORIGINAL_MYSTATE);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedButton_OriginalMyState_Install Finished");
    }

    /**
     * Used when someone clicks the "not interested" button for the original MyState
     * @param appContext
     * @param daysSinceInstalled
     */
    public static void UsedButton_OriginalMyState_NotInterested(Context appContext, String daysSinceInstalled)
    {
        Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Started");

        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_NOT_INTERESTED_IN_ORIGINAL);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Finished");
    }

    /**
     * When a side bar action button is pressed.
     * @param appContext
     * @param actionButtonName - the action name that the user pressed
     */
    public static void UsedSideBarActionButton(Context appContext, String actionButtonName, String daysSinceInstalled)
    {
        Logger.i(TAG, "UsedSideBarActionButton Started");


        HashMap<String, String> eventDicitionary = new HashMap<String, String>();
        // A null button name is sent as the text "null" rather than dropped.
        eventDicitionary.put(AnalyticsParams.ACTION_BUTTON_NAME.toString(), String.valueOf(actionButtonName));
        eventDicitionary.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_SIDE_BAR_ACTION_BUTTON);
        FlurryAgent.logEvent(eventName, eventDicitionary);

        Logger.i(TAG, "UsedSideBarActionButton Finished");

    }
}
