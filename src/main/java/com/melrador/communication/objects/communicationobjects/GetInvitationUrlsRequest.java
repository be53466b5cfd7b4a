/*
 * Like the single-invitee request, except that Invitees is a list of strings.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class GetInvitationUrlsRequest extends BaseRequest {
	public List<String> Invitees;
	public String ContactRegion;
	public String ServerUri;
}
