package com.melrador.sdk.internals.logics.synccontacts.models;

import com.melrador.sdk.internals.logics.user.enums.BatteryMode;
import com.melrador.sdk.internals.logics.user.enums.ChargingMode;
import com.melrador.sdk.internals.logics.user.enums.InternetMode;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;

public class MyStateContact {
    /**
     * These names are instance fields, not static, so reading them needs a MyStateContact object.
     */
    public final String TableNameConst = "MyStateContacts";
    public final String NormalizedNumberConst = "NormalizedNumber";
    public final String TimeZoneConst = "TimeZone";
    public final String IsNotAvailableConst = "IsNotAvailable";
    public final String DeviceTypeConst = "DeviceType";

	public MyStateContact(){
		// Only the private _timeZone gets the -100 marker for an unknown zone; the public TimeZone
		// field still starts at 0. UserUtils uses the same -100 marker for the saved time zone.
		_timeZone=-100;
	}
	/**
	 * Contact Id in the system
	 */
	public int Id;
	/**
	 * The contact immutable lookup key value from the system
	 */
	public String LookupKey;
    /**
     * The normalized version of the phone number
     */
	public String NormalizedNumber;
    public String Number;
	/**
	 * The TimeZone of the contact in hours
	 */
	public double TimeZone;
	/**
	 * The availability of the contact
	 */
	public int Availability = 0;
	/**
	 * The textual state of the contact
	 */
	public String TextState;
	/**
	 * The phone ringer mode of the contact
	 */
	public PhoneRingerMode PhoneRingerMode;
	/**
	 * The conversation mode of the contact
	 */
	public ChargingMode.ConversationMode ConversationMode;
	/**
	 * The ShutDown mode of the contact
	 */
	public InternetMode.ShutDownMode ShutPhone;
	/**
	 * The internet mode of the contact
	 */
	public InternetMode InternetMode;
	/**
	 * The charging mode of the contact
	 */
	public ChargingMode ChargingMode;
	/**
	 * The battery mode of the contact
	 */
	public BatteryMode BatteryMode;
	/**
	 * The last time that update request was received for this contact
	 */
	public long LastUpdated;
	/**
	 * The last date and time that contact details were refreshed from server
	 */
	public long LastViewedByMe;
	/**
	 * The contact availability update time
	 */
	public long AvailabilityUpdateDate;
	/**
	 * The contact text state update time
	 */
	public long TextStateUpdateDate;
	public String DeviceType;
	/**
	 * Set to true for contacts not having mobile phone numbers
	 */
	public boolean IsNotAvailable;
	private double _timeZone;
	/**
	 * If I already crunched her (loaded her details from the server and she is not in the shortlist)
	 */
	public boolean IsCrunchedByMe;
}
