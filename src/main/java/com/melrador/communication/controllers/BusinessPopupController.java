/*
 * Fetches the list of business phone numbers from a shared MyStateServer under the prefix
 * "BusinessPopup". It returns the whole response, so the caller reads Status and the list in
 * Content.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.helpers.logger.Logger;

import java.util.List;

public class BusinessPopupController
{
    private final String TAG = "BusinessPopupController";
    private final String ControllerPrefix = "BusinessPopup";
    private final MyStateServer m_MyStateServer;

    public BusinessPopupController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    public MyStateResponse<List<String>> GetBusinessNumbers(Context context)
    {
        Logger.i(TAG, "GetBusinessNumbers Started");
        // The request is an empty BaseRequest, with no phone number set for this call.
        BaseRequest baseRequest = new BaseRequest();
        // The raw List class is the content type, so the String element type is not checked at
        // runtime.
        MyStateResponse<List<String>> businessNumberResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetBusinessNumbers", baseRequest, List.class, "");
        Logger.i(TAG, "GetBusinessNumbers Finished");

        return businessNumberResponse;
    }
}
