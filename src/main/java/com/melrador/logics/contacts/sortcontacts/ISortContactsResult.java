/*
 * Receives the sorted ContactModel list; SortContacts_ByFavorites passes null for a null contact
 * list.
 */
package com.melrador.logics.contacts.sortcontacts;

import android.content.Context;

import com.melrador.logics.contacts.logics.ContactModel;

import java.util.List;

public interface ISortContactsResult
{
    void SortContactsFinished(Context context, List<ContactModel> contactModelsList);
}
