/*
 * Listener through which Contacts.SyncContacts reports whether a sync succeeded or failed.
 */
package com.melrador.sdk.contacts;

public interface IContactsCallback
{
    public void SyncContactsSucceeded();
    public void SyncContactsFailed();
}
