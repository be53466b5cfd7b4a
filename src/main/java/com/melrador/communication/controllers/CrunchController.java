/*
 * Adds or removes a crunch on a given phone number through a shared MyStateServer under the prefix
 * "Crunch". Both methods send a CrunchRequest carrying only that number and expect String content.
 * They return the response as a BaseResponse so the caller can check its Status.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.CrunchRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.helpers.logger.Logger;

public class CrunchController
{
    private final String TAG = "CrunchController";
    private final String ControllerPrefix = "Crunch";
    private final MyStateServer m_MyStateServer;

    public CrunchController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    public BaseResponse AddCrunch(Context context, String onPhone)
    {
        Logger.i(TAG, "AddCrunch Started");
        CrunchRequest crunchRequest = new CrunchRequest();
        // The target number is the only field set on the request.
        crunchRequest.OnPhone = onPhone;
        MyStateResponse<String> crunchResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "AddCrunch", crunchRequest, String.class, "");

        Logger.i(TAG, "AddCrunch Finished");
        return crunchResponse;
    }

    public BaseResponse DeleteCrunch(Context context, String onPhone)
    {
        Logger.i(TAG, "DeleteCrunch Started");
        CrunchRequest crunchRequest = new CrunchRequest();
        crunchRequest.OnPhone = onPhone;
        // Uses the same request shape as AddCrunch; only the operation name differs.
        MyStateResponse<String> crunchResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "DeleteCrunch", crunchRequest, String.class, "");

        Logger.i(TAG, "DeleteCrunch Finished");
        return crunchResponse;
    }
}
