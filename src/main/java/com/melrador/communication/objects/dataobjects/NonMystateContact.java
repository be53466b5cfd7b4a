/*
 * Record of a contact's phone number, with the users' phone numbers held together as one string.
 */
package com.melrador.communication.objects.dataobjects;

public class NonMystateContact {
	public String ContactPhoneNumber;
	public String UsersPhoneNumbers;
	public long UpdateDate;
	public long CreateDate;
}
