/*
 * Fans out each step of the registration flow to four analytics back ends: AppsFlyer, Flurry,
 * Firebase and Facebook. Each public method logs a start line, calls the matching static method on
 * every back end in that same order, then logs a finish line. Nothing here catches exceptions, so
 * a throw from one back end skips the ones after it and the finish log. The class holds no state
 * of its own; callers pass a Context that is forwarded unchanged. Registration_UserRegistered also
 * records when registration happened and asks for follow-up sends to be scheduled.
 */
package com.melrador.analytics;

import android.content.Context;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer_Registration;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook_Registration;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase_Registration;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry_Registration;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

public class AnalyticsManager_Registration {

    private static String TAG = "AnalyticsManager_Registration";

    public static void Registration_Started(Context tmpContext)
    {
        Logger.i(TAG, "Registration_Started Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_Started(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_Started(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_Started(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_Started(tmpContext);

        Logger.i(TAG, "Registration_Started Finished");
    }

    public static void Registration_MovedToEnterNumber(Context tmpContext)
    {
        Logger.i(TAG, "Registration_MovedToEnterNumber Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_MovedToEnterNumber(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_MovedToEnterNumber(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_MovedToEnterNumber(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_MovedToEnterNumber(tmpContext);

        Logger.i(TAG, "Registration_MovedToEnterNumber Finished");
    }

    public static void Registration_MovedToValidateNumber(Context tmpContext)
    {
        Logger.i(TAG, "Registration_MovedToValidateNumber Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_MovedToValidateNumber(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_MovedToValidateNumber(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_MovedToValidateNumber(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_MovedToValidateNumber(tmpContext);

        Logger.i(TAG, "Registration_MovedToValidateNumber Finished");
    }

    public static void Registration_MovedToWaitForSMS(Context tmpContext)
    {
        Logger.i(TAG, "Registration_MovedToWaitForSMS Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_MovedToWaitForSMS(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_MovedToWaitForSMS(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_MovedToWaitForSMS(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_MovedToWaitForSMS(tmpContext);

        Logger.i(TAG, "Registration_MovedToWaitForSMS Finished");
    }

    public static void Registration_SMSArrived(Context tmpContext)
    {
        // The log text names Registration_MovedToSMSArrived rather than the method name, so search
        // logs by that string.
        Logger.i(TAG, "Registration_MovedToSMSArrived Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_SMSArrived(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_SMSArrived(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_SMSArrived(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_SMSArrived(tmpContext);

        Logger.i(TAG, "Registration_MovedToSMSArrived Finished");
    }

    /**
     * The boolean becomes a label shared by all four back ends: true gives "Automatically" and
     * false gives "User".
     */
    public static void Registration_MovedToManuallyEnterCode(Context tmpContext, boolean tmpIsMovedAutomatically)
    {
        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Started");

        String tmpWindowWasOpened = "Automatically";

        if (!tmpIsMovedAutomatically)
        {
            tmpWindowWasOpened = "User";
        }

        AnalyticsImpl_AppsFlyer_Registration.Registration_MovedToManuallyEnterCode(tmpContext, tmpWindowWasOpened);
        AnalyticsImpl_Flurry_Registration.Registration_MovedToManuallyEnterCode(tmpContext, tmpWindowWasOpened);
        AnalyticsImpl_Firebase_Registration.Registration_MovedToManuallyEnterCode(tmpContext, tmpWindowWasOpened);
        AnalyticsImpl_Facebook_Registration.Registration_MovedToManuallyEnterCode(tmpContext, tmpWindowWasOpened);

        Logger.i(TAG, "Registration_MovedToManuallyEnterCode Finished");
    }

    public static void Registration_MovedToWelcome(Context tmpContext)
    {
        Logger.i(TAG, "Registration_MovedToWelcome Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_MovedToWelcome(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_MovedToWelcome(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_MovedToWelcome(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_MovedToWelcome(tmpContext);

        Logger.i(TAG, "Registration_MovedToWelcome Finished");
    }

    public static void Registration_UserRegistered(Context tmpContext)
    {
        Logger.i(TAG, "Registration_UserRegistered Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_UserRegistered(tmpContext);
        AnalyticsImpl_Flurry_Registration.Registration_UserRegistered(tmpContext);
        AnalyticsImpl_Firebase_Registration.Registration_UserRegistered(tmpContext);
        AnalyticsImpl_Facebook_Registration.Registration_UserRegistered(tmpContext);
        // The timestamp is stored after all four back ends have been notified and before the
        // scheduling call on the next line, so scheduling runs with the registration time already
        // saved.
        MyStateSharedPreferences.SetTimeWhenUserRegistered(tmpContext, System.currentTimeMillis());
        // Whether anything is actually scheduled is decided inside that call, as its name says;
        // this method passes only the Context.
        AnalyticsManager_AppKlika_FutureSchedulers.ScheduleSendingRevealedContactsAndUsedNavigation_IfRelevant(tmpContext);

        Logger.i(TAG, "Registration_UserRegistered Finished");
    }

    /**
     * When tmpIsRegistred is false, each back end gets Registration_Canceled and then
     * Registration_Closed(false), so two events per back end. When it is true, only
     * Registration_Closed(true) is sent.
     */
    public static void ClosedRegistrationWindow(Context tmpContext, boolean tmpIsRegistred)
    {
        Logger.i(TAG, "ClosedRegistrationWindow Started");
        if (!tmpIsRegistred)
        {
            AnalyticsImpl_AppsFlyer_Registration.Registration_Canceled(tmpContext);
            AnalyticsImpl_Flurry_Registration.Registration_Canceled(tmpContext);
            AnalyticsImpl_Firebase_Registration.Registration_Canceled(tmpContext);
            AnalyticsImpl_Facebook_Registration.Registration_Canceled(tmpContext);
        }

        AnalyticsImpl_AppsFlyer_Registration.Registration_Closed(tmpContext, tmpIsRegistred);
        AnalyticsImpl_Flurry_Registration.Registration_Closed(tmpContext, tmpIsRegistred);
        AnalyticsImpl_Firebase_Registration.Registration_Closed(tmpContext, tmpIsRegistred);
        AnalyticsImpl_Facebook_Registration.Registration_Closed(tmpContext, tmpIsRegistred);

        Logger.i(TAG, "ClosedRegistrationWindow Finished");
    }

    /**
     * The stage string is passed through unchanged and unchecked to all four back ends.
     */
    public static void Registration_SkippedRegistration(Context tmpContext, String tmpAtWhichStage)
    {
        Logger.i(TAG, "Registration_SkippedRegistration Started");

        AnalyticsImpl_AppsFlyer_Registration.Registration_Skipped(tmpContext, tmpAtWhichStage);
        AnalyticsImpl_Flurry_Registration.Registration_Skipped(tmpContext, tmpAtWhichStage);
        AnalyticsImpl_Firebase_Registration.Registration_Skipped(tmpContext, tmpAtWhichStage);
        AnalyticsImpl_Facebook_Registration.Registration_Skipped(tmpContext, tmpAtWhichStage);

        Logger.i(TAG, "Registration_SkippedRegistration Finished");
    }
}
