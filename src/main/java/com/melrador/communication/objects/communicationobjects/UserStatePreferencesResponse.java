/*
 * Four flags, each false by default, that tell which parts of a user's state to hide.
 */
package com.melrador.communication.objects.communicationobjects;

public class UserStatePreferencesResponse
{
	public boolean IsHideBatteryAndCharging;
	public boolean IsHideTimeZone;
	public boolean IsHideRingerMode;
	public boolean IsHideManualAvailability;
}
