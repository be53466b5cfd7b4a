/*
 * Reports registration-screen activity to Google Analytics. Initialize must run first. It reuses
 * the stored MsKey or derives one from the SIM, saves the key, keeps the activity and replaces the
 * shared tracker. The event methods then send the fixed category "Registration" with a fixed
 * action string. The TrackScreen methods send an app view under a fixed screen name. Dispose drops
 * only the activity reference, leaving the tracker and key in place.
 */
package com.melrador.analytics.googleanalytics;

import android.app.Activity;

import com.melrador.analytics.googleanalytics.enums.Analytics_Google_CustomDimension;
import com.melrador.helpers.logger.Logger;

public class Analytics_Google_Registration extends Analytics_Google_Base
{
    public static String TAG = "Analytics_Google_Registration";

    private static final String RegistrationName = "Registration";

    /**
     * Set by Initialize and cleared by Dispose; the tracker is not cleared with it.
     */
    private static Activity s_RegistrationActivity;
    
    /**
     * setMsKey runs even when an existing key is reused, rewriting the same value. The tracker is
     * replaced on every call, which also replaces any tracker the widget's Initialize set, since
     * s_Tracker is shared.
     */
    public static void Initialize(Activity tmpRegistrationActivity, String googleAnalyticsKey)
    {
        Logger.i(TAG, "Initialize Started");

        long tempMsKey = Analytics_Google_Base.getMsKey(tmpRegistrationActivity);
        if(tempMsKey == 0)
        {
            tempMsKey = CreateAnalyticsKey(tmpRegistrationActivity);
        }

        setMsKey(tempMsKey);
        s_RegistrationActivity = tmpRegistrationActivity;
        s_Tracker = GoogleAnalyticsHelper.GetTracker(tmpRegistrationActivity, googleAnalyticsKey);

        Logger.i(TAG, "Initialize Finished");
    }

    /**
     * Goes through SetScreenNameAndSendAppView, which catches nothing, so screen tracking before
     * Initialize throws, while events before Initialize are silently dropped.
     */
    public static void TrackScreen(String tmpScreenName)
    {
        Logger.i(TAG, "TrackScreen Started");

        Analytics_Google_Registration.SetScreenNameAndSendAppView(tmpScreenName);

        Logger.i(TAG, "TrackScreen Finished");
    }

    //action Registered
    public static void Registered()
    {
        Logger.i(TAG, "Registered Started");

        // The label repeats the category name "Registration".
        SendEvent(RegistrationName, "Auto:Registered", RegistrationName);

        Logger.i(TAG, "Registered Finished");
    }

    //action GoFromRegistrationToApplication
    public static void GoFromRegistrationToApplication()
    {
        Logger.i(TAG, "GoFromRegistrationToApplication Started");

        SendEvent(RegistrationName, "Button:Lets_Start");

        Logger.i(TAG, "GoFromRegistrationToApplication Finished");
    }

    //action HaveProblemInRegistration
    public static void HaveProblemInRegistration()
    {
        Logger.i(TAG, "HaveProblemInRegistration Started");

        SendEvent(RegistrationName, "Button:Have_Problem");

        Logger.i(TAG, "HaveProblemInRegistration Finished");
    }

    //action CodeEntered
    public static void CodeEntered(String tmpCode)
    {
        Logger.i(TAG, "CodeEntered Started");

        SendEvent(RegistrationName, "Button:Complete_SMS_Code", "Code");

        Logger.i(TAG, "CodeEntered Finished");
    }

    //action PhoneNumberEntered
    public static void PhoneNumberEntered(String tmpPhoneNumber)
    {
        Logger.i(TAG, "PhoneNumberEntered Started");

        // The number goes into the PhoneNumber custom dimension, next to the MSKey dimension that
        // SendEvent always adds.
        SendEvent(RegistrationName, "Button:Complete_Phone_Number", "Phone Number", Analytics_Google_CustomDimension.PhoneNumber, tmpPhoneNumber);

        Logger.i(TAG, "PhoneNumberEntered Finished");
    }

    //action PhoneNumberEdit
    public static void PhoneNumberEdit(String tmpPhoneNumber)
    {
        Logger.i(TAG, "PhoneNumberEdit Started");

        SendEvent(RegistrationName, "Button:Edit_Phone_Number", "Phone Number", Analytics_Google_CustomDimension.PhoneNumber, tmpPhoneNumber);

        Logger.i(TAG, "PhoneNumberEdit Finished");
    }

    //action PhoneNumberApproved
    public static void PhoneNumberApproved()
    {
        Logger.i(TAG, "PhoneNumberApproved Started");
        SendEvent(RegistrationName, "Button:Approve_Phone_Number");
        Logger.i(TAG, "PhoneNumberApproved Finished");
    }

    public static void TrackScreenComplete()
    {
        Logger.i(TAG, "TrackScreenComplete Started");

        TrackScreen("Registration_Complete");

        Logger.i(TAG, "TrackScreenComplete Finished");
    }

    public static void TrackScreenCompleteAfterCrunched()
    {
        Logger.i(TAG, "TrackScreenCompleteAfterCrunched Started");

        TrackScreen("Registration_Complete_After_Crunched");

        Logger.i(TAG, "TrackScreenCompleteAfterCrunched Finished");
    }

    public static void TrackScreenAutoValidation()
    {
        Logger.i(TAG, "TrackScreenAutoValidation Started");

        TrackScreen("Registration_Auto_Validation");

        Logger.i(TAG, "TrackScreenAutoValidation Finished");
    }    public static void TrackScreenOpenScreen()
    {
        Logger.i(TAG, "TrackScreenOpenScreen Started");

        TrackScreen("Registration_Open_Screen");

        Logger.i(TAG, "TrackScreenOpenScreen Finished");
    }

    public static void TrackScreenManualValidation()
    {
        Logger.i(TAG, "TrackScreenManualValidation Started");

        TrackScreen("Registration_Manually_Validation");

        Logger.i(TAG, "TrackScreenManualValidation Finished");
    }

    public static void TrackScreenContactsSynchronization()
    {
        Logger.i(TAG, "TrackScreenContactsSynchronization Started");

        TrackScreen("Registration_Contacts_Synchronization");

        Logger.i(TAG, "TrackScreenContactsSynchronization Finished");
    }

    public static void TrackScreenPhoneNumberEntry()
    {
        Logger.i(TAG, "TrackScreenPhoneNumberEntry Started");

        TrackScreen("Registration_Phone_Number_Entry");

        Logger.i(TAG, "TrackScreenPhoneNumberEntry Finished");
    }

    public static void TakeMeIn()
    {
        Logger.i(TAG, "TakeMeIn Started");
        SendEvent(RegistrationName, "Button:Take_Me_In");
        Logger.i(TAG, "TakeMeIn Finished");
    }

    /**
     * s_Tracker stays set, so events and screen views sent after Dispose still go out.
     */
    public static void Dispose()
    {
        Logger.i(TAG, "Dispose Started");

        s_RegistrationActivity = null;

        Logger.i(TAG, "Dispose Finished");
    }
}
