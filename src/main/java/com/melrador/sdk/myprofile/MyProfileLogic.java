package com.melrador.sdk.myprofile;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.logics.user.enums.BatteryMode;
import com.melrador.sdk.internals.logics.user.enums.ChargingMode;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.internals.server.communicationobjects.StateByBitsRequest;

/**
 * MyProfileLogic is responsible of all the methods that are related to the beavior of My Profile (like getting and updating profile props from the server and etc.)  */

public class MyProfileLogic
{
    private static String TAG(){return "MyProfileLogic";}

    /**
     * This method is responsible of sending profile propertioes to server (by using the server access layer object)
     * @param context - Context of the caller activity/manager/etc
     */
    public static void SendMyFullStateToServer(final Context context, final IMyProfileOperations myProfileOperationsCallback)
    {

        // Returns at once, and both the send and the callback happen on this new thread. A null
        // callback is allowed and simply gets no result.
        Thread t = new Thread() {

            @Override
            public void run() {
                // Process.setThreadPriority changes the calling thread, so it has to run inside
                // run(). Thread.setPriority below sets the Java-level priority before start.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                SendMyFullStateToServerInThread(context, myProfileOperationsCallback);
            }
        };

        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

    }

    /**
     * Builds the full state request from the stored user, sends it synchronously on this thread
     * and then reports the outcome.
     */
    private static void SendMyFullStateToServerInThread(Context context, IMyProfileOperations myProfileOperationsCallback)
    {
        com.melrador.sdk.internals.helpers.logger.Logger.i(TAG(), "SendMyFullStateToServerInThread Started");
        StateByBitsRequest stateByBitsRequest = UserUtils.GetUser(context).GetStateByBitsRequest(context, false, false);
        BaseResponse updateManualState = Global.GetServerAccessLayer(context).MyFullState.SendMyFullStateToServer(context, stateByBitsRequest);

       // Status is an int compared with the enum's ordinal, so reordering the ResponseStatus
       // constants would change this test.
       if (updateManualState.Status != BaseResponse.ResponseStatus.Success.ordinal())
        {
            if(myProfileOperationsCallback != null)
            {
                myProfileOperationsCallback.SendMyFullStateFinished(false);
            }
        }
        else
        {
            // The manual-availability flag is cleared only after the server accepted the state. On
            // failure it stays true.
            User.SetWasManualAvailabilityUpdated(context, false);

            if(myProfileOperationsCallback != null)
            {
                myProfileOperationsCallback.SendMyFullStateFinished(true);
            }

            Logger.i(TAG(), "SendMyFullStateToServerInThread Finished");
        }

    }

    /**
     * This method gets all profile related properties - and returns it as MyProfileModel object
     * @param context -Context of the caller activity/manager/etc
     * @return MyProfileModel object that contains all the profile properties
     */
    public static MyProfileModel GetMyProfileProperties(Context context)
    {
        Logger.i(TAG(), "GetMyProfileProperties Started");

        // Each call builds a new snapshot, and later changes to the stored profile are not
        // reflected in it.
        MyProfileModel myProfileModel = new MyProfileModel();
        myProfileModel.UserText = User.GetUserText(context);
        myProfileModel.UserTextDate = User.GetUserTextDate(context);
        myProfileModel.Availability = User.GetAvailability(context);
        myProfileModel.ManualAvailabilityDate = User.GetManualAvailabilityDate(context);
        // IsBatteryLow is true only for BatteryMode.Low and IsCharging only for
        // ChargingMode.Charging; every other mode maps to false.
        myProfileModel.IsBatteryLow = UserUtils.GetUser(context).CurrentBatteryMode == BatteryMode.Low;
        myProfileModel.IsCharging = UserUtils.GetUser(context).CurrentChargingMode == ChargingMode.Charging;
        myProfileModel.PhoneRingerMode = UserUtils.GetUser(context).CurrentPhoneRingerMode;
        myProfileModel.MyRegion = UserUtils.GetUser(context).Region;
        myProfileModel.MyPhoneNumber = UserUtils.GetUser(context).PhoneNumber;
        myProfileModel.MyLanguage = UserUtils.GetUser(context).Language;
        myProfileModel.MyShortLanguage = User.GetShortLanguage(context);


        Logger.i(TAG(), "GetMyProfileProperties Finished");
        return myProfileModel;

    }

    /**
     * This method returns the user's language short name (2 chars that determent the language)
     * @param context -Context of the caller activity/manager/etc
     * @return The Language Short name (2 chars that determent the language)
     */
    public static String GetMyShortLanguage(Context context)
    {
        Logger.i(TAG(), "GetMyShortLanguage Started");

        String myShortLanguage = User.GetShortLanguage(context);

        Logger.i(TAG(), "GetMyShortLanguage Finished");
        return myShortLanguage;

    }

