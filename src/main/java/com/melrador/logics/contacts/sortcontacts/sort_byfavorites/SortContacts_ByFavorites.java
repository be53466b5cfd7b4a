/*
 * Orders contacts so that starred ones come first, sorted by times contacted and then name.
 * Unstarred contacts follow, taken in falling TimesContacted levels, and every remaining contact
 * comes after them in its existing order. SortContacts runs SortContacts_Syncronous and passes its
 * result to the listener. SortContacts_Syncronous rewrites the caller's list in place with the new
 * order and returns models for the first amountOfContactsToReturn contacts, built by
 * BuildContactModelFromContact.
 */
package com.melrador.logics.contacts.sortcontacts.sort_byfavorites;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.logics.contacts.communicationwithcontacts.DialedPhoneNumberData;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.sortcontacts.ContactsSortType;
import com.melrador.logics.contacts.sortcontacts.ISortContactsResult;
import com.melrador.logics.contacts.sortcontacts.SortContacts_Base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SortContacts_ByFavorites extends SortContacts_Base
{
    private static String TAG = "SortContacts_ByFavorites";

    /**
     * Always returns -1; a null contact list sends null to the listener without sorting.
     */
    public long SortContacts(Context context, final List<Contact> contactsList, HashMap<String, DialedPhoneNumberData> latestPhoneCalls, int amountOfContactsToReturn, ISortContactsResult sortContactsResultListener)
    {
        Logger.i(TAG, "SortContacts Started");

        if(contactsList == null)
        {
            if(sortContactsResultListener != null)
                sortContactsResultListener.SortContactsFinished(context, null);

            Logger.i(TAG, "SortContacts Finished - no contacts");
            return -1;
        }

        List<ContactModel> sortedContactModelsList = SortContacts_Syncronous(context, contactsList, amountOfContactsToReturn);

        if(sortContactsResultListener != null)
            sortContactsResultListener.SortContactsFinished(context, sortedContactModelsList);

        Logger.i(TAG, "SortContacts Finished");
        return -1;
    }
    public List<ContactModel> SortContacts_Syncronous(Context context, final List<Contact> contactsList, int amountOfContactsToReturn)
    {
        Logger.i(TAG, "SortContacts_Syncronous Started");

        if(contactsList == null)
        {
            Logger.i(TAG, "SortContacts_Syncronous Finished - no contacts");
            return null;
        }

        // The strategy is fixed here, so the branch below always runs.
        ContactsSortType sortAlgorithmToUse = ContactsSortType.Star_And_Most_Contacted;

        if (sortAlgorithmToUse == ContactsSortType.Star_And_Most_Contacted)
        {
            Logger.i(TAG, "SortContacts 1");

            List<Contact> finalsortedContactsWrapperList = new ArrayList<>();

            Logger.i(TAG, "SortContacts 2");

            int latestOptionalNumOfTimesContacted = 0;
            // Moves starred contacts out of contactsList and records the highest TimesContacted
            // among the rest. Decrementing i after a removal makes the next iteration read the
            // element that slid into slot i.
            for (int i = 0; i < contactsList.size(); i++)
            {
                Contact contact = contactsList.get(i);
                if (contact.Starred)
                {
                    finalsortedContactsWrapperList.add(contact);
                    contactsList.remove(i);
                    i--;
                }
                else
                {
                    if (contact.TimesContacted > latestOptionalNumOfTimesContacted)
                        latestOptionalNumOfTimesContacted = contact.TimesContacted;
                }
            }

            Collections.sort(finalsortedContactsWrapperList, new ContactsComparer_ByTimesContacted());

            long currentEpochTimeInMillis = System.currentTimeMillis();
            RemoteConfig_Firebase.Get_SortContacts_MostContacted_MaxNumOfDays(context);

            Logger.i(TAG, "SortContacts_Syncronous 3");

            // Each pass moves, in list order, every remaining contact at the current
            // TimesContacted level and finds the next lower level among the others. It stops when
            // the picked count reaches amountOfContactsToReturn or no level above 0 remains.
            // Example with counts 3, 7, 7, 2, 0 and limit 10: passes move both 7s, then 3, then 2,
            // leaving the 0 for the final append; with limit 2 it stops right after the second 7.
            int currentlyTimesContactedContactsCount = 0;
            boolean addMoreTimesContactedContacts = true;
            while (addMoreTimesContactedContacts)
            {
                int secondLatestOptionalTimesContacted = 0;
                for (int i = 0; i < contactsList.size(); i++)
                {
                    Contact contact = contactsList.get(i);

                    long LastTimeContactedMillis = contact.LastTimeContacted * 1000L;
                    long timeDifference = currentEpochTimeInMillis - LastTimeContactedMillis;
                    int daysDiff = (int) (timeDifference / (1000 * 60 * 60 * 24));

                    if (contact.TimesContacted == latestOptionalNumOfTimesContacted)
                    {
                        finalsortedContactsWrapperList.add(contact);
                        contactsList.remove(i);
                        i--;

                        // Only unstarred picks are counted. A limit of 0 or less never equals the
                        // count, so every level is walked.
                        currentlyTimesContactedContactsCount++;
                        if (currentlyTimesContactedContactsCount == amountOfContactsToReturn)
                        {
                            addMoreTimesContactedContacts = false;
                            break;
                        }
                    }
                    else
                    {
                        if (contact.TimesContacted > secondLatestOptionalTimesContacted)
                            secondLatestOptionalTimesContacted = contact.TimesContacted;
                    }
                }

                if (secondLatestOptionalTimesContacted == 0)
                    addMoreTimesContactedContacts = false;
                else
                    latestOptionalNumOfTimesContacted = secondLatestOptionalTimesContacted;
            }

            Logger.i(TAG, "SortContacts_Syncronous 4");

            finalsortedContactsWrapperList.addAll(contactsList);

            Logger.i(TAG, "SortContacts_Syncronous 5");

            // The caller's list is overwritten with the full new order, not only the part returned
            // as models.
            contactsList.clear();
            contactsList.addAll(finalsortedContactsWrapperList);

            Logger.i(TAG, "SortContacts_Syncronous 6");
        }



        List<ContactModel> sorteContactModelsWrapperList = new ArrayList<>();
        // Starred contacts lead the list, so they can fill every returned slot. Example: 12
        // starred contacts and a limit of 10 return only starred models.
        for (int i = 0; i < contactsList.size() && i < amountOfContactsToReturn; i++) {
            Contact contact = contactsList.get(i);
            ContactModel contactModel = BuildContactModelFromContact(contact);
            sorteContactModelsWrapperList.add(contactModel);
        }

        Logger.i(TAG, "SortContacts_Syncronous Finished");
        return sorteContactModelsWrapperList;
    }

    /**
     * DisplayNameFirstLetter is set only for a non-empty name. PhoneNumbersList is assigned by
     * reference, so the model and the contact share one list object.
     */
    private ContactModel BuildContactModelFromContact(Contact contact)
    {
        Logger.i(TAG, "BuildContactModelFromContact Started");

        ContactModel contactModel = new ContactModel();
        contactModel.ID = contact.ID;
        contactModel.PhotoID = contact.PhotoId;
        contactModel.DisplayName = contact.DisplayName;
        if(!TextUtils.isEmpty(contact.DisplayName))
            contactModel.DisplayNameFirstLetter = contact.DisplayName.substring(0, 1);

        contactModel.PhoneNumbersList = contact.PhoneNumbersList;

        contactModel.TimesContacted = contact.TimesContacted;
        contactModel.ISStarred = contact.Starred;

        Logger.i(TAG, "BuildContactModelFromContact Finished");

        return contactModel;
    }
}
