/*
 * BaseRequest that adds one GcmCode string to the base fields.
 */
package com.melrador.communication.objects.communicationobjects;

public class UpdateGcmRequest extends BaseRequest
{
    public String GcmCode;
}
