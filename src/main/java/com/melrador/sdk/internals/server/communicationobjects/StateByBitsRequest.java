/*
 * A phone state whose boolean flags are packed into the int FullState, one States Id per bit,
 * alongside text, device type and update times. Has tests a bit, Add and Remove set or clear one
 * and return this so calls can chain, and Set picks between Add and Remove.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import com.melrador.sdk.internals.server.communicationobjects.Enums.States;

import java.math.BigInteger;

public class StateByBitsRequest {
    public String PhoneNumber;
    public int FullState;
    public boolean IsManualAvailabilityUpdated;
    public String DeviceType;
    public String StateText;
    public long UpdateDate;
    public long AvailabilityUpdateDate;

    public void SetTextUpdateDate(long utcLatestTextUpdateDate) {
        this.TextUpdateDate = utcLatestTextUpdateDate;
    }

    public long TextUpdateDate;

    /**
     * Works the same as (FullState & Id) != 0, but uses BigInteger; for example, FullState 66 and
     * RingerModeNormal 64 give 64, so the result is true. A null state is caught and gives false.
     */
    public boolean Has(States parState) {
        try {
            BigInteger fullStateBigInt = BigInteger.valueOf(FullState);
            BigInteger stateBitByBigInt = BigInteger.valueOf(parState.Id);
            BigInteger result = fullStateBigInt.and(stateBitByBigInt);
            boolean hasValue = result.intValue() != 0;
            return hasValue;
        }
        catch(Exception e){
            return false;
        }
    }

    public StateByBitsRequest Add(States parState) {
        try {
            // A null state is caught, and FullState stays unchanged.
            FullState |= parState.Id;
            return this;
        }
        catch(Exception e){
            return this;
        }
    }

    public StateByBitsRequest Remove(States parState) {
        try {
            // Clears only that one bit: 66 & ~2 = 64.
            FullState &= ~parState.Id;
            return this;
        }
        catch(Exception e){
            return this;
        }
    }

    public StateByBitsRequest Set(States parState, boolean parIsOn) {
        return parIsOn ? Add(parState) : Remove(parState);
    }

}
