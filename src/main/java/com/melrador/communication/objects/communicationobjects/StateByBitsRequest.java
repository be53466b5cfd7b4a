package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.AirPlaneMode;
import com.melrador.communication.objects.communicationobjects.Enums.BatteryMode;
import com.melrador.communication.objects.communicationobjects.Enums.BlueToothMode;
import com.melrador.communication.objects.communicationobjects.Enums.ChargingMode;
import com.melrador.communication.objects.communicationobjects.Enums.ColorEnum;
import com.melrador.communication.objects.communicationobjects.Enums.ConversationMode;
import com.melrador.communication.objects.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.communication.objects.communicationobjects.Enums.ShutDownMode;
import com.melrador.communication.objects.communicationobjects.Enums.States;
import com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces.IState;
import com.melrador.communication.objects.shared.DateTimeHelper;

import java.math.BigInteger;
import java.util.Calendar;

/// <summary>
///     Represents the user bits and its latest update date for the server request
/// </summary>
public class StateByBitsRequest
{
    /// <summary>
    ///     The actual bits of the user state
    /// </summary>
    public int FullState;

    /// <summary>
    ///     When this update(the newest bits) took place, aka "updated at..."
    /// </summary>
    public long UpdateDate;

    public long TextUpdateDate;
    public long AvailabilityUpdateDate;

    public String PhoneNumber;

    public String GcmRegistrationId;

    public String DeviceType;

    public String StateText;

    public boolean IsManualAvailabilityUpdated;

    /**
     * Compares only FullState and StateText. Dates, phone number and device fields are ignored. A
     * null other throws.
     */
    protected  boolean Equals( StateByBitsRequest other)
    {
        return ( FullState == other.FullState && ( StateText == null ? other.StateText == null : StateText.equals( other.StateText ) ) );
    }

    public void SetAvailabilityUpdateDate(long value)
    {
        AvailabilityUpdateDate = value;
    }

    public void SetTextUpdateDate(long value)
    {
        TextUpdateDate = value;
    }

    /// <summary>
    ///     Return whether the user has a particular state bit on or off
    /// </summary>
    /// <param name="value"> The State Enum id to check about </param>
    /// <returns> Whether the state bit is "On" or "Off" </returns>
    public boolean Has( States value )
    {
        boolean ans = false;
        try
        {
            // Id is a mask, as in Add and Remove: Id 8 tests the bit worth 8. A null value
            // throws, and the bit is reported as off.
            ans = ( BigInteger.valueOf(FullState).and(BigInteger.valueOf(value.Id)).signum() != 0 );
        }
        catch (Exception e )
        {
            // ignored, the bit is reported as off
        }
        return ans;
    }

    public boolean Has( long value )
    {
        boolean ans = false;
        try
        {
            // The cast keeps only the low 32 bits of value. Indexes above 31 repeat the sign bit
            // of FullState.
            ans = ( BigInteger.valueOf(FullState).testBit( (int)value ));
        }
        catch (Exception e )
        {

        }
        return ans;
    }


    public static boolean Has( States source, States value ){
    boolean ans = false;
    try
    {
        // Tests the bits of value.Id in source.Id, with both Ids read as masks as in Has(States).
        ans = ( BigInteger.valueOf(source.Id).and( BigInteger.valueOf(value.Id) ).signum() != 0 );
    }
    catch ( Exception e )
    {

    }

    return ans;

    }

    /// <summary>
    ///     Add a new state to the user(turn the value of a specific state bit on)
    /// </summary>
    /// <param name="value"> The states bit to add to the user </param>
    /// <returns> The resulting user bitmask of states </returns>
    public StateByBitsRequest Add( States value )
    {
        try
        {
            // Id is ORed in as a mask: Id 4 sets the bit worth 4. A null value is swallowed and
            // FullState stays unchanged.
            FullState |= value.Id;
        }
        catch ( Exception e )
        {
        }
        // Returns this so calls can be chained.
        return this;
    }

