/*
 * Adds and removes a crunch entry for a given phone string under the "Crunch" prefix, using the
 * injected MyStateServer. Both methods put the string in a CrunchRequest's OnPhone field and post
 * it with a String payload type under the matching action name. Each returns the typed
 * MyStateResponse widened to BaseResponse. The two methods differ only in the action name, so any
 * change to the request shape must be made in both.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.CrunchRequest;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;

public class CrunchController
{
    private final MyStateServer m_MyStateServer;

    private final String TAG()
    {
        return "CrunchController";
    }

    public CrunchController(MyStateServer myStateServer)
    {
        ControllerPrefix = "Crunch";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    // // Requests
    public BaseResponse AddCrunch(Context context, String crunched)
    {
        Logger.i(TAG(), "AddCrunch Started");
        // The argument goes into OnPhone unchecked, so a null or empty value is passed on as
        // given.
        CrunchRequest crunchRequest = new CrunchRequest();
        crunchRequest.OnPhone = crunched;
        MyStateResponse<String> res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "AddCrunch", crunchRequest,
                String.class, "");
        Logger.i(TAG(), "AddCrunch Finished");
        return res;
    }

    public BaseResponse DeleteCrunch(Context context, String crunched)
    {
        Logger.i(TAG(), "DeleteCrunch Started");
        CrunchRequest crunchRequest = new CrunchRequest();
        crunchRequest.OnPhone = crunched;
        MyStateResponse<String> res =
            m_MyStateServer.PostRequest(context, ControllerPrefix, "DeleteCrunch", crunchRequest,
                String.class, "");
        Logger.i(TAG(), "DeleteCrunch Finished");
        return res;
    }
}
