/*
 * Exposes the user's own profile to SDK callers through a single instance built when the class
 * loads. Init stores the application context, and every later call passes that context on to
 * MyProfileLogic, so Init should run first. The two update methods wrap the caller's
 * IProfileCallback in an IMyProfileOperations adapter, which turns the boolean completion result
 * into SetMyStateSucceded or SetMyStateFailed. GetMyProfileDetails reads a MyProfileModel and
 * copies it field by field into a public MyProfileDetails.
 */
package com.melrador.sdk.profile;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.myprofile.IMyProfileOperations;
import com.melrador.sdk.myprofile.MyProfileLogic;
import com.melrador.sdk.myprofile.MyProfileModel;

public class Profile
{
    /**
     * Builds the log tag from the class's simple name on every call.
     */
    private static final String TAG() { String className = Profile.class.getSimpleName(); return className; }

    // C'tor
    private static Profile ourInstance = new Profile();
    /**
     * Returns the instance created when the class loads; the private constructor keeps it the only
     * one.
     */
    public static Profile getInstance() {
        return ourInstance;
    }
    private Profile() {
        Logger.i(TAG(), "C'tor Called");
    }

    /**
     * Set only by Init, so it is null until then, and passed unchanged to every MyProfileLogic
     * call below.
     */
    private Context _applicationContext;

    public void Init(Context applicationContext)
    {
        Logger.i(TAG(), "Init Started");

        _applicationContext = applicationContext;

        Logger.i(TAG(), "Init Finished");
    }

    /**
     * Sends a new free text state, and the outcome reaches myProfileCallback through the adapter
     * built here. With a null callback the outcome is simply dropped.
     */
    public void UpdateStateText(String stateText, final IProfileCallback myProfileCallback)
    {
        Logger.i(TAG(), "UpdateStateText Started");

        // A fresh adapter is built on each call and captures this call's myProfileCallback, so
        // each update reports only to its own caller.
        IMyProfileOperations myProfileOperationsCallback = new IMyProfileOperations() {
            @Override
            public void SendMyFullStateFinished(boolean succeeded) {

                Logger.i(TAG(), "UpdateStateText - SendMyFullStateFinished Started");

                // let the IProfileCallback interface implementer knows about the operation stat.
                if (myProfileCallback != null) {
                    if (succeeded) {
                        myProfileCallback.SetMyStateSucceded();
                    } else {
                        myProfileCallback.SetMyStateFailed();
                    }
                }

                Logger.i(TAG(), "UpdateStateText - SendMyFullStateFinished Finished");
            }
        };

        // When the adapter fires is decided by MyProfileLogic; the Finished log below only marks
        // that this call has returned.
        MyProfileLogic.UpdateStateText(_applicationContext, stateText, myProfileOperationsCallback);

        Logger.i(TAG(), "UpdateStateText Finished");
    }

    /**
     * Follows the same pattern as UpdateStateText, but sends the manual availability color through
     * MyProfileLogic.UpdateAvailability.
     */
    public void UpdateStateColor(ColorEnum availability, final IProfileCallback myProfileCallback)
    {
        Logger.i(TAG(), "UpdateAvailability Started");

        IMyProfileOperations myProfileOperationsCallback = new IMyProfileOperations() {
            @Override
            public void SendMyFullStateFinished(boolean succeeded) {

                Logger.i(TAG(), "UpdateAvailability - SendMyFullStateFinished Started");

                // let the IProfileCallback interface implementer knows about the operation stat.
                if (myProfileCallback != null) {
                    if (succeeded) {
                        myProfileCallback.SetMyStateSucceded();
                    } else {
                        myProfileCallback.SetMyStateFailed();
                    }
                }

                Logger.i(TAG(), "UpdateAvailability - SendMyFullStateFinished Finished");
            }
        };

        MyProfileLogic.UpdateAvailability(_applicationContext, availability, myProfileOperationsCallback);

        Logger.i(TAG(), "UpdateAvailability Finished");
    }
    public MyProfileDetails GetMyProfileDetails()
    {
        Logger.i(TAG(), "GetMyProfileDetails Started");

        // A null model from the logic layer yields a null result rather than an empty
        // MyProfileDetails.
        MyProfileModel myProfileModel = MyProfileLogic.GetMyProfileProperties(_applicationContext);

        MyProfileDetails myProfileDetails = this.ConvertMyPrfofileModelToDetails(myProfileModel);

        Logger.i(TAG(), "GetMyProfileDetails Finished");
        return myProfileDetails;
    }

    /**
     * Copies all eleven fields one to one. Object fields such as strings and enums are shared
     * references, not copies.
     */
    private MyProfileDetails ConvertMyPrfofileModelToDetails(MyProfileModel myProfileModel)
    {
        Logger.i(TAG(), "ConvertMyPrfofileModelToDetails Started");

        MyProfileDetails myProfileDetails = null ;

        // Null input returns early, so the Finished log line is skipped on this path.
        if (myProfileModel == null)
        {
            myProfileDetails = null;
            return myProfileDetails;
        }
        else
        {
            myProfileDetails = new MyProfileDetails();

            myProfileDetails.Availability = myProfileModel.Availability;
            myProfileDetails.IsBatteryLow = myProfileModel.IsBatteryLow;
            myProfileDetails.IsCharging = myProfileModel.IsCharging;
            myProfileDetails.ManualAvailabilityDate = myProfileModel.ManualAvailabilityDate;
            myProfileDetails.MyLanguage = myProfileModel.MyLanguage;
            myProfileDetails.MyPhoneNumber = myProfileModel.MyPhoneNumber;
            myProfileDetails.MyRegion = myProfileModel.MyRegion;
            myProfileDetails.MyShortLanguage = myProfileModel.MyShortLanguage;
            myProfileDetails.PhoneRingerMode = myProfileModel.PhoneRingerMode;
            myProfileDetails.UserText = myProfileModel.UserText;
            myProfileDetails.UserTextDate = myProfileModel.UserTextDate;

            Logger.i(TAG(), "ConvertMyPrfofileModelToDetails Finished");
            return myProfileDetails;
        }
    }
}
