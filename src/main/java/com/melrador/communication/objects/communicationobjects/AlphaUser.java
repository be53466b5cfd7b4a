/*
 * Alpha user details: phone number, name and the inviter.
 */
package com.melrador.communication.objects.communicationobjects;

public class AlphaUser {
	public String PhoneNumber;
	public String Name;
	public String Inviter;
}
