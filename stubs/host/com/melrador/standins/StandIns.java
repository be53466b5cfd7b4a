// Starts the stand-ins for what the app can't reach here (the back-end servers, the phone's data) and points
// the app's settings at them, as a device set up for this machine would be. Used by the tests and the start.
package com.melrador.standins;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;

public class StandIns
{
	public final StandInServer Server;
	public final PhoneStandIn Phone;

	private StandIns(StandInServer server, PhoneStandIn phone)
	{
		Server = server;
		Phone = phone;
	}

	public static StandIns Start(Context context) throws IOException
	{
		StandInServer server = new StandInServer().Start();
		PhoneStandIn phone = PhoneStandIn.Register();
		server.SmsSender = (number, code) -> phone.AddSms("MyState", code, System.currentTimeMillis());
		// Robolectric answers CallLog.Calls.getLastOutgoingCall by itself: it is given the phone's
		try (Cursor last = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER },
				CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE, null, CallLog.Calls.DATE + " DESC"))
		{
			ShadowCallLogCalls.setLastOutgoingCall(last.moveToFirst() ? last.getString(0) : "");
		}
		// the phone's SIM and network are Israeli, like the numbers in its data
		ShadowTelephonyManager telephony = Shadow.extract(context.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setSimCountryIso("il");
		telephony.setNetworkCountryIso("il");
		// the phone plays the app's sounds (the media player of the host knows none by itself)
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// a phone always holds the last battery state as a sticky broadcast
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));

		// the app's client reads its address from Remote Config, whose stand-in takes it as a local value;
		// the SDK, the caller popup and the operator read theirs from settings
		System.setProperty("remoteconfig.Application_ServerAddress", server.GetStateServerAddress());
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("com.melrador.sdk.ServerAddress", server.GetStateServerAddress())
				.putString("com.melrador.businesspopup.ServerAddress", server.GetPopupServerAddress())
				.putString("com.melrador.operator.ServerAddress", server.GetOperatorServerAddress())
				.commit();
		return new StandIns(server, phone);
	}

	public void Stop()
	{
		Server.Stop();
		System.clearProperty("remoteconfig.Application_ServerAddress");
	}
}
