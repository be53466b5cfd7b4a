/*
 * One phone string with its IsBlackListed flag.
 */
package com.melrador.communication.objects.communicationobjects;

public class PhoneBlacklistState {
	public boolean IsBlackListed;
	public String Phone;
}
