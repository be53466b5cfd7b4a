/*
 * Groups server calls under the "Actions" prefix and hands each one to the injected
 * MyStateServer.PostRequest. Every call gets a prefix, an action name, a request body and a
 * description of the expected response type. SyncContacts forwards the caller's request and passes
 * a TypeReference, because its result type MyStateResponse<ContactsResponse> is generic and a
 * plain Class cannot carry the type argument after erasure. SetBlackListedContacts builds its own
 * BlackListRequest from a region and a list of phone states. Both log a start and a finish line
 * around the call.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.BlackListRequest;
import com.melrador.sdk.internals.server.communicationobjects.ContactsResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.PhoneBlacklistState;
import com.melrador.sdk.internals.server.communicationobjects.RegisterResponse;
import com.melrador.sdk.internals.server.communicationobjects.SyncContactsRequest;

import java.util.List;

public class ActionController
{
    private final MyStateServer m_MyStateServer;

    public ActionController(MyStateServer myStateServer)
    {
        ControllerPrefix = "Actions";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    private final String TAG()
    {
        return "ActionController";
    }

    // ///////Requests/////////
    public MyStateResponse<ContactsResponse> SyncContacts(Context context, SyncContactsRequest data)
    {
        Logger.i(TAG(), "SyncContacts Started");

        // The empty anonymous subclass captures the full generic type, so Jackson can see the
        // nested ContactsResponse argument at run time.
        MyStateResponse<ContactsResponse> response = m_MyStateServer.PostRequest(context, ControllerPrefix,
            "SyncContacts", data, new TypeReference<MyStateResponse<ContactsResponse>>() {
            }, "");
        Logger.i(TAG(), "SyncContacts Finished");
        return response;
    }

    public BaseResponse SetBlackListedContacts(Context context, String region,
        List<PhoneBlacklistState> phoneBlacklistState)
    {
        Logger.i(TAG(), "SetBlackListedContacts Started");

        // The caller's list is placed in the request by reference, without copying and without a
        // null check.
        BlackListRequest blackListRequest = new BlackListRequest();
        blackListRequest.PhoneBlacklistState = phoneBlacklistState;
        blackListRequest.Region = region;

        // The result is returned typed as BaseResponse, so callers see only the base type whatever
        // payload class is passed here.
        BaseResponse response = m_MyStateServer.PostRequest(context, ControllerPrefix,
            "SetBlackListedContacts", blackListRequest, RegisterResponse.class, "");

        Logger.i(TAG(), "SetBlackListedContacts Finished");
        return response;
    }
}
