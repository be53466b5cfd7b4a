/*
 * Sends user-activity events to the Facebook SDK's AppEventsLogger, with one static method per
 * event. Every method follows the same sequence. It writes a start line to the app Logger and
 * creates a fresh AppEventsLogger from the caller's Context. It then fills a Bundle with string
 * parameters keyed by AnalyticsParams names, turns an AnalyticsEvent into the sent name with the
 * inherited SetEventName, logs the event, and writes a finish line. Only the TAG is shared between
 * calls, so the methods can be called in any order.
 */
package com.melrador.analytics.implementations.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

public class AnalyticsImpl_Facebook extends AnalyticsImpl_Base
{
    /**
     * Tag given to every Logger.i call in this class, so its start and finish lines can be
     * filtered together.
     */
    private static String TAG = "AnalyticsImpl_Facebook";
    
    /**
     * The operation name is stored as given in COMMUNICATION_TYPE, so a null argument goes into
     * the Bundle as a null value rather than as text.
     */
    public static void CommunicatedContact(Context context, String operationName)
    {
        Logger.i(TAG,"CommunicatedContact Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.COMMUNICATION_TYPE.toString(), operationName);

        // The sent name is whatever the inherited SetEventName returns for the enum, and every
        // method here goes through it, so changing that mapping renames all these events at once.
        String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACT);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"CommunicatedContact Finished");
    }

    /**
     * The count is converted to text before sending, so 5 becomes "5". No check on its value
     * happens here, so the caller decides when to report it.
     */
    public static void CommunicatedContacts_5Times(Context context, int totalNumOfCommunications)
    {
        Logger.i(TAG,"CommunicatedContacts_5Times Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.TOTAL_NUM_OF_TIMES_COMMUNICATED_CONTACTS.toString(),
                String.valueOf(totalNumOfCommunications));

        String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACTS_5_TIMES);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"CommunicatedContacts_5Times Finished");

    }


    /**
     * Takes the day count already as a string and records it as NUM_OF_DAYS on the
     * DAYS_USED_THE_APP event.
     */
    public static void CommunicatedContact_NewDay(Context context, String numOfDays)
    {
        Logger.i(TAG,"CommunicatedContact_NewDay Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.NUM_OF_DAYS.toString(), numOfDays);

        String eventName = SetEventName(AnalyticsEvent.DAYS_USED_THE_APP);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"CommunicatedContact_NewDay Finished");
    }

    /**
     * The boolean travels as the text "true" or "false" in DID_SHARE_THE_APP, so the event carries
     * a string, not a boolean.
     */
    public static void SawShareButton(Context context, boolean didShareTheApp)
    {
        Logger.i(TAG,"SawShareButton Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DID_SHARE_THE_APP.toString(), String.valueOf(didShareTheApp));

        String eventName = SetEventName(AnalyticsEvent.SAW_SHARE_BUTTON);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"SawShareButton Finished");
    }

    /**
     * Sends four values that callers have already turned into strings. None are parsed or checked,
     * so empty or null values reach the Bundle as given.
     */
    public static void SearchedContacts(Context context, String numOfUse, String numOfPhoneNumbersDisplayedInWidgetString, String totalNumOfContactsUserHas, String totalNumOfPhoneNumbersUserHas)
    {
        Logger.i(TAG,"SearchedContacts Started");
        // Alias holding the same reference as the widget-count argument, used only for the
        // NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET entry.
        final String numOfPhoneNumberString = numOfPhoneNumbersDisplayedInWidgetString;
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.NUM_OF_USE.toString(), numOfUse);
        bundle.putString(AnalyticsParams.NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET.toString(), numOfPhoneNumberString);
        bundle.putString(AnalyticsParams.TOTAL_NUM_OF_CONTACTS_USER_HAS.toString(), totalNumOfContactsUserHas);
        bundle.putString(AnalyticsParams.TOTAL_NUM_OF_PHONE_NUMBERS_USER_HAS.toString(), totalNumOfPhoneNumbersUserHas);

        String eventName = SetEventName(AnalyticsEvent.SEARCHED_CONTACTS);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"SearchedContacts Finished");
    }

    /**
     * Sends DAYS_SINCE_REGISTRATION, which UsedNavigationFirstTime also sends, so the two events
     * share one parameter key.
     */
    public static void RevealedContacts(Context context, String daysPassedSinceRegistration)
    {
        Logger.i(TAG,"RevealedContacts Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

        String eventName = SetEventName(AnalyticsEvent.REVEALED_CONTACTS);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"RevealedContacts Finished");
    }

    public static void UsedNavigationFirstTime(Context context, String daysPassedSinceRegistration)
    {
        Logger.i(TAG,"UsedNavigationFirstTime Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

        String eventName = SetEventName(AnalyticsEvent.USED_NAVIGATION_FIRST_TIME);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"UsedNavigationFirstTime Finished");

    }

    /**
     * Sends the caller's day count under DAYS_SINCE_APPEARED for USED_MISSED_CALLS.
     */
    public static void UsedMissedCalls(Context context, String daysPassedSinceMissedCallsAppeared)
    {
        Logger.i(TAG,"UsedMissedCalls Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_APPEARED.toString(), daysPassedSinceMissedCallsAppeared);

        String eventName = SetEventName(AnalyticsEvent.USED_MISSED_CALLS);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"UsedMissedCalls Finished");
    }

    public static void OpenedSettingsScreen(Context context, String settingsScreenOrigin)
    {
        Logger.i(TAG,"OpenedSettingsScreen Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        // String.valueOf on a String returns it unchanged, except that null becomes the text
        // "null", so this entry is never a null value. The later calls that wrap a String
        // parameter in String.valueOf behave the same way.
        bundle.putString(AnalyticsParams.ORIGIN.toString(), String.valueOf(settingsScreenOrigin));

        String eventName = SetEventName(AnalyticsEvent.OPENED_SETTINGS);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"OpenedSettingsScreen Finished");
    }

    public static void SortAlgorithmHasRun(Context context)
    {
        Logger.i(TAG,"SortAlgorithmHasRun Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        // The Bundle stays empty, so SORT_ALGORITHM_HAS_RUN carries only its name.
        Bundle bundle = new Bundle();
        String eventName = SetEventName(AnalyticsEvent.SORT_ALGORITHM_HAS_RUN);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"SortAlgorithmHasRun Finished");
    }

    /**
     * IS_SHOW is "true" when isShow is true and "false" otherwise, and both cases share the single
     * SHOW_HIDE_WIDGET event.
     */
    public static void ShowHideWidget(Context context, boolean isShow)
    {
        Logger.i(TAG,"ShowHideWidget Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.IS_SHOW.toString(), String.valueOf(isShow));

        String eventName = SetEventName(AnalyticsEvent.SHOW_HIDE_WIDGET);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"ShowHideWidget Finished");
    }

    /**
     * Records didUse as "true" or "false" in DID_USE_CRUNCH.
     */
    public static void SawCrunch(Context context, boolean didUse)
    {
        Logger.i(TAG,"SawCrunch Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DID_USE_CRUNCH.toString(), String.valueOf(didUse));

        String eventName = SetEventName(AnalyticsEvent.SAW_CRUNCH);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"SawCrunch Finished");

    }

    /**
     * Records the isCrunched flag as "true" or "false" in IS_CRUNCHED under one
     * CRUNCHED_UNCRUNCHED event.
     */
    public static void CrunchedUncrunched(Context context, boolean isCrunched)
    {
        Logger.i(TAG,"CrunchedUncrunched Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.IS_CRUNCHED.toString(), String.valueOf(isCrunched));

        String eventName = SetEventName(AnalyticsEvent.CRUNCHED_UNCRUNCHED);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"CrunchedUncrunched Finished");

    }

    public static void UsedActionButtonWhoAreYou(Context context, String daysSinceInstalled)
    {
        // The start and finish lines read UsedButtonWhoAreYou rather than the method name, so
        // search logs by that text.
        Logger.i(TAG,"UsedButtonWhoAreYou Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_ACTION_BUTTON_WHO_R_U);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"UsedButtonWhoAreYou Finished");
    }

    /**
     * The call flags decide which keys appear in this Bundle, and an empty last-call value drops
     * its key.
     */
    public static void StateHasChanged(Context context, String daysSinceLastTimeChangedState, boolean isIncomingCall, boolean isOutgoingCall, String daysSinceLastCall, String daysSinceInstalled)
    {
        Logger.i(TAG,"StateHasChanged Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        // For example, incoming true and outgoing false give IS_CALL "true" and IS_INCOMING_CALL
        // "true" with no IS_OUTGOING_CALL key. Both true give all three keys as "true", and both
        // false give only IS_CALL "false". The per-direction keys are never sent as "false"; they
        // are left out instead.
        if (isIncomingCall || isOutgoingCall)
        {
            bundle.putString(AnalyticsParams.IS_CALL.toString(), String.valueOf(true));
            if (isIncomingCall)
                bundle.putString(AnalyticsParams.IS_INCOMING_CALL.toString(), String.valueOf(true));
            if (isOutgoingCall)
                bundle.putString(AnalyticsParams.IS_OUTGOING_CALL.toString(), String.valueOf(true));
        }
        else //not from a call change
            bundle.putString(AnalyticsParams.IS_CALL.toString(), String.valueOf(false));

        // These two values are stored as passed, without String.valueOf, so a null here stays null
        // in the Bundle.
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysSinceInstalled);
        bundle.putString(AnalyticsParams.DAYS_SINCE_PREV_STATE.toString(), daysSinceLastTimeChangedState);

        // TextUtils.isEmpty is true for both null and "", so in either case DAYS_SINCE_LAST_CALL
        // is left out rather than sent empty.
        if (!TextUtils.isEmpty(daysSinceLastCall))
            bundle.putString(AnalyticsParams.DAYS_SINCE_LAST_CALL.toString(), daysSinceLastCall);

        String eventName = SetEventName(AnalyticsEvent.STATE_HAS_CHANGED);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"StateHasChanged Finished");

    }
