/*
 * Links a cruncher's phone number to a target number, with a push registration id and a device
 * type.
 */
package com.melrador.communication.objects.dataobjects;

public class Crunch {
	public String CruncherPhoneNumber;
	public String TargetCrunchPhoneNumber;
	public String GcmRegistrationId;
	public String DeviceType;
}
