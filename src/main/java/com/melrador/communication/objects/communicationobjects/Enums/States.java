/*
 * Bit flags for a phone's state. Each Id is a distinct power of two, so several flags can be OR-ed
 * into one integer mask.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum States {
	/**
	 * For example, IsInConversation, ManualAvailabilityStateGreen and RingerModeNormal together
	 * give 1 | 2 | 64 = 67.
	 */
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


	// Declaring an instance variable
	public int Id;

	private States(int Id) {
		this.Id = Id;
	}


}
