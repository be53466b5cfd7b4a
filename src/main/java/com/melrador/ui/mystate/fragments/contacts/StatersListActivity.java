/*
 * Lists every contact that has a state in one recycler view, and shows an empty-state message
 * instead when there are none. onCreate reads these contacts from ContactsHolder once and hands
 * them to a ContactsListAdapter_Big. It also writes their count into the title text. Back closes
 * the screen.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.other.BaseActivity;
import com.melrador.ui.mytstate.R;

import java.util.List;

public class StatersListActivity extends BaseActivity
{
    static private String TAG = "StatersListActivity";

    /**
     * Created in onCreate and set as the recycler view's adapter.
     */
    private ContactsListAdapter_Big m_ContactsListAdapter_Big;

    @Override
    protected int GetActivityLayoutResource() {
        return R.layout.side_bar_staters;
    }

    @Override
    protected int GetActivityTitleResource() {
        return R.string.staters;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The recycler view starts visible with the empty text hidden; the two are swapped just
        // below when there are no contacts.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setVisibility(View.VISIBLE);
        TextView emptyViewTextview = (TextView) findViewById(R.id.empty_view);
        emptyViewTextview.setVisibility(View.GONE);
        List<ContactModel> allContactsModelForWhichStateExists = ContactsHolder.GetAllContactsModelForWhichStateExists();
        if(allContactsModelForWhichStateExists == null || allContactsModelForWhichStateExists.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyViewTextview.setVisibility(View.VISIBLE);
        }

        m_ContactsListAdapter_Big = new ContactsListAdapter_Big(this);
        recyclerView.setAdapter(m_ContactsListAdapter_Big);
        // Re-derives the list's visibility from the empty text, so exactly one of the two shows.
        recyclerView.setVisibility(emptyViewTextview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // The contacts are given with null as the second argument, where RecentsListFragment
        // supplies call details for its rows.
        m_ContactsListAdapter_Big.SetContactsModels(allContactsModelForWhichStateExists, null);


        m_ContactsListAdapter_Big.notifyDataSetChanged();

        // A null list counts as 0, so the title then reads 0 followed by the staters string.
        int statersCount = allContactsModelForWhichStateExists == null ? 0 : allContactsModelForWhichStateExists.size();
        String titleString = String.valueOf(statersCount) + " " + getString(R.string.staters);
        TextView leftTitlePartTextView = (TextView)findViewById(R.id.leftTitlePartTextView);
        leftTitlePartTextView.setText(titleString);
    }

    /**
     * KEYCODE_BACK closes this screen; any other key is handled by the base class.
     * @param keyCode The key 's id.
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
