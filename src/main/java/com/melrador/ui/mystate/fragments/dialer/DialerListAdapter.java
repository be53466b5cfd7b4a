/*
 * Reuses the search results list inside the dialer: tapping a result does not open the contact but
 * copies that contact's first phone number into the dialer's edit text.
 */
package com.melrador.ui.mystate.fragments.dialer;

import android.app.Activity;

import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.logics.ContactModel;

public class DialerListAdapter extends SearchContactsListAdapter
{
    public DialerListAdapter(Activity contextActivity)
    {
        super(contextActivity);
    }

    /**
     * Only index 0 of PhoneNumbersList is read, so a clicked contact needs at least one number.
     */
    @Override
    public void ItemWasClicked(ContactModel contactModel, CommunicationDetails communicationDetails)
    {
        // set first number of contact in phone numbers list
        DialerLayout.SetPhoneNumberToEditText(contactModel.PhoneNumbersList.get(0).PhoneNumber);
    }
}
