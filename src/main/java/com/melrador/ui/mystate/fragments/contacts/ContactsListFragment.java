/*
 * Fragment that shows the device contacts in a sectioned RecyclerView and reports checked contacts
 * back to MainActivity. onCreateView builds the small adapter, wraps it in a
 * SimpleSectionedRecyclerViewAdapter and registers the fragment with MainActivity. When contacts
 * arrive, ReceivedContactsModelsList_InThread copies and reorders them and computes alphabetical
 * sections. It then posts DisplayContactsInList to the UI thread, which pushes the sections and
 * data into both adapters. MainActivity also forwards state and appearance updates, which the
 * fragment passes on to the adapter. Deletion asks for confirmation, deletes the selected contacts
 * through the contacts provider and then asks MainActivity to reload.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.fragments.BaseContactsListAdapter;
import com.melrador.ui.mystate.fragments.SimpleSectionedRecyclerViewAdapter;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mytstate.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsListFragment extends Fragment {
    private static String TAG = "ContactsListFragment";

    protected MainActivity m_MainActivity;
    /**
     * Set at the end of onCreateView; ReceivedContactsModelsList does nothing until it is true,
     * because the adapters and views do not exist before then.
     */
    protected boolean m_AlreadyCreated;

    protected ContactsListAdapter_Small m_ContactsListAdapterSmall;

    private TextView m_NoResultsTextView = null;

    private TextView m_LoadingTextView = null;

    protected boolean DidAlreadyReceiveContactsList() {
        return ContactsHolder.GetAlreadyReceivedContactsList();
    }

    /**
     * Lets MainActivity forward contact updates and selection calls to this fragment.
     */
    protected void SetMySelfToMainActivity() {
        m_MainActivity.m_ContactsListFragment = this;
    }

    RecyclerView m_RecyclerView;


    /**
     * The steps run in a set order: the adapter must exist before the sectioned adapter wraps it,
     * and m_AlreadyCreated must be set before the final check so that a list received before the
     * view existed is displayed now.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView Started");
        m_MainActivity = (MainActivity) getActivity();
        SetMySelfToMainActivity();

        View rootView = inflater.inflate(getLayoutID(), container, false);

        m_RecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        m_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A state of 0 is RecyclerView.SCROLL_STATE_IDLE, so the adapter is told it is
                // scrolling during both dragging and settling.
                m_ContactsListAdapterSmall.SetIsScrollingNow(newState != 0);
            }
        });

        m_RecyclerView.setHasFixedSize(true);
        //Use a linear layout manager
        m_RecyclerView.setLayoutManager(new LinearLayoutManager(m_RecyclerView.getContext()));

        m_NoResultsTextView = (TextView) rootView.findViewById(R.id.empty_view);
        m_NoResultsTextView.setVisibility(View.GONE);

        m_LoadingTextView = (TextView) rootView.findViewById(R.id.loading_view);
        // The loading text stays visible until DisplayContactsInList runs for the first time.
        m_LoadingTextView.setVisibility(View.VISIBLE);

        CreateContactsListAdapter();

        // The RecyclerView is given the sectioned wrapper, not the small adapter, so all
        // RecyclerView positions include the section rows.
        mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(getActivity(), getIsLongSectionText(),
                m_ContactsListAdapterSmall);
        m_RecyclerView.setAdapter(mSectionedAdapter);

        if (IsWhoAreYouOptionAlwaysVisible()) {
        }

        m_AlreadyCreated = true;

        if (DidAlreadyReceiveContactsList()) {
            ReceivedContactsModelsList();
        }

        Logger.i(TAG, "onCreateView Finished");
        return rootView;
    }

    protected void CreateContactsListAdapter() {
        m_ContactsListAdapterSmall = new ContactsListAdapter_Small(getActivity());

        // Enables check boxes and converts each selection change into an Integer array for
        // MainActivity.
        m_ContactsListAdapterSmall.SetAllowCheckBoxes(true,
                new BaseContactsListAdapter.SelectedIDsObserver() {
                    @Override
                    public void SelectedIDsChanged(Set<Integer> checkedIDsSet_) {
                        // A null set is replaced by an empty one, so MainActivity receives an
                        // empty array rather than null.
                        if (checkedIDsSet_== null) {
                            checkedIDsSet_= new HashSet<Integer>();
                        }

                        Integer[] checkedContactsIDsArray = checkedIDsSet_.
                                toArray(new Integer[checkedIDsSet_.size()]);

                        m_MainActivity.SelectedContactsListChanged(checkedContactsIDsArray);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (m_ContactsListAdapterSmall != null)
            m_ContactsListAdapterSmall.notifyDataSetChanged();

    }


    public boolean GetIsDisplayingWhoAreYouNow() {
        return m_ContactsListAdapterSmall.GetIsDisplayingWhoAreYouNow();
    }

    /**
     * Returns true only when check boxes or the "who are you" option were showing and have now
     * been hidden, so the caller can tell whether the call changed anything.
     */
    public boolean UnCheckAllContacts_IfRelevant() {
        boolean retValue = false;

        if (m_ContactsListAdapterSmall.GetIsDisplayingCheckBoxesOrWhoAreYou()) {
            m_ContactsListAdapterSmall.SetDisplayCheckBoxes(false);

            mSectionedAdapter.DisplayWhoAreYouHeader(false);

            retValue = true;
        }

        return retValue;
    }

    public boolean IsWhoAreYouOptionAlwaysVisible() {
        return true;
    }

    /**
     * Keeps the small adapter and the sectioned wrapper in agreement about whether the header row
     * is present.
     */
    public void DisplayWhoAreYouOption(boolean display_) {
        m_ContactsListAdapterSmall.SetDisplayWhoAreYouOption(display_);

        mSectionedAdapter.DisplayWhoAreYouHeader(display_);
    }

    protected int getLayoutID() {
        return R.layout.contacts_list;
    }

    protected boolean getIsLongSectionText() {
        return false;
    }

    /**
     * Calls made before onCreateView are dropped; onCreateView shows the list itself when
     * ContactsHolder reports that it was already received.
     */
    public void ReceivedContactsModelsList() {
        if (m_AlreadyCreated) {
            ReceivedContactsModelsList_InThread();
        }
    }

    /**
     * Builds the display order and the section list on the calling thread, then posts only the
     * view update to the UI thread.
     */
    protected void ReceivedContactsModelsList_InThread() {
        final List<ContactModel> contactsModelsList = ContactsHolder.GetContactsModels_SortedByName(m_MainActivity);

        // Reordering works on this copy, so the order of the list that ContactsHolder returned is
        // left untouched.
        final ArrayList<ContactModel> contactsModelsListCloned = new ArrayList<>();

        contactsModelsListCloned.addAll(contactsModelsList);

        final List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();

        String prevFirstLetter = "";

        if (contactsModelsListCloned != null) {
            int i;

            final ArrayList<ContactModel> contactsModelsToMoveToEnd =
                    new ArrayList<ContactModel>();

            // Moves contacts whose name starts with a digit, "*" or "+" into
            // contactsModelsToMoveToEnd, keeping their relative order.
            for (i = 0; i < contactsModelsListCloned.size(); i++) {
                ContactModel contactModel = contactsModelsListCloned.get(i);

                String currentContactModelName = contactModel.DisplayName;

                if (!TextUtils.isEmpty(currentContactModelName)) {
                    String firstLetter = currentContactModelName.
                            substring(0, 1);

                    firstLetter = firstLetter.toUpperCase();

                    // On a single character the regex matches only a digit, because it needs at
                    // least one digit; "+" is therefore checked separately. For example "5th Ave"
                    // starts with "5" and is moved, while "Anna" stays.
                    if ((firstLetter.matches("[-+]?\\d*\\.?\\d+") )||
                    (firstLetter.equals("*")) || (firstLetter.equals("+")))

                    {
                        //We are talking about a Number
                        contactsModelsListCloned.remove(contactModel);

                        contactsModelsToMoveToEnd.add(contactModel);

                        // Removing the element shifts the next one into slot i, so i is stepped
                        // back to make sure that element is checked.
                        i--;
                    }
                }
            }

            final ArrayList<ContactModel> contactsModelsToMoveToStart =
                    new ArrayList<ContactModel>();

            final boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);

            // In right-to-left layouts, names starting with a Hebrew or Arabic character are
            // collected to be placed before all other contacts.
            if (isRightToLeft) {


                for (i = 0; i < contactsModelsListCloned.size(); i++) {
                    ContactModel contactModel = contactsModelsListCloned.get(i);

                    String currentContactModelName = contactModel.DisplayName;

                    if (!TextUtils.isEmpty(currentContactModelName)) {
                        String firstLetter = currentContactModelName.
                                substring(0, 1);

                        firstLetter = firstLetter.toUpperCase();

                        Pattern p_Hebrew = Pattern.compile("\\p{InHebrew}");
                        Pattern p_Arabic = Pattern.compile("\\p{InArabic}");
                        Matcher m_Hebrew = p_Hebrew.matcher(firstLetter);
                        Matcher m_Arabic = p_Arabic.matcher(firstLetter);

                        if ((m_Hebrew.matches()) ||
                                (m_Arabic.matches())) {
                            //We are talking about a Hebrew\Arabic Char
                            contactsModelsListCloned.remove(contactModel);

                            contactsModelsToMoveToStart.add(contactModel);

                            i--;
                        }
                    }
                }
            }

            final boolean isRussianLayout = getResources().getBoolean(R.bool.is_russian_layout);

            // In the Russian layout, names starting with a Cyrillic character are collected into
            // the same front group, after any right-to-left ones.
            if (isRussianLayout) {
                for (i = 0; i < contactsModelsListCloned.size(); i++) {
                    ContactModel contactModel = contactsModelsListCloned.get(i);

                    String currentContactModelName = contactModel.DisplayName;

                    if (!TextUtils.isEmpty(currentContactModelName)) {
                        String firstLetter = currentContactModelName.
                                substring(0, 1);

                        firstLetter = firstLetter.toUpperCase();

                        if (Pattern.matches(".*\\p{InCyrillic}.*",
                                firstLetter)) {
                            //We are talking about a Cyrillic Char
                            contactsModelsListCloned.remove(contactModel);

                            contactsModelsToMoveToStart.add(contactModel);

                            i--;
                        }
                    }

                }
            }

            // The final order is the front group, then the remaining contacts in their sorted
            // order, then the number-led contacts.
            contactsModelsListCloned.addAll(0, contactsModelsToMoveToStart);

            contactsModelsListCloned.addAll(contactsModelsToMoveToEnd);


            // Creates a section at each index where the uppercased first character changes, and
            // all number-led names share the heading "#". For example "anna", "Avi", "Ben",
            // "+972..." yields sections (0, "A"), (2, "B"), (3, "#"). Names that are null or empty
            // get no heading of their own.
            for (i = 0; i < contactsModelsListCloned.size(); i++) {
                ContactModel contactModel = contactsModelsListCloned.get(i);

                String currentContactModelName = contactModel.DisplayName;

                if (!TextUtils.isEmpty(currentContactModelName)) {
                    String firstLetter = currentContactModelName.
                            substring(0, 1);

                    firstLetter = firstLetter.toUpperCase();

                    if (
                            firstLetter.matches("[-+]?\\d*\\.?\\d+") ||
                                    (firstLetter.equals("*")) || (firstLetter.equals("+"))) {
                        //We are talking about a Number
                        firstLetter = "#";
                    }

                    if (!firstLetter.equals(prevFirstLetter)) {
                        sections.add(new
                                SimpleSectionedRecyclerViewAdapter.Section(i, firstLetter));

                        prevFirstLetter = firstLetter;
                    }
                }
            }

        }

        // The adapters and text views are updated from the UI thread; the communication details
        // list is passed as null.
        m_MainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayContactsInList(contactsModelsListCloned, null, sections);
            }
        });

    }

    SimpleSectionedRecyclerViewAdapter mSectionedAdapter;

    /**
     * Sections are set before the data so that the wrapper and the small adapter describe the same
     * list when notifyDataSetChanged runs.
     */
    protected void DisplayContactsInList(List<ContactModel> contactsModelsList_, List<CommunicationDetails> communicationDetailsList_,
                                         final List<SimpleSectionedRecyclerViewAdapter.Section> sections) {
        Logger.i(TAG, "DisplayContactsInList Started");

        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));

        m_ContactsListAdapterSmall.SetContactsModels(contactsModelsList_, communicationDetailsList_);

        m_LoadingTextView.setVisibility(View.GONE);

        // A null or empty list shows the "no results" text instead of the loading text.
        if ((contactsModelsList_ == null) || (contactsModelsList_.isEmpty())) {
            m_NoResultsTextView.setVisibility(View.VISIBLE);
        } else
            m_NoResultsTextView.setVisibility(View.GONE);

        mSectionedAdapter.notifyDataSetChanged();

        m_ContactsListAdapterSmall.NotifyDatateSetChangedWhenRelevant();

        Logger.i(TAG, "DisplayContactsInList Finished");
    }

    public void ReceivedContactsFullStatesList() {
        Logger.i(TAG, "ReceivedContactsFullStatesList Started");

        m_ContactsListAdapterSmall.Notify_ReceivedContactsFullStatesList();

        Logger.i(TAG, "ReceivedContactsFullStatesList Finished");
    }

    /**
     * Reads the visible range from the layout manager. Because the RecyclerView's adapter is the
     * sectioned wrapper, these positions count section rows too.
     */
    public void ReceivedNumOfAppearancesList() {
        Logger.i(TAG, "ReceivedNumOfAppearancesList Started");

        LinearLayoutManager layoutManager = (LinearLayoutManager) m_RecyclerView.getLayoutManager();
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        m_ContactsListAdapterSmall.Notify_ReceivedNumOfAppearancesList(firstVisiblePosition, lastVisiblePosition);

        Logger.i(TAG, "ReceivedNumOfAppearancesList Finished");
    }

    public void CheckAllContacts() {
        if (m_ContactsListAdapterSmall != null)
            m_ContactsListAdapterSmall.CheckAllContacts();
    }

    /**
     * Deletion runs only from the positive button; the negative button has no listener and only
     * closes the dialog.
     */
    public void DeleteItemsByIDs(final Integer[] checkedIDsArray) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_MainActivity);
        // Set your title
        alertDialog.setTitle(getString(R.string.delete_contacts));
        // Set Message
        final String message = getString(R.string.are_you_sure);
        alertDialog.setMessage(message);
        // Set Cancel Button
        alertDialog.setNegativeButton(getString(R.string.no), null);
        // Set OK Button
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteITemsByIDs_NoConfirmation(checkedIDsArray);
            }
        });
        alertDialog.show();
    }

    /**
     * Builds one delete operation per ID on raw contacts whose contact id column equals that ID,
     * and applies them as a single batch.
     */
    private void DeleteITemsByIDs_NoConfirmation(final Integer[] checkedIDsArray) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver cr = m_MainActivity.getContentResolver();
        for (int i = 0; i < checkedIDsArray.length; i++)
        {
            int checkedID = checkedIDsArray[i];
            String contactIDString = String.valueOf(checkedID);

            ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactIDString})
                    .build());
        }

        //throws RemoteException, OperationApplicationException
        try {
            // Any failure of the batch is reported with a short toast and nothing else.
            cr.applyBatch("com.android.contacts", ops);
        } catch (Exception e) {
            Toast.makeText(m_MainActivity, m_MainActivity.getString(R.string.failed_to_delete_contacts), Toast.LENGTH_SHORT).show();
        }

        ops.clear();
        // The contacts are requested again whether the batch succeeded or failed, so the list
        // reloads from the provider.
        m_MainActivity.RequestContacts();
    }

    /**
     * Does nothing before onCreateView has run or while no adapter exists.
     */
    public void RefreshList_IfRelevant() {
        if (m_AlreadyCreated &&
                m_ContactsListAdapterSmall != null) {
            m_ContactsListAdapterSmall.NotifyDatateSetChangedWhenRelevant();
        }
    }
}
