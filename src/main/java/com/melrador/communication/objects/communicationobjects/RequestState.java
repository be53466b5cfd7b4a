/*
 * Carries a single phone number, held as a plain public string.
 */
package com.melrador.communication.objects.communicationobjects;

public class RequestState
{
    public String PhoneNumber;
}
