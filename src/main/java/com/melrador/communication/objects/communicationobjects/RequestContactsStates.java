/*
 * Request that adds a list of phone numbers and one boolean flag to BaseRequest.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class RequestContactsStates extends BaseRequest
{
    public List<String> PhoneNumbers;
    public boolean UpdateInterestredNumbers;
}
