/*
 * Body with the user's phone number and an array of contact phones.
 */
package com.melrador.communication.objects.communicationobjects;

public class RefreshContactsRequest
{
	public String UserPhoneNumber;
	public String[] ContactsPhones;
}
