/*
 * Reports each step of a phone-number registration flow to Flurry Analytics as a named event. The
 * event name comes from the inherited SetEventName applied to an AnalyticsEvent value. Every
 * method is static, logs its start and finish through Logger, fills a fresh HashMap of string
 * parameters and makes one FlurryAgent call. Registration_Started and Registration_Closed bracket
 * a timed duration event under one shared name, so Started must run first for Closed to end a
 * running timer. The step methods in between are independent of each other and can be called in
 * any order.
 */
package com.melrador.analytics.implementations.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

import java.util.HashMap;

public class AnalyticsImpl_Flurry_Registration extends AnalyticsImpl_Base
{
	private static String TAG = "AnalyticsImpl_Flurry_Registration";
	
	/**Registration_Started - also starts the registration duration timed event*/
	public static void Registration_Started (Context context)
	{
		Logger.i(TAG, "Registration_Started Started");

		// An empty map is still passed, so both events below carry no parameters; each method
		// builds its own map, so nothing is shared between calls.
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_STARTED);
		// This one-off start event and the timed duration event below use different names, so
		// Flurry counts each on its own.
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		//Timed event, ended in Registration_Closed
		eventName = SetEventName(AnalyticsEvent.REGISTRATION_DURATION);
		// The third argument true makes Flurry keep this event open and measure its duration until
		// endTimedEvent is called with the same name, which Registration_Closed does.
		FlurryAgent.logEvent(eventName, eventDicitionary, true);
		
		Logger.i(TAG, "Registration_Started Finished");
	}
	
	public static void Registration_MovedToEnterNumber (Context context)
	{
		Logger.i(TAG, "Registration_MovedToEnterNumber Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_NUMBER);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToEnterNumber Finished");
	}
	
	public static void Registration_MovedToValidateNumber (Context context)
	{
		Logger.i(TAG, "Registration_MovedToValidateNumber Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_VALIDATE_NUMBER);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToValidateNumber Finished");
	}
	
	public static void Registration_MovedToWaitForSMS (Context context)
	{
		Logger.i(TAG, "Registration_MovedToWaitForSMS Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WAIT_FOR_SMS);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToWaitForSMS Finished");
	}
	
	public static void Registration_SMSArrived (Context context)
	{
		Logger.i(TAG, "Registration_MovedToSMSArrived Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SMS_ARRIVED);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToSMSArrived Finished");
	}
	
	public static void Registration_MovedToManuallyEnterCode (Context context, String howWindowWasOpened)
	{
		Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		// The caller's string is stored unchanged under the HOW_WINDOW_WAS_OPENED key, and HashMap
		// also accepts a null value here.
		eventDicitionary.put(AnalyticsParams.HOW_WINDOW_WAS_OPENED.toString(), howWindowWasOpened);

		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_CODE_MANUALLY);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");
	}
	
	public static void Registration_MovedToWelcome (Context context)
	{
		Logger.i(TAG, "Registration_MovedToWelcome Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();

		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WELCOME);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_MovedToWelcome Finished");
	}
	
	public static void Registration_UserRegistered (Context context)
	{
		Logger.i(TAG, "Registration_UserRegistered Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();

		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_USER_REGISTERED);
		// This only records that registration completed; the duration timer keeps running until
		// Registration_Closed ends it.
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "Registration_UserRegistered Finished");
	}
	
	public static void Registration_Canceled (Context context)
	{
		Logger.i(TAG, "ClosedRegistrationWindow Started");
		
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();

		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_CANCELED);
		FlurryAgent.logEvent(eventName,eventDicitionary);
		
		Logger.i(TAG, "ClosedRegistrationWindow Finished");
	}
	
	/**Registration_Closed - stops the timed event*/
	public static void Registration_Closed (Context context, boolean didUserRegister)
	{
		Logger.i(TAG, "ClosedRegistrationWindow Started");
		
		// This must produce the same name as in Registration_Started, because Flurry matches the
		// end call to the running timed event by name.
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_DURATION);
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		// String.valueOf turns the flag into "true" or "false", which is attached to the duration
		// event as it closes.
		eventDicitionary.put(AnalyticsParams.DID_REGISTER.toString(), String.valueOf(didUserRegister));
		// Ending the timed event with parameters adds DID_REGISTER to it, so the measured duration
		// can be split by whether the user registered.
		FlurryAgent.endTimedEvent(eventName, eventDicitionary);
		
		Logger.i(TAG, "ClosedRegistrationWindow Finished");
	}
	
	public static void Registration_Skipped (Context context, String atWhichStage)
	{
		Logger.i(TAG, "Registration_Skipped Started");
		
		String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SKIPPED);
		HashMap<String, String> eventDicitionary = new HashMap<String, String>();
		// String.valueOf keeps a null stage from throwing and records it as the text "null".
		eventDicitionary.put(AnalyticsParams.AT_WHICH_STAGE.toString(), String.valueOf(atWhichStage));
		FlurryAgent.logEvent(eventName, eventDicitionary);
		
		Logger.i(TAG, "Registration_Skipped Finished");
	}
	
}
