/*
 * Contact with an int id, its FullPhoneNumber list and a device type.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class ContactWithPhoneNumbers
{
	public int Id;
	public List<FullPhoneNumber> PhoneNumbers;
	public String DeviceType;
}
