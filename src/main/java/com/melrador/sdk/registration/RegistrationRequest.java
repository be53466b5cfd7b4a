package com.melrador.sdk.registration;

/**
 * Input to Registration.Register, copied field by field into RegistrationRequestModel before use.
 */
public class RegistrationRequest
{
	// The Phone number.
    public String PhoneNumber;

	// The Country code.
    public String Region;

	// The Authentication key.
    public String AuthKey;

	// The First name.
    public String FirstName;

	// The Last name.
    public String LastName;

    public String Referrer;

    public String Language;
}
