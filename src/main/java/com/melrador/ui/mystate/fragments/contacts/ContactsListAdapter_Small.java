/*
 * RecyclerView adapter for the contacts list that can add a "who are you" header row at position 0
 * and a "load more" footer row after the last contact. Contact rows are created and bound by the
 * base adapter, which reads each row's data back through getContactValueAt and
 * getCommunicationValueAt. Those methods shift the adapter position by one when the header is
 * shown. The header and footer rows are inflated here. The data lists and the two display flags
 * are plain fields set by the owner, and none of the setters notifies RecyclerView, so the caller
 * must trigger a refresh after changing them.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.ui.mystate.fragments.BaseContactsListAdapter;
import com.melrador.ui.mystate.fragments.ContactsListViewHolder;
import com.melrador.ui.mytstate.R;

import java.util.List;

public class ContactsListAdapter_Small extends BaseContactsListAdapter {

    /**
     * View type codes produced by getItemViewType and matched in onCreateViewHolder; only their
     * distinctness matters.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;


    /**
     * Both flags start false, so until a setter runs, every position maps straight to a contact
     * row.
     */
    private boolean m_DisplayWhoAreYouHeader = false;
    private boolean m_DisplayLoadMoreFooter = false;

    /**
     * Attached to footer views when they are inflated, so a listener passed later reaches only
     * footers created after that call.
     */
    private View.OnClickListener m_LoadMoreOnClickListener;

    public void SetDisplayLoadMoreFooter(boolean displayLoadMoreFooter_, View.OnClickListener loadMoreOnClickListener_)
    {
        m_DisplayLoadMoreFooter = displayLoadMoreFooter_;
        m_LoadMoreOnClickListener = loadMoreOnClickListener_;
    }


    public ContactsListAdapter_Small(Activity contextActivity_) {
        super(contextActivity_);
    }

    public void SetDisplayWhoAreYouHeader(boolean displayWhoAreYouHeader_)
    {
        m_DisplayWhoAreYouHeader = displayWhoAreYouHeader_;
    }

    /**
     * Index k of m_CommunicationDetails is read for the same row as contact k; the fragment
     * currently passes null here, and getCommunicationValueAt then returns null for every row.
     */
    List<ContactModel> m_ContactModelList;
    List<CommunicationDetails> m_CommunicationDetails;

    public void SetContactsModels(List<ContactModel> contactModelList_, List<CommunicationDetails> communicationDetailsList_)
    {
        m_ContactModelList = contactModelList_;
        m_CommunicationDetails = communicationDetailsList_;
    }

    @Override
    protected int GetItemLayoutResourceID() {
        return R.layout.contacts_list_item_small;
    }


    /**
     * With 5 contacts, header and footer the count is 7: header at 0, contacts at 1..5, footer at
     * 6. With no contacts the footer is never counted, so the header alone gives 1, and with no
     * header either the count is 0.
     */
    @Override
    public int getItemCount() {
        int retValue;

        if ((m_ContactModelList != null) && (!m_ContactModelList.isEmpty())) {
            if (!m_DisplayLoadMoreFooter) {
                if (m_DisplayWhoAreYouHeader)
                    retValue = m_ContactModelList.size() + 1;

                else
                    retValue = m_ContactModelList.size();
            } else {
                if (m_DisplayWhoAreYouHeader)
                    retValue = m_ContactModelList.size() + 2;

                else
                    retValue = m_ContactModelList.size() + 1;
            }
        } else {
            if (m_DisplayWhoAreYouHeader)
                retValue = 1;
            else
                retValue = 0;
        }

        return retValue;
    }

    /**
     * Converts an adapter position to a list index and returns null for header and footer
     * positions. With the header shown, position 3 gives index 2 and the footer position (size +
     * 1) fails the size check. Without the header, the footer sits at position size and is
     * excluded by the strict less-than.
     */
    @Override
    public ContactModel getContactValueAt(int position) {
        ContactModel retContactModel = null;

        if (m_ContactModelList != null) {
            if (m_DisplayWhoAreYouHeader) {
                if ((position != 0) &&
                        (!m_DisplayLoadMoreFooter ||
                                (position <= m_ContactModelList.size())))
                    retContactModel = m_ContactModelList.get(position - 1);
            } else {
                if ((!m_DisplayLoadMoreFooter ||
                        (position < m_ContactModelList.size())))
                    retContactModel = m_ContactModelList.get(position);
            }
        }

        return retContactModel;
    }

    @Override
    public CommunicationDetails getCommunicationValueAt(int position) {
        CommunicationDetails retCommunicationDetails = null;

        if (m_CommunicationDetails != null) {
            if (m_DisplayWhoAreYouHeader) {
                if ((position != 0) &&
                        (!m_DisplayLoadMoreFooter ||
                                (position <= m_ContactModelList.size())))
                    retCommunicationDetails = m_CommunicationDetails.get(position - 1);
            } else {
                if ((!m_DisplayLoadMoreFooter || (position < m_ContactModelList.size())))
                    retCommunicationDetails = m_CommunicationDetails.get(position);
            }
        }

        return retCommunicationDetails;
    }



    /**
     * The header test runs first, so position 0 is the header whenever the header flag is on.
     */
    @Override
    public int getItemViewType(int position) {
        int retValue;

        if (isPositionHeader(position))
            retValue = TYPE_HEADER;

        else if (isPositionFooter(position))
            retValue = TYPE_FOOTER;

        else
            retValue = TYPE_ITEM;

        return retValue;
    }

    private boolean isPositionHeader(int position) {
        return ((m_DisplayWhoAreYouHeader) && (position == 0));
    }

    /**
     * No footer exists for a null or empty list, which matches getItemCount leaving the footer out
     * in that case. Otherwise the footer is the position right after the last contact: with 5
     * contacts it is 6 when the header is shown and 5 when it is not.
     */
    private boolean isPositionFooter(int position) {
        boolean retValue;

        if ((!m_DisplayLoadMoreFooter) ||
                (m_ContactModelList == null) ||
                (m_ContactModelList.isEmpty())) {
            retValue = false;
        } else {
            if (m_DisplayWhoAreYouHeader) {
                retValue = (position == m_ContactModelList.size() + 1);
            } else {
                retValue = (position == m_ContactModelList.size());
            }
        }

        return retValue;
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Returns null for a view type other than the three codes above.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retViewHolder = null;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_who_are_you, parent, false);
            retViewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_load_more, parent, false);
            view.setOnClickListener(m_LoadMoreOnClickListener);
            retViewHolder = new FooterViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            retViewHolder = super.onCreateViewHolder(parent, viewType);
        }

        return retViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind
        if (holder instanceof ContactsListViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }
}
