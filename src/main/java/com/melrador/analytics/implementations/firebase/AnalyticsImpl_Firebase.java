/*
 * Sends app usage events to Firebase Analytics, covering contact communication, search, widget,
 * crunch, call state, swipes and button actions. Every method builds a Bundle whose values are all
 * strings, and booleans and ints are turned into "true", "false" or decimal text by
 * String.valueOf. Each method gets the event name from the inherited SetEventName and hands the
 * name and Bundle to the FirebaseAnalytics instance for the given context. Only StateHasChanged
 * chooses which parameters to include; the others put a fixed set of keys. The methods share no
 * state beyond TAG, and each call logs exactly one event.
 */
package com.melrador.analytics.implementations.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

/**
 * Static-only helper class whose SetEventName comes from AnalyticsImpl_Base.
 */
public class AnalyticsImpl_Firebase extends AnalyticsImpl_Base
{
	/**
	 * Logger tag, the simple class name.
	 */
	static private String TAG =  AnalyticsImpl_Firebase.class.getSimpleName();

	/**
	 * Logs one contact communication and stores operationName as COMMUNICATION_TYPE exactly as
	 * passed.
	 */
	public static void CommunicatedContact(Context context, String operationName)
	{
		Logger.i(TAG, "CommunicatedContact Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.COMMUNICATION_TYPE.toString(), operationName);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACT);

		// getInstance returns the app's shared FirebaseAnalytics object, so fetching it on every
		// call does not build a new client each time.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "CommunicatedContact Finished");
	}

	/**
	 * The int count is stored as decimal text, so 5 is sent as "5" and 12 as "12"; the method
	 * sends whatever count it receives and does not compare it with five itself.
	 */
	public static void CommunicatedContacts_5Times(Context context, int totalNumOfCommunications)
	{
		Logger.i(TAG, "CommunicatedContacts_5Times Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.TOTAL_NUM_OF_TIMES_COMMUNICATED_CONTACTS.toString(), String.valueOf(totalNumOfCommunications));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.COMMUNICATED_CONTACTS_5_TIMES);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "CommunicatedContacts_5Times Finished");
	}

	/**
	 * Logs under DAYS_USED_THE_APP, with numOfDays already formatted by the caller and stored
	 * unchanged as NUM_OF_DAYS.
	 */
	public static void CommunicatedContact_NewDay(Context context, String numOfDays)
	{
		Logger.i(TAG, "CommunicatedContact_NewDay Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.NUM_OF_DAYS.toString(), numOfDays);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.DAYS_USED_THE_APP);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "CommunicatedContact_NewDay Finished");
	}

	/**
	 * DID_SHARE_THE_APP carries didShareTheApp as "true" or "false".
	 */
	public static void SawShareButton(Context context, boolean didShareTheApp)
	{
		Logger.i(TAG, "SawShareButton Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DID_SHARE_THE_APP.toString(), String.valueOf(didShareTheApp));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SAW_SHARE_BUTTON);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "SawShareButton Finished");
	}

	/**
	 * All four counts arrive as strings already formatted by the caller, and each is stored under
	 * its own key without parsing, so a null argument becomes a null value for that key.
	 */
	public static void SearchedContacts(Context context,
												   String numOfUse,
												   String numOfPhoneNumbersDisplayedInWidgetString,
												   String totalNumOfContactsUserHas,
												   String totalNumOfPhoneNumbersUserHas )
	{
		Logger.i(TAG, "SearchedContacts Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.NUM_OF_USE.toString(), numOfUse);
		bundle.putString(AnalyticsParams.NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET.toString(), numOfPhoneNumbersDisplayedInWidgetString);
		bundle.putString(AnalyticsParams.TOTAL_NUM_OF_CONTACTS_USER_HAS.toString(), totalNumOfContactsUserHas);
		bundle.putString(AnalyticsParams.TOTAL_NUM_OF_PHONE_NUMBERS_USER_HAS.toString(), totalNumOfPhoneNumbersUserHas);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SEARCHED_CONTACTS);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "SearchedContacts Finished");
	}

	/**
	 * RevealedContacts and UsedNavigationFirstTime below send the same single
	 * DAYS_SINCE_REGISTRATION key and differ only in the event name.
	 */
	public static void RevealedContacts(Context context,
												  String daysPassedSinceRegistration)
	{
		Logger.i(TAG, "RevealedContacts Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.REVEALED_CONTACTS);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "RevealedContacts Finished");
	}

	public static void UsedNavigationFirstTime(Context context,
											 String daysPassedSinceRegistration   )
	{
		Logger.i(TAG, "UsedNavigationFirstTime Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_NAVIGATION_FIRST_TIME);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedNavigationFirstTime Finished");
	}

	/**
	 * The days count is stored under DAYS_SINCE_APPEARED, a key that no other method in this class
	 * uses.
	 */
	public static void UsedMissedCalls(Context context,
												   String daysPassedSinceMissedCallsAppeared   )
	{
		Logger.i(TAG, "UsedMissedCalls Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_APPEARED.toString(), daysPassedSinceMissedCallsAppeared);

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_MISSED_CALLS);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedMissedCalls Finished");
	}

	public static void OpenedSettingsScreen(Context context, String settingsScreenOrigin)
	{
		Logger.i(TAG, "OpenedSettingsScreen Started");

		Bundle bundle = new Bundle();
		// String.valueOf turns a null origin into the text "null", so ORIGIN is always present as
		// text.
		bundle.putString(AnalyticsParams.ORIGIN.toString(), String.valueOf(settingsScreenOrigin));

		/// Create the event name
		String eventName = SetEventName(AnalyticsEvent.OPENED_SETTINGS);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "OpenedSettingsScreen Finished");
	}

	/**
	 * Sends the SORT_ALGORITHM_HAS_RUN name with an empty Bundle, so the event carries no
	 * parameters.
	 */
	public static void SortAlgorithmHasRun(Context context)
	{
		Logger.i(TAG, "SortAlgorithmHasRun Started");

		Bundle bundle = new Bundle();

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SORT_ALGORITHM_HAS_RUN);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "SortAlgorithmHasRun Finished");
	}

	public static void ShowHideWidget(Context context, boolean isShow)
	{
		Logger.i(TAG, "ShowHideWidget Started");

		Bundle bundle = new Bundle();
		// IS_SHOW carries isShow as "true" or "false".
		bundle.putString(AnalyticsParams.IS_SHOW.toString(), String.valueOf(isShow));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SHOW_HIDE_WIDGET);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "ShowHideWidget Finished");
	}

	public static void SawCrunch(Context context, boolean didUse)
	{
		Logger.i(TAG, "SawCrunch Started");

		Bundle bundle = new Bundle();
		// DID_USE_CRUNCH carries didUse as text, in the same way that CrunchedUncrunched below
		// stores IS_CRUNCHED.
		bundle.putString(AnalyticsParams.DID_USE_CRUNCH.toString(), String.valueOf(didUse));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SAW_CRUNCH);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "SawCrunch Finished");
	}

	/**
	 * Logs a crunch toggle, with IS_CRUNCHED set from isCrunched to "true" or "false".
	 */
	public static void CrunchedUncrunched(Context context, boolean isCrunched)
	{
		Logger.i(TAG, "CrunchedUncrunched Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.IS_CRUNCHED.toString(), String.valueOf(isCrunched));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.CRUNCHED_UNCRUNCHED);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "CrunchedUncrunched Finished");
	}

	/**
	 * Logs under USED_ACTION_BUTTON_WHO_R_U; its Logger lines use the text UsedButtonWhoAreYou, so
	 * that is the name to search for in logs.
	 */
	public static void UsedActionButtonWhoAreYou(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButtonWhoAreYou Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_ACTION_BUTTON_WHO_R_U);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedButtonWhoAreYou Finished");
	}

	/**
	 * The parameter set of this method depends on its input: the two call flags decide which IS_*
	 * keys appear, and an empty daysSinceLastCall drops its key altogether.
	 */
	public static void StateHasChanged(Context context,
                                       String daysSinceLastTimeChangedState,
                                       boolean isIncomingCall,
									   boolean isOutgoingCall,
                                       String daysSinceLastCall,
                                       String daysSinceInstalled)
	{
		Logger.i(TAG, "StateHasChanged Started");

		Bundle bundle = new Bundle();

		// IS_CALL is "true" if either flag is set, and the direction keys are then added only for
		// the flags that are true. For example, isIncomingCall true with isOutgoingCall false
		// yields IS_CALL "true" and IS_INCOMING_CALL "true" with no IS_OUTGOING_CALL key, while
		// both flags true yields both keys.
		if (isIncomingCall || isOutgoingCall)
		{
			bundle.putString(AnalyticsParams.IS_CALL.toString(), String.valueOf(true));

			// Indicates an incoming call
			if (isIncomingCall)
				bundle.putString(AnalyticsParams.IS_INCOMING_CALL.toString(), String.valueOf(true));

			// Indicates an outgoing call
			if (isOutgoingCall)
				bundle.putString(AnalyticsParams.IS_OUTGOING_CALL.toString(), String.valueOf(true));
		}
		else
		{
			// With neither flag set, only IS_CALL "false" is written; direction keys are only ever
			// "true", so a missing direction key means that direction was not flagged.
			bundle.putString(AnalyticsParams.IS_CALL.toString(), String.valueOf(false));
		}

		// These two day values are put unconditionally, even when null or empty, unlike
		// daysSinceLastCall below.
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysSinceInstalled);
		bundle.putString(AnalyticsParams.DAYS_SINCE_PREV_STATE.toString(), daysSinceLastTimeChangedState);

		// TextUtils.isEmpty is true for both null and "", so DAYS_SINCE_LAST_CALL appears only
		// when a non-empty value was passed.
		if (!TextUtils.isEmpty(daysSinceLastCall))
		{
			bundle.putString(AnalyticsParams.DAYS_SINCE_LAST_CALL.toString(), daysSinceLastCall);
		}

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.STATE_HAS_CHANGED);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "StateHasChanged Finished");
	}

	public static void Swiped_To_Call(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "Swiped_To_Call Started");

		Bundle bundle = new Bundle();
        // String.valueOf turns a null days value into the text "null" rather than a null entry.
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_CALL);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "Swiped_To_Call Finished");
	}

    public static void Swiped_To_See_Contacts(Context context, boolean isInSpecialStateNow, String daysSinceInstalled)
    {
        Logger.i(TAG, "Swiped_To_See_Contacts Started");

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));
        // The special-state flag goes in as "true" or "false" next to the install age, and both
        // are sent as parameters of the single SWIPPED_TO_SEE_ACTIONS event.
        bundle.putString(AnalyticsParams.IS_IN_SPECIAL_STATE_NOW.toString(), String.valueOf(isInSpecialStateNow));


        // Create the event name
        String eventName = SetEventName(AnalyticsEvent.SWIPPED_TO_SEE_ACTIONS);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, bundle);

        Logger.i(TAG, "Swiped_To_See_Contacts Finished");
    }

	/**
	 * OpenedContactDetails and the two UsedButton_OriginalMyState methods after it each send only
	 * DAYS_SINCE_INSTALLED and differ only in their event name.
	 */
	public static void OpenedContactDetails(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "OpenedContactDetails Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.OPENED_CONTACT_DETAILS);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "OpenedContactDetails Finished");
	}

	public static void UsedButton_OriginalMyState_Install(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButton_OriginalMyState_Install Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_INSTALL_ORIGINAL_MYSTATE);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedButton_OriginalMyState_Install Finished");
	}

	public static void UsedButton_OriginalMyState_NotInterested(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_BUTTON_NOT_INTERESTED_IN_ORIGINAL);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Finished");
	}

	/**
	 * Sends the button name and the install age as two keys; both go through String.valueOf, so a
	 * null name is logged as "null".
	 */
	public static void UsedSideBarActionButton(Context context, String actionButtonName, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedSideBarActionButton Started");

		Bundle bundle = new Bundle();
		bundle.putString(AnalyticsParams.ACTION_BUTTON_NAME.toString(), String.valueOf(actionButtonName));
		bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

		// Create the event name
		String eventName = SetEventName(AnalyticsEvent.USED_SIDE_BAR_ACTION_BUTTON);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventName, bundle);

		Logger.i(TAG, "UsedSideBarActionButton Finished");
	}
}
