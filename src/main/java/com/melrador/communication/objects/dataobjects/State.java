/*
 * Device state for one phone number. Its flags live in the FullState bit mask inherited from
 * StateByBitsRequest, and the Has, Set, Add and Remove methods change that mask using States
 * values. Each Get/Set pair reads or writes one States bit. Ringer mode and manual availability
 * are each a group of three bits, kept mutually exclusive by clearing the other two bits before
 * adding one. The public boolean fields such as IsInConversation are separate from the bit-backed
 * accessors, so writing one never changes the other.
 */
package com.melrador.communication.objects.dataobjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melrador.communication.objects.communicationobjects.Enums.ColorEnum;
import com.melrador.communication.objects.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.communication.objects.communicationobjects.Enums.States;
import com.melrador.communication.objects.communicationobjects.StateByBitsRequest;

/**
 * Jackson skips any unknown property and these named ones, so JSON carrying StateByBits fields
 * such as ViewCount or LastUpdated still maps onto a State.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"StateTextDate", "StateAvailabilityDate", "LastUpdated", "Waitings", "ViewCount", "ViewCountDate", "GcmRegistrationId"})
public class State extends StateByBitsRequest {
	public int AppVersionCode;
	public String DeviceType;
	public boolean IsAirPlaneMode;
	public boolean IsBatteryLow;
	public boolean IsBlueToothOn;
	public boolean IsCharging;
	public boolean IsInConversation;
	public boolean IsNotAvailable;
	public boolean IsPhoneOff;
	public boolean IsUninstalled;
	// This field is independent of getManualAvailabilityState, which reads the mask bits instead.
	public ColorEnum ManualAvailabilityState;
	public String ReconnectPushDate;
	// SetRingerMode and GetRingerMode never touch this integer; PhoneRingerMode.fromInteger can
	// map its values 0 to 2 to a mode.
	public int RingerMode;
	public float TimeZone;

	public State(){
	}

	// Copies the inherited fields, including FullState, so the bit accessors reflect the request.
	// The public boolean and device fields keep their defaults.
	public State(StateByBitsRequest request){
		this.PhoneNumber = request.PhoneNumber;
		this.FullState = request.FullState;
		this.IsManualAvailabilityUpdated = request.IsManualAvailabilityUpdated;

		this.UpdateDate = request.UpdateDate;
		this.StateText = request.StateText;
		this.TextUpdateDate = request.TextUpdateDate;
		this.AvailabilityUpdateDate = request.AvailabilityUpdateDate;
	}

	// Reads the mask bit, not the public IsInConversation field.
	public boolean GetIsInConversation(){
		return this.Has(States.IsInConversation);
	}

	public void SetIsInConversation(boolean isInConversation)
	{
		this.Set(States.IsInConversation, isInConversation);
	}


	public boolean GetIsAirPlaneMode(){
		return this.Has(States.IsAirPlaneMode);
	}

	public void SetIsAirPlaneMode(boolean isAirPlaneMode)
	{
		this.Set(States.IsAirPlaneMode, isAirPlaneMode);
	}

	public boolean GetIsBatteryLow(){
		return this.Has(States.IsBatteryLow);
	}

	public void SetIsBatteryLow(boolean isBatteryLow)
	{
		this.Set(States.IsBatteryLow, isBatteryLow);
	}

	public boolean GetIsBlueToothOn(){
		return this.Has(States.IsBlueToothOn);
	}

	public void SetIsBlueToothOn(boolean isBlueToothOn)
	{
		this.Set(States.IsBlueToothOn, isBlueToothOn);
	}

	public boolean GetIsCharging(){
		return this.Has(States.IsCharging);
	}

	public void SetIsCharging(boolean isChargine)
	{
		this.Set(States.IsCharging, isChargine);
	}

	// If more than one bit is set, Normal beats Vibrate, which beats Silent; with no bit set the
	// result is Normal. For example, the mask bits 16 | 32 = 48 give Vibrate.
	public PhoneRingerMode GetRingerMode(){
		return this.Has(States.RingerModeNormal) ? PhoneRingerMode.Normal :
				this.Has(States.RingerModeVibrate) ? PhoneRingerMode.Vibrate :
				this.Has(States.RingerModeSilent) ? PhoneRingerMode.Silent : PhoneRingerMode.Normal ;
	}

	// Clears the other two ringer bits before adding the chosen one, so exactly one of the three
	// stays set. A null mode changes nothing.
	public void SetRingerMode(PhoneRingerMode phoneRingerMode)
	{
		if(phoneRingerMode == PhoneRingerMode.Vibrate) {
			this.Remove(States.RingerModeNormal);
			this.Remove(States.RingerModeSilent);
			this.Add(States.RingerModeVibrate);
		}
		if(phoneRingerMode == PhoneRingerMode.Silent) {
			this.Remove(States.RingerModeNormal);
			this.Remove(States.RingerModeVibrate);
			this.Add(States.RingerModeSilent);
		}
		if(phoneRingerMode == PhoneRingerMode.Normal) {
			this.Remove(States.RingerModeVibrate);
			this.Remove(States.RingerModeSilent);
			this.Add(States.RingerModeNormal);
		}
	}
	public boolean GetIsPhoneOff(){
		return this.Has(States.IsPhoneOff);
	}

	public void SetIsPhoneOff(boolean value)
	{
		this.Set(States.IsPhoneOff, value);
	}

	public boolean GetIsNotAvailable(){
		return this.Has(States.IsNotAvailable);
	}

	public void SetIsNotAvailable(boolean value)
	{
		this.Set(States.IsNotAvailable, value);
	}



	// The priority is Green, then Orange, then Red; with none of the three bits set the colour is
	// White.
	public ColorEnum getManualAvailabilityState(){
		return this.Has(States.ManualAvailabilityStateGreen) ? ColorEnum.Green :
				this.Has(States.ManualAvailabilityStateOrange) ? ColorEnum.Orange :
						this.Has(States.ManualAvailabilityStateRed) ? ColorEnum.Red : ColorEnum.White ;
	}

	// Each colour branch returns early if its bit is already set, which leaves the date and the
	// update flag untouched. White or null matches no branch: the bits stay as they are, yet the
	// date is still stamped and the update is still marked.
	public void setManualAvailabilityState(ColorEnum color, long timeOfChange)
	{
		if(color == ColorEnum.Green){

			// Repeating the current colour is a no-op, so AvailabilityUpdateDate keeps the time of
			// the earlier change.
			if(this.Has(States.ManualAvailabilityStateGreen))
				return;

			this.Remove(States.ManualAvailabilityStateOrange);
			this.Remove(States.ManualAvailabilityStateRed);
			this.Add(States.ManualAvailabilityStateGreen);
		}
		if(color == ColorEnum.Orange){
			if(this.Has(States.ManualAvailabilityStateOrange))
				return;

			this.Remove(States.ManualAvailabilityStateGreen);
			this.Remove(States.ManualAvailabilityStateRed);
			this.Add(States.ManualAvailabilityStateOrange);
		}
		if(color == ColorEnum.Red){
			if(this.Has(States.ManualAvailabilityStateRed))
				return;

			this.Remove(States.ManualAvailabilityStateOrange);
			this.Remove(States.ManualAvailabilityStateGreen);
			this.Add(States.ManualAvailabilityStateRed);
		}
		// Reached after a real colour change, or when color is White or null.
		this.AvailabilityUpdateDate = timeOfChange;
		this.IsManualAvailabilityUpdated = true;
	}

	// Named ToString with a capital T, so it does not override Object.toString. It joins the phone
	// number and the mask with a colon, as in "<phone>:67".
	public String ToString()
	{
		return this.PhoneNumber + ":" + this.FullState;
	}

}
