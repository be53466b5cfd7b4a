/*
 * Names a device, its device type and a verified phone number.
 */
package com.melrador.communication.objects.communicationobjects;

public class UnRegisterRequest
{
    public String DeviceId;
    public String DeviceType;
    public String VerifiedPhone;
}
