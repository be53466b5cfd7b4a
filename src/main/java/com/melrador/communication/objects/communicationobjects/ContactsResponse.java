/*
 * Response listing contacts, each with its full phone numbers.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class ContactsResponse {
	public List<ContactWithPhoneNumbers> Contacts;
}
