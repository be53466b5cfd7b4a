/*
 * Public fields for a user. Unlike User, FullName is stored here instead of derived, Status is a
 * primitive boolean, and there is no AppVersionCode.
 */
package com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces;

public class IUser {
	public long UniqueExternalId;
	public String FirstName;
	public String GcmRegistrationId;
	public String perCode;
	public String FullName;
	public String DeviceType;
	public String PhoneNumber;
	public long UpdateDate;
	public long CreateDate;
	public boolean Status;
	public boolean HasWhatsapp;
	public boolean HasEmailAddress;
	public String AccessToken;
	public String LastName;
	public String AndroidId;
}
