/*
 * Adapter identical to the small contacts adapter except that contact rows inflate the big item
 * layout instead of the small one.
 */
package com.melrador.ui.mystate.fragments.contacts;

import android.app.Activity;

import com.melrador.ui.mytstate.R;

public class ContactsListAdapter_Big extends ContactsListAdapter_Small {

    public ContactsListAdapter_Big(Activity contextActivity_) {
        super(contextActivity_);
    }

    @Override
    protected int GetItemLayoutResourceID() {
        return R.layout.contacts_list_item_big;
    }
}
