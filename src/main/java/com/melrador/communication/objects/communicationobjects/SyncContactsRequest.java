/*
 * Holds contacts with their original numbers, the user's phone number and a region.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class SyncContactsRequest
{
    public List<ContactWithOriginalNumbers> Contacts;
    public String UserPhoneNumber;
    public String Region;

}
