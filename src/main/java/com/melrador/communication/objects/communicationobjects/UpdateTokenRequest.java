/*
 * BaseRequest with device type, GCM registration id, installed and last version names, and a
 * verified phone number.
 */
package com.melrador.communication.objects.communicationobjects;

public class UpdateTokenRequest extends BaseRequest
{
    public String DeviceType;
    public String GcmRegistrationId;

    public String InstalledVersionName;
    public String LastVersionName;


    public String VerifiedPhoneNumber;
}
