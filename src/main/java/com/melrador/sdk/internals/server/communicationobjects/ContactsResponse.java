/*
 * Response that wraps a list of ContactWithPhoneNumbers records.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.ArrayList;

public class ContactsResponse {
    public ArrayList<ContactWithPhoneNumbers> Contacts;
}
