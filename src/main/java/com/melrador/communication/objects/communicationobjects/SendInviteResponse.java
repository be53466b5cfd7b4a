/*
 * Response that carries a single message string back to the caller.
 */
package com.melrador.communication.objects.communicationobjects;

public class SendInviteResponse 
{
    public String Message;
}
