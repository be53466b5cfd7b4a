/*
 * Sends this device's state and time-zone offset to the server's "States" endpoints and fetches
 * the full stored state back. Each method wraps its payload and passes it to the shared
 * MyStateServer together with ControllerPrefix and an action name. The payload is a state request,
 * a MyStateRequest holding the offset, or an empty RequestState. Every operation has a blocking
 * PostRequest form, and the time-zone update and the full-state fetch also have a PostRequestAsync
 * form that takes an extra empty response object. Each call is wrapped in Started/Finished log
 * lines, and the only state kept is the server reference.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.MyStateRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.RequestState;
import com.melrador.communication.objects.communicationobjects.ResponseState;
import com.melrador.communication.objects.communicationobjects.StateByBitsRequest;
import com.melrador.communication.objects.communicationobjects.UpdateSpecificStatesRequest;
import com.melrador.helpers.logger.Logger;

public class MyFullStateController
{
	private final String TAG = "MyFullStateController";
	/**
	 * Passed as the first routing argument of every PostRequest and PostRequestAsync call here,
	 * paired with an action name such as "UpdateFullState".
	 */
	private final String ControllerPrefix = "States";

	private final MyStateServer m_MyStateServer;

	public MyFullStateController(MyStateServer myStateServer) {
		m_MyStateServer = myStateServer;
	}

	public BaseResponse SendMyPartialStateToServer(Context context, UpdateSpecificStatesRequest myPartialStateRequest) {
		Logger.i(TAG, "SendMyFullStateToServer Started");
		MyStateResponse<String> myFullStateResponse = new MyStateResponse<>();

		// The partial and full updates differ only in body type and action name
		// ("UpdateSpecificStates" vs "UpdateFullState"). Both pass String.class as the content
		// type and return the helper's BaseResponse unchanged.
		BaseResponse result = m_MyStateServer.PostRequest(context, ControllerPrefix,"UpdateSpecificStates",
				myPartialStateRequest, String.class,"");

		Logger.i(TAG, "SendMyFullStateToServer Finished");
		return result;
	}

	public BaseResponse SendMyFullStateToServer(Context context, StateByBitsRequest myFullStateRequest) {
		Logger.i(TAG, "SendMyFullStateToServer Started");
		MyStateResponse<String> myFullStateResponse = new MyStateResponse<>();

		BaseResponse result = m_MyStateServer.PostRequest(context, ControllerPrefix,"UpdateFullState",
			myFullStateRequest, String.class,"");

		Logger.i(TAG, "SendMyFullStateToServer Finished");
		return result;
	}

	public BaseResponse SendMyTimeZoneToServerAsync(final Context context, double timeZoneOffset) {
		Logger.i(TAG, "SendMyTimeZoneToServerAsync Started");

		// The offset goes into Value through the one-argument constructor, so ValueName stays
		// null, unlike the flag requests built in UserPreferencesController.
		MyStateRequest<Double> request = new MyStateRequest<>(timeZoneOffset);
		MyStateResponse<String> result = new MyStateResponse<>();

		// Unlike the blocking form, the async call also receives a fresh MyStateResponse<String>,
		// and its result is handed back typed as BaseResponse.
		BaseResponse response = m_MyStateServer.PostRequestAsync(context, ControllerPrefix,"UpdateTimeZone",
				request,String.class, result,"");

		Logger.i(TAG, "SendMyTimeZoneToServerAsync Finished");
		return response;

	}

	public BaseResponse SendMyTimeZoneToServer(Context context, double timeZoneOffset) {
		Logger.i(TAG, "SendMyTimeZoneToServer Started");
		MyStateRequest<Double> request = new MyStateRequest<>(timeZoneOffset);

		BaseResponse response = m_MyStateServer.PostRequest(context, ControllerPrefix,"UpdateTimeZone",
				request,String.class,"");

		Logger.i(TAG, "SendMyTimeZoneToServer Finished");
		return response;

	}

	public MyStateResponse<ResponseState> GetMyFullStateFromServerAsync(Context context){
		Logger.i(TAG, "GetMyFullStateFromServerAsync Started");
		// GetFullState takes no input, so an empty RequestState is posted as the body.
		RequestState request = new RequestState();

		MyStateResponse<ResponseState> response = new MyStateResponse<>();
		MyStateResponse<ResponseState> getFullStateFromServerResult = m_MyStateServer.PostRequestAsync(context, ControllerPrefix,"GetFullState",
				request, ResponseState.class, response,"");

		Logger.i(TAG, "GetMyFullStateFromServerAsync Finished");

		return getFullStateFromServerResult;
	}

	public MyStateResponse<ResponseState> GetMyFullStateFromServer(Context context){
		Logger.i(TAG, "GetMyFullStateFromServerAsync Started");
		RequestState request = new RequestState();

		// The anonymous TypeReference subclass keeps the full generic type
		// MyStateResponse<ResponseState>, which a class literal cannot express after erasure. The
		// async form instead passes ResponseState.class plus an empty response object.
		MyStateResponse<ResponseState> getFullStateFromServerResult =
			m_MyStateServer.PostRequest(context, ControllerPrefix,"GetFullState",
				request, new TypeReference<MyStateResponse<ResponseState>>(){},"");

		Logger.i(TAG, "GetMyFullStateFromServerAsync Finished");

		return getFullStateFromServerResult;
	}

}
