/*
 * One phone number in four string forms, plus IsMobile and IsInMystate flags.
 */
package com.melrador.communication.objects.communicationobjects;

public class FullPhoneNumber
{
	public String Number;
	public String Beautified;
	public String SimpleNumber;
	public String NormalizedNumber;
	public boolean IsMobile;
	public boolean IsInMystate;
}
