/*
 * BaseRequest plus a country number and a region, both as strings.
 */
package com.melrador.communication.objects.communicationobjects;

public class UniformPhoneNumberDetailsRequest extends BaseRequest{
	
	public String CountryNumber;
	public String Region;
}
