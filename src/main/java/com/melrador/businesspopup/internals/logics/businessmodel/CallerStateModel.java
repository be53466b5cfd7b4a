package com.melrador.businesspopup.internals.logics.businessmodel;

import java.io.Serializable;

/***
 * 
 * Represents the user current device state, contains all the information we need to know about the user
 *
 */
public class CallerStateModel implements Serializable
{
	public enum PhoneRingerModeEnum
	{
		Silent,
		Vibrate,
		Normal;

		/**
		 * Maps 0, 1 and 2 to Silent, Vibrate and Normal; any other value returns null, so
		 * RingerMode may be null.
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
	
	public enum ColorEnum
	{
		White,
		Green,
		Orange,
		Red;
	}
	
	public boolean IsAirPlaneMode;
	public boolean IsBluetoothOn;
	public boolean IsNotAvailable;
	public boolean IsInConversation;
	public boolean IsBatteryLow;
	public boolean IsCharging;
	public PhoneRingerModeEnum RingerMode;
	public boolean IsPhoneOff;
	
	public ColorEnum ColorAvailability;
}
