/*
 * Four flags, each true when that part of the user's state is hidden from others.
 */
package com.melrador.sdk.internals.logics.privacy;

public class MyPrivacyModel
{
	public boolean BatteryStatusHidden;
	public boolean PhoneRingerModeHidden;
	public boolean ColorStateHidden;
	public boolean TimeZoneHidden;
}
