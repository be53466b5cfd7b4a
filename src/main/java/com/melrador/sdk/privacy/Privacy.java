package com.melrador.sdk.privacy;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.privacy.IChangeBatteryVisibility;
import com.melrador.sdk.internals.logics.privacy.IChangeColorVisibility;
import com.melrador.sdk.internals.logics.privacy.IChangeRingerVisibility;
import com.melrador.sdk.internals.logics.privacy.IChangeTimeZoneVisibility;
import com.melrador.sdk.internals.logics.privacy.IMyPrivacyPreferencesOperations;
import com.melrador.sdk.internals.logics.privacy.MyPrivacyModel;
import com.melrador.sdk.internals.logics.privacy.PrivacyLogics;

/**
 * Privacy is the SDK class that is responsible to handle all the privacy actions that the user can manipulate
 *
 */

public class Privacy {

    /**
     * Null until Init runs. Every operation passes it to PrivacyLogics.GetInstance, so Init must
     * be called first.
     */
    private Context _applicationContext;

    private static final String TAG() {return "Privacy";}

    /**
     * Created eagerly when the class loads, and getInstance always returns this one object.
     */
    private static Privacy ourInstance = new Privacy();

    public static Privacy getInstance(){return ourInstance;}

    private Privacy(){
        com.melrador.sdk.internals.helpers.logger.Logger.i(TAG(), "C'tor Called");
    }

    /**
     * Initialization procedure of this class. must be called before its other methods are used
     * @param applicationContext - The application context that the privacy operations will use
     */
    public void Init(Context applicationContext)
    {
        Logger.i(TAG(), "Init Started");
        // Calling Init again replaces the context used by all later operations.
        _applicationContext = applicationContext;
        Logger.i(TAG(), "Init Finished");
    }

