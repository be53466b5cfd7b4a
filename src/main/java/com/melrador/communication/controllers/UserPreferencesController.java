/*
 * Sets the user's hide flags on the server under the "UserPreferences" endpoints and reads them
 * back. Three flags are handled: battery and charging, manual availability, and ringer mode. Each
 * flag has a blocking method using PostRequest and an Async method using PostRequestAsync, and
 * both build the same MyStateRequest<Boolean>. A pair of getters posts an empty string body and
 * asks for UserStatePreferencesResponse content. The only state shared across calls is the
 * MyStateServer given at construction.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.MyStateRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.UserStatePreferencesResponse;
import com.melrador.helpers.logger.Logger;

public class UserPreferencesController {
	private final String TAG = "UserPreferencesController";
	private final String ControllerPrefix = "UserPreferences";

	private final MyStateServer _server;

	public UserPreferencesController(MyStateServer server) {
		_server = server;
	}

	/**
	 * ValueName repeats the action string minus "Update". For example, action
	 * "UpdateIsHideBatteryAndCharging" pairs with ValueName "IsHideBatteryAndCharging", and the
	 * Boolean itself goes in Value.
	 */
	public BaseResponse UpdateIsHideBatteryAndChargingAsync(Context context, boolean isHideBatteryAndChargingFlag) {
		Logger.i(TAG, "UpdateIsHideBatteryAndChargingAsync Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideBatteryAndChargingFlag;
		info.ValueName = "IsHideBatteryAndCharging";
		// Despite its local name, this is an empty response object handed to PostRequestAsync, not
		// the request body; info is the body.
		MyStateResponse<String> request = new MyStateResponse<>();

		BaseResponse response = _server.PostRequestAsync(context, ControllerPrefix,
				"UpdateIsHideBatteryAndCharging", info, String.class, request, "");

		Logger.i(TAG, "UpdateIsHideBatteryAndChargingAsync Finished");
		return response;
	}

	/**
	 * Blocking twin of the method above, with the same body and action but no response object
	 * passed.
	 */
	public BaseResponse UpdateIsHideBatteryAndCharging(Context context, boolean isHideBatteryAndChargingFlag) {
		Logger.i(TAG, "UpdateIsHideBatteryAndCharging Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideBatteryAndChargingFlag;
		info.ValueName = "IsHideBatteryAndCharging";

		BaseResponse response = _server.PostRequest(context, ControllerPrefix,
				"UpdateIsHideBatteryAndCharging", info, String.class, "");

		Logger.i(TAG, "UpdateIsHideBatteryAndCharging Finished");
		return response;
	}

	/**
	 * The parameter keeps the battery flag's name but carries the manual-availability value, sent
	 * under ValueName "IsHideManualAvailability".
	 */
	public BaseResponse UpdateIsHideManualAvailabilityAsync(Context context, boolean isHideBatteryAndChargingFlag) {
		Logger.i(TAG, "UpdateIsHideManualAvailabilityAsync Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideBatteryAndChargingFlag;
		info.ValueName = "IsHideManualAvailability";
		MyStateResponse<String> request = new MyStateResponse<>();

		BaseResponse response = _server.PostRequestAsync(context, ControllerPrefix,
				"UpdateIsHideManualAvailability", info, String.class, request, "");

		Logger.i(TAG, "UpdateIsHideManualAvailabilityAsync Finished");
		return response;
	}

	public BaseResponse UpdateIsHideManualAvailability(Context context, boolean isHideBatteryAndChargingFlag) {
		Logger.i(TAG, "UpdateIsHideManualAvailability Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideBatteryAndChargingFlag;
		info.ValueName = "IsHideManualAvailability";

		BaseResponse response = _server.PostRequest(context, ControllerPrefix,
				"UpdateIsHideManualAvailability", info, String.class, "");

		Logger.i(TAG, "UpdateIsHideManualAvailability Finished");
		return response;
	}

	/**
	 * isHideRegularVolumeFlag is the value sent to the server as IsHideRingerMode.
	 */
	public BaseResponse UpdateIsHideRingerModeAsync(Context context, boolean isHideRegularVolumeFlag) {
		Logger.i(TAG, "UpdateIsHideRingerModeAsync Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideRegularVolumeFlag;
		info.ValueName = "IsHideRingerMode";
		MyStateResponse<String> request = new MyStateResponse<>();

		BaseResponse response = _server.PostRequestAsync(context, ControllerPrefix,
				"UpdateIsHideRingerMode", info, String.class, request, "");

		Logger.i(TAG, "UpdateIsHideRingerModeAsync Finished");
		return response;
	}

	public BaseResponse UpdateIsHideRingerMode(Context context, boolean isHideRegularVolumeFlag) {
		Logger.i(TAG, "UpdateIsHideRingerMode Started");

		MyStateRequest<Boolean> info = new MyStateRequest<>();
		info.Value = isHideRegularVolumeFlag;
		info.ValueName = "IsHideRingerMode";

		BaseResponse response = _server.PostRequest(context, ControllerPrefix,
				"UpdateIsHideRingerMode", info, String.class, "");

		Logger.i(TAG, "UpdateIsHideRingerMode Finished");
		return response;
	}

	public MyStateResponse<UserStatePreferencesResponse> GetUserStatePreferencesAsync(Context context) {
		Logger.i(TAG, "GetUserStatePreferencesAsync Started");

		MyStateResponse<UserStatePreferencesResponse> responseBody = new MyStateResponse<>();
		// The body is an empty string because the read takes no input. The async call also
		// receives responseBody, an empty MyStateResponse, and its result is returned as is.
		MyStateResponse<UserStatePreferencesResponse> result = _server.PostRequestAsync(context, ControllerPrefix,
				"GetUserStatePreferences", "",UserStatePreferencesResponse.class, responseBody, "");

		Logger.i(TAG, "GetUserStatePreferencesAsync Finished");
		return result;
	}

	public MyStateResponse<UserStatePreferencesResponse> GetUserStatePreferences(Context context) {
		Logger.i(TAG, "GetUserStatePreferences Started");

		// The result goes back with no check of Status or Content, so inspecting both is left to
		// the caller.
		MyStateResponse<UserStatePreferencesResponse> result = _server.PostRequest(context, ControllerPrefix,
				"GetUserStatePreferences", "",UserStatePreferencesResponse.class, "");

		Logger.i(TAG, "GetUserStatePreferences Finished");
		return result;
	}
}
