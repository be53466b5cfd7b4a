/*
 * Plain holder of phone number, region, validation token, referrer and language.
 */
package com.melrador.sdk.registration;

public class RegistrationInfo
{
    public String PhoneNumber;
    public String Region;
    public String ValidationToken;
    public String Referrer;
    public String Language;
}
