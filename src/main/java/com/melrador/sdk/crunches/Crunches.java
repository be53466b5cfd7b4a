/*
 * Public singleton for crunching and uncrunching phone numbers. Init stores the context and
 * registers a push-notification listener. ActivateCrunch and DeactivateCrunch pass the context and
 * a one-off result listener to CrunchesLogics, and each result is forwarded to every registered
 * ICrunchesCallback through CrunchesCallbacksUpdater. Incoming pushes of the two recognised
 * message types are fanned out through the same updater. Listeners are added and removed here but
 * stored by the updater.
 */
package com.melrador.sdk.crunches;

import android.content.Context;
import android.os.Bundle;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.crunches.CrunchesLogics;
import com.melrador.sdk.internals.logics.crunches.ICrunchOperations;
import com.melrador.sdk.internals.notifications.GCMNotificationsCallbacksUpdater;
import com.melrador.sdk.internals.notifications.IGCMNotificationsCallback;
import com.melrador.sdk.internals.notifications.PushMessageType;

public class Crunches
{
    /**
     * Created eagerly at class load; the field initializer for m_GCMNotificationsCallback runs
     * during this construction, before Init registers it.
     */
    private static Crunches ourInstance = new Crunches();

    private Context _applicationContext;

    public static Crunches getInstance()
    {
        return ourInstance;
    }

    //!!!!!!!!!!!!!!!Beginning of Constructor(s) and Initialization(s)!!!!!!!!!!!!!!!!!!!!!!//

    private static final String TAG()
    {
        return "Crunches";
    }

    private Crunches()
    {
        Logger.i(TAG(), "C'tor Called");
    }

    public void Init(Context applicationContext)
    {
        Logger.i(TAG(), "Init Started");

        this._applicationContext = applicationContext;

        // Without this registration the push listener never receives notifications, so
        // CrunchedPhoneIsAvailable and PhoneCrunchedMe are never raised.
        GCMNotificationsCallbacksUpdater.GetInstance().AddNotificationsCallback(m_GCMNotificationsCallback);

        Logger.i(TAG(), "Init Finished");
    }

    //!!!!!!!!!!!!!!!End of Constructor(s) and Initialization(s)!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of Crunches Callback(s)

    public void AddCrunchesCallback(ICrunchesCallback crunchesCallback)
    {
        Logger.i(TAG(), "AddCrunchesCallback Started");

        // The updater keeps one entry per listener instance, so adding the same object twice has
        // no extra effect.
        CrunchesCallbacksUpdater.GetInstance().AddCrunchesCallback(crunchesCallback);

        Logger.i(TAG(), "AddCrunchesCallback Finished");
    }

    public void RemoveCrunchesCallback(ICrunchesCallback crunchesCallback)
    {
        Logger.i(TAG(), "RemoveCrunchesCallback Started");

        CrunchesCallbacksUpdater.GetInstance().RemoveCrunchesCallback(crunchesCallback);

        Logger.i(TAG(), "RemoveCrunchesCallback Finished");
    }

    //!!!!!!!!!!!!!!!Finished of Crunches Callback(s)

    //!!!!!!!!!!!!!!!Beginning of Crunch/Uncrunch!!!!!!!!!!!!!!!!!!!!!!//
    public void ActivateCrunch(String normalizedPhoneNumber)
    {
        Logger.i(TAG(), "ActivateCrunch Started");

        // Only AddCrunchFinished reports anything here; RemoveCrunchFinished is left empty. The
        // number forwarded is the one CrunchesLogics passes back, not the method argument.
        ICrunchOperations crunchOperations = new ICrunchOperations() {
            @Override
            public void AddCrunchFinished(String normalizedPhoneNumber, boolean succeeded)
            {
                Logger.i(TAG(), "AddCrunchFinished Started");

                // Exceptions from the updater are swallowed, so they never propagate back into
                // CrunchesLogics' result call.
                try {
                    if (succeeded)
                    {
                        CrunchesCallbacksUpdater.GetInstance().Update_CrunchedPhoneNumber(normalizedPhoneNumber);
                    }
                    else {
                        CrunchesCallbacksUpdater.GetInstance().Update_FailedToCrunchPhoneNumber(normalizedPhoneNumber);
                    }
                }
                catch (Exception ex){}

                Logger.i(TAG(), "AddCrunchFinished Finished");
            }

            @Override
            public void RemoveCrunchFinished(String normalizedPhoneNumber, boolean succeeded)
            {

            }
        };

        CrunchesLogics.ActivateCrunch(_applicationContext, normalizedPhoneNumber, crunchOperations);

        Logger.i(TAG(), "ActivateCrunch Finished");
    }