/**
 * Sends only DAYS_SINCE_INSTALLED, passed through String.valueOf, and logs it under
 * SWIPPED_TO_CALL.
 */
public static void Swiped_To_Call(Context context, String daysSinceInstalled)
{
    Logger.i(TAG,"Swiped_To_Call Started");
    AppEventsLogger logger = AppEventsLogger.newLogger(context);

    Bundle bundle = new Bundle();
    bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

    String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_CALL);
    logger.logEvent(eventName, bundle);

    Logger.i(TAG,"Swiped_To_Call Finished");
}
    /**
     * Adds IS_IN_SPECIAL_STATE_NOW as "true" or "false" next to the install age, and logs the
     * SWIPPED_TO_SEE_ACTIONS event.
     */
    public static void Swiped_To_See_Contacts(Context context, boolean isInSpecialStateNow, String daysSinceInstalled)
    {
        Logger.i(TAG,"Swiped_To_See_Contacts Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));
        bundle.putString(AnalyticsParams.IS_IN_SPECIAL_STATE_NOW.toString(), String.valueOf(isInSpecialStateNow));

        String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_SEE_ACTIONS);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"Swiped_To_See_Contacts Finished");
    }
    public static void OpenedContactDetails(Context context, String daysSinceInstalled)
    {
        Logger.i(TAG,"OpenedContactDetails Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.OPENED_CONTACT_DETAILS);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"OpenedContactDetails Finished");
    }

    /**
     * This method and UsedButton_OriginalMyState_NotInterested both send only DAYS_SINCE_INSTALLED
     * and differ only in the event constant.
     */
    public static void UsedButton_OriginalMyState_Install(Context context, String daysSinceInstalled)
    {
        Logger.i(TAG,"UsedButton_OriginalMyState_Install Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_INSTALL_ORIGINAL_MYSTATE);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"UsedButton_OriginalMyState_Install Finished");
    }

    public static void UsedButton_OriginalMyState_NotInterested(Context context, String daysSinceInstalled)
    {
        Logger.i(TAG,"UsedButton_OriginalMyState_NotInterested Started");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

        String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_NOT_INTERESTED_IN_ORIGINAL);
        logger.logEvent(eventName, bundle);
        Logger.i(TAG,"UsedButton_OriginalMyState_NotInterested Finished");
    }

    /**
     * The button name goes in as free text in ACTION_BUTTON_NAME, so one event covers every
     * side-bar button, and the buttons are told apart by that parameter.
     */
    public static void UsedSideBarActionButton(Context context, String actionButtonName, String daysSinceInstalled)
    {
        Logger.i(TAG,"UsedSideBarActionButton Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.ACTION_BUTTON_NAME.toString(), String.valueOf(actionButtonName));
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));
        String eventName = SetEventName(AnalyticsEvent.USED_SIDE_BAR_ACTION_BUTTON);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG,"UsedSideBarActionButton Finished");
    }
}