    /// <summary>
    ///     Remove from the user a state(turn the value of the specific state bit off)
    /// </summary>
    /// <param name="value"> The states bit to remove from the user</param>
    /// <returns> The resulting user bitmask of states</returns>
    public StateByBitsRequest Remove( States value )
    {
        try
        {
            // Clears every bit set in Id, so Id 4 clears the bit worth 4. Other bits are
            // untouched.
            FullState &= (~ value.Id);
        }
        catch ( Exception e )
        {
        }
        return this;
    }

    public StateByBitsRequest Set(States key, boolean value)
    {
        // Picks Add or Remove and returns this either way.
        if( value ) {
        	return Add(key);
        }
        
        return Remove(key);        
    }

    public void SaveToExternalObject(IState state)
    {
        // Each flag maps to one of two enum values, so every such setter is always called.
        state.setConversationMode( Has( States.IsInConversation ) ? ConversationMode.Busy : ConversationMode.Free );
        
        // Order is Normal, then Silent, then Vibrate, and the first set bit wins. If none is set,
        // the ringer mode in state is left as it was.
        if( Has( States.RingerModeNormal ) ) {
        	state.setPhoneRingerMode(PhoneRingerMode.Normal);        	
        } else if( Has( States.RingerModeSilent ) ) {
        	state.setPhoneRingerMode(PhoneRingerMode.Silent);
        } else if( Has( States.RingerModeVibrate ) ) {
        	state.setPhoneRingerMode(PhoneRingerMode.Vibrate);
        }
        
        state.setBatteryMode( Has( States.IsBatteryLow ) ? BatteryMode.Low : BatteryMode.Normal );
        state.setChargingMode( Has( States.IsCharging ) ? ChargingMode.Charging : ChargingMode.NotCharging );
        state.setAirPlaneMode( Has( States.IsAirPlaneMode ) ? AirPlaneMode.AirPlaneMode : AirPlaneMode.NoAirPlaneMode );
        state.setShutPhone( Has( States.IsPhoneOff ) ? ShutDownMode.PhoneOff : ShutDownMode.PhoneOn );
        state.setBlueToothMode( Has( States.IsBlueToothOn ) ? BlueToothMode.On : BlueToothMode.Off );
        state.setIsNotAvailable( Has( States.IsNotAvailable ) );
	
	    // UpdateDate holds ticks, which DateTimeHelper turns into a Calendar.
	    Calendar UpdateDateTest = DateTimeHelper.TicksToCalendar(this.UpdateDate);
	    state.setLastUpdate(UpdateDateTest);
	    DateTimeHelper.TicksToCalendar(this.TextUpdateDate);
	
	    // Text and its date are written only when StateText is not null. Otherwise the earlier
	    // text in state stays.
	    if ( this.StateText != null)
        {
		    state.setTextState( this.StateText );
            state.setTextStateUpdateDate( DateTimeHelper.TicksToCalendar(this.TextUpdateDate));
        }
	
	    DateTimeHelper.TicksToCalendar(this.AvailabilityUpdateDate);
	    // Green wins over Orange, and Orange over Red. With no manual bit set the result is White.
	    // The availability date is written in every case.
	    if ( Has( States.ManualAvailabilityStateGreen ))
        {
		    state.setAvailability( ColorEnum.Green );
	    }
	    else if( Has( States.ManualAvailabilityStateOrange ) )
        {
		    state.setAvailability( ColorEnum.Orange );
	    }
        else if ( Has( States.ManualAvailabilityStateRed ) )
        {
		    state.setAvailability( ColorEnum.Red );
	    }
        else
        {
		    state.setAvailability( ColorEnum.White);
	    }
        state.setAvailabilityUpdateDate( DateTimeHelper.TicksToCalendar(this.AvailabilityUpdateDate));
    }

}