    /**
     * This method is responsible of handling set color (of the profile, e.g Availability) visibility to people. It should be called when user wants to hide/show its color setting to people
     * @param isColorVisible true for visibility On, false otherwise
     * @param privacyVisibilityCallback - The Callback that will notify the caller about the result of the operation
     */
    public void SetColorVisibility (final boolean isColorVisible, final IMyPrivacyVisibilityCallback privacyVisibilityCallback)
    {
        Logger.i(TAG(), "SetColorVisibility Started");

        // Adapts the internal (isVisible, operationSucceeded) result into the public success or
        // failure call. isVisible comes from the internal result, not from the requested value.
        IChangeColorVisibility changeColorVisibility = new IChangeColorVisibility() {
            @Override
            public void ChangeColorVisiblityFinished(boolean isVisible, boolean operationSucceeded) {

                Logger.i(TAG(), "ChangeColorVisiblityFinished Started");

                // A null callback is allowed. The change is still sent, and the result is dropped.
                if(privacyVisibilityCallback != null)
                {
                    // Exceptions thrown by the caller's callback are caught and dropped so they
                    // never reach PrivacyLogics. Errors are not caught.
                    try
                    {
                        if(operationSucceeded == true)
                        {
                            privacyVisibilityCallback.ChangedMyPrivacyVisilibity(isVisible);
                        }
                        else
                        {
                            privacyVisibilityCallback.FailedToChangeMyPrivacyVisibility();
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                }

                Logger.i(TAG(), "ChangeColorVisiblityFinished Finished");
            }
        };

        PrivacyLogics privacy = PrivacyLogics.GetInstance(_applicationContext);
        // The request is handed to PrivacyLogics and this method returns. The result arrives later
        // through changeColorVisibility.
        privacy.SetColorVisibility(isColorVisible, changeColorVisibility);

        Logger.i(TAG(), "SetColorVisibility Finished");
    }

    /**
     * This method is responsible of handling ringer (of the profile, e.g. silent) visibility to people. It should be called when user wants to hide/show its ringer mode setting to people
     * @param isRingerVisible true for visibility On, false otherwise
     * @param privacyVisibilityCallback - The Callback that will notify the caller about the result of the operation
     */
    public void SetRingerVisibility (final boolean isRingerVisible, final IMyPrivacyVisibilityCallback privacyVisibilityCallback)
    {
        Logger.i(TAG(), "SetRingerVisibility Started");

        // Same adapter as in SetColorVisibility, here for the ringer mode result.
        IChangeRingerVisibility changeRingerVisibility = new IChangeRingerVisibility() {
            @Override
            public void ChangeRingerVisiblityFinished(boolean isVisible, boolean operationSucceeded) {

                Logger.i(TAG(), "ChangeRingerVisiblityFinished Started");

                if(privacyVisibilityCallback != null)
                {
                    try
                    {
                        if(operationSucceeded == true)
                        {
                            privacyVisibilityCallback.ChangedMyPrivacyVisilibity(isVisible);
                        }
                        else
                        {
                            privacyVisibilityCallback.FailedToChangeMyPrivacyVisibility();
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                }

                Logger.i(TAG(), "ChangeRingerVisiblityFinished Finished");
            }
        };

        PrivacyLogics privacy = PrivacyLogics.GetInstance(_applicationContext);
        privacy.SetRingerVisibility(isRingerVisible, changeRingerVisibility);

        Logger.i(TAG(), "SetRingerVisibility Finished");
    }

    /**
     * This method is responsible of handling battery (of the profile, e.g Low) visibility to people. It should be called when user wants to hide/show its Battery status(low) setting to people
     * @param isBatteryVisible true for visibility On, false otherwise
     * @param privacyVisibilityCallback - The Callback that will notify the caller about the result of the operation
     */
    public void SetBatteryVisibility(final boolean isBatteryVisible, final IMyPrivacyVisibilityCallback privacyVisibilityCallback)
    {
        Logger.i(TAG(), "SetBatteryVisibility Started");

        // Same adapter as in SetColorVisibility, here for the battery status result.
        IChangeBatteryVisibility changeBatteryVisibility = new IChangeBatteryVisibility() {
            @Override
            public void ChangeBatteryVisiblityFinished(boolean isVisible, boolean operationSucceeded) {

                Logger.i(TAG(), "ChangeBatteryVisiblityFinished Started");

                if(privacyVisibilityCallback != null)
                {
                    try
                    {
                        if(operationSucceeded == true)
                        {
                            privacyVisibilityCallback.ChangedMyPrivacyVisilibity(isVisible);
                        }
                        else
                        {
                            privacyVisibilityCallback.FailedToChangeMyPrivacyVisibility();
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                }

                Logger.i(TAG(), "ChangeBatteryVisiblityFinished Finished");
            }
        };

        PrivacyLogics privacy =  PrivacyLogics.GetInstance(_applicationContext);
        privacy.SetBatteryVisibility(isBatteryVisible, changeBatteryVisibility);

        Logger.i(TAG(), "SetBatteryVisibility Finished");
    }

    /**
     * This method is responsible of handling user time zone  visibility to people. It should be called when user wants to hide/show its Time Zone to people
     * @param isTimeZoneVisible true for visibility On, false otherwise
     * @param privacyVisibilityCallback - The Callback that will notify the caller about the result of the operation
     */
    public void SetTimeZoneVisibility(final boolean isTimeZoneVisible, final IMyPrivacyVisibilityCallback privacyVisibilityCallback)
    {
        Logger.i(TAG(), "SetTimeZoneVisibility Started");

        // Same adapter as in SetColorVisibility, here for the time zone result.
        IChangeTimeZoneVisibility changeTimeZoneVisibility = new IChangeTimeZoneVisibility() {
            @Override
            public void ChangeTimeZoneVisiblityFinished(boolean isVisible, boolean operationSucceeded) {

                Logger.i(TAG(), "ChangeTimeZoneVisiblityFinished Started");

                if(privacyVisibilityCallback != null)
                {
                    try
                    {
                        if(operationSucceeded == true)
                        {
                            privacyVisibilityCallback.ChangedMyPrivacyVisilibity(isVisible);
                        }
                        else
                        {
                            privacyVisibilityCallback.FailedToChangeMyPrivacyVisibility();
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                }

                Logger.i(TAG(), "ChangeTimeZoneVisiblityFinished Finished");
            }
        };

        PrivacyLogics privacy =  PrivacyLogics.GetInstance(_applicationContext);
        privacy.SetTimeZoneVisibility(isTimeZoneVisible, changeTimeZoneVisibility);

        Logger.i(TAG(), "SetTimeZoneVisibility Finished");
    }

    /**
     * This method is responsible of getting all the privacy setting information from the server. It should be called when we want to get the use privacy settings
     * @param myPrivacyCallback - The Callback that will notify the caller about getting the request back and success/fail information
     */
    public void GetPrivacyInfo(final IMyPrivacyCallback myPrivacyCallback)
    {
        Logger.i(TAG(), "GetPrivacyInfo Started");

        // Wraps the caller's callback so the internal model is converted to MyPrivacy before it is
        // passed on.
        IMyPrivacyPreferencesOperations myPrivacyCallbackLocal = new IMyPrivacyPreferencesOperations() {
            @Override
            public void GotMyPrivacyPreferences(MyPrivacyModel myPrivacyModel) {

                Logger.i(TAG(), "GotMyPrivacyPreferences Started");

                if(myPrivacyCallback != null)
                {
                    try
                    {
                        // A null internal model converts to null and is still reported through
                        // GotMyPrivacyPreferences, not as a failure. An exception from the
                        // conversion or from the caller's callback is dropped here, and then no
                        // callback is made.
                        MyPrivacy myPrivacy = ConvertInternalPrivacyModelToSDKPrivacyModel(myPrivacyModel);

                        myPrivacyCallback.GotMyPrivacyPreferences(myPrivacy);
                    }
                    catch(Exception ex)
                    {

                    }

                }

                Logger.i(TAG(), "GotMyPrivacyPreferences Finished");
            }

            @Override
            public void FailedToGetMyPrivacyPreferences() {

                Logger.i(TAG(), "FailedToGetMyPrivacyPreferences Started");

                if(myPrivacyCallback != null)
                {
                    try
                    {
                        // Exceptions from the caller's failure handler are caught and dropped.
                        myPrivacyCallback.FailedToGetMyPrivacyPreferences();
                    }
                    catch(Exception ex)
                    {

                    }

                }

                Logger.i(TAG(), "FailedToGetMyPrivacyPreferences Finished");

            }
        };

        PrivacyLogics privacy =  PrivacyLogics.GetInstance(_applicationContext);
        privacy.GetMyPrivacyPreferences(myPrivacyCallbackLocal);

        Logger.i(TAG(), "GetPrivacyInfo Finished");
    }

    //region Private Methods
    private MyPrivacy ConvertInternalPrivacyModelToSDKPrivacyModel(MyPrivacyModel internalPrivacyModel)
    {
        // Copies field by field into a new MyPrivacy, so the caller never holds the internal
        // MyPrivacyModel. A null input gives a null output.
        Logger.i(TAG(), "ConvertInternalPrivacyModelToSDKPrivacyModel Started");

        MyPrivacy sdkPrivacyModel = null;
        if(internalPrivacyModel == null)
        {
            Logger.i(TAG(), "ConvertInternalPrivacyModelToSDKPrivacyModel Finished - no privacy model");

            return sdkPrivacyModel;
        }

        // Copy the internal privacy model into the SDK privacy object
        sdkPrivacyModel = new MyPrivacy();
        // The hidden flags are copied unchanged, with no inversion to visible.
        sdkPrivacyModel.BatteryStatusHidden = internalPrivacyModel.BatteryStatusHidden;
        sdkPrivacyModel.ColorStateHidden = internalPrivacyModel.ColorStateHidden;
        sdkPrivacyModel.PhoneRingerModeHidden = internalPrivacyModel.PhoneRingerModeHidden;
        sdkPrivacyModel.TimeZoneHidden = internalPrivacyModel.TimeZoneHidden;
        Logger.i(TAG(), "ConvertInternalPrivacyModelToSDKPrivacyModel Finished");
        return sdkPrivacyModel;

    }

    //endregion
}
