/*
 * Reports steps of a registration flow to Facebook app events. Every public static method follows
 * one pattern: it creates an AppEventsLogger for the given context and builds a Bundle of string
 * parameters, which is empty for most events. It then turns an AnalyticsEvent into the event name
 * through the inherited SetEventName and passes the name and Bundle to logEvent, with start and
 * finish lines written to the app's own Logger around the work. The methods keep no state between
 * calls apart from TAG, so they can be invoked in any order, and each call logs one event.
 */
package com.melrador.analytics.implementations.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

/**
 * Holds only static helpers and inherits SetEventName from AnalyticsImpl_Base, which supplies
 * every event name sent from here.
 */
public class AnalyticsImpl_Facebook_Registration extends AnalyticsImpl_Base
{
    /**
     * Simple class name, used as the tag for the Logger lines that wrap each call.
     */
    static private String TAG =  AnalyticsImpl_Facebook_Registration.class.getSimpleName();

    /**
     * Logs the start event with an empty Bundle, so only the event name is sent.
     */
    public static void Registration_Started(Context context)
    {
        Logger.i(TAG, "Registration_Started Started");

        // A new logger is made on every call rather than kept in a field, so no Context is held
        // once the call returns.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_STARTED);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_Started Finished");
    }

    public static void Registration_MovedToEnterNumber(Context context)
    {
        Logger.i(TAG, "Registration_MovedToEnterNumber Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_NUMBER);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToEnterNumber Finished");
    }

    public static void Registration_MovedToValidateNumber(Context context)
    {
        Logger.i(TAG, "Registration_MovedToValidateNumber Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_VALIDATE_NUMBER);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToValidateNumber Finished");
    }

    public static void Registration_MovedToWaitForSMS(Context context)
    {
        Logger.i(TAG, "Registration_MovedToWaitForSMS Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WAIT_FOR_SMS);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToWaitForSMS Finished");
    }

    public static void Registration_SMSArrived(Context context)
    {
        Logger.i(TAG, "Registration_MovedToSMSArrived Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SMS_ARRIVED);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToSMSArrived Finished");
    }

    /**
     * Adds the single parameter HOW_WINDOW_WAS_OPENED with the caller's string as given, so a null
     * string is stored as a null value, not as the text null.
     */
    public static void Registration_MovedToManuallyEnterCode(Context context, String howWindowWasOpened)
    {
        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        bundle.putString(AnalyticsParams.HOW_WINDOW_WAS_OPENED.toString(), howWindowWasOpened);

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_CODE_MANUALLY);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");
    }

    public static void Registration_MovedToWelcome(Context context)
    {
        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WELCOME);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");
    }

    public static void Registration_UserRegistered(Context context)
    {
        Logger.i(TAG, "Registration_UserRegistered Started");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_USER_REGISTERED);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_UserRegistered Finished");
    }

    public static void Registration_Canceled(Context context)
    {
        Logger.i(TAG, "Registration_Canceled Started");

        // Here the Bundle and the name are built before the logger is created; the order does not
        // change what is logged, since none of these steps depends on another.
        Bundle bundle = new Bundle();

        // Create the event name
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_CANCELED);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_Canceled Finished");
    }

    /**
     * Records the closing of the registration window under the REGISTRATION_DURATION event, with
     * DID_REGISTER set to the text of the boolean, so true is sent as "true".
     */
    public static void Registration_Closed(Context context, boolean isRegistered)
    {
        Logger.i(TAG, "ClosedRegistrationWindow Started");

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.DID_REGISTER.toString(), String.valueOf(isRegistered));

        // Create the event name
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_DURATION);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "ClosedRegistrationWindow Finished");
    }

    public static void Registration_Skipped(Context context, String atWhichStage)
    {
        Logger.i(TAG, "Registration_Skipped Started");

        Bundle bundle = new Bundle();
        // String.valueOf with a String argument resolves to valueOf(Object), so a null
        // atWhichStage is sent as the text "null" instead of a missing value, and a non-null stage
        // passes through unchanged.
        bundle.putString(AnalyticsParams.AT_WHICH_STAGE.toString(), String.valueOf(atWhichStage));

        // Create the event name
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SKIPPED);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, bundle);

        Logger.i(TAG, "Registration_Skipped Finished");
    }
}
