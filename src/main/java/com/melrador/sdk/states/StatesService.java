/*
 * Wraps the internal interested-contacts logic behind one eagerly created instance. Init must run
 * first: it stores the application context that RequestContactsStates and
 * DeleteMyInterestedContacts later pass on, and it registers one listener with the internal
 * updater. That listener converts each internal full-state result into ContactStateModel objects
 * and hands it, with its request id, to this package's
 * InterestedContactsFullStatesCallbacksUpdater. Callers subscribe there through
 * AddInterestedContactsCallback and get back the request id they gave to RequestContactsStates,
 * which lets them match answers to requests.
 */
package com.melrador.sdk.states;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.interestedcontacts.IInterestedContactsOperations;
import com.melrador.sdk.internals.logics.interestedcontacts.InterestedContactFullStateModel;
import com.melrador.sdk.internals.logics.interestedcontacts.InterestedContactsLogics;

import java.util.ArrayList;
import java.util.List;

public class StatesService
{
    private static String TAG() { return "StatesService"; }
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static StatesService ourInstance = new StatesService();

    public static StatesService getInstance()
    {
        return ourInstance;
    }

    /**
     * Stays null until Init runs; the request and delete methods pass it unchecked, so they depend
     * on Init having been called first.
     */
    private Context _applicationContext;

    private StatesService()
    {
        Logger.i(TAG(), "C'tor Called");
    }

    /**
     * Each call builds a new anonymous listener, so whether a repeated Init doubles the forwarding
     * depends on how the internal updater handles a second addition.
     */
    public void Init(Context applicationContext)
    {
        Logger.i(TAG(), "Init Started");

        _applicationContext = applicationContext;

        // This will init the logic of the interested contacts.
        InterestedContactsLogics.GetInstance(_applicationContext);

        // Registers with the internal updater and forwards its results to this package's updater.
        com.melrador.sdk.internals.logics.interestedcontacts.InterestedContactsFullStatesCallbacksUpdater.GetInstance().AddInterestedContactsCallback(
                new IInterestedContactsOperations()
                {
                    // The failure path needs no conversion: the phone numbers and request id go
                    // through unchanged.
                    @Override
                    public void FailedToReceiveFullStates(
                            List<String> phoneNumbers,
                            int requestID)
                    {
                        InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_FailedToReceiveFullStates(
                                phoneNumbers,
                                requestID);
                    }

                    @Override
                    public void ReceivedContactsFullStatesList(
                            List<InterestedContactFullStateModel> fullStatesList,
                            int requestID)
                    {
                        // Converting the InterestedContactFullStateModel list to ContactsStatesModels list
                        List<ContactStateModel> contactsStateModels = ConvertContactFullStateModelToContactStateModel(fullStatesList);
                        // If the internal list was null, the converted list is null too, and
                        // listeners receive that null.
                        InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_ReceivedFullStates(
                                contactsStateModels,
                                requestID);
                    }
                }
        );

        Logger.i(TAG(), "Init Finished");
    }

