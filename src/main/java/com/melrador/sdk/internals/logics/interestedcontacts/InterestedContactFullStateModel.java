/*
 * Holds one contact's full state as public fields, which InterestedContactsLogics fills from a
 * server State and hands to IInterestedContactsOperations callbacks. After that conversion the
 * three date fields hold Java epoch milliseconds, and toString renders them with Android's
 * DateFormat in the default time zone. Two nested enums turn integer codes into display names
 * through fromInteger, which returns null for codes they don't cover.
 */
package com.melrador.sdk.internals.logics.interestedcontacts;

import android.text.format.DateFormat;

public class InterestedContactFullStateModel
{
	public String PhoneNumber;
	public boolean IsUninstalled;
	public int AppVersionCode;
	public String DeviceType;
	public String ReconnectPushDate;
	public float TimeZone;
	/**
	 * UpdateDate, TextUpdateDate and AvailabilityUpdateDate hold milliseconds since the Unix
	 * epoch, or 0 when the server's tick value was at or before the epoch.
	 */
	public long UpdateDate;
	public String StateText;
	public long TextUpdateDate;
	public ColorEnum ManualAvailabilityState;
	public long AvailabilityUpdateDate;
	public PhoneRingerModeEnum PhoneRingerMode;
	public boolean IsCrunchedByMe;
	public boolean IsAirPlaneMode;
	public boolean IsBatteryLow;
	public boolean IsBlueToothOn;
	public boolean IsCharging;
	public boolean IsInConversation;
	public boolean IsPhoneOff;
	public boolean IsNotAvailable;
	
	/**
	 * Builds multi-line debug text. PhoneRingerMode and ManualAvailabilityState must be non-null,
	 * since their toString is called directly and a null one throws NullPointerException. String
	 * fields such as StateText print as "null" when unset.
	 */
	public String toString() {

	    String stringToReturn =  "PhoneNumberDetails Number: " + this.PhoneNumber;
        stringToReturn += "\nDevice Type: " + this.DeviceType;
        stringToReturn += "\nApp Version: " + this.AppVersionCode;
        stringToReturn += "\nIs Uninstalled: " + this.IsUninstalled;
        stringToReturn += "\nReconnect Push Date: " + ReconnectPushDate;
        stringToReturn += "\nTimeZone: " + this.TimeZone;
        stringToReturn += "\n\nIs Air Plane Mode: " + this.IsAirPlaneMode;
        stringToReturn += "\nIs Battery Low: " + this.IsBatteryLow;
        stringToReturn += "\nIs Bluetooth: " + this.IsBlueToothOn;
        stringToReturn += "\nIs Charging: " + this.IsCharging;
        stringToReturn += "\nIs In Conversation: " + this.IsInConversation;
        stringToReturn += "\nIs PhoneNumberDetails Off: " + this.IsPhoneOff;
        stringToReturn += "\nIs Not Available: " + this.IsNotAvailable;
        stringToReturn += "\nRinger Mode: " + this.PhoneRingerMode.toString();
        stringToReturn += "\nIs Crunched By Me: " + this.IsCrunchedByMe;

        // Uses the pattern dd/MM/yyyy HH:mm:ss in the default time zone; for example, UpdateDate 0
        // prints as 01/01/1970 02:00:00 at UTC+2.
        stringToReturn += "\n\nUpdate Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", UpdateDate).toString();
        stringToReturn += "\nText State: " + StateText;
        stringToReturn += "\nText State Update Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", TextUpdateDate).toString();
        stringToReturn += "\nColor State: " + ManualAvailabilityState.toString();
        stringToReturn += "\nColor State Update Date: " + DateFormat.format("dd/MM/yyyy HH:mm:ss", AvailabilityUpdateDate).toString();

        return stringToReturn;
	}
	
	public static enum ColorEnum
	{
		White("White"),
		Green("Green"),
		Orange("Orange"),
		Red("Red");
	
		private final String name;
	
		private ColorEnum(String s) {
		name = s;
		}    
	
			public String toString() {
			return name;
		}
	    	/**
	    	 * Maps 0 to White, 1 to Green, 2 to Orange and 3 to Red; any other code, such as 4 or
	    	 * -1, returns null.
	    	 */
	    	public static ColorEnum fromInteger(int n) {
	        switch(n) {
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
	
	public static enum PhoneRingerModeEnum
	{
		 Silent("Silent"),
		 Vibrate("Vibrate"),
		 Normal("Normal");
	
		private final String name;
	
		private PhoneRingerModeEnum(String s) {
		name = s;
		}    
	
			public String toString() {
			return name;
		}
	    	/**
	    	 * Maps 0 to Silent, 1 to Vibrate and 2 to Normal; codes outside 0–2 return null.
	    	 */
	    	public static PhoneRingerModeEnum fromInteger(int n) {
	        switch(n) {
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
}
