/*
 * Registration body. Its own PhoneNumber field hides BaseRequest.PhoneNumber, so code holding a
 * BaseRequest reference reads the separate, inherited field.
 */
package com.melrador.communication.objects.communicationobjects;

/**
 * Data object for send/recive register information..
 */
public class RegisterRequest extends BaseRequest {
	public String Region;
    public String Language;
    public String AuthKey;
	public long UniqueExternalId;
	public String DeviceType;
	public String SdkKey;
    public String FirstName;
	public String LastName;

    public String PhoneNumber;

	public enum DeviceTypeEnum
	{
		Android,
		Apple
	}

}
