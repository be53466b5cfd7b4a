/*
 * Invite payload with sender, destination and message text as plain strings.
 */
package com.melrador.communication.objects.communicationobjects;

public class SendInviteRequest 
{
    public String Sender;
    public String Destination;
    public String MessageText;
}
