/*
 * Holds the device user's own status and turns it into the payloads sent to the server. Static
 * fields cache values kept in SharedPrefsManager (language, availability color, status text and
 * the update flags), so every User instance shares them. Instance fields hold the current device
 * modes and the switches that hide indicators. GetPartialStateByBitsRequest and
 * GetStateByBitsRequest both read the current modes and apply the hide switches. They include the
 * manual availability and status text only while the matching persisted flag is set, then clear
 * that flag. Dates in both payloads are ticks converted from Java epoch milliseconds by the two
 * static converters.
 */
package com.melrador.sdk.internals.logics.user;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melrador.sdk.internals.helpers.SharedPrefsManager;
import com.melrador.sdk.internals.logics.other.Options.OptionsHandler;
import com.melrador.sdk.internals.logics.user.enums.AirPlaneMode;
import com.melrador.sdk.internals.logics.user.enums.BatteryMode;
import com.melrador.sdk.internals.logics.user.enums.BlueToothMode;
import com.melrador.sdk.internals.logics.user.enums.ChargingMode;
import com.melrador.sdk.internals.logics.user.enums.InternetMode;
import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.sdk.internals.server.communicationobjects.StateByBitsRequest;
import com.melrador.sdk.internals.server.communicationobjects.UpdateSpecificStatesRequest;
import com.melrador.sdk.internals.server.dataobjects.State;

public class User {
    /**
     * Tick count at the Java epoch. TICKS_PER_MILLISECOND is 10000, so each tick is 100 ns and
     * ticks = ms * 10000 + this offset.
     */
    private final static long TICKS_AT_EPOCH = 621355968000000000L;
    private final static long TICKS_PER_MILLISECOND = 10000;
    /**
     * These caches of persisted preferences are static, so they are shared by every User instance
     * and outlive any single cached User object.
     */
    private static String _shortLanguage;
    private static ColorEnum _availability;
    private static String _userText;
    private static long _userTextDate;
    private static long _manualAvailabilityDate;
    /**
     * Persisted flags that the request builders read and reset to false after copying the matching
     * value into a payload.
     */
    private static boolean _wasManualAvailabilityUpdated;
    private static boolean _wasTextUpdated;
    private static boolean _utcOffsetUpdated;

    public boolean UserTextUpdated;
    public BatteryMode CurrentBatteryMode;
    public BlueToothMode CurrentBlueToothMode;
    public ChargingMode CurrentChargingMode;
    public AirPlaneMode CurrentAirPlaneMode;
    public InternetMode CurrentInternetMode;
    public PhoneRingerMode CurrentPhoneRingerMode;
    public InternetMode.ShutDownMode CurrentShutDownMode;
    public ChargingMode.ConversationMode CurrentConversationMode;

    /**
     * When a hide switch is set, the request builders send null or a neutral value for that
     * indicator instead of the real mode.
     */
    public boolean IsCriticalStateHidden;
    public boolean IsRegistrationCompleted;
    public boolean IsBatteryIndicatorsHiddenUpdated;
    public boolean IsBatteryIndicatorsHidden;
    public boolean IsSoundIndicatorsHidden;
    public boolean IsSoundIndicatorsHiddenUpdated;
    public boolean IsStateColorHidden;
    public boolean IsStateColorHiddenUpdated;
    public boolean IsTimeZoneHidden;
    public boolean IsTimeZoneUpdated;

    public long BatteryModeDate;
    public boolean BatteryModeUpdated;
    public long ChargingModeDate;
    public boolean ChargingModeUpdated;
    public long ConversationModeDate;
    public boolean ConversationModeUpdated;

    public long PhoneRingerModeDate;
    public boolean PhoneRingerModeUpdated;
    public long ShutDownModeDate;
    public boolean ShutDownModeUpdated;
    public boolean ManualAvailabilityUpdated;

    public String Language;
    public String PhoneNumber;
    public String Region;
    public int UserImage;

    public long LastRecordDate;
    public int ViewCount;

    /**
     * Preferences are read only while the cache is null, so once a non-null value is loaded only
     * SetShortLanguage changes what this returns.
     */
    public static String GetShortLanguage(Context context) {
        if (_shortLanguage == null)
            _shortLanguage = SharedPrefsManager.GetInstance(context).GetPrefs("shortLanguage");
        return _shortLanguage;
    }

