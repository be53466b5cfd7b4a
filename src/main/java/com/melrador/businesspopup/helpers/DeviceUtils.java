package com.melrador.businesspopup.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.melrador.businesspopup.helpers.logger.Logger;

public class DeviceUtils
{
	private static String TAG() { return "DeviceUtils"; }

	/**
	 * The newest last known location of the enabled providers. Returns null without a location
	 * permission, or when no provider knows one.
	 */
	public static Location GetCurrentLocation(Context context)
	{
		Location bestLocation = null;
		try
		{
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				return null;
			}

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : locationManager.getProviders(true))
			{
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (bestLocation == null || location.getTime() > bestLocation.getTime()))
				{
					bestLocation = location;
				}
			}
		}
		catch (Exception ex)
		{
			Logger.e(TAG(), "GetCurrentLocation Failed", ex);
		}
		return bestLocation;
	}
}
