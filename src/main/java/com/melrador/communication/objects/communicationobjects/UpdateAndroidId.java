/*
 * BaseRequest that adds a single AndroidId string to the base fields.
 */
package com.melrador.communication.objects.communicationobjects;

public class UpdateAndroidId extends BaseRequest
{
    public String AndroidId;
}
