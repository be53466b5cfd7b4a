// Stand-in for Google Play services' ConnectionResult codes (play-services-basement), not usable here
// beside the support libraries.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
