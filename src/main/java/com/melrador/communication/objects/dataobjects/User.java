/*
 * User account record; GetFullName builds the full name from first and last name instead of
 * storing it.
 */
package com.melrador.communication.objects.dataobjects;

public class User {
	public long UniqueExternalId;
	public String FirstName;
	public String LastName;
	public String AccessToken;
	public String PhoneNumber;
	public String perCode;
	public long CreateDate;
	public long UpdateDate;
	/**
	 * Boxed Boolean, so Status may be null, unlike the primitive in IUser.
	 */
	public Boolean Status;
	public String DeviceType;
	public String GcmRegistrationId;
	public String AndroidId;
	public boolean HasWhatsapp;
	public boolean HasEmailAddress;
	public int AppVersionCode;

	public String GetFullName()
	{
		// String.format prints null as "null", so a null LastName yields the first name followed
		// by " null".
		return String.format("%s %s", this.FirstName, this.LastName);
	}

}
