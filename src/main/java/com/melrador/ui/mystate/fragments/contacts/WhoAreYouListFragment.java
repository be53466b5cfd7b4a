package com.melrador.ui.mystate.fragments.contacts;

import android.app.Activity;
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

/**
 * Shows recent calls from the phone's call log, grouped under date headers, with checkboxes for
 * deletion and a footer that loads older calls.
 */
public class WhoAreYouListFragment extends ContactsListFragment
{

    /**
     * Tag that is related to this class - for logging uses
     */
    private static String TAG = "WhoAreYouListFragment";
    /**
     * list of all recent contacts, this is needed in order to know the last entry date that was received for the next iteration
     */
    List<CommunicationWithContact> m_RecentContactsList = new ArrayList<>();
    /**
     * the last call record that was handled - in a form of time stamp, required for future queries of the call log - for best efficiency
     */
    private long _recentCallsLastRecordDate = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.i(TAG, "onCreateView Started");

        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // The footer fetches older calls on a background thread. It appends to the current list,
        // starting after _recentCallsLastRecordDate.
        m_ContactsListAdapterSmall.SetDisplayLoadMoreFooter(true, new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // The thread lowers both the Linux scheduling priority and the Java thread
                        // priority, so loading more calls gives way to UI work.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                        // fetch more data in the same list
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
        m_MainActivity.m_WhoAreYouListFragment = this;
    }

    @Override
    protected void CreateContactsListAdapter()
    {
        m_ContactsListAdapterSmall = new ContactsListAdapter_Big(getActivity());
        m_ContactsListAdapterSmall.SetAllowCheckBoxes(true, new BaseContactsListAdapter.SelectedIDsObserver()
        {
            @Override
            public void SelectedIDsChanged(Set<Integer> checkedIDsSet)
            {
                // A null selection is sent as an empty array, so the main activity never receives
                // null.
                if (null == checkedIDsSet)
                {
                    checkedIDsSet = new HashSet<Integer>();
                }

                // copy checked contact ids to a new Integer array
                Integer[] checkedContactsIDsArray =  checkedIDsSet.toArray(new Integer[checkedIDsSet.size()]);

                // notify the selected contact ids list changed
                m_MainActivity.SelectedContactsListChanged(checkedContactsIDsArray);
            }
        });
    }

    @Override
    protected boolean getIsLongSectionText()
    {
        return true;
    }

    @Override
    protected void ReceivedContactsModelsList_InThread()
    {
        // The first load, and every refresh, starts from the beginning and replaces the whole
        // list.
        DisplayRecentCalls_InThread(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume() is forwarded only for a fragment already resumed. Before that, the normal
        // lifecycle calls it.
        if (isVisibleToUser && isResumed())
        {
            //Only manually call onResume if fragment is already visible
            //Otherwise allow natural fragment lifecycle to call onResume
            onResume();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Badge and missed-call cleanup happens only when this page is the one the user sees.
        if(!this.getUserVisibleHint())
        {
            return;
        }

        // when coming back from background -
        // 1. clear app badge
        // 2. make sure that the missed calls are not being inserted
        // 3. reset missed calls number
        // 4. cancel notifier
        ApplicationBadge.SetBadgeCount(m_MainActivity, 0);
        MissedCallsLogics.SetIsInsertMissedCalls(false);
        MissedCallsLogics.DeleteAllMissedCalls(m_MainActivity);
        MissedCallsNotification.CancelNotification(m_MainActivity);
    }

    @Override
    public void DisplayWhoAreYouOption(boolean bool)
    {
        m_ContactsListAdapterSmall.SetDisplayWhoAreYouOption(bool);
    }

    // getting recent calls from the call log of the phone
    private synchronized void DisplayRecentCalls_InThread(boolean getListFromTheBegining)
    {
        // used to hold the recent calls that were returned from call to - GetLatestPhoneCalls()
        List<CommunicationWithContact> communicationWithContactList;

        // get a list of special calls with the contact details and call details in one object
        // for example - in order to add or remove this item to preferences list, the following information will be required -
        // 1. contact details - id for the defined contacts, and full local contact details for un-defined contacts (like phone number)
        // 2. call log id (that will come from call details info)

        communicationWithContactList = CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Contacts(m_MainActivity, getListFromTheBegining, _recentCallsLastRecordDate);

        // check if received calls list is new or fetched from old calls list
        if (getListFromTheBegining)
        {
            // received new calls list
            m_RecentContactsList = communicationWithContactList;
        }
        else
        {
            // Appended calls are not yet united. The whole list, including entries already united
            // on an earlier pass, is passed through UniteSameContactsByCallType below.
            m_RecentContactsList.addAll(communicationWithContactList);
        }

        // check that list is not empty
        if (null != communicationWithContactList && !communicationWithContactList.isEmpty())
        {
            // will be used in later queries to receive calls from so far
            CommunicationWithContact communicationWithContact = communicationWithContactList.get(communicationWithContactList.size() - 1);
            // This is read before uniting because uniting keeps only the first call of each run.
            // After uniting, the last item may not be the last call fetched, and the next query
            // would start from the wrong time.
            this._recentCallsLastRecordDate = communicationWithContact.communicationDetails.timeOfConnection;
        }

        // unite all communications that are made to the same contact according to the call type (for example - missed calls to the same contact that should look like this - "missed x2", "missed x3", etc)
        m_RecentContactsList = UniteSameContactsByCallType(m_RecentContactsList);


        // will hold a list of all contacts that will be displayed
        final ArrayList<ContactModel> contactsModelsListCloned = new ArrayList<>();

        // will hold a list of all communication details of the contacts
        final ArrayList<CommunicationDetails> communicationDetailsArrayList = new ArrayList<>();

        // will hold a list of sections that represent the dates of the calls (today, yesterday, 12/10, etc.)
        final List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();


        // The first iteration always overwrites this, so the empty start value is never compared.
        String lastHandledDate = "";
        // build the displayed lists and the date sections
        for (int i = 0; i < m_RecentContactsList.size(); i++)
        {
            // get call date
            long communicationTime = m_RecentContactsList.get(i).communicationDetails.timeOfConnection;

            // handle the first received date
            if (i == 0)
            {
                lastHandledDate = getFormattedDate(m_MainActivity, communicationTime);
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, lastHandledDate));
            }
            else
            {
                // check if current communication was made in the same date as the communication before
                String currentlyHandledDate = getFormattedDate(m_MainActivity, communicationTime);

                // the current date of the communication is different from the last handled

                if (!currentlyHandledDate.equals(lastHandledDate))
                {
                    lastHandledDate = currentlyHandledDate;
                    // The section index is a position in the united list. That list has the same
                    // positions as contactsModelsListCloned, so each header sits above the first
                    // call of its date.
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(i, lastHandledDate));
                }
            }

            // get the next communication that was received
            CommunicationWithContact communicationWithContact = m_RecentContactsList.get(i);
            ContactModel contactModel = communicationWithContact.contactModel;
            CommunicationDetails communicationDetails = communicationWithContact.communicationDetails;

            // add current communication info to he list
            contactsModelsListCloned.add(contactModel);
            communicationDetailsArrayList.add(communicationDetails);
        }

