/*
 * A single contact's phone number together with the first and last name.
 */
package com.melrador.communication.objects.communicationobjects;

public class UploadedContact
{
    public String Phone;
    public String FirstName;
    public String LastName;
}
