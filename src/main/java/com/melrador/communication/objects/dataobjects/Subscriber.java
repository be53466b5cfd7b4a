/*
 * Subscriber record with an id, email address, name and phone number.
 */
package com.melrador.communication.objects.dataobjects;

public class Subscriber {
	public long ID;
	public String eMail;
	public String Name;
	public String phone;
}
