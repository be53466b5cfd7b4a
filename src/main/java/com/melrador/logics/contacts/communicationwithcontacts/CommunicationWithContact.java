/*
 * Pairs one call-log entry with its contact. communicationDetails is created up front, while
 * contactModel stays null until a match is set.
 */
package com.melrador.logics.contacts.communicationwithcontacts;

import com.melrador.logics.contacts.logics.ContactModel;

public class CommunicationWithContact
{
	public ContactModel contactModel;
	public CommunicationDetails communicationDetails;

	public CommunicationWithContact()
	{
		super();
		this.communicationDetails = new CommunicationDetails();
	}
}
