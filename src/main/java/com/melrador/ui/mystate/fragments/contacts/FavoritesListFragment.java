/*
 * Builds the sectioned favorites list on a worker thread from the contacts sorted by relevancy.
 * The sorted list is copied, and the phone numbers of entries with a negative ID are sent for
 * appearance lookup. The copy is then scanned once to find where each section starts: positive
 * score, starred with zero score, contacted, and never contacted. Everything from the first
 * never-contacted entry onward is cut off, and the copy and its sections are handed to
 * DisplayContactsInList on the UI thread. The section positions are indices into that same copy.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.text.TextUtils;

import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.fragments.SimpleSectionedRecyclerViewAdapter;
import com.melrador.ui.mytstate.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListFragment extends ContactsListFragment
{
    static private String TAG = "FavoritesListFragment";

    @Override
    protected boolean DidAlreadyReceiveContactsList() { return ContactsHolder.GetAlreadyReceivedFavoritesList(); }

    @Override
    protected void SetMySelfToMainActivity()
    {
        m_MainActivity.m_FavoritesListFragment = this;
    }

    @Override
    protected void CreateContactsListAdapter()
    {
        m_ContactsListAdapterSmall = new ContactsListAdapter_Big(getActivity());
    }

    @Override
    public boolean IsWhoAreYouOptionAlwaysVisible() { return false; }

    @Override
    protected boolean getIsLongSectionText()
    {
        return true;
    }

    @Override
    protected void ReceivedContactsModelsList_InThread()
    {
        List<ContactModel> contactsModelsList = ContactsHolder.GetContactsModels_SortedByRelevancy(m_MainActivity);
        // The trimming below works on this new list, so it never removes entries from the list
        // ContactsHolder returned.
        final ArrayList<ContactModel> contactsModelsListCloned = new ArrayList<>();
        contactsModelsListCloned.addAll(contactsModelsList);
        List<String> nonContactsPhoneNumbers = new ArrayList<>();
        for(int i=0; i<contactsModelsListCloned.size(); i++)
        {
            ContactModel contactModel = contactsModelsListCloned.get(i);

            // Entries with a negative ID are gathered as non-contact numbers; only their non-empty
            // normalized numbers are kept, and the lookup request is skipped when none are found.
            if(contactModel.ID < 0 && contactModel.PhoneNumbersList != null)
            {
                for(int j=0; j<contactModel.PhoneNumbersList.size(); j++)
                {
                    ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(j);
                    if(!TextUtils.isEmpty(contactPhoneNumber.NormalizedPhoneNumber))
                        nonContactsPhoneNumbers.add(contactPhoneNumber.NormalizedPhoneNumber);
                }
            }
        }
        if(!nonContactsPhoneNumbers.isEmpty())
            BusinessPopupImplementation.GetInstance(m_MainActivity).RequestPhoneNumbersAppearances(nonContactsPhoneNumbers);
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        // Each index holds the position of the first entry that meets its section's condition, or
        // -1 when no entry does.
        int klikaSectionIndex = -1, favoritesSectionIndex = -1, youContactedSectionIndex = -1, otherSectionIndex = -1;
        long nowMillis = System.currentTimeMillis();
        RemoteConfig_Firebase.Get_SortContacts_MostContacted_MaxNumOfDays(m_MainActivity);

        if(contactsModelsListCloned != null) {
            for (int i = 0; i < contactsModelsListCloned.size(); i++) {
                ContactModel contactModel = contactsModelsListCloned.get(i);
                // Because of the else-if, an entry with a positive score can never start the
                // favorites section. Example: scores 5, 2, 0 starred, 0 contacted 3 times, 0 never
                // contacted give klika 0, favorites 2, contacted 3 and other 4.
                if(klikaSectionIndex == -1 && contactModel.Score > 0) {
                    klikaSectionIndex = i;
                }
                    else if(favoritesSectionIndex == -1 && contactModel.Score == 0 && contactModel.ISStarred)
                        favoritesSectionIndex = i;

                int daysSinceContact = (int) ((nowMillis - contactModel.LastTimeContacted * 1000L) / (1000 * 60 * 60 * 24));
                if (youContactedSectionIndex == -1 && contactModel.Score == 0 && !contactModel.ISStarred && contactModel.TimesContacted > 0) {
                    youContactedSectionIndex = i;
                }
                if (otherSectionIndex == -1 && contactModel.Score == 0 && !contactModel.ISStarred && contactModel.TimesContacted == 0) {
                    otherSectionIndex = i;
                }
            }
            // A section is added only for a condition that matched, labeled with its string
            // resource; the never-contacted group gets no header because it is removed.
            if(klikaSectionIndex != -1)
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(klikaSectionIndex, getActivity().getString(R.string.your_klika)));
            if(favoritesSectionIndex != -1)
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(favoritesSectionIndex, getActivity().getString(R.string.your_favorites)));
            if (youContactedSectionIndex != -1) {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(youContactedSectionIndex, getActivity().getString(R.string.you_contacted)));
            }
            //Contacts that were never contacted are not displayed.
            if (otherSectionIndex != -1) {
                // Walking backwards from the end keeps the remaining indices valid while removing.
                // Every entry from the first never-contacted one onward goes, whatever its own
                // values; in the example above four entries remain.
                for(int i=contactsModelsListCloned.size()-1; i>=otherSectionIndex; i--)
                    contactsModelsListCloned.remove(i);
            }
        }

        // The adapter must be updated on the UI thread, so the finished copy and its sections are
        // posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayContactsInList(contactsModelsListCloned, null, sections);
            }
        });
    }

    public boolean onBackPressHandled() {
        return false;
    }
}