    public static void SetShortLanguage(Context context, String language) {
        _shortLanguage = language;
        SharedPrefsManager.GetInstance(context).SavePrefs("shortLanguage", language);
    }

    /**
     * The stored int is the ColorEnum ordinal written by SetAvailability and is used as an array
     * index, so it must lie within ColorEnum's range. The result is cached after the first read.
     */
    public static ColorEnum GetAvailability(Context context) {
        if (_availability == null) {
            _availability = ColorEnum.values()[(SharedPrefsManager.GetInstance(context).GetInt("Availability"))];
        }
        return _availability;
    }

    public static void SetAvailability(Context context, ColorEnum availability) {
        _availability = availability;
        SharedPrefsManager.GetInstance(context).SaveIntPrefs("Availability", availability.ordinal());

    }

    /**
     * Unlike the cached getters, this reads the persisted date on every call and only mirrors it
     * into the static field.
     */
    public static long GetManualAvailabilityDate(Context context) {
        _manualAvailabilityDate = GetDateTimeFromPref(context, "ManualAvailabilityDate");
        return _manualAvailabilityDate;
    }

    public static void SetManualAvailabilityDate(Context context, long ticksManualAvailabilityDate) {
        SetDateTimeFromPref(context, "ManualAvailabilityDate", ticksManualAvailabilityDate);

    }

    /**
     * Reads the persisted flag on every call, so a reset made by either request builder is seen at
     * once.
     */
    public static boolean GetWasManualAvailabilityUpdated(Context context) {
        _wasManualAvailabilityUpdated = SharedPrefsManager.GetInstance(context).GetBoolean("WasManualAvailabilityUpdated");
        return _wasManualAvailabilityUpdated;
    }

    /**
     * Writes the static mirror and the preference together and returns the value it was given.
     */
    public static boolean SetWasManualAvailabilityUpdated(Context context, boolean value) {
        _wasManualAvailabilityUpdated = value;
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs("WasManualAvailabilityUpdated", value);
        return value;
    }

    public static boolean GetUtcOffsetUpdated(Context context) {
        _utcOffsetUpdated = SharedPrefsManager.GetInstance(context).GetBoolean("UtcOffsetUpdated");
        return _utcOffsetUpdated;
    }

    private void SetUtcOffsetUpdated(Context context, boolean value) {
        _utcOffsetUpdated = value;
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs("UtcOffsetUpdated", value);
    }


    private static long GetDateTimeFromPref(Context context, final String key) {
        SharedPrefsManager settings = (SharedPrefsManager.GetInstance(context));
        return settings.GetDateTime(key);
    }

    private static void SetDateTimeFromPref(Context context, final String key, final long value) {
        SharedPrefsManager settings = (SharedPrefsManager.GetInstance(context));
        settings.SaveDateTime(key, value);
    }

    /**
     * The value is cached after the first non-null read, and SetUserText keeps the cache and the
     * preference in step.
     */
    public static String GetUserText(Context context) {
        if (_userText == null) {
            _userText = SharedPrefsManager.GetInstance(context).GetPrefs("UserText");
        }
        return _userText;
    }

    public static void SetUserText(Context context, String value) {
        _userText = value;
        SharedPrefsManager.GetInstance(context).SavePrefs("UserText", value);
    }

    /**
     * Like the other update flags, this is re-read from preferences on each call rather than
     * cached.
     */
    public static boolean GetWasTextUpdated(Context context) {
        _wasTextUpdated = SharedPrefsManager.GetInstance(context).GetBoolean("WasTextUpdated");
        return _wasTextUpdated;
    }

    public static void SetWasTextUpdated(Context context, boolean value) {
        _wasTextUpdated = value;
        SharedPrefsManager.GetInstance(context).SaveBooleanPrefs("WasTextUpdated", _wasTextUpdated);
    }

    /**
     * Not cached: each call reads the stored date.
     */
    public static long GetUserTextDate(Context context) {
        return GetDateTimeFromPref(context, "UserTextDate");
    }

    public static void SetUserTextDate(Context context, long value) {
        SetDateTimeFromPref(context, "UserTextDate", value);
    }

    /**
     * Leaves every field at its Java default and writes no preferences, unlike the Context
     * constructor.
     */
    public User() {
    }

