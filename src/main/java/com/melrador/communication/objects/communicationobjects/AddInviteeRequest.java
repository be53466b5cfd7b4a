/*
 * Body carrying a unique key, an invitee and the invitee's name.
 */
package com.melrador.communication.objects.communicationobjects;

public class AddInviteeRequest {
    public String UniqueKey;
    public String Invitee;
    public String InviteeName;
}
