/*
 * Register data: phone number, role, expiration as a long and as a UTC string, access token,
 * device type and GCM code.
 */
package com.melrador.communication.objects.communicationobjects;

/**
 * Data object for send/recive register information.
 *
 */
public class RegisterInfo {

    public String PhoneNumber;
    public String Role;
	public long Expiration;
    public String ExpirationUtc;
    public String AccessToken;
    public String DeviceType;
    public String GcmRegCode;
}