    /**
     * Seeds the persisted state for a new user: a random first status text marked for sending, the
     * manual availability date and Green availability. It then sets each device mode to its idle
     * default. CurrentAirPlaneMode stays null, which the builders read as not in airplane mode.
     */
    public User(Context context) {
        SetUserText(context, UserManager.GetFirstWrittenString(context));
        SetWasTextUpdated(context, true);
        SetManualAvailabilityDate(context, System.currentTimeMillis());
        SetAvailability(context, ColorEnum.Green);

        CurrentBatteryMode = BatteryMode.Normal;
        CurrentBlueToothMode = BlueToothMode.Off;
        CurrentChargingMode = ChargingMode.NotCharging;
        CurrentConversationMode = ChargingMode.ConversationMode.Free;
        CurrentInternetMode = InternetMode.Connected;
        CurrentPhoneRingerMode = PhoneRingerMode.Normal;
        CurrentShutDownMode = InternetMode.ShutDownMode.PhoneOn;
        IsCriticalStateHidden = false;
    }


    /**
     * Builds the partial update, where null means not reported: a field is null when its option is
     * off or its indicator is hidden. Manual availability and status text are included only on the
     * first call after their flag is set. The flag is cleared right after copying, and
     * GetStateByBitsRequest clears the same flags.
     */
    public UpdateSpecificStatesRequest GetPartialStateByBitsRequest(Context context, boolean isFromVoip, boolean isInVoipConversation) {
        // One timestamp is taken up front so that UpdateDate and TextUpdateDate carry the same
        // tick value.
        long ticks = GetUtcDateTimeInTicks();

        UpdateSpecificStatesRequest result = new UpdateSpecificStatesRequest();

        // Conversation state is reported only when the follow-calls option is on. Otherwise it
        // stays null.
        if (OptionsHandler.getFollowPhoneCalls(context) == true) {
            // The following line is used to get the current phone state
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // A VoIP caller supplies its own conversation state. For telephony, both ringing and
            // off-hook count as in conversation, and only idle does not.
            if (isFromVoip)
                result.IsInConversation = isInVoipConversation;
            else {
                // TelephonyManager.CALL_STATE_IDLE = 0
                // TelephonyManager.CALL_STATE_RINGING = 1
                // TelephonyManager.CALL_STATE_OFFHOOK = 2
                result.IsInConversation = (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE);
            }
        } else
            result.IsInConversation = null;

        result.UpdateDate = ticks;
        result.IsAirPlaneMode = (CurrentAirPlaneMode == AirPlaneMode.AirPlaneMode);

        // Battery low and charging are both null when battery indicators are hidden or battery
        // following is off.
        if (IsBatteryIndicatorsHidden == false && OptionsHandler.getFollowBattery(context) == true) {
            result.IsBatteryLow = (CurrentBatteryMode == BatteryMode.Low);
        } else {
            result.IsBatteryLow = null;
        }
        result.IsBlueToothOn = (CurrentBlueToothMode == BlueToothMode.On);
        if (IsBatteryIndicatorsHidden == false && OptionsHandler.getFollowBattery(context) == true) {
            result.IsCharging = (IsBatteryIndicatorsHidden == false && CurrentChargingMode == ChargingMode.Charging);
        } else {
            result.IsCharging = null;
        }
        result.IsPhoneOff = (CurrentShutDownMode == InternetMode.ShutDownMode.PhoneOff);

        // The value sent is the raw stored ordinal read from preferences, not the cached
        // _availability. A hidden color sends null but still clears the flag.
        if (GetWasManualAvailabilityUpdated(context)) {
            if (IsStateColorHidden) {
                result.ManualAvailabilityState = null;
            } else {
                result.ManualAvailabilityState = SharedPrefsManager.GetInstance(context).GetInt("Availability");

            }
            SetWasManualAvailabilityUpdated(context, false);
        }

        // Ringer mode is sent as its enum ordinal, or null when sound indicators are hidden.
        result.RingerMode = IsSoundIndicatorsHidden ? null : CurrentPhoneRingerMode.ordinal();
        // Only false or null is ever sent here: false when the critical state is visible, null
        // when it is hidden.
        result.IsNotAvailable = IsCriticalStateHidden ? null : false;

        // Status text and its date are attached only while the text flag is set. The flag is then
        // reset, so later calls leave them out.
        if (GetWasTextUpdated(context)) {
            result.StateText = GetUserText(context);
            result.TextUpdateDate = ticks;
            SetWasTextUpdated(context, false);
        }
        return result;
    }

