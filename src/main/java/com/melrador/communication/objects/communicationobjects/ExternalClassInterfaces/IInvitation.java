/*
 * Invitation request; Invitation's constructor splits UniqueKey on the underscore.
 */
package com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces;

public class IInvitation {
	public String UniqueKey;//Id_Key
	public String InviteeName;
	public String Invitee;
}
