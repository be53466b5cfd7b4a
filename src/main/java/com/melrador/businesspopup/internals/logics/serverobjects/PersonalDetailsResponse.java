/*
 * Holds a person's details: phone numbers, name, type, images and a source phone number.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import java.util.List;

public class PersonalDetailsResponse
{
	public List<String> PhoneNumbers;
	public String Name;
	public String Type;
	public List<BusinessDetailsResponse_Image> Images;
	public String SourcePhoneNumber;
}
