/*
 * Stored state record that extends StateByBitsRequest with bookkeeping fields. Its StateText and
 * StateAvailability date accessors are aliases that read and write the inherited TextUpdateDate
 * and AvailabilityUpdateDate.
 */
package com.melrador.communication.objects.dataobjects;

import com.melrador.communication.objects.communicationobjects.StateByBitsRequest;

public class StateByBits extends StateByBitsRequest {
	public long LastUpdated;
	public String Waitings;
	public int ViewCount;
	public long ViewCountDate;
 	public long ReconnectPushDate;
	public boolean IsUninstalled;
	public double TimeZone;

	/**
	 * These alias names also appear in State's list of ignored JSON properties.
	 */
	public long GetStateTextDate()
	{
		return this.TextUpdateDate;
	}


	public void SetStateTextDate(long value)
	{
		this.TextUpdateDate = value;
	}

	public long GetStateAvailabilityDate()
	{
		return this.AvailabilityUpdateDate;
	}


	public void SetStateAvailabilityDate(long value)
	{
		this.AvailabilityUpdateDate = value;
	}

}
