/*
 * Fills a RecyclerView from a contact list handed in by the caller, with phone numbers shown.
 * SetContactsModels swaps the list, and getItemCount and getContactValueAt read it directly, so a
 * null list means no rows. When a row is bound, the base adapter binds it first. For contacts that
 * carry T9 match info, the matched ranges of the name are then made bold and red.
 */
package com.melrador.ui.mystate.fragments.dialer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cn.tinkling.t9.T9MatchInfo;

import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.ui.mystate.fragments.BaseContactsListAdapter;
import com.melrador.ui.mystate.fragments.ContactModelWithHighlight;
import com.melrador.ui.mystate.fragments.ContactsListViewHolder;

import java.util.List;

public class SearchContactsListAdapter extends BaseContactsListAdapter
{
    /**
     * Stored as given by SetContactsModels; null until then, which the count treats as empty.
     */
    List<ContactModel> m_ContactModelList;

    public SearchContactsListAdapter(Activity contextActivity)
    {
        super(contextActivity);
        m_DisplayPhoneNumbers = true;
    }

    public void SetContactsModels(List<ContactModel> contactModelList)
    {
        // The RecyclerView is not notified here, so a refresh must follow the swap.
        m_ContactModelList = contactModelList;
    }

    @Override
    public int getItemCount()
    {
        return (m_ContactModelList == null) ? 0 : m_ContactModelList.size();
    }

    @Override
    public ContactModel getContactValueAt(int position)
    {
        return (m_ContactModelList == null) ? null : m_ContactModelList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        ContactsListViewHolder contactsListViewHolder = (ContactsListViewHolder) holder;

        // No null check on the list, because binding only happens when getItemCount is above zero,
        // which needs a non-null list.
        ContactModel contactModel = m_ContactModelList.get(position);

        if (null == contactModel)
        {
            return;
        }

        if (contactModel instanceof ContactModelWithHighlight)
        {
            ContactModelWithHighlight contactModelWithHighlight = (ContactModelWithHighlight) contactModel;

            String contactName = contactModelWithHighlight.DisplayName;

            SpannableStringBuilder str = new SpannableStringBuilder(contactName);

            // Follows the chain of match ranges through next(); each range spans start to
            // start+length, e.g. start 2, length 3 covers characters 2 to 4.
            for (T9MatchInfo t9MatchInfo = contactModelWithHighlight.nameMatchInfo; t9MatchInfo != null; t9MatchInfo = t9MatchInfo.next())
            {
                int start = t9MatchInfo.start();
                int end = start + t9MatchInfo.length();

                str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                str.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // str keeps gaining spans, so the last pass shows all of them; with no matches,
                // the name keeps the text left by the base binding.
                contactsListViewHolder.m_ContactNameTextView.setText(str);
            }
        }
    }
}
