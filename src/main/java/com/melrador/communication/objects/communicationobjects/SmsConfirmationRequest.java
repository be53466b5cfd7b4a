/*
 * IUser extended with user, device and token fields, plus a request id and a user-entered code for
 * confirming a phone.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces.IUser;

public class SmsConfirmationRequest extends IUser
{
    /**
     * Fields here that share names with IUser's, such as PhoneNumber, hide them, so code reading
     * through an IUser reference, as UserDetails does, sees IUser's values, not these.
     */
    public String AccessToken;
    public String AndroidId;
    public long CreateDate;
    public String DeviceId;
    public String DeviceType;
    public String FirstName;
    public String FullName;
    public String GcmRegistrationId;
    public boolean HasEmailAddress;
    public boolean HasWhatsapp;
    public String LastName;
    public String PhoneNumber;
    public boolean Status;
    public long UniqueExternalId;
    public long UpdateDate;
    public String perCode;

    public String RequestId;
    public String UserEnteredVerificationCode;
    public double MyTimeZone;

    public String StateText;

    public String Bypass;
}
