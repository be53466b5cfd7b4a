/*
 * BaseRequest plus one invitee, the contact's region and a server URI.
 */
package com.melrador.communication.objects.communicationobjects;

public class GetInvitationUrlRequest extends BaseRequest {
	public String Invitee;
	public String ContactRegion;
	public String ServerUri;
}
