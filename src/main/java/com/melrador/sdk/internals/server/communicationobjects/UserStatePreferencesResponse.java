/*
 * Four flags for hiding the time zone, manual availability, ringer mode, and battery and charging.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class UserStatePreferencesResponse {
    public boolean IsHideTimeZone;
    public boolean IsHideManualAvailability;
    public boolean IsHideRingerMode;
    public boolean IsHideBatteryAndCharging;
}
