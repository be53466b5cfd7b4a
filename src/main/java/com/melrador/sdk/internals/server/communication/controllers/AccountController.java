/*
 * Sends account calls through a shared MyStateServer. Each method builds or takes a request
 * object, logs a start line, and calls PostRequest with the "Account" prefix, an action name and
 * String as the payload type. It then logs a finish line and returns PostRequest's result
 * unchanged. The class holds no state beyond the injected server and the prefix.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.RegisterRequest;
import com.melrador.sdk.internals.server.communicationobjects.UpdateGcmRequest;

public class AccountController
{

    /**
     * Tag string used by every Logger call in this class.
     */
    private final String TAG()
    {
        return "AccountController";
    }

    private final MyStateServer m_MyStateServer;

    public AccountController(MyStateServer myStateServer)
    {
        // Passed as the second PostRequest argument on every call from this class.
        ControllerPrefix = "Account";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    public MyStateResponse UpdateGcmCode(Context context, String gcmCode)
    {
        Logger.i(TAG(), "UpdateGcmCode Started");
        // The single code is wrapped in an UpdateGcmRequest with no check for a null or empty
        // gcmCode.
        UpdateGcmRequest request = new UpdateGcmRequest();
        request.GcmCode = gcmCode;
        MyStateResponse<String> res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateGcmCode", request, String.class, "");
        Logger.i(TAG(), "UpdateGcmCode Finished");
        return res;
    }

    public MyStateResponse<String> Register(Context context, RegisterRequest registerRequest)
    {
        Logger.i(TAG(), "Register Started");
        // The caller's RegisterRequest is forwarded as is, under the action name RegisterSdk
        // rather than the method's own name.
        MyStateResponse<String> response =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "RegisterSdk",
                registerRequest, String.class, "");
        Logger.i(TAG(), "Register Finished");
        return response;
    }
}
