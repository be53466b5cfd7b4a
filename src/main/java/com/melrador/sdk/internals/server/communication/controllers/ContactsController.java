/*
 * Sends contact blacklist calls under the "Contacts" prefix through the injected MyStateServer.
 * GetBlackListedContacts reads the blacklist by posting an empty BaseRequest and asking for a
 * BlackListResponse payload. SetBlackListedContacts packs a region and a list of per-phone states
 * into a BlackListRequest and posts it. Each method logs before and after its single PostRequest
 * call and returns that call's result unchanged.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseRequest;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.BlackListRequest;
import com.melrador.sdk.internals.server.communicationobjects.BlackListResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.PhoneBlacklistState;
import com.melrador.sdk.internals.server.communicationobjects.RegisterResponse;

import java.util.List;

public class ContactsController
{
    private final MyStateServer m_MyStateServer;

    private final String TAG()
    {
        return "ContactsController";
    }

    public ContactsController(MyStateServer myStateServer)
    {
        ControllerPrefix = "Contacts";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    // ///////Requests/////////
    public MyStateResponse<BlackListResponse> GetBlackListedContacts(Context context)
    {
        Logger.i(TAG(), "GetBlackListedContacts Started");

        // The read takes no parameters, so a bare BaseRequest serves as the body.
        BaseRequest data = new BaseRequest();
        MyStateResponse<BlackListResponse> response = m_MyStateServer.PostRequest(context, ControllerPrefix,
            "GetBlackListedContacts", data, BlackListResponse.class, "");

        Logger.i(TAG(), "GetBlackListedContacts Finished");
        return response;
    }

    public BaseResponse SetBlackListedContacts(Context context, String region,
        List<PhoneBlacklistState> phoneBlacklistState)
    {
        Logger.i(TAG(), "SetBlackListedContacts Started");

        // This request has the same shape as in ActionController's method of the same name, but
        // here it is posted under the Contacts prefix.
        BlackListRequest blackListRequest = new BlackListRequest();
        blackListRequest.PhoneBlacklistState = phoneBlacklistState;
        blackListRequest.Region = region;
        BaseResponse response = m_MyStateServer.PostRequest(context, ControllerPrefix,
            "SetBlackListedContacts", blackListRequest, RegisterResponse.class, "");

        Logger.i(TAG(), "SetBlackListedContacts Finished");
        return response;
    }
}
