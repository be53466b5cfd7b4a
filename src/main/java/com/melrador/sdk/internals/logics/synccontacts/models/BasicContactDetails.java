package com.melrador.sdk.internals.logics.synccontacts.models;

import java.util.ArrayList;
import java.util.List;

public class BasicContactDetails{
	public int Id;
	public String LookupKey;
	/**
	 * Starts as an empty list, so numbers can be added without a null check.
	 */
	public List<String> PhoneNumbers = new ArrayList<String>();
	/**
	 * The display name of the contact
	 */
	public String DisplayName;
	public boolean Starred;
	//This is the value of the field in the system
	public int TimesContacted;
}
