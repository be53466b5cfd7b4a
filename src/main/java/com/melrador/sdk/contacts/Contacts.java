/*
 * Public singleton entry point for syncing contacts. Init stores the application context, and
 * SyncContacts later uses it to load the stored user and to start the internal sync process. The
 * public IContactsCallback is wrapped in the internal callback type, so sync results reach the
 * caller through this class. SyncContacts relies on the context that Init stored, so Init is
 * expected to run first.
 */
package com.melrador.sdk.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.synccontacts.ContactsLogics_SyncProcess;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;

import java.util.ArrayList;

public class Contacts
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static Contacts ourInstance = new Contacts();

    public static Contacts getInstance()
    {
        return ourInstance;
    }

    private Context _applicationContext;

    //!!!!!!!!!!!!!!!Beginning of Constructor(s) and Initialization(s)!!!!!!!!!!!!!!!!!!!!!!//

    private static final String TAG()
    {
        return "Contacts";
    }

    private Contacts()
    {
        Logger.i(TAG(), "C'tor Called");
    }

    public void Init(Context applicationContext)
    {
        Logger.i(TAG(), "Init Started");

        // Replaced on every Init call; SyncContacts reads whichever context was stored last.
        _applicationContext = applicationContext;

        Logger.i(TAG(), "Init Finished");
    }

    //!!!!!!!!!!!!!!!End of Constructor(s) and Initialization(s)!!!!!!!!!!!!!!!!!!!!!!//








    //!!!!!!!!!!!!!!!Beginning of SyncContacts!!!!!!!!!!!!!!!!!!!!!!//

    public void SyncContacts(IContactsCallback contactsCallback)
    {
        Logger.i(TAG(), "SyncContacts Started");

        // Wraps the caller's listener in the internal callback type, relaying success and failure
        // one to one. A null contactsCallback is allowed: both handlers then only log.
        com.melrador.sdk.internals.logics.synccontacts.IContactsCallback syncContactsCallback = new com.melrador.sdk.internals.logics.synccontacts.IContactsCallback() {
            @Override
            public void SyncContactsSucceded() {

                Logger.i(TAG(), "syncContactsCallback - SyncContactsSucceeded Started");

                if (contactsCallback != null)
                    contactsCallback.SyncContactsSucceeded();

                Logger.i(TAG(), "syncContactsCallback - SyncContactsSucceeded Finished");

            }

            @Override
            public void SyncContactsFailed() {

                Logger.i(TAG(), "syncContactsCallback - SyncContactsFailed Started");

                if (contactsCallback != null)
                    contactsCallback.SyncContactsFailed();

                Logger.i(TAG(), "syncContactsCallback - SyncContactsFailed Finished");

            }
        };

        User user = UserUtils.GetUser(_applicationContext);

        // If there is no stored user, or its phone number or region is null or empty, no sync
        // starts and neither callback method is ever called. The caller gets no failure notice in
        // that case.
        if (user != null && !TextUtils.isEmpty(user.PhoneNumber) && !TextUtils.isEmpty(user.Region))
            ContactsLogics_SyncProcess.SyncContacts_IfNeeded(_applicationContext, user.PhoneNumber, user.Region, new ArrayList<>(), true, syncContactsCallback);

        Logger.i(TAG(), "SyncContacts Finished");
    }

    //!!!!!!!!!!!!!!!End of SyncContacts!!!!!!!!!!!!!!!!!!!!!!//
}
