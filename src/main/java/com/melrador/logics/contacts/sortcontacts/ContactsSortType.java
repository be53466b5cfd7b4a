/*
 * Sort strategies for contacts; SortContacts_ByFavorites uses Star_And_Most_Contacted.
 */
package com.melrador.logics.contacts.sortcontacts;

public enum  ContactsSortType
{
    Name,
    Star_And_Most_Contacted,
    MyState,
    Star,
    Date_Talked,
    Availability,
    TimesContacted,
    RecentlyUpdatedTextOrColor,
    RecentlyUpdatedStateOrAutomatic,
}
