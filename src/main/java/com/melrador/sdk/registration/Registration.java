/*
 * Fronts SDK registration through one instance built at class load. Init stores the application
 * context and hands the sdk key to RegistrationLogic.Init. Register converts the public
 * RegistrationRequest into a RegistrationRequestModel and passes it, with an adapter, to
 * RegistrationLogic.Register. On success the adapter starts a low priority thread that refreshes
 * the GCM code, initializes CalendarLogics and syncs contacts for the current user, then tells the
 * caller's IRegistrationCallback. UnRegister and IsRegistered delegate straight to
 * RegistrationLogic, and exceptions thrown by the caller's callback are caught and ignored.
 */
package com.melrador.sdk.registration;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarlogics.CalendarLogics;
import com.melrador.sdk.internals.logics.registration.IRegistrationLogicsOperations;
import com.melrador.sdk.internals.logics.registration.RegistrationLogic;
import com.melrador.sdk.internals.logics.registration.RegistrationRequestModel;
import com.melrador.sdk.internals.logics.synccontacts.ContactsLogics_SyncProcess;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.notifications.GCMNotificationsLogics;

import java.util.ArrayList;

public class Registration
{
    // C'tor
    private static Registration ourInstance = new Registration();
    /**
     * Returns the instance created at class load; the private constructor prevents any other
     * instance.
     */
    public static Registration getInstance() {
        return ourInstance;
    }
    private static final String TAG() { String className = Registration.class.getSimpleName(); return className; }
    private Registration()
    {
        Logger.i(TAG(), "C'tor Called");
    }

    /**
     * Set by Init and read by the background work that starts after a successful registration; it
     * is null until Init runs.
     */
    private Context _applicationContext;
    private String _authKey;

    //---------------------------------------------------------------------------------------------------------------------

    public void Init(Context applicationContext, String sdkKey)
    {
        // Init has to run before Register, since the success path reads the stored context.
        Logger.i(TAG(), "Init Started");

        _applicationContext = applicationContext;

        // The sdk key goes only to RegistrationLogic, and this class keeps no copy of it.
        RegistrationLogic.Init(_applicationContext, sdkKey);

        Logger.i(TAG(), "Init Finished");
    }

    /**
     * Builds a fresh adapter on each call that captures registrationCallback, so each Register
     * reports to its own caller. A null callback just means nobody is told the outcome.
     */
    public void Register(RegistrationRequest internalRegistrationRequestModel, final IRegistrationCallback registrationCallback)
    {
        Logger.i(TAG(), "Register Started");

        IRegistrationLogicsOperations registrationLogicsOperations =
            new IRegistrationLogicsOperations()
            {
                @Override
                public void RegistrationProcessSucceeded(final String phoneNumber)
                {
                    Logger.i(TAG(), "RegistrationProcessSucceeded Started");

                    // Post-registration setup runs off the calling thread, so the caller is
                    // notified without waiting for it. Inside run the steps go in order: GCM
                    // refresh, then calendar init, then contact sync. The sync uses the phone
                    // number and region of the user returned by UserUtils.GetUser.
                    Thread backgroundThread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // Set the priority to the lowest, so this work does not compete with the rest of the app.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                            // make sure GCM is up to date.
                            GCMNotificationsLogics.RefreshGcmCodeIfNeeded_Silently(_applicationContext, true);

                            // create global object for using Calendar's related tweeks
                            CalendarLogics.Init(_applicationContext);

                        // Synchronize contacts when a user successfully registered the application
                        User user = UserUtils.GetUser(_applicationContext);
                        ContactsLogics_SyncProcess.SyncContacts_IfNeeded(_applicationContext, user.PhoneNumber, user.Region, new ArrayList<String>(), true, null);
                        }
                    };
                    // Lowers the Java thread priority before start, while run also lowers the
                    // thread's priority through android.os.Process, so the work is treated as
                    // background at both levels.
                    backgroundThread.setPriority(Thread.MIN_PRIORITY);
                    backgroundThread.start();

                    // let the IRegisration interface implementer knows about the registration stat.
                    if (registrationCallback == null)
                    {
                    }
                    else
                    {
                        // The try/catch stops an exception from the caller's implementation from
                        // propagating out of this adapter, so the Finished log still runs.
                        try
                        {
                            // Passes on the phone number handed to this adapter by
                            // RegistrationLogic, not the one from the request.
                            registrationCallback.RegistrationProcessSucceeded(phoneNumber);
                        }
                        catch (Exception ex)
                        {
                            // no need to treat exception, the User side implementation made a mistake.
                        }
                    }

                    Logger.i(TAG(), "RegistrationProcessSucceeded Finished");
                }

