/*
 * Snapshot of user fields that the constructor copies from an IUser.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces.IUser;

public class UserDetails
{
	public String FirstName;
	public String LastName;
	public String perCode;
	public String FullName;
	public boolean Status;
	public long CreateDate;
	public long UpdateDate;
	public long UniqueExternalId;
	public String DeviceType;
	public String AccessToken;
	public String AndroidId;
	public boolean HasEmailAddress;

	public String GcmRegistrationId;

	public String PhoneNumber;
	
	public boolean HasWhatsapp;

	// FullName, UniqueExternalId and AndroidId are not copied from the user
	public UserDetails( IUser user )
			{
				// A null user throws NullPointerException here, before any field is set; strings
				// are shared references and primitives are copied.
				this.PhoneNumber = user.PhoneNumber;
				// When the argument is an SmsConfirmationRequest, these reads see IUser's own
				// fields, not the same-named fields that the subclass declares.
				this.FirstName = user.FirstName;
				this.LastName = user.LastName;
				this.perCode = user.perCode;
				this.Status = user.Status;
				this.GcmRegistrationId = user.GcmRegistrationId;
				this.CreateDate = user.CreateDate;
				this.UpdateDate = user.UpdateDate;
				this.DeviceType = user.DeviceType;
				this.AccessToken = user.AccessToken;
				this.HasWhatsapp = user.HasWhatsapp;
				this.HasEmailAddress = user.HasEmailAddress;
			}
}
