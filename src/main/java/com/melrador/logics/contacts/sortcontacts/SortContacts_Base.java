/*
 * Base for sorters that gives ResetAlgorithm an empty default, so subclasses only supply
 * SortContacts.
 */
package com.melrador.logics.contacts.sortcontacts;

import android.content.Context;

public abstract class SortContacts_Base implements ISortContacts
{
    private static String TAG = "SortContacts_Base";


    @Override
    public void ResetAlgorithm(Context context)
    {

    }
}
