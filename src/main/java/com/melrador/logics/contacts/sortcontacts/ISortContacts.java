/*
 * Sorts a Contact list, given dialed-number data keyed by string and a count of contacts to
 * return, and hands the resulting models to a listener. ResetAlgorithm lets a sorter reset itself.
 */
package com.melrador.logics.contacts.sortcontacts;

import android.content.Context;

import com.melrador.logics.contacts.communicationwithcontacts.DialedPhoneNumberData;
import com.melrador.logics.contacts.contact.Contact;

import java.util.HashMap;
import java.util.List;

public interface ISortContacts
{
    long SortContacts(Context context, List<Contact> contactsWrapperList, HashMap<String, DialedPhoneNumberData> dialedPhoneNumberHash, int amountOfContactsToReturn, ISortContactsResult sortContactsResultListener);
    void ResetAlgorithm(Context context);
}