    public void DeactivateCrunch(String phoneNumber)
    {
        Logger.i(TAG(), "DeactivateCrunch Started");

        // Mirror of ActivateCrunch: only RemoveCrunchFinished reports, mapping success to
        // UncrunchedPhoneNumber and failure to FailedToUncrunchPhoneNumber.
        ICrunchOperations crunchOperations = new ICrunchOperations() {
            @Override
            public void AddCrunchFinished(String normalizedPhoneNumber, boolean succeeded)
            {

            }

            @Override
            public void RemoveCrunchFinished(String normalizedPhoneNumber, boolean succeeded)
            {
                Logger.i(TAG(), "RemoveCrunchFinished Started");

                try {
                    if (succeeded)
                    {
                        CrunchesCallbacksUpdater.GetInstance().Update_UncrunchedPhoneNumber(normalizedPhoneNumber);
                    }
                    else {
                        CrunchesCallbacksUpdater.GetInstance().Update_FailedToUncrunchPhoneNumber(normalizedPhoneNumber);
                    }
                }
                catch (Exception ex){}

                Logger.i(TAG(), "RemoveCrunchFinished Finished");
            }
        };

        // The number is passed as given; the listeners receive whatever number CrunchesLogics
        // reports back.
        CrunchesLogics.DeactivateCrunch(_applicationContext, phoneNumber, crunchOperations);

        Logger.i(TAG(), "DeactivateCrunch Finished");
    }
    //!!!!!!!!!!!!!!!End of Crunch/Uncrunch!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of GCMNotificationsCallback Implementations!!!!!!!!!!!!!!!!!!!!!!//
    IGCMNotificationsCallback m_GCMNotificationsCallback = new IGCMNotificationsCallback()
    {
        @Override
        public void ReceivedNotification(Bundle bundle)
        {
            Logger.i(TAG(), "m_GCMNotificationsCallback - ReceivedNotification Started");

            PushMessageType messagetype;
            try {
                // A missing "messagetype" key, a null bundle, or a value that is not a
                // PushMessageType constant name all throw here. The catch logs and returns, so
                // such pushes are dropped.
                messagetype = Enum.valueOf(PushMessageType.class, bundle.getString("messagetype"));
            }
            catch (Exception ex)
            {
                Logger.i(TAG(), "m_GCMNotificationsCallback - ReceivedNotification Finished");
                return;
            }
            String notificatioMessage = bundle.getString("message");

            // The "message" value is used unchanged as the phone number. It may be null if the key
            // is absent.
            String normalizedPhoneNumber = notificatioMessage;

            // Message types other than these two cases are ignored apart from logging.
            switch (messagetype)
            {
                case CrunchedContactIsAvailable:
                    Logger.i(TAG(), "ReceivedNotification: CrunchedContactIsAvailable");
                    CrunchesCallbacksUpdater.GetInstance().Update_CrunchedPhoneIsAvailable(normalizedPhoneNumber);
                    break;
                case Crunched:
                    Logger.i(TAG(), "ReceivedNotification: Crunched");
                    CrunchesCallbacksUpdater.GetInstance().Update_PhoneCrunchedMe(normalizedPhoneNumber);
                    break;
            }

            Logger.i(TAG(), "m_GCMNotificationsCallback - ReceivedNotification Finished");
        }
    };

    //!!!!!!!!!!!!!!!End of GCMNotificationsCallback Implementations!!!!!!!!!!!!!!!!!!!!!!//
}
