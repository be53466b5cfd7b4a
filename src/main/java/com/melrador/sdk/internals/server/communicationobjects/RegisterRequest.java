/*
 * Registration request fields: phone, language, keys, region, names, device type, referrer and
 * time zone.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class RegisterRequest extends BaseRequest {
    public enum DeviceTypeEnum {
        Android,
        Apple
    }

    /**
     * Redeclares PhoneNumber and hides BaseRequest's field; code that holds a BaseRequest
     * reference reads the inherited one instead.
     */
    public String PhoneNumber;
    public String Language;
    public String GcmRegistrationId;
    public String AuthKey;
    public String SdkKey;
    public String Region;
    public String FirstName;
    public String LastName;
    public String DeviceType;
    public String Referrer;
    public double MyTimeZone;
}
