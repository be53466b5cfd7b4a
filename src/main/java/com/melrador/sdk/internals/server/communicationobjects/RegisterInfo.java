/*
 * Registration details: phone, device type, access token, role, expiration both as text and as a
 * long, and GcmRegCode.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class RegisterInfo {
    public String PhoneNumber;
    public String DeviceType;
    public String AccessToken;
    public String Role;

    public String ExpirationUtc;
    public long Expiration;
    public String GcmRegCode;
}