        // This method runs on a worker thread, so the adapter is updated on the UI thread.
        final Activity activity = this.getActivity();
        if (null == activity)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayContactsInList(contactsModelsListCloned, communicationDetailsArrayList, sections);
            }
        });
    }

    /**
     * This method gets a list of calls. In this list, there might be consecutive calls that were made to the same phone number. In order to
     * display them as one item, this method unites them into the first of them.
     * This method also makes sure that only call types that are the same, can be united (no missed calls mixed with dialed calls, for example)
     *
     * @param communicationWithContactList - list of calls that might contain many calls for the same phone number
     * @return - a list of calls where consecutive calls of the same type to the same phone number are united, with a counter for them
     */
    List<CommunicationWithContact> UniteSameContactsByCallType(List<CommunicationWithContact> communicationWithContactList)
    {
        // A null or empty list is returned as is, and so may be null.
        if (null == communicationWithContactList || communicationWithContactList.isEmpty())
        {
            // nothing to change here
            return communicationWithContactList;
        }

        // create a list that will hold all relevant communication details of connections
        List<CommunicationWithContact> unitedCommunicationWithContactList = new ArrayList<>();

        // first variable that can be added to united list
        CommunicationWithContact communicationWithContact = communicationWithContactList.get(0);
        // The input objects are changed in place: counters are set to 1 plus the merged IDs already
        // held, and merged IDs are appended to the kept item. The returned list holds the same objects.
        communicationWithContact.communicationDetails.numOfCommunications = 1 + communicationWithContact.communicationDetails.followingCommunicationIDs.size();
        unitedCommunicationWithContactList.add(communicationWithContact);

        for (int i = 1; i < communicationWithContactList.size(); i++)
        {
            // The comparison is against the last kept item, so only adjacent runs merge. For
            // example, A, A, B, A becomes "A x2", "B", "A", not "A x3", "B".
            CommunicationWithContact lastUnitedCommunicationWithContact = unitedCommunicationWithContactList.get(unitedCommunicationWithContactList.size() - 1);
            CommunicationWithContact currentlyHandledCommunicationWithContact = communicationWithContactList.get(i);

            // current call has the same type and phone number as the last one on the united list
            if (// check if calls are of the same type
                    lastUnitedCommunicationWithContact.communicationDetails.connectionType.equals(currentlyHandledCommunicationWithContact.communicationDetails.connectionType) &&
                            // make sure that that the call is to the same phone number as well
                            lastUnitedCommunicationWithContact.communicationDetails.dialedPhoneNumber.equals(currentlyHandledCommunicationWithContact.communicationDetails.dialedPhoneNumber)
                    )
            {
                // increase the counter
                lastUnitedCommunicationWithContact.communicationDetails.numOfCommunications++;

                // add this communication to the list of all related communication details
                lastUnitedCommunicationWithContact.communicationDetails.followingCommunicationIDs.add(currentlyHandledCommunicationWithContact.communicationDetails.communicationID);
            }
            else
            {
                // this is the first time this call is going to be displayed, make sure to reset the counter attribute
                currentlyHandledCommunicationWithContact.communicationDetails.numOfCommunications = 1 + currentlyHandledCommunicationWithContact.communicationDetails.followingCommunicationIDs.size();

                // no consecutive calls of the same type were made, don't touch anything- just add to the new list, this communication details- it is new and unique between others
                unitedCommunicationWithContactList.add(currentlyHandledCommunicationWithContact);
            }
        }

        return unitedCommunicationWithContactList;
    }

    public String getFormattedDate(Context context, long timeInMilis)
    {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(timeInMilis);

        Calendar now = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();
        // This is exactly 24 hours before now (86,400,000 ms). It is used only for its day of
        // month.
        yesterday.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        final String stringToReturn;
        // Both tests are needed. The day-of-month match alone would also accept the same day in
        // another month, and the 24-hour limit alone would accept yesterday evening.
        if (System.currentTimeMillis() - timeInMilis < 24 * 60 * 60 * 1000 && now.get(Calendar.DAY_OF_MONTH) == calendarTime.get(Calendar.DAY_OF_MONTH))
        {
            stringToReturn = context.getString(R.string.today);
        }
        else if (System.currentTimeMillis() - timeInMilis < 2 * 24 * 60 * 60 * 1000 && yesterday.get(Calendar.DAY_OF_MONTH) == calendarTime.get(Calendar.DAY_OF_MONTH))
        {
            stringToReturn = context.getString(R.string.yesterday);
        }
        else if (System.currentTimeMillis() - timeInMilis > 364L * 24 * 60 * 60 * 1000) // If date is about a year ago or more, add year to date String
        {
            // Dates about a year old or more use the full long date, including the year.
            stringToReturn = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(timeInMilis);
        }
        else
        {              //today is x july, so this is the case of before yesterday and less than a year
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.getDefault());
            String shortDateFormat = sdf.toPattern();
            // This removes the year and the separators around it from the locale's long pattern.
            // For example, "MMMM d, y" becomes "MMMM d". When the pattern has the literal "de", as
            // in "d 'de' MMMM 'de' y", the letter d in "de" would stop the other expression. [^Mm]
            // lets it be consumed, which gives "d 'de' MMMM".
            String shorterPattern = shortDateFormat.replaceAll((shortDateFormat.contains("de") ? "[^Mm]*[Yy]+[^Mm]*" : "[^DdMm]*[Yy]+[^DdMm]*"), "");
            SimpleDateFormat set = new SimpleDateFormat(shorterPattern, Locale.getDefault());
            stringToReturn = set.format(timeInMilis);
        }
        return stringToReturn;
    }

    /**
     * Nothing is consumed here, so back presses are always left to the caller.
     */
    public boolean onBackPressHandled()
    {
        return false;
    }

    @Override
    public void CheckAllContacts()
    {
        // The adapter may not exist yet when this is called.
        if (null != m_ContactsListAdapterSmall)
        {
            m_ContactsListAdapterSmall.CheckAllContacts();
        }
    }

    @Override
    public void DeleteItemsByIDs(final Integer[] checkedIDsArray)
    {
        // Calls are deleted only from the positive button. The negative button has no listener and
        // just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_MainActivity);
        alertDialog.setTitle(getString(R.string.delete_conversations));
        final String message = getString(R.string.are_you_sure);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(getString(R.string.no), null);
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DeleteITemsByIDs_NoConfirmation(checkedIDsArray);
            }
        });
        alertDialog.show();
    }

    private void DeleteITemsByIDs_NoConfirmation(Integer[] checkedIDsArray)
    {
        // There is one delete per selected call log _id. All deletes go to the content provider in
        // a single applyBatch call.
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentResolver cr = this.m_MainActivity.getContentResolver();
        for (int i = 0; i < checkedIDsArray.length; i++)
        {
            final int checkedID = checkedIDsArray[i];

            String conversationIDString = String.valueOf(checkedID);

            ops.add(
                    ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{conversationIDString})
                            .build());
        }

        try
        {
            // "call_log" is the authority of CallLog.Calls.CONTENT_URI.
            cr.applyBatch("call_log", ops);
        }
        catch (Exception e)
        {
            // Any failure only shows a toast. The list is still reloaded below, so it reflects
            // whatever the provider kept.
            Toast.makeText(m_MainActivity, m_MainActivity.getString(R.string.failed_to_delete_conversations), Toast.LENGTH_SHORT).show();
        }
        ops.clear();

        // refresh contacts data with the data that wasn't deleted yet
        ReceivedContactsModelsList();
    }

}
