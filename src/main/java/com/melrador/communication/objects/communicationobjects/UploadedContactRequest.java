/*
 * Wraps an array of UploadedContact entries in one request body.
 */
package com.melrador.communication.objects.communicationobjects;

public class UploadedContactRequest
{
    public UploadedContact[] Contacts;
}
