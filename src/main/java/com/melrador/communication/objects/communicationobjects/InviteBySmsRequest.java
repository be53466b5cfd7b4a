/*
 * Body listing phones to invite, the inviter and the message text.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class InviteBySmsRequest {
	public List<String> Phones;
	public String Inviter;
	public String Message;
}
