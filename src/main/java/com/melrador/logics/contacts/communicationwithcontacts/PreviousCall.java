/*
 * Holds a number, type, date, ID and display name; the constructor sets none of them.
 */
package com.melrador.logics.contacts.communicationwithcontacts;

public class PreviousCall
{
	public String prevNum;
	public String prevType;
	public long prevDate;
	public int prevID;
	public String DisplayName;
	
	public PreviousCall()
	{
		super();
	}
}
