/*
 * Extends the bit-mask state with device and install fields and gives typed access to the packed
 * FullState. The boolean accessors each read or flip a single States bit through Has and Set.
 * Availability colour and ringer mode are three-bit groups, and their setters clear the group's
 * other bits before adding one, so the getters see at most one choice; White clears all three. A
 * State can be built empty or copied from a StateByBitsRequest.
 */
package com.melrador.sdk.internals.server.dataobjects;

import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.sdk.internals.server.communicationobjects.Enums.States;
import com.melrador.sdk.internals.server.communicationobjects.StateByBitsRequest;

public class State extends StateByBitsRequest {

    public State(){
        super();
    }

    /**
     * Copies the bit mask, the text and the three update dates from a StateByBitsRequest;
     * DeviceType and State's own fields keep their defaults.
     */
    public State(StateByBitsRequest state){
        super();
        PhoneNumber=state.PhoneNumber;
        FullState=state.FullState;
        IsManualAvailabilityUpdated=state.IsManualAvailabilityUpdated;
        UpdateDate=state.UpdateDate;
        StateText=state.StateText;
        TextUpdateDate=state.TextUpdateDate;
        AvailabilityUpdateDate=state.AvailabilityUpdateDate;

    }

    public String SdkKey;

    public boolean IsUninstalled;
    public boolean IsCrunchedByMe;

    /**
     * Separate from the IsBlueToothOn bit: SetIsBlueToothOn changes FullState, not this field.
     */
    public boolean IsBlueToothOn;

    public String ReconnectPushDate;
    /**
     * Hides the inherited DeviceType; which field is read depends on whether the reference is
     * typed as State or as StateByBitsRequest.
     */
    public String DeviceType;

    public float TimeZone;
    public int AppVersionCode;

    /**
     * Tests Green, then Orange, then Red, and returns the first one that is set; for example,
     * FullState 6 (Green and Orange) gives Green. With no colour bit set, it returns White.
     */
    public ColorEnum getManualAvailabilityState() {
        return Has(States.ManualAvailabilityStateGreen)
                ? ColorEnum.Green :
                Has(States.ManualAvailabilityStateOrange)
                        ? ColorEnum.Orange :
                        Has(States.ManualAvailabilityStateRed)
                                ? ColorEnum.Red
                                : ColorEnum.White;
    }

    /**
     * Clears the other two colour bits before adding, which keeps at most one set. Setting the
     * colour already held returns without touching AvailabilityUpdateDate or
     * IsManualAvailabilityUpdated. White clears all three and is always recorded.
     */
    public void setManualAvailabilityState(ColorEnum value, long timeOfChange) {
        // The four checks are not chained with else, but value matches at most one of them; a null
        // value matches none and falls through to record the time without changing any bit.
        if (value == ColorEnum.Green) {
            if (!Has(States.ManualAvailabilityStateGreen)) {
                Remove(States.ManualAvailabilityStateOrange);
                Remove(States.ManualAvailabilityStateRed);
                Add(States.ManualAvailabilityStateGreen);
            } else return;
        }
        if (value == ColorEnum.Orange) {
            if (!Has(States.ManualAvailabilityStateOrange)) {
                Remove(States.ManualAvailabilityStateGreen);
                Remove(States.ManualAvailabilityStateRed);
                Add(States.ManualAvailabilityStateOrange);
            } else return;
        }
        if (value == ColorEnum.Red) {
            if (!Has(States.ManualAvailabilityStateRed)) {
                Remove(States.ManualAvailabilityStateOrange);
                Remove(States.ManualAvailabilityStateGreen);
                Add(States.ManualAvailabilityStateRed);
            } else return;
        }
        if (value == ColorEnum.White) {
            Remove(States.ManualAvailabilityStateGreen);
            Remove(States.ManualAvailabilityStateOrange);
            Remove(States.ManualAvailabilityStateRed);
        }
        AvailabilityUpdateDate = timeOfChange;
        IsManualAvailabilityUpdated = true;
    }

    public boolean GetIsInConversation() {
        return Has(States.IsInConversation);
    }

    /**
     * Set adds or removes just this bit and leaves all other bits as they were.
     */
    public void SetIsInConversation(boolean value) {
        Set(States.IsInConversation, value);
    }

    public boolean GetIsAirPlaneMode() {
        return Has(States.IsAirPlaneMode);
    }

    public void SetIsAirPlaneMode(boolean value) {
        Set(States.IsAirPlaneMode, value);
    }

    public boolean GetIsBatteryLow() {
        return Has(States.IsBatteryLow);
    }

    public void SetIsBatteryLow(boolean value) {
        Set(States.IsBatteryLow, value);
    }

    public void SetIsBlueToothOn(boolean value) {
        Set(States.IsBlueToothOn, value);
    }

    public boolean GetIsCharging() {
        return Has(States.IsCharging);
    }

    public void SetIsCharging(boolean value) {
        Set(States.IsCharging, value);
    }

    /**
     * Checks Normal first, so a mask that holds several ringer bits reports Normal; a mask with no
     * ringer bit also gives Normal, never null.
     */
    public PhoneRingerMode GetRingerMode() {
        return
                Has(States.RingerModeNormal)
                        ? PhoneRingerMode.Normal
                        : Has(States.RingerModeVibrate)
                        ? PhoneRingerMode.Vibrate
                        : Has(States.RingerModeSilent) ? PhoneRingerMode.Silent : PhoneRingerMode.Normal;
    }

    /**
     * Each branch clears the other two ringer bits before adding its own, which leaves exactly one
     * set; null matches no branch and changes nothing. For example, starting from 64 (Normal),
     * Silent gives 16.
     */
    public void SetRingerMode(PhoneRingerMode value) {
        if (value == PhoneRingerMode.Vibrate) {
            Remove(States.RingerModeNormal);
            Remove(States.RingerModeSilent);
            Add(States.RingerModeVibrate);
        }
        if (value == PhoneRingerMode.Silent) {
            Remove(States.RingerModeNormal);
            Remove(States.RingerModeVibrate);
            Add(States.RingerModeSilent);
        }
        if (value == PhoneRingerMode.Normal) {
            Remove(States.RingerModeVibrate);
            Remove(States.RingerModeSilent);
            Add(States.RingerModeNormal);
        }
    }

    public boolean GetIsPhoneOff() {
        return Has(States.IsPhoneOff);
    }

    public void SetIsPhoneOff(boolean value) {
        Set(States.IsPhoneOff, value);
    }

    public boolean GetIsNotAvailable() {
        return Has(States.IsNotAvailable);
    }

    public void SetIsNotAvailable(boolean value) {
        Set(States.IsNotAvailable, value);
    }
}
