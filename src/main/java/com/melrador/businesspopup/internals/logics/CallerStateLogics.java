/*
 * Decodes a packed state integer, in which each bit is one caller flag, into a CallerStateModel.
 * GetCallerStateModelFromStateInteger sets each model field to a default, then asks Has whether
 * the matching StatesEnum bit is set and overwrites the default when it is. Has masks the integer
 * with the flag's Id and reports any nonzero result. The class keeps no state, so calls may come
 * in any order.
 */
package com.melrador.businesspopup.internals.logics;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.businessmodel.CallerStateModel;

import java.math.BigInteger;

public class CallerStateLogics {

    public static CallerStateModel GetCallerStateModelFromStateInteger(int stateInteger) {
        Logger.i(TAG(), "GetCallerStateModelFromStateInteger Started");

        CallerStateModel ret = new CallerStateModel();

        ret.IsInConversation = false;
        if (Has(stateInteger, StatesEnum.IsInConversation)) {
            ret.IsInConversation = true;
        }

        // Checks run Green, Orange, Red and each match overwrites the last, so Red wins when
        // several color bits are set; e.g. 10 (8|2) passes the Green and Red checks and ends Red.
        // With no color bit the result stays White.
        ret.ColorAvailability = CallerStateModel.ColorEnum.White;
        if (Has(stateInteger, StatesEnum.ManualAvailabilityStateGreen)) {
            ret.ColorAvailability = CallerStateModel.ColorEnum.Green;
        }
        if (Has(stateInteger, StatesEnum.ManualAvailabilityStateOrange)) {
            ret.ColorAvailability = CallerStateModel.ColorEnum.Orange;
        }
        if (Has(stateInteger, StatesEnum.ManualAvailabilityStateRed)) {
            ret.ColorAvailability = CallerStateModel.ColorEnum.Red;
        }

        // The same overwrite order applies: Vibrate beats Silent, which beats Normal, and Normal
        // is also the result when no ringer bit is set.
        ret.RingerMode = CallerStateModel.PhoneRingerModeEnum.Normal;
        if (Has(stateInteger, StatesEnum.RingerModeNormal)) {
            ret.RingerMode = CallerStateModel.PhoneRingerModeEnum.Normal;
        }
        if (Has(stateInteger, StatesEnum.RingerModeSilent)) {
            ret.RingerMode = CallerStateModel.PhoneRingerModeEnum.Silent;
        }
        if (Has(stateInteger, StatesEnum.RingerModeVibrate)) {
            ret.RingerMode = CallerStateModel.PhoneRingerModeEnum.Vibrate;
        }

        ret.IsBatteryLow = false;
        if (Has(stateInteger, StatesEnum.IsBatteryLow)) {
            ret.IsBatteryLow = true;
        }

        ret.IsCharging = false;
        if (Has(stateInteger, StatesEnum.IsCharging)) {
            ret.IsCharging = true;
        }

        ret.IsAirPlaneMode = false;
        if (Has(stateInteger, StatesEnum.IsAirPlaneMode)) {
            ret.IsAirPlaneMode = true;
        }

        ret.IsPhoneOff = false;
        if (Has(stateInteger, StatesEnum.IsPhoneOff)) {
            ret.IsPhoneOff = true;
        }

        ret.IsBluetoothOn = false;
        if (Has(stateInteger, StatesEnum.IsBluetoothOn)) {
            ret.IsBluetoothOn = true;
        }

        ret.IsNotAvailable = false;
        if (Has(stateInteger, StatesEnum.IsNotAvailable)) {
            ret.IsNotAvailable = true;
        }

        Logger.i(TAG(), "GetCallerStateModelFromStateInteger Finished");

        return ret;
    }

    /**
     * Returns true when stateInteger and the flag's Id share a set bit, e.g. 10 with Red (8) gives
     * 8, so true; with Orange (4) it gives 0, so false.
     */
    private static boolean Has(int stateInteger, StatesEnum value)
    {
        boolean ret = false;

        long longValue = stateInteger;

        // Any exception thrown here is swallowed and the method returns false.
        try
        {
            BigInteger bigInteger = BigInteger.valueOf(longValue);

            BigInteger bigIntegerValue = bigInteger.and(BigInteger.valueOf(value.Id));

            if (bigIntegerValue.intValue() != 0)
            {
                ret = true;
            }
        }
        catch (Exception ex)
        {
        }

        return ret;
    }

    private static String TAG() {
        return "CallerStateLogics";
    }

    /**
     * Each Id is a distinct power of two, so every flag owns one bit and a state integer is the
     * sum of its flags.
     */
    public enum StatesEnum
    {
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
        IsBluetoothOn(2048),
        Empty(4096),
        IsNotAvailable(8192);

        public int Id = 0;

        StatesEnum(int id)
        {
            Id = id;
        }
    }
}
