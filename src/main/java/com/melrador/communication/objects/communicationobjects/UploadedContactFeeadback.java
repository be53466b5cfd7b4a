/*
 * Says for one phone number whether it has an account.
 */
package com.melrador.communication.objects.communicationobjects;

public class UploadedContactFeeadback
{
    public String Phone;
    public boolean HasAccount;

}
