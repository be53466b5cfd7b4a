// Stand-in for Google Play services' availability check (play-services-base), not usable here beside the
// support libraries: the stand-ins for Play services are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability s_Instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return s_Instance;
	}

	public int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int errorCode)
	{
		return errorCode != ConnectionResult.SUCCESS;
	}

	public String getErrorString(int errorCode)
	{
		return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
	}
}
