/*
 * Partial state update: every field is a boxed type, so each can be null as well as false or 0,
 * and the state text has its own update date.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class UpdateSpecificStatesRequest {
    public String PhoneNumber;
    public Long UpdateDate;

    public Boolean IsPhoneOff;
    public Boolean IsNotAvailable;
    public Boolean IsBlueToothOn;
    public Boolean IsAirPlaneMode;
    public Boolean IsCharging;
    public Boolean IsBatteryLow;
    public Boolean IsInConversation;
    public Integer RingerMode;
    public Integer ManualAvailabilityState;

    public String StateText;
    public Long TextUpdateDate;
}
