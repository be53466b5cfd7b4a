package com.melrador.businesspopup.internals.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrador.businesspopup.helpers.logger.Logger;

/**
 * Keeps the popup's process alive while the popup is initialized: a sticky service that does no
 * work of its own. Other apps with the popup find it by its name among the running services.
 */
public class MyStateKeepAliveBusinessPopupService2 extends Service
{
	private static String TAG()
	{
		return "MyStateKeepAliveBusinessPopupService2";
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.i(TAG(), "OnStartCommand Called");
		return Service.START_STICKY;
	}
}
