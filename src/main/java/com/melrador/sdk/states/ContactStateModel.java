package com.melrador.sdk.states;

import android.text.format.DateFormat;

/**
 * Represents all states related to a contact's phone number.
 */
public class ContactStateModel
{
    //region Enum

    /**
     * Available colors.
     */
    public enum ColorEnum
    {
        /**
         * Each display name equals its constant's identifier. toString returns the string, so
         * renaming a constant leaves printed text unchanged unless the string changes too.
         */
        White("White"),
        Green("Green"),
        Orange("Orange"),
        Red("Red");

        private final String name;

        /**
         * private constructor
         * @param name the {@link ColorEnum} string name
         */
        private ColorEnum(String name)
        {
            this.name = name;
        }

        /**
         * Gives the {@link ColorEnum} string value.
         * @return the {@link ColorEnum} string value.
         */
        @Override
        public String toString()
        {
            return this.name;
        }

        /**
         * Maps 0 to White, 1 to Green, 2 to Orange and 3 to Red through this switch, not through
         * ordinal(), so reordering the constants changes nothing here. Any other value, such as 4
         * or -1, returns null instead of throwing.
         */
        public static ColorEnum fromInteger(int x)
        {
            switch(x)
            {
                case 0:
                    return White;
                case 1:
                    return Green;
                case 2:
                    return Orange;
                case 3:
                    return Red;
            }
            return null;
        }
    }

    /**
     * Available ringer's modes.
     */
    public enum PhoneRingerModeEnum
    {
        Silent("Silent"),
        Vibrate("Vibrate"),
        Normal("Normal");

        private final String name;

        /**
         * private constructor
         * @param name the {@link PhoneRingerModeEnum} string name
         */
        private PhoneRingerModeEnum(String name)
        {
            this.name = name;
        }

        /**
         * Gives the string value
         * @return the {@link PhoneRingerModeEnum} string value.
         */
        @Override
        public String toString()
        {
            return this.name;
        }

        /**
         * Maps 0 to Silent, 1 to Vibrate and 2 to Normal through the switch. Values outside 0 to 2
         * return null.
         */
        public static PhoneRingerModeEnum fromInteger(int x)
        {
            switch(x)
            {
                case 0:
                    return Silent;
                case 1:
                    return Vibrate;
                case 2:
                    return Normal;
            }
            return null;
        }
    }
    //endregion

    //region Properties

    /**
     * Gets or sets the date when state has been updated for the last time.
     * @return the date when state has been updated for the last time.
     */
    public long UpdateDate;

    /**
     * Gets or sets a value indicating whether this instance is uninstalled.
     * @return {@code boolean.TRUE} if this instance is uninstalled.
     */
    public boolean IsUninstalled;

    /**
     * Gets or sets a value indicating whether this instance is crunched by me.
     * @return {@code boolean.TRUE} if this instance is crunched by me.
     */
    public boolean IsCrunchedByMe;

    /**
     * Gets or sets the device manual availability state.
     * @return the device manual availability state.
     */
    public ColorEnum ManualAvailabilityState;

    /**
     * Gets or sets a value indicating whether this instance is phone off.
     * @return {@code boolean.TRUE} if this instance is phone off; otherwise, {@code boolean.FALSE}.
     */
    public boolean IsPhoneOff;

    /**
     * Gets or sets a value indicating whether this instance is not available.
     * @return {@code boolean.TRUE} if this instance is not available.
     */
    public boolean IsNotAvailable;

    /**
     * Gets or sets a value indicating whether this instance is in convarsation.
     * @return {@code boolean.TRUE} if this instance is in convarsation.
     */
    public boolean IsInConversation;

    /**
     * Gets or sets a value indicating whether this instance is battery low.
     * @return {@code boolean.TRUE} if this instance is battery low.
     */
    public boolean IsBatteryLow;

    /**
     * Gets or sets the phone ringer mode.
     * @return the phone ringer mode.
     */
    public PhoneRingerModeEnum PhoneRingerMode = PhoneRingerModeEnum.Normal;

