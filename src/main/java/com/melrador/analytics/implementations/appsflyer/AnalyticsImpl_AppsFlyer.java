/*
 * Reports app usage to AppsFlyer as named events, one static method per event. Each method builds
 * a new HashMap of parameters, keyed by the string form of an AnalyticsParams constant, gets the
 * event name from an AnalyticsEvent constant through the inherited SetEventName, and hands both,
 * with the caller's Context, to trackEvent on the AppsFlyerLib singleton. Booleans and ints are
 * turned into text with String.valueOf before they go in the map. No state is kept between calls
 * except the constant log tag, so the methods have no required call order among themselves.
 */
package com.melrador.analytics.implementations.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

public class AnalyticsImpl_AppsFlyer
extends AnalyticsImpl_Base
{
	private static String TAG = "AnalyticsImpl_AppsFlyer";

	/**
	 * Sends COMMUNICATED_CONTACT with operationName under COMMUNICATION_TYPE; the string is put in
	 * as given, so a null operationName becomes a null map value rather than the text "null".
	 */
	public static void CommunicatedContact(Context context, String operationName)
	{
		Logger.i(TAG, "CommunicatedContact Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.COMMUNICATION_TYPE.toString(), operationName );

		String eventName = SetEventName( AnalyticsEvent.COMMUNICATED_CONTACT );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "CommunicatedContact Finished");
	}

	/**
	 * The count is converted with String.valueOf, so 5 is sent as "5"; the value is not checked
	 * against anything and is reported exactly as passed.
	 */
	public static void CommunicatedContacts_5Times(Context context, int totalNumOfCommunications )
	{
		Logger.i(TAG, "CommunicatedContacts_5Times Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.TOTAL_NUM_OF_TIMES_COMMUNICATED_CONTACTS.toString(), String.valueOf(totalNumOfCommunications));

		String eventName = SetEventName( AnalyticsEvent.COMMUNICATED_CONTACTS_5_TIMES );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "CommunicatedContacts_5Times Finished");
	}
	
	/**
	 * The event sent is DAYS_USED_THE_APP, and numOfDays goes under NUM_OF_DAYS unchanged, with no
	 * parsing or range check.
	 */
	public static void CommunicatedContact_NewDay(Context context, String numOfDays )
	{
		Logger.i(TAG, "CommunicatedContact_NewDay Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.NUM_OF_DAYS.toString(), numOfDays );

		String eventName = SetEventName( AnalyticsEvent.DAYS_USED_THE_APP );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "CommunicatedContact_NewDay Finished");
	}
	
	/**
	 * The boolean is sent as the text "true" or "false" under DID_SHARE_THE_APP.
	 */
	public static void SawShareButton(Context context, boolean didShareTheApp)
	{
		Logger.i(TAG, "SawShareButton Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DID_SHARE_THE_APP.toString(), String.valueOf(didShareTheApp) );

		String eventName = SetEventName( AnalyticsEvent.SAW_SHARE_BUTTON );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "SawShareButton Finished");
	}
	
	/**
	 * All four strings are put in as given, one map entry each, so any null argument is sent as a
	 * null value under its key instead of being left out.
	 */
	public static void SearchedContacts(Context context, String numOfUse, String numOfPhoneNumbersDisplayedInWidgetString, String totalNumOfContactsUserHas, String totalNumOfPhoneNumbersUserHas)
	{
		Logger.i(TAG, "SearchedContacts Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.NUM_OF_USE.toString(), numOfUse);
		eventDicitionary.put( AnalyticsParams.NUM_OF_PHONE_NUMBERS_DISPLAYED_IN_WIDGET.toString(), numOfPhoneNumbersDisplayedInWidgetString);
		eventDicitionary.put( AnalyticsParams.TOTAL_NUM_OF_CONTACTS_USER_HAS.toString(), totalNumOfContactsUserHas);
		eventDicitionary.put( AnalyticsParams.TOTAL_NUM_OF_PHONE_NUMBERS_USER_HAS.toString(), totalNumOfPhoneNumbersUserHas);

		String eventName = SetEventName( AnalyticsEvent.SEARCHED_CONTACTS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "SearchedContacts Finished");
	}
	
	/**
	 * Sends REVEALED_CONTACTS with the same single DAYS_SINCE_REGISTRATION parameter that
	 * UsedNavigationFirstTime uses; the two differ only in event name.
	 */
	public static void RevealedContacts(Context context, String daysPassedSinceRegistration)
	{
		Logger.i(TAG, "RevealedContacts Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

		String eventName = SetEventName( AnalyticsEvent.REVEALED_CONTACTS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "RevealedContacts Finished");
	}

	/**
	 * Same parameter as RevealedContacts, sent under the USED_NAVIGATION_FIRST_TIME event instead.
	 */
	public static void UsedNavigationFirstTime(Context context, String daysPassedSinceRegistration )
	{
		Logger.i(TAG, "UsedNavigationFirstTime Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_REGISTRATION.toString(), daysPassedSinceRegistration);

		String eventName = SetEventName( AnalyticsEvent.USED_NAVIGATION_FIRST_TIME );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedNavigationFirstTime Finished");
	}

	/**
	 * The day count goes under DAYS_SINCE_APPEARED, unchanged.
	 */
	public static void UsedMissedCalls(Context context, String daysPassedSinceMissedCallsAppeared)
	{
		Logger.i(TAG, "UsedMissedCalls Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_APPEARED.toString(), daysPassedSinceMissedCallsAppeared);

		String eventName = SetEventName( AnalyticsEvent.USED_MISSED_CALLS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedMissedCalls Finished");
	}

	/**
	 * String.valueOf on a String argument resolves to valueOf(Object), so a null origin is sent as
	 * the text "null", unlike methods that put the string in directly.
	 */
	public static void OpenedSettingsScreen(Context context, String settingsScreenOrigin)
	{
		Logger.i(TAG, "OpenedSettingsScreen Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.ORIGIN.toString(), String.valueOf(settingsScreenOrigin) );

		String eventName = SetEventName( AnalyticsEvent.OPENED_SETTINGS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "OpenedSettingsScreen Finished");
	}

	/**
	 * Sends SORT_ALGORITHM_HAS_RUN with an empty parameter map; the map is still created so
	 * trackEvent gets a non-null argument.
	 */
	public static void SortAlgorithmHasRun(Context context)
	{
		Logger.i(TAG, "SortAlgorithmHasRun Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		String eventName = SetEventName( AnalyticsEvent.SORT_ALGORITHM_HAS_RUN );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "SortAlgorithmHasRun Finished");
	}

	/**
	 * isShow is sent as "true" or "false" under IS_SHOW, so one event name covers both showing and
	 * hiding.
	 */
	public static void ShowHideWidget(Context context, boolean isShow )
	{
		Logger.i(TAG, "ShowHideWidget Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.IS_SHOW.toString(), String.valueOf(isShow) );

		String eventName = SetEventName( AnalyticsEvent.SHOW_HIDE_WIDGET );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "ShowHideWidget Finished");
	}

	/**
	 * didUse is sent as "true" or "false" under DID_USE_CRUNCH.
	 */
	public static void SawCrunch(Context context, boolean didUse )
	{
		Logger.i(TAG, "SawCrunch Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DID_USE_CRUNCH.toString(), String.valueOf(didUse) );

		String eventName = SetEventName( AnalyticsEvent.SAW_CRUNCH );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "SawCrunch Finished");
	}

	/**
	 * isCrunched is sent as "true" or "false" under IS_CRUNCHED, so one event name covers both
	 * directions.
	 */
	public static void CrunchedUncrunched(Context context, boolean isCrunched)
	{
		Logger.i(TAG, "CrunchedUncrunched Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.IS_CRUNCHED.toString(), String.valueOf(isCrunched) );

		String eventName = SetEventName( AnalyticsEvent.CRUNCHED_UNCRUNCHED );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "CrunchedUncrunched Finished");
	}

	/**
	 * The log lines for this method use the name UsedButtonWhoAreYou, so search logs for that
	 * text; the event sent is USED_ACTION_BUTTON_WHO_R_U.
	 */
	public static void UsedActionButtonWhoAreYou(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButtonWhoAreYou Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.USED_ACTION_BUTTON_WHO_R_U );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedButtonWhoAreYou Finished");
	}
	
	/**
	 * The call flags decide which keys exist: incoming true and outgoing false gives IS_CALL
	 * "true" and IS_INCOMING_CALL "true" with no IS_OUTGOING_CALL key; both true adds all three;
	 * both false sends only IS_CALL "false". A per-direction flag is never sent as "false".
	 */
	public static void StateHasChanged(Context context, String daysSinceLastTimeChangedState, boolean isIncomingCall, boolean isOutgoingCall, String daysSinceLastCall, String daysSinceInstalled)
	{
		Logger.i(TAG, "StateHasChanged Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		if( isIncomingCall ||
			isOutgoingCall	)
		{
			eventDicitionary.put( AnalyticsParams.IS_CALL.toString(), String.valueOf(true) );
			if( isIncomingCall )
				eventDicitionary.put( AnalyticsParams.IS_INCOMING_CALL.toString(), String.valueOf(true) );
			if( isOutgoingCall )
				eventDicitionary.put( AnalyticsParams.IS_OUTGOING_CALL.toString(), String.valueOf(true) );
		}
		else
			eventDicitionary.put( AnalyticsParams.IS_CALL.toString(), String.valueOf(false) );

		// Both day counts are put in unconditionally, even when null or empty, unlike
		// daysSinceLastCall below.
		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysSinceInstalled );

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_PREV_STATE.toString(), daysSinceLastTimeChangedState );

		// only report the last call when one is known
		if( TextUtils.isEmpty(daysSinceLastCall) == false)
		{
			// TextUtils.isEmpty is true for both null and "", so either one leaves
			// DAYS_SINCE_LAST_CALL out of the map altogether rather than sending an empty value.
			eventDicitionary.put( AnalyticsParams.DAYS_SINCE_LAST_CALL.toString(), daysSinceLastCall );
		}

		String eventName = SetEventName( AnalyticsEvent.STATE_HAS_CHANGED );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "StateHasChanged Finished");
	}
	
	/**
	 * Sends SWIPPED_TO_CALL; String.valueOf turns a null daysSinceInstalled into the text "null".
	 */
	public static void Swiped_To_Call(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "Swiped_To_Call Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.SWIPPED_TO_CALL );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "Swiped_To_Call Finished");
	}
	
	/**
	 * The event sent is SWIPPED_TO_SEE_ACTIONS; isInSpecialStateNow is sent as "true" or "false"
	 * alongside the day count.
	 */
	public static void Swiped_To_See_Contacts(Context context, boolean isInSpecialStateNow, String daysSinceInstalled)
	{
		Logger.i(TAG, "Swiped_To_See_Contacts Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );
		eventDicitionary.put( AnalyticsParams.IS_IN_SPECIAL_STATE_NOW.toString(), String.valueOf(isInSpecialStateNow) );

		String eventName = SetEventName( AnalyticsEvent.SWIPPED_TO_SEE_ACTIONS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "Swiped_To_See_Contacts Finished");
	}
	
	/**
	 * Sends OPENED_CONTACT_DETAILS with only DAYS_SINCE_INSTALLED, a null argument becoming
	 * "null".
	 */
	public static void OpenedContactDetails(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "OpenedContactDetails Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.OPENED_CONTACT_DETAILS );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "OpenedContactDetails Finished");
	}
	
	/**
	 * Sends USED_BUTTON_INSTALL_ORIGINAL_MYSTATE; the paired NotInterested method below sends the
	 * same parameter under a different event.
	 */
	public static void UsedButton_OriginalMyState_Install(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButton_OriginalMyState_Install Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.USED_BUTTON_INSTALL_ORIGINAL_MYSTATE );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedButton_OriginalMyState_Install Finished");
	}
	
	/**
	 * Sends USED_BUTTON_NOT_INTERESTED_IN_ORIGINAL with DAYS_SINCE_INSTALLED as its only
	 * parameter.
	 */
	public static void UsedButton_OriginalMyState_NotInterested(Context context, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.USED_BUTTON_NOT_INTERESTED_IN_ORIGINAL );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Finished");
	}
	
	/**
	 * Both strings pass through String.valueOf, so a null button name or day count is sent as the
	 * text "null" rather than a null value.
	 */
	public static void UsedSideBarActionButton(Context context, String actionButtonName, String daysSinceInstalled)
	{
		Logger.i(TAG, "UsedSideBarActionButton Started");

		HashMap<String, Object> eventDicitionary = new HashMap<String, Object>();

		eventDicitionary.put( AnalyticsParams.ACTION_BUTTON_NAME.toString(), String.valueOf(actionButtonName) );
		eventDicitionary.put( AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled) );

		String eventName = SetEventName( AnalyticsEvent.USED_SIDE_BAR_ACTION_BUTTON );

		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventDicitionary);		

		Logger.i(TAG, "UsedSideBarActionButton Finished");
	}
}
