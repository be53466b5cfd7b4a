/*
 * Pushes the user's own state and time zone to the server and reads the state back, all under the
 * "States" prefix through the injected MyStateServer. The three send methods post with a String
 * payload type and return the result as BaseResponse. The partial and full sends forward the
 * caller's request objects under UpdateSpecificStates and UpdateFullState, and the time zone send
 * wraps a single double. GetMyFullStateFromServer posts a fresh RequestState and uses a
 * TypeReference to decode the generic MyStateResponse<ResponseState>.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateRequest;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.RequestState;
import com.melrador.sdk.internals.server.communicationobjects.ResponseState;
import com.melrador.sdk.internals.server.communicationobjects.StateByBitsRequest;
import com.melrador.sdk.internals.server.communicationobjects.UpdateSpecificStatesRequest;

public class MyFullStateController
{
    private final MyStateServer m_MyStateServer;

    private final String TAG()
    {
        return "MyFullStateController";
    }

    public MyFullStateController(MyStateServer myStateServer)
    {
        ControllerPrefix = "States";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    public BaseResponse SendMyPartialStateToServer(Context context, UpdateSpecificStatesRequest partialState)
    {
        Logger.i(TAG(), "SendMyFullStateToServer Started");
        MyStateResponse res = new MyStateResponse();
        res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateSpecificStates",
                partialState, String.class, "");
        Logger.i(TAG(), "SendMyFullStateToServer Finished");
        return res;
    }

    public BaseResponse SendMyFullStateToServer(Context context, StateByBitsRequest fullState)
    {
        Logger.i(TAG(), "SendMyFullStateToServer Started");

        MyStateResponse res = new MyStateResponse();
        res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateFullState", fullState,
                String.class, "");
        Logger.i(TAG(), "SendMyFullStateToServer Finished");
        return res;
    }

    public BaseResponse SendMyTimeZoneToServer(Context context, double timezone)
    {
        Logger.i(TAG(), "SendMyTimeZoneToServer Started");
        // The primitive is boxed and passed to the one-argument MyStateRequest constructor, so an
        // argument of 5.5 becomes Double 5.5 in the request.
        MyStateRequest<Double> actionRequest = new MyStateRequest<Double>(Double.valueOf(timezone));
        BaseResponse res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateTimeZone",
                actionRequest, String.class, "");
        Logger.i(TAG(), "SendMyTimeZoneToServer Finished");
        return res;
    }

    public MyStateResponse<ResponseState> GetMyFullStateFromServer(Context context)
    {
        Logger.i(TAG(), "GetMyFullStateFromServer Started");
        // A fresh RequestState is sent, and this method sets none of its fields.
        RequestState requestState = new RequestState();
        // The anonymous TypeReference keeps the ResponseState type argument available at run time
        // for Jackson.
        MyStateResponse<ResponseState> res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "GetFullState", requestState,
                new TypeReference<MyStateResponse<ResponseState>>() {
                }, "");
        Logger.i(TAG(), "GetMyFullStateFromServer Finished");
        return res;
    }
}
