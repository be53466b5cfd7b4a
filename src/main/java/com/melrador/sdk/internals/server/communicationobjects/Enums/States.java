/*
 * Flags that pack into one int: each Id is a distinct power of two from 1 to 8192, so OR-ing Ids
 * never collides.
 */
package com.melrador.sdk.internals.server.communicationobjects.Enums;

public enum States {
    IsInConversation(1),
    ManualAvailabilityStateGreen(2),
    ManualAvailabilityStateOrange(4),
    ManualAvailabilityStateRed(8),
    RingerModeSilent(16),
    RingerModeVibrate(32),
    RingerModeNormal(64),
    IsBatteryLow(128),
    IsCharging(256),
    IsAirPlaneMode(512),
    IsPhoneOff(1024),
    IsBlueToothOn(2048),
    Empty(4096),
    IsNotAvailable(8192);

    /**
     * Bit value; for example, Green (2) | RingerModeNormal (64) = 66.
     */
    public int Id;

    States(int value) {
        this.Id = value;
    }
}
