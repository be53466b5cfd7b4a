package com.melrador.logics.contacts.communicationwithcontacts;

// Helper class for the calls dictionary
public class DialedPhoneNumberData
{
	public String phoneNumberAsDialed;
	public Boolean[] callDays;
	
	public DialedPhoneNumberData()
	{
		// callDays stays null until the caller assigns a 28-element array whose index 0 is today.
		callDays = null;
	}
}