    /**
     * Gets or sets a value indicating whether this instance is charging.
     * @return {@code boolean.TRUE} if this instance is charging.
     */
    public boolean IsCharging;

    /**
     * Gets or sets a value indicating whether this instance is air plane mode.
     * @return {@code boolean.TRUE} if this instance is air plane mode.
     */
    public boolean IsAirPlaneMode;

    /**
     * Gets or sets a value indicating whether this instance is bluetooth'in.
     * @return {@code boolean.TRUE} if this instance is bluetooth'in.
     */
    public boolean IsBlueToothOn;

    /**
     * Gets or sets the device TimeZone.
     * @return the device TimeZone.
     */
    public float TimeZone;

    /**
     * Gets or sets the device reconnect push date.
     * @return the device reconnect push date.
     */
    public String ReconnectPushDate;

    /**
     * Gets or sets the device type (HTC, Samsung, .. etc).
     * @return the device type.
     */
    public String DeviceType;

    /**
     * Gets or sets the Applocationo version code (MyState application version code).
     * @return the Applocationo version code.
     */
    public int AppVersionCode;

    /**
     * Gets or sets the user free text availability state.
     * @return the user free text availability state.
     */
    public String StateText;

    /**
     * Gets or sets the date when free text state was updated.
     * @return the date when free text state was updated.
     */
    public long TextUpdateDate;

    /**
     * Gets or sets the date when manual availability state was updated.
     * @return the date when manual availability state was updated.
     */
    public long AvailabilityUpdateDate;

    /**
     * Gets or sets the user phone number.
     * @return the user phone number.
     */
    public String PhoneNumber;

    //endregion

    //region Overriden Methods

    /**
     * Service method that gives information about the object.
     *
     * @return the object string information
     */
    @Override
    public String toString()
    {
        // Multi-line debug description. Blank lines split identity, device flags and update dates
        // into three groups.
        String stringToReturn = "PhoneNumberDetails Number: " + this.PhoneNumber;
        stringToReturn += "\nDevice Type: " + this.DeviceType;
        stringToReturn += "\nApp Version: " + this.AppVersionCode;
        stringToReturn += "\nIs Uninstalled: " + this.IsUninstalled;
        stringToReturn += "\nReconnect Push Date: " + this.ReconnectPushDate;
        // TimeZone is a float and prints as Java float text, for example 2.0.
        stringToReturn += "\nTimeZone: " + this.TimeZone;

        stringToReturn += "\n\nIs Air Plane Mode: " + this.IsAirPlaneMode;
        stringToReturn += "\nIs Battery Low: " + this.IsBatteryLow;
        stringToReturn += "\nIs Bluetooth: " + this.IsBlueToothOn;
        stringToReturn += "\nIs Charging: " + this.IsCharging;
        stringToReturn += "\nIs In Conversation: " + this.IsInConversation;
        stringToReturn += "\nIs Phone Off: " + this.IsPhoneOff;
        stringToReturn += "\nIs Not Available: " + this.IsNotAvailable;
        // Calls toString() on the field directly. The field starts as Normal, so a fresh instance
        // prints Normal.
        stringToReturn += "\nRinger Mode: " + this.PhoneRingerMode.toString();
        stringToReturn += "\nIs Crunched By Me: " + this.IsCrunchedByMe;

        // DateFormat.format reads the long as milliseconds since the epoch and renders it in the
        // device's time zone. An unset date of 0 prints the epoch, for example 01/01/1970 00:00:00
        // on a UTC device.
        stringToReturn += "\n\nUpdate Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", this.UpdateDate).toString();
        stringToReturn += "\nText State: " + this.StateText;
        stringToReturn += "\nText State Update Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", this.TextUpdateDate).toString();
        // String.valueOf keeps an unset color printable: a null field shows as the text null.
        stringToReturn += "\nColor State: " + String.valueOf(this.ManualAvailabilityState);
        stringToReturn += "\nColor State Update Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", this.AvailabilityUpdateDate).toString();

        return stringToReturn;
    }

    //endregion
}
