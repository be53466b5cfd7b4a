/*
 * Orders contacts by TimesContacted, highest first. Ties put a non-empty DisplayName before an
 * empty one and otherwise use case-sensitive String.compareTo. Example: (5, "Bob") against (5, "")
 * gives -1, so Bob sorts first.
 */
package com.melrador.logics.contacts.sortcontacts.sort_byfavorites;

import android.text.TextUtils;

import com.melrador.logics.contacts.contact.Contact;

import java.util.Comparator;

public class ContactsComparer_ByTimesContacted implements Comparator<Contact>
{
    public int compare(Contact obj1, Contact obj2)
    {
        int result = 0;
        if(obj1.TimesContacted > obj2.TimesContacted)
            result = -1;
        else if(obj1.TimesContacted < obj2.TimesContacted)
            result = 1;
        else if(TextUtils.isEmpty(obj1.DisplayName) && TextUtils.isEmpty(obj2.DisplayName))
            result = 0;
        else if(TextUtils.isEmpty(obj1.DisplayName))
            result = 1;
        else if(TextUtils.isEmpty(obj2.DisplayName))
            result = -1;
        else
            result = obj1.DisplayName.compareTo(obj2.DisplayName);

        return result;
    }
}
