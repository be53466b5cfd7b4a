/*
 * Request body holding a single string field, OnPhone.
 */
package com.melrador.communication.objects.communicationobjects;

public class CrunchRequest {
    public String OnPhone;
}
