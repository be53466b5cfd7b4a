/*
 * Same fields as GetInvitationUrlRequest: one invitee, a region and a server URI.
 */
package com.melrador.communication.objects.communicationobjects;

public class GetInvitationUrlsRequests extends BaseRequest {
	public String Invitee;
	public String ContactRegion;
	public String ServerUri;
}
