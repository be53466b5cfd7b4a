/*
 * Extra info that carries only a device type string.
 */
package com.melrador.communication.objects.communicationobjects;

public class UserAddedToMyStateAdditionalInfo
{	
	public String DeviceType;
}
