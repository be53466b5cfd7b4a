/*
 * Holds a business location as double latitude and longitude.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_Geolocation
{
	public double Lat;
	public double Lon;
}