    /**
     * Builds the full state object, which has no nulls: hidden indicators get neutral values
     * (battery low and charging false, ringer Normal, color White). When call following is on it
     * updates CurrentConversationMode as a side effect. Otherwise the last stored mode is
     * reported.
     */
    public StateByBitsRequest GetStateByBitsRequest(Context context, boolean isFromVoip, boolean isInVoipConversation) {
        long ticks = GetUtcDateTimeInTicks();
        if (OptionsHandler.getFollowPhoneCalls(context) == true) {
            // The following line is used to get the current phone state
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // VoIP state is used when given. For telephony, any non-idle call state (ringing or
            // off-hook) counts as Busy.
            if (isFromVoip)
                CurrentConversationMode = (isInVoipConversation) ? ChargingMode.ConversationMode.Busy : ChargingMode.ConversationMode.Free;
            else
            // TelephonyManager.CALL_STATE_IDLE = 0
            // TelephonyManager.CALL_STATE_RINGING = 1
            // TelephonyManager.CALL_STATE_OFFHOOK = 2
                CurrentConversationMode = (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) ? ChargingMode.ConversationMode.Free : ChargingMode.ConversationMode.Busy;
        }

        State state = new State();
        state.UpdateDate = ticks;

        state.SetIsAirPlaneMode(CurrentAirPlaneMode == AirPlaneMode.AirPlaneMode);
        state.SetIsBatteryLow((IsBatteryIndicatorsHidden == false && CurrentBatteryMode == BatteryMode.Low));
        state.SetIsBlueToothOn((CurrentBlueToothMode == BlueToothMode.On));
        state.SetIsCharging((IsBatteryIndicatorsHidden == false && CurrentChargingMode == ChargingMode.Charging));
        state.SetIsPhoneOff((CurrentShutDownMode == InternetMode.ShutDownMode.PhoneOff));

        // Shares the persisted flags with GetPartialStateByBitsRequest, so whichever builder runs
        // first consumes the pending availability and text.
        if (GetWasManualAvailabilityUpdated(context) == true) {
            // Uses the cached ColorEnum rather than the raw preference int and stamps it with this
            // request's ticks. A hidden color is sent as White.
            state.setManualAvailabilityState((IsStateColorHidden) ? ColorEnum.White : GetAvailability(context),  ticks);
            SetWasManualAvailabilityUpdated(context, false);
        }

        state.SetRingerMode((IsSoundIndicatorsHidden == true) ? PhoneRingerMode.Normal : CurrentPhoneRingerMode);
        // Passes the hide switch itself, so this flag is true exactly when the critical state is
        // hidden.
        state.SetIsNotAvailable(IsCriticalStateHidden);
        state.SetIsInConversation((CurrentConversationMode == ChargingMode.ConversationMode.Busy));
        if (GetWasTextUpdated(context) == true) {
            state.StateText = GetUserText(context);
            state.TextUpdateDate = ticks;
            SetWasTextUpdated(context, false);
        }
        return state;
    }

    /**
     * System.currentTimeMillis counts from the UTC epoch, so no zone offset is applied before
     * converting to ticks.
     */
    private long GetUtcDateTimeInTicks() {
        long utcNowInMilliseconds = System.currentTimeMillis();
        return ConvertToJavaMillisecondsToTicks(utcNowInMilliseconds);
    }

    /**
     * Inverse of ConvertToJavaMillisecondsToTicks: 621355968000010000 gives (that minus
     * TICKS_AT_EPOCH) / 10000 = 1 ms. Any value at or before TICKS_AT_EPOCH, including 0, returns
     * 0. Leftover sub-millisecond ticks are dropped by integer division.
     */
    public static long ConvertToJavaMilliseconds(long ticksDate) {
        if (ticksDate > TICKS_AT_EPOCH) {
            ticksDate -= TICKS_AT_EPOCH;
            ticksDate /= TICKS_PER_MILLISECOND;
        } else {
            ticksDate = 0;
        }
        return ticksDate;
    }

    /**
     * Example: 1 ms becomes 1 * 10000 + TICKS_AT_EPOCH = 621355968000010000. Zero or negative
     * input returns 0 rather than the epoch tick, and ConvertToJavaMilliseconds maps 0 back to 0.
     */
    public static long ConvertToJavaMillisecondsToTicks(long ms) {
        long result = 0;

        if (ms > 0) {
            long ticks = ms;
            ticks *= TICKS_PER_MILLISECOND;
            ticks += TICKS_AT_EPOCH;
            result = ticks;
        }

        return result;
    }
}
