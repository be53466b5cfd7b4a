/*
 * Checks whether the app holds every permission that the given options call for. Separately, it
 * builds a fixed list of eight permissions.
 */
package com.melrador.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrador.sdk.internals.logics.other.Options.Options;
import com.melrador.sdk.internals.logics.other.Options.OptionsHandler;

import java.util.ArrayList;

public class PermissionVerifier 
{
	public static boolean Verify(Context context, Options options)
	{
		// Starts as true, so an empty permission list passes. The loop stops at the first denied
		// permission.
		boolean isAllPermissionsGranted = true;
		ArrayList<String> permissions = OptionsHandler.getPermissions(options);
		
		for(String permission : permissions)
		{
			if(!checkPermission(context, permission))
			{
				isAllPermissionsGranted = false;
				break;
			}
		}
		
    	return isAllPermissionsGranted;
	}

	private static boolean checkPermission(final Context context, final String permission)
    {
        // checkCallingOrSelfPermission passes when either the calling process of an IPC or this
        // process holds the permission; outside IPC it checks this app.
        final int res = context.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }
	
	/**
	 * Builds a new list on each call, covering network, Wi-Fi, internet, boot, vibrate,
	 * phone-state, outgoing-call and call permissions. Verify takes its list from OptionsHandler
	 * instead.
	 */
	public static ArrayList<String> getPermissions()
	{
		ArrayList<String> permissions = new ArrayList<String>();
		
		permissions.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
		permissions.add(android.Manifest.permission.ACCESS_WIFI_STATE);
		permissions.add(android.Manifest.permission.INTERNET);
		permissions.add(android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
		permissions.add(android.Manifest.permission.VIBRATE);
		permissions.add(android.Manifest.permission.READ_PHONE_STATE);
		permissions.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
		permissions.add(android.Manifest.permission.CALL_PHONE);
		
		return permissions;
	}
}
