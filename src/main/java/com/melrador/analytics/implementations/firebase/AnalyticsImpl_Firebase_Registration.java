/*
 * Sends one Firebase Analytics event for each registration step, through static methods that each
 * take a Context. Every method runs the same sequence. It logs a Started line under TAG, builds a
 * Bundle, gets the event name from the inherited SetEventName for a fixed AnalyticsEvent, passes
 * both to FirebaseAnalytics.getInstance(context).logEvent, and then logs Finished. Only
 * Registration_MovedToManuallyEnterCode, Registration_Closed and Registration_Skipped put a
 * parameter in the bundle, each a single string keyed by an AnalyticsParams name. TAG is the only
 * state the methods share, and they impose no call order on each other.
 */
package com.melrador.analytics.implementations.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

/**
 * This class logs the Registration events of the app to Firebase.
 */
public class AnalyticsImpl_Firebase_Registration extends AnalyticsImpl_Base
{
    /**
     * Tag used for every Logger.i line in this class, so each Started/Finished pair can be
     * filtered together.
     */
    private static String TAG = "AnalyticsImpl_Firebase_Registration";

    /**
     * Fires when the user first enters into the registration system.
     * @param loggerContext
     */
    public static void Registration_Started(Context loggerContext)
    {
        Logger.i(TAG, "Registration_Started Started");

        // Left empty, so Firebase receives the event with no parameters attached.
        Bundle eventValues = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_STARTED);

        // getInstance returns the process-wide FirebaseAnalytics instance, so calling it on every
        // event does not create a new logger. If logEvent throws, the Finished line below is never
        // written.
        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_Started Finished");

    }

    /**
     * Fires when the user moves to entering his number
     * @param loggerContext
     */
    public static void Registration_MovedToEnterNumber(Context loggerContext)
    {
        Logger.i(TAG, "Registration_MovedToEnterNumber Started");

        Bundle eventValues = new Bundle();

        // The event name always comes from the base class's SetEventName rather than a literal, so
        // the names sent by all the methods are derived in one place.
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_NUMBER);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_MovedToEnterNumber Finished");
    }


    /**
     * Fires when the user moves onto the "validate number" stage.
     *
     */
    public static void Registration_MovedToValidateNumber(Context loggerContext)
    {
        Logger.i(TAG, "Registration_MovedToValidateNumber Started");

        Bundle eventValues = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_VALIDATE_NUMBER);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_MovedToValidateNumber Finished");
    }

    /**
     * Fires when the user moves onto waiting for the SMS
     * @param loggerContext
     */
    public static void Registration_MovedToWaitForSMS(Context loggerContext)
    {
        Logger.i(TAG, "Registration_MovedToWaitForSMS Started");

        Bundle eventValues = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WAIT_FOR_SMS);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_MovedToWaitForSMS Finished");

    }

    /**
     *
     * @param loggerContext
     * Fires when the SMS has arrived.
     */
    public static void Registration_SMSArrived(Context loggerContext)
    {
        Logger.i(TAG, "Registration_MovedToSMSArrived Started");

        Bundle eventValues = new Bundle();

        // The log lines call this step MovedToSMSArrived even though the method is
        // Registration_SMSArrived, so searches of the log output must use that text.
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SMS_ARRIVED);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);
        Logger.i(TAG, "Registration_MovedToSMSArrived Finished");
    }

    /**
     * Logs movements to entering the code manually.
     *
     * @param loggerContext
     * @param fromWhichMethod - Indicates how the window was opened.
     */
    public static void Registration_MovedToManuallyEnterCode(Context loggerContext, String fromWhichMethod)
    {
        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");

        Bundle eventValues = new Bundle();

        // The caller's string is stored as-is under the HOW_WINDOW_WAS_OPENED key, with no
        // String.valueOf wrapping, unlike the parameters in Registration_Closed and
        // Registration_Skipped.
        eventValues.putString(AnalyticsParams.HOW_WINDOW_WAS_OPENED.toString(), fromWhichMethod);

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_ENTER_CODE_MANUALLY);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");

    }

    /**
     * Fires when the user moves into the "Welcome" stage
     */
    public static void Registration_MovedToWelcome(Context loggerContext)
    {
        // The log text here reads Registration_MovedToManuallyEnterCode, so welcome-step calls
        // show up in the log under that name.
        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");

        Bundle eventValues = new Bundle();

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_MOVED_TO_WELCOME);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");
    }


    /**
     * Fires when the user is registered
     * @param loggerContext
     */
    public static void Registration_UserRegistered(Context loggerContext)
    {
        Logger.i(TAG, "Registration_UserRegistered Started");

        Bundle eventValues = new Bundle();
        // Sends the REGISTRATION_USER_REGISTERED event with an empty bundle, just like the other
        // step events that take no parameters.
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_USER_REGISTERED);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_UserRegistered Finished");
    }



    /**
     * Used when the Registration process is canceled
     * @param loggerContext
     */
    public static void Registration_Canceled(Context loggerContext)
    {
        Logger.i(TAG, "Registration_Canceled Started");

        Bundle eventValues = new Bundle();
        // Sends a cancellation event with an empty bundle; no stage or reason is recorded for it.
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_CANCELED);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "Registration_Canceled Finished");

    }



    /**
     * Fires when the client exits the Registration system.
     */
    public static void Registration_Closed(Context loggerContext,
                                           boolean didRegister)
    {
        Logger.i(TAG, "ClosedRegistrationWindow Started");

        Bundle eventValues = new Bundle();
        // The boolean is sent as text, so didRegister true becomes the parameter value "true", not
        // a numeric or boolean parameter.
        eventValues.putString(AnalyticsParams.DID_REGISTER.toString(), String.valueOf(didRegister));

        // Exiting the flow is sent under the REGISTRATION_DURATION event name, and the
        // DID_REGISTER flag tells registered exits apart from unregistered ones.
        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_DURATION);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        Logger.i(TAG, "ClosedRegistrationWindow Finished");

    }

    /**
     * When a registration is skipped
     * @param loggerContext
     * @param atWhichStage
     */
    public static void Registration_Skipped(Context loggerContext, String atWhichStage)
    {
        Logger.i(TAG, "Registration_Skipped Started");

        Bundle eventValues = new Bundle();
        // String.valueOf on a String argument resolves to the Object overload, so a null
        // atWhichStage is sent as the four-character text "null" instead of a null value.
        eventValues.putString(AnalyticsParams.AT_WHICH_STAGE.toString(), String.valueOf(atWhichStage));

        String eventName = SetEventName(AnalyticsEvent.REGISTRATION_SKIPPED);

        FirebaseAnalytics.getInstance(loggerContext).logEvent(eventName, eventValues);

        // Reached only after logEvent returns normally, the same as the Finished line in every
        // other method here.
        Logger.i(TAG, "Registration_Skipped Finished");

    }
}
