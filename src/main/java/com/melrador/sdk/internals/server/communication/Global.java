/*
 * Keeps the process-wide server address and one cached ServerAccessLayer built for it. The address
 * is read once from shared preferences, with a decoded built-in default as fallback, and is kept
 * in memory after that. Moving to a new address saves it and drops the cached layer, so the next
 * GetServerAccessLayer call builds a fresh one aimed at the new address.
 */
package com.melrador.sdk.internals.server.communication;

import android.content.Context;
import android.util.Base64;

import com.melrador.sdk.internals.helpers.SharedPrefsManager;

public class Global {
	private static String _serverAddress;
	private static ServerAccessLayer s_ServerAccessLayer;

	public static String SETTING_SERVER_ADDRESS = "com.melrador.sdk.ServerAddress";

	public static String DEFAULT_SERVER_ADDRESS_ENCODED = "aHR0cHM6Ly93d3cubXlzdGF0ZWFwaS5jb20vYXBp";
	public static String DEFAULT_STAGE_SERVER_ADDRESS_ENCODED = "aHR0cHM6Ly9teXN0YXRlLXN0YWdlLmF6dXJld2Vic2l0ZXMubmV0L2FwaQ==";

	/**
	 * Only the first call touches preferences; a value set by SetServerAddressToWhichTheAppMoved
	 * is returned directly.
	 */
	static String GetServerAddress(Context context) {
		if (_serverAddress == null) {
			byte[] barr = Base64.decode(DEFAULT_SERVER_ADDRESS_ENCODED, Base64.DEFAULT);
			String serverBaseAddress_Decoded = new String(barr);

			_serverAddress = SharedPrefsManager.GetInstance(context).GetPrefs(SETTING_SERVER_ADDRESS,
					serverBaseAddress_Decoded);
		}
		return _serverAddress;
	}

	public static void SetServerAddressToWhichTheAppMoved(Context context, String newServerAddress) {
		_serverAddress = newServerAddress;
		// Cleared so the next GetServerAccessLayer call rebuilds the layer with the new address.
		s_ServerAccessLayer = null;
		SharedPrefsManager.GetInstance(context);
		SharedPrefsManager.SavePrefs(SETTING_SERVER_ADDRESS, _serverAddress);
	}


	public static ServerAccessLayer GetServerAccessLayer(Context context) {
		String serverAddress = GetServerAddress(context);

		if (s_ServerAccessLayer == null) {
			s_ServerAccessLayer = new ServerAccessLayer(serverAddress);
		}
		return s_ServerAccessLayer;
	}
}
