/*
 * Body for adding an alpha user, pairing the user's details with a password.
 */
package com.melrador.communication.objects.communicationobjects;

public class AddAlphaRequest {
	public AlphaUser AlphaUser;
	public String Password;
}