    /**
     * This method is responsible of updating the profile's state text property
     * @param context -Context of the caller activity/manager/etc
     * @param myUserText - The new State Text
     */
    public static void UpdateStateText(final Context context, final String myUserText, final IMyProfileOperations myProfileOperationsCallback)
    {

        // Same pattern as SendMyFullStateToServer: it returns at once and the work runs on a
        // lowest-priority thread.
        Thread t = new Thread() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                UpdateStateTextInThread(context, myUserText, myProfileOperationsCallback);
            }
        };

        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

    }

    /**
     * The local fields are written before the send, so they stay set even if the server rejects
     * the state. The send starts another thread, so this method finishes before the server
     * answers, and the callback comes from that inner thread.
     */
    private static void UpdateStateTextInThread(Context context, String myUserText, IMyProfileOperations myProfileOperationsCallback)
    {
        Logger.i(TAG(), "UpdateStateTextInThread Started");

        // Store the new text locally
        User.SetUserText(context, myUserText);
        User.SetWasTextUpdated(context, true);
        // Milliseconds since the epoch, the same value that GetMyProfileProperties later returns
        // as UserTextDate.
        User.SetUserTextDate(context, System.currentTimeMillis());
        // New full state request will update the server
        SendMyFullStateToServer(context, myProfileOperationsCallback);

        Logger.i(TAG(), "UpdateStateTextInThread Finished");
    }

    /**
     * This method is responsible of updating the profile's availability property
     * @param context -Context of the caller activity/manager/etc
     * @param availability - New availability, in the form of ColorEnum
     */
    public static void UpdateAvailability(final Context context, final ColorEnum availability, final IMyProfileOperations myProfileOperationsCallback)
    {
        Thread t = new Thread() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                UpdateAvailabilityInThread(context, availability, myProfileOperationsCallback);
            }
        };

        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

    }

    /**
     * Same order as UpdateStateTextInThread. The availability, its manual flag and its date are
     * stored first, and a successful send later clears the manual flag again.
     */
    private static void UpdateAvailabilityInThread(Context context, ColorEnum availability, IMyProfileOperations myProfileOperationsCallback)
    {
        Logger.i(TAG(), "UpdateStateTextInThread Started");

        // Store the new availability locally
        User.SetAvailability(context, availability);
        User.SetWasManualAvailabilityUpdated(context, true);
        User.SetManualAvailabilityDate(context, System.currentTimeMillis());
        // New full state request will update the server
        SendMyFullStateToServer(context, myProfileOperationsCallback);

        Logger.i(TAG(), "UpdateStateTextInThread Finished");
    }

    /**
     * This method is responsible of setting profile properties
     * @param context -Context of the caller activity/manager/etc
     * @param uniformPhoneNumber - Uniform phone number of user
     * @param region - Region of user
     * @param displayLanguage - Language of user, to display
     * @param shortLanguage - Language of user, in the form of 2 chars that determine the short name (e.g. En for English)
     */
    public static void SetMyProfile(Context context, String uniformPhoneNumber, String region, String displayLanguage, String shortLanguage)
    {
        Logger.i(TAG(), "SetMyProfile Started");

        // A new User is built here instead of editing the one from UserUtils.GetUser, and it is
        // then handed to UserUtils.SetUser.
        User user = new User(context);
        user.PhoneNumber = uniformPhoneNumber;
        user.Region = region;
        user.Language = displayLanguage;
        // The short language is stored through User rather than on the User object, and
        // GetShortLanguage reads it from there.
        User.SetShortLanguage(context , shortLanguage);

        UserUtils.SetUser(context, user);
        // The phone number is stored twice: once on the User object and once through
        // SavePhoneNumber.
        UserUtils.SavePhoneNumber(context, uniformPhoneNumber);

        Logger.i(TAG(), "SetMyProfile Finished");

    }

    /**
     * This method is responsible of updating language of user
     * @param context -Context of the caller activity/manager/etc
     * @param language - Language of user, to display
     * @param shortLanguage - Short name of user language (2 chars that determine the language)
     */
    public static void ChangeMyLanguage(Context context, String language, String shortLanguage)
    {
        Logger.i(TAG(), "ChangeMyLanguage Started");

        // Update the Local language
        UserUtils.GetUser(context).Language = language;
        User.SetShortLanguage(context , shortLanguage);
        // Passes the same object that GetUser returned back to SetUser, so the changed Language is
        // stored. This runs on the caller's thread and sends nothing to the server.
        UserUtils.SetUser(context, UserUtils.GetUser(context));

        Logger.i(TAG(), "ChangeMyLanguage Finished");

    }


}
