/*
 * Partial state update whose boxed fields stay null when unset, with two enums carried as their
 * ordinals.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.ColorEnum;
import com.melrador.communication.objects.communicationobjects.Enums.PhoneRingerMode;

public class UpdateSpecificStatesRequest
{
    public String PhoneNumber;

    public Long UpdateDate;
    public Long AvailabilityUpdateDate;
    public Long TextUpdateDate;

    public Integer ManualAvailabilityState;
    /**
     * Stores the enum's ordinal, so reordering the ColorEnum constants changes the number sent,
     * and a null value throws NullPointerException.
     */
    public void SetManualAvailabilityState( ColorEnum value )
    {ManualAvailabilityState = value.ordinal();}

    /**
     * Indexes values() with the stored ordinal, so a null field throws when unboxed and an
     * out-of-range number throws ArrayIndexOutOfBoundsException.
     */
    public ColorEnum GetManualAvailabilityState()
    { return ColorEnum.values()[ ManualAvailabilityState ];}


    public Boolean IsInConversation;

    public Integer RingerMode;
    /**
     * Same ordinal scheme as ManualAvailabilityState, applied here to PhoneRingerMode.
     */
    public void SetRingerMode( PhoneRingerMode value )
    {RingerMode = value.ordinal();}

    public PhoneRingerMode GetRingerMode()
    { return PhoneRingerMode.values()[ RingerMode ];}


    public String StateText;

    public Boolean IsBatteryLow;
    public Boolean IsCharging;
    public Boolean IsAirPlaneMode;
    public Boolean IsPhoneOff;
    public Boolean IsBlueToothOn;
    public Boolean IsNotAvailable;


}
