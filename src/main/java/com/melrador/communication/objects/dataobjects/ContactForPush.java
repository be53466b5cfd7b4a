/*
 * Record linking a contact number to an interested number, both held as longs, with a date.
 */
package com.melrador.communication.objects.dataobjects;

public class ContactForPush {
	public long Id;
	public long Date;
	public long ContactNumber;
	public long InterestedNumber;
}
