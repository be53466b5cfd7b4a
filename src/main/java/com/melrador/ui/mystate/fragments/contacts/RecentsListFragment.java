/*
 * Shows recent calls as a dated, sectioned list and pages in older calls through a load-more
 * footer. Each load runs DisplayRecentCalls_InThread on a worker thread. It fetches a page of
 * calls after a stored time cursor, replaces or extends the kept list, and merges runs of the same
 * call. It then builds date sections and posts contact models and call details to
 * DisplayContactsInList on the UI thread. Checked rows can be deleted from the device call log,
 * after which the list is reloaded. Becoming the visible tab clears the app badge, stored missed
 * calls and the missed-call notification.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.communicationwithcontacts.CommuncationsWithContactsLogics_Calls;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationWithContact;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.missedcalls.MissedCallsLogics;
import com.melrador.logics.other.ApplicationBadge;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.mystate.fragments.BaseContactsListAdapter;
import com.melrador.ui.mystate.fragments.SimpleSectionedRecyclerViewAdapter;
import com.melrador.ui.mystate.mainactivity.missedcalls.MissedCallsNotification;
import com.melrador.ui.mytstate.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RecentsListFragment extends ContactsListFragment
{
    static private String TAG = "RecentsListFragment";

    /**
     * Kept across pages so load-more can append to it; after each page the whole list is merged
     * again.
     */
    List<CommunicationWithContact> m_RecentContactsList = new ArrayList<>();
    /**
     * Time of connection of the last raw record fetched, passed back as the paging cursor; it
     * stays 0 until a non-empty page arrives.
     */
    private long _recentCallsLastRecordDate = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView Started");
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each footer click starts a new lowest-priority thread that appends the next page.
        // Overlapping clicks wait on the synchronized loader instead of running together.
        m_ContactsListAdapterSmall.SetDisplayLoadMoreFooter(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Thread thread = new Thread()
                {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                        DisplayRecentCalls_InThread(false);
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        });
        Logger.i(TAG, "onCreateView Finished");
        return view;
    }

    @Override
    protected void SetMySelfToMainActivity()
    {
        m_MainActivity.m_RecentsListFragment = this;
    }

    @Override
    protected void CreateContactsListAdapter()
    {
        m_ContactsListAdapterSmall = new ContactsListAdapter_Big(getActivity());
        m_ContactsListAdapterSmall.SetAllowCheckBoxes(true, new BaseContactsListAdapter.SelectedIDsObserver() {
            @Override
            public void SelectedIDsChanged(Set<Integer> checkedIDsSet) {
                // A null set is treated as no selection, so the activity always receives an array,
                // possibly an empty one.
                if(checkedIDsSet == null)
                    checkedIDsSet = new HashSet<Integer>();
                Integer[] checkedContactsIDsArray = checkedIDsSet.toArray(new Integer[checkedIDsSet.size()]);
                m_MainActivity.SelectedContactsListChanged(checkedContactsIDsArray);
            }
        });
    }

    @Override
    public boolean IsWhoAreYouOptionAlwaysVisible() { return true; }

    @Override
    protected boolean getIsLongSectionText()
    {
        return true;
    }

    @Override
    protected void ReceivedContactsModelsList_InThread()
    {
        DisplayRecentCalls_InThread(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume is called again here so its missed-call clearing also runs when the tab is
        // shown after the fragment has already resumed. The visibility check inside onResume keeps
        // the clearing from running for a hidden tab.
        if(isVisibleToUser && isResumed())
        {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab resets the badge to 0, stops missed-call insertion, deletes the
        // stored missed calls and cancels their notification.
        if(getUserVisibleHint()) {
            ApplicationBadge.SetBadgeCount(m_MainActivity, 0);
            MissedCallsLogics.SetIsInsertMissedCalls(false);
            MissedCallsLogics.DeleteAllMissedCalls(m_MainActivity);
            MissedCallsNotification.CancelNotification(m_MainActivity);
        }
    }

    @Override
    public void DisplayWhoAreYouOption(boolean display)
    {
        // Both the row adapter and the sectioned wrapper show this option, so both are switched
        // together.
        m_ContactsListAdapterSmall.SetDisplayWhoAreYouOption(display);
        mSectionedAdapter.DisplayWhoAreYouHeader(display);
    }

    /**
     * Synchronized because the initial load and the footer threads both rewrite
     * m_RecentContactsList and the cursor. With getListFromTheBegining true, the fetched page
     * replaces the list; otherwise it is appended after the pages already shown.
     */
    private synchronized void DisplayRecentCalls_InThread(boolean getListFromTheBegining)
    {
        List<CommunicationWithContact> communicationWithContactList = CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Contacts(m_MainActivity, getListFromTheBegining, _recentCallsLastRecordDate);
        if(getListFromTheBegining)
            m_RecentContactsList = communicationWithContactList;
        else
            m_RecentContactsList.addAll(communicationWithContactList);
        if(communicationWithContactList != null && !communicationWithContactList.isEmpty())
        {
            // The paging cursor is read from the records just loaded, before merging, so it is the
            // time of the last raw record. Merging keeps the first entry of each run, which could
            // move the last entry's time.
            CommunicationWithContact communicationWithContact = communicationWithContactList.get(communicationWithContactList.size()-1);
            _recentCallsLastRecordDate = communicationWithContact.communicationDetails.timeOfConnection;
        }
        // The whole list is merged, not just the new page, so a run split across two pages joins
        // into the entry from the earlier page.
        m_RecentContactsList = UniteSameContactsByCallType(m_RecentContactsList);
        // The normalized dialed number of every merged row is sent for appearance lookup, so a
        // number appearing in separate rows is sent more than once.
        List<String> phoneNumbersList = new ArrayList<>();
        for(int i=0; i<m_RecentContactsList.size(); i++)
            phoneNumbersList.add(m_RecentContactsList.get(i).communicationDetails.dialedNormalizedPhoneNumber);
        if(!phoneNumbersList.isEmpty())
            BusinessPopupImplementation.GetInstance(m_MainActivity).RequestPhoneNumbersAppearances(phoneNumbersList);
        final ArrayList<ContactModel> contactsModelsListCloned = new ArrayList<>();
        final ArrayList<CommunicationDetails> communicationDetailsArrayList = new ArrayList<>();

        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        String lastHandledDate = "";
        //A new section starts whenever the formatted date changes.
        for(int i=0; i<m_RecentContactsList.size(); i++)
        {
            // Example: rows from today, today and yesterday yield a today section at 0 and a
            // yesterday section at 2. Section positions are row indices into the two parallel
            // lists built below.
            long communicationTime = m_RecentContactsList.get(i).communicationDetails.timeOfConnection;
            if(i == 0) {
                lastHandledDate = getFormattedDate(m_MainActivity, communicationTime);
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, lastHandledDate));
            } else {
                String currentlyHandledDate = getFormattedDate(m_MainActivity, communicationTime);
                if(!currentlyHandledDate.equals(lastHandledDate))
                {
                    lastHandledDate = currentlyHandledDate;
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(i, lastHandledDate));
                }
            }

            CommunicationWithContact communicationWithContact = m_RecentContactsList.get(i);
            ContactModel contactModel = communicationWithContact.contactModel;
            CommunicationDetails communicationDetails = communicationWithContact.communicationDetails;

            // Both lists grow together, so index i in each refers to the same merged row.
            contactsModelsListCloned.add(contactModel);
            communicationDetailsArrayList.add(communicationDetails);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayContactsInList(contactsModelsListCloned, communicationDetailsArrayList, sections);
            }
        });
    }

    /**
     * Merges consecutive communications that have the same connection type and dialed phone number into one entry.
     * @param communicationWithContactList
     * @return
     */
    List<CommunicationWithContact> UniteSameContactsByCallType(List<CommunicationWithContact> communicationWithContactList)
    {
        if(communicationWithContactList != null && !communicationWithContactList.isEmpty()) {
            List<CommunicationWithContact> unitedCommunicationWithContactList = new ArrayList<>();
            // The first entry of each run is kept and its details object is changed in place, so
            // the entries of the input list are modified, not copied.
            CommunicationWithContact communicationWithContact = communicationWithContactList.get(0);
            // "Load more" unites the whole list again: entries already united keep their count.
            communicationWithContact.communicationDetails.numOfCommunications = Math.max(1, communicationWithContact.communicationDetails.numOfCommunications);
            unitedCommunicationWithContactList.add(communicationWithContact);

            // Only neighbours are compared. The current entry merges into the last kept one when
            // both the connection type and the raw dialed number are equal; this bumps the kept
            // entry's count and records the current communication ID. Example: A missed, A missed,
            // B incoming, A missed become A missed (2), B incoming (1), A missed (1).
            for(int i=1; i<communicationWithContactList.size(); i++)
            {
                CommunicationWithContact lastUnitedCommunicationWithContact = unitedCommunicationWithContactList.get(unitedCommunicationWithContactList.size()-1);
                CommunicationWithContact currentlyHandledCommunicationWithContact = communicationWithContactList.get(i);
                if(lastUnitedCommunicationWithContact.communicationDetails.connectionType.equals(currentlyHandledCommunicationWithContact.communicationDetails.connectionType) &&
                        lastUnitedCommunicationWithContact.communicationDetails.dialedPhoneNumber.equals(currentlyHandledCommunicationWithContact.communicationDetails.dialedPhoneNumber))
                {
                    lastUnitedCommunicationWithContact.communicationDetails.numOfCommunications++;
                    lastUnitedCommunicationWithContact.communicationDetails.followingCommunicationIDs.add(currentlyHandledCommunicationWithContact.communicationDetails.communicationID);
                } else {
                    currentlyHandledCommunicationWithContact.communicationDetails.numOfCommunications = Math.max(1, currentlyHandledCommunicationWithContact.communicationDetails.numOfCommunications);
                    unitedCommunicationWithContactList.add(currentlyHandledCommunicationWithContact);
                }
            }
            return unitedCommunicationWithContactList;
        }
        // A null or empty input is returned unchanged.
        return communicationWithContactList;
    }

    /**
     * Returns the section label for a call time: today, yesterday, the full long date for calls
     * more than 364 days old, or otherwise the long date without the year.
     */
    public String getFormattedDate(Context context, long timeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(timeInMilis);

        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(System.currentTimeMillis()-1000*60*60*24);
        String stringToReturn;
        // Calendar.DATE is the day of the month, so the 24-hour window stops a call from a month
        // ago with the same day number from showing as today. Yesterday uses the same test against
        // now minus 24 hours, within 48 hours.
        if((System.currentTimeMillis() - timeInMilis < 1000*60*60*24) && now.get(Calendar.DATE) == smsTime.get(Calendar.DATE) ) {
            stringToReturn = context.getString(R.string.today);
        }
        else if((System.currentTimeMillis() - timeInMilis < 1000*60*60*24*2) && yesterday.get(Calendar.DATE) == smsTime.get(Calendar.DATE))
            stringToReturn = context.getString(R.string.yesterday);
        else if((System.currentTimeMillis() - timeInMilis > 1000L*60*60*24*364))
            stringToReturn = DateFormat.getDateInstance(DateFormat.LONG).format(timeInMilis);
        else {
            //The locale's long date pattern with the year part removed.
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            String pattern = simpleDateFormat.toPattern();
            // Strips the year field together with the text around it. For MMMM d, y the general
            // pattern removes ", y" and leaves MMMM d. Patterns containing de, such as d 'de' MMMM
            // 'de' y, use a pattern that may cross d letters, so the quoted 'de' before the year
            // goes with it and d 'de' MMMM remains.
            String patternWithoutYear = pattern.replaceAll(pattern.contains("de") ? "[^Mm]*[Yy]+[^Mm]*" : "[^DdMm]*[Yy]+[^DdMm]*", "");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(patternWithoutYear, Locale.getDefault());
            stringToReturn = simpleDateFormat1.format(timeInMilis);
        }
        return stringToReturn;
    }

    public boolean onBackPressHandled() {
        return false;
    }

    @Override
    public void CheckAllContacts() {
        // Nothing happens if the adapter has not been created yet.
        if(m_ContactsListAdapterSmall != null)
            m_ContactsListAdapterSmall.CheckAllContacts();
    }

    @Override
    public void DeleteItemsByIDs(final Integer[] checkedIDsArray)
    {
        // Deletion happens only after the user confirms; the negative button has no listener, so
        // choosing no just closes the dialog.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_MainActivity);
        alertDialog.setTitle(getString(R.string.delete_conversations));
        String message = getString(R.string.are_you_sure);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(getString(R.string.no), null);
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteITemsByIDs_NoConfirmation(checkedIDsArray);
            }
        });
        alertDialog.show();
    }

    private void DeleteITemsByIDs_NoConfirmation(final Integer[] checkedIDsArray)
    {
        // One delete operation per checked call log row ID, all applied together in a single
        // batch.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver cr = m_MainActivity.getContentResolver();
        String conversationIDString;

        for(int i = 0; i < checkedIDsArray.length; i++) {
            int checkedID = checkedIDsArray[i];
            conversationIDString = String.valueOf(checkedID);

            ops.add(ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                    .withSelection("_id = ?", new String[] { conversationIDString }).build()
            );
        }

        try {
            // Any failure of the batch shows a toast; the list is reloaded afterwards either way,
            // so it reflects what the call log now holds.
            cr.applyBatch("call_log", ops); // CallLog.AUTHORITY
        } catch(Exception e) {
            Toast.makeText(m_MainActivity, m_MainActivity.getString(R.string.failed_to_delete_conversations), Toast.LENGTH_SHORT).show();
        }
        ops.clear();

        ReceivedContactsModelsList();
    }

}
