/*
 * Plain data holder for one phone number belonging to a system contact.
 */
package com.melrador.sdk.internals.logics.synccontacts.models;

public class PhoneNumberDetails {
	public int Id;
	public int ContactId;
	public String ContactLookupKey;
	public String Number;
	public boolean IsMobile;

}
