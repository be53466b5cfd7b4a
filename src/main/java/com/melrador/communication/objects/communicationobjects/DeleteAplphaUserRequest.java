/*
 * Body naming an alpha user id together with a password.
 */
package com.melrador.communication.objects.communicationobjects;

public class DeleteAplphaUserRequest {
	public String AlphaUserId;
	public String Password;       
}