                @Override
                public void RegistrationProcessFailed(String phoneNumber)
                {
                    // The failure path starts no background work. It only forwards the phone
                    // number to the caller and again swallows any exception the caller throws.
                    Logger.i(TAG(), "RegistrationProcessFailed Started");

                    // let the IRegisration interface implementer knows about the registration stat.
                    if (registrationCallback == null)
                    {
                    }
                    else
                    {
                        try
                        {
                            registrationCallback.RegistrationProcessFailed(phoneNumber);
                        }
                        catch (Exception ex)
                        {
                            // no need to treat exception, the User side implementation made a mistake.
                        }
                    }

                    Logger.i(TAG(), "RegistrationProcessFailed Finished");
                }
            };

        // A null request converts to null, which is still passed on to RegistrationLogic.Register.
        RegistrationRequestModel registrationRequestModel = ConvertSDKRegistrationRequestModelToInternalRegistrationRequestModel(internalRegistrationRequestModel);

        RegistrationLogic.Register(registrationRequestModel, registrationLogicsOperations);

        Logger.i(TAG(), "Register Finished");
    }

    /**
     * Copies seven fields one to one from the public RegistrationRequest into a new
     * RegistrationRequestModel; the string references are shared, not duplicated.
     */
    private static RegistrationRequestModel ConvertSDKRegistrationRequestModelToInternalRegistrationRequestModel(RegistrationRequest internalRegistrationRequestModel)
    {
        Logger.i(TAG(), "ConvertSDKRegistrationRequestModelToInternalRegistrationRequestModel Started");

        RegistrationRequestModel internalRegisterRequestModel = null;

        if (internalRegistrationRequestModel == null)
        {
            Logger.i(TAG(), "ConvertSDKRegistrationRequestModelToInternalRegistrationRequestModel Finished - no requet model");

            return internalRegisterRequestModel;
        }
        else
        {
            internalRegisterRequestModel = new RegistrationRequestModel();

            internalRegisterRequestModel.AuthKey = internalRegistrationRequestModel.AuthKey;
            internalRegisterRequestModel.FirstName = internalRegistrationRequestModel.FirstName;
            internalRegisterRequestModel.Language = internalRegistrationRequestModel.Language;
            internalRegisterRequestModel.LastName = internalRegistrationRequestModel.LastName;
            internalRegisterRequestModel.PhoneNumber = internalRegistrationRequestModel.PhoneNumber;
            internalRegisterRequestModel.Region = internalRegistrationRequestModel.Region;
            internalRegisterRequestModel.Referrer = internalRegistrationRequestModel.Referrer;

            Logger.i(TAG(), "ConvertSDKRegistrationRequestModelToInternalRegistrationRequestModel Finished");
            return internalRegisterRequestModel;
        }
    }

    /**
     * Delegates directly to RegistrationLogic and reports no result back to the caller.
     */
    public void UnRegister()
    {
        Logger.i(TAG(), "UnRegister Started");

        RegistrationLogic.UnRegister();

        Logger.i(TAG(), "UnRegister Finished");
    }

    public boolean IsRegistered()
    {
        Logger.i(TAG(), "IsRegistered Started");

        // The answer comes entirely from RegistrationLogic, since this class keeps no registration
        // flag of its own.
        boolean isRegistered =  RegistrationLogic.IsRegistered();

        Logger.i(TAG(), "IsRegistered Finished");

        return isRegistered;
    }

    //---------------------------------------------------------------------------------------------------------------------

}