    /**
     * Callbacks are stored in the package updater, not in this object, so adding or removing them
     * needs no prior Init.
     */
    public void AddInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG(), "AddInterestedContactsCallback Started");

        InterestedContactsFullStatesCallbacksUpdater.GetInstance().AddInterestedContactsCallback(interesedContactsCallback);

        Logger.i(TAG(), "AddInterestedContactsCallback Finished");
    }

    public void RemoveInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG(), "RemoveInterestedContactsCallback Started");

        InterestedContactsFullStatesCallbacksUpdater.GetInstance().RemoveInterestedContactsCallback(interesedContactsCallback);

        Logger.i(TAG(), "RemoveInterestedContactsCallback Finished");
    }

    /**
     * The request id is neither checked nor stored here; it travels with the request and comes
     * back on the success or failure callback.
     */
    public void RequestContactsStates(List<String> phoneNumbersList, int requestId)
    {
        Logger.i(TAG(), "RequestContactsFullStates Started");

        InterestedContactsLogics.GetInstance(_applicationContext).GetContactsFullStates(phoneNumbersList, requestId);

        Logger.i(TAG(), "RequestContactsFullStates Finished");
    }

    public void DeleteMyInterestedContacts()
    {
        Logger.i(TAG(), "DeleteMyInterestedContacts Started");

        InterestedContactsLogics.GetInstance(_applicationContext).DeleteMyInterestedContacts();

        Logger.i(TAG(), "DeleteMyInterestedContacts Finished");
    }

    /**
     * Convert InterestedContactFullStateModel to ContactsStatesModels
     * @param contactsFullStateModelsList
     * @return List<ContactStateModel>
     */
    private List<ContactStateModel> ConvertContactFullStateModelToContactStateModel(List<InterestedContactFullStateModel> contactsFullStateModelsList)
    {
        Logger.i(TAG(), "ConvertContactFullStateModelToContactStateModel Started");

        // A null input gives a null result rather than an empty list, so consumers must tell "no
        // list" apart from "list with no contacts".
        List<ContactStateModel> contactsStatesModelsList;
        if(contactsFullStateModelsList == null)
        {
            Logger.i(TAG(), "ConvertContactFullStateModelToContactStateModel Finished - no contacts");
            contactsStatesModelsList = null;
        }
        else
        {
            contactsStatesModelsList = new ArrayList<>();
            // Null entries are dropped, so the output can be shorter than the input: [a, null, b]
            // yields two models.
            for(int i = 0; i < contactsFullStateModelsList.size(); i++)
            {
                InterestedContactFullStateModel contactFullStateModel = contactsFullStateModelsList.get(i);
                if(contactFullStateModel != null)
                {
                    ContactStateModel contactStateModel = new ContactStateModel();

                    // Fields are assigned one by one, so a field added to both models is not
                    // carried over until a line for it is added here.
                    contactStateModel.AppVersionCode = contactFullStateModel.AppVersionCode;
                    contactStateModel.AvailabilityUpdateDate = contactFullStateModel.AvailabilityUpdateDate;
                    contactStateModel.DeviceType = contactFullStateModel.DeviceType;
                    contactStateModel.IsAirPlaneMode = contactFullStateModel.IsAirPlaneMode;
                    contactStateModel.IsBatteryLow = contactFullStateModel.IsBatteryLow;
                    contactStateModel.IsBlueToothOn = contactFullStateModel.IsBlueToothOn;
                    contactStateModel.IsCharging = contactFullStateModel.IsCharging;
                    contactStateModel.IsInConversation = contactFullStateModel.IsInConversation;
                    contactStateModel.IsCrunchedByMe = contactFullStateModel.IsCrunchedByMe;
                    contactStateModel.IsNotAvailable = contactFullStateModel.IsNotAvailable;
                    contactStateModel.IsPhoneOff = contactFullStateModel.IsPhoneOff;
                    contactStateModel.IsUninstalled = contactFullStateModel.IsUninstalled;
                    // The public enum is chosen by the internal constant's ordinal, so both enums
                    // must list their constants in the same order; ordinal 2 becomes
                    // ColorEnum.fromInteger(2). The internal field must be non-null, because
                    // ordinal() is called on it.
                    contactStateModel.ManualAvailabilityState = ContactStateModel.ColorEnum.fromInteger(contactFullStateModel.ManualAvailabilityState.ordinal());
                    contactStateModel.PhoneNumber = contactFullStateModel.PhoneNumber;
                    // The same ordinal mapping applies to the ringer mode, with the same ordering
                    // and non-null requirements.
                    contactStateModel.PhoneRingerMode = ContactStateModel.PhoneRingerModeEnum.fromInteger(contactFullStateModel.PhoneRingerMode.ordinal());
                    contactStateModel.ReconnectPushDate = contactFullStateModel.ReconnectPushDate;
                    contactStateModel.StateText = contactFullStateModel.StateText;
                    contactStateModel.TextUpdateDate = contactFullStateModel.TextUpdateDate;
                    contactStateModel.TimeZone = contactFullStateModel.TimeZone;
                    contactStateModel.UpdateDate = contactFullStateModel.UpdateDate;

                    contactsStatesModelsList.add(contactStateModel);
                }
            }

            Logger.i(TAG(), "ConvertContactFullStateModelToContactStateModel Finished");
        }

        return contactsStatesModelsList;
    }
}
