/*
 * Fetches and clears contact states under the "States" prefix through the injected MyStateServer.
 * GetContactsFullStates posts the caller's RequestContactsStates and asks for
 * MyStateResponse<ArrayList<State>> through a TypeReference, which keeps the element type that
 * erasure would drop. DeleteMyInterestedContacts posts an empty BaseRequest and discards the
 * result, so callers get nothing back to show whether the delete succeeded.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseRequest;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.RequestContactsStates;
import com.melrador.sdk.internals.server.dataobjects.State;

import java.util.ArrayList;
import java.util.List;

public class ContactsFullStatesController
{
    private final MyStateServer m_MyStateServer;

    public ContactsFullStatesController(MyStateServer myStateServer)
    {
        ControllerPrefix = "States";
        m_MyStateServer = myStateServer;
    }

    private final String ControllerPrefix;

    private final String TAG()
    {
        return "ContactsFullStatesController";
    }

    // // Requests to server
    public MyStateResponse<ArrayList<State>> GetContactsFullStates(Context context, RequestContactsStates data)
    {
        Logger.i(TAG(), "GetContactsFullStates Started");
        MyStateResponse<ArrayList<State>> response = m_MyStateServer.PostRequest(context, ControllerPrefix,
            "GetContactsFullStates", data, new TypeReference<MyStateResponse<ArrayList<State>>>() {
            }, "");
        Logger.i(TAG(), "GetContactsFullStates Finished");
        return response;
    }

    public void DeleteMyInterestedContacts(Context context)
    {
        Logger.i(TAG(), "DeleteMyInterestedContacts Started");
        BaseRequest request = new BaseRequest();
        // The return value is ignored; List.class serves only as the payload type handed to
        // PostRequest.
        m_MyStateServer.PostRequest(context, ControllerPrefix, "DeleteMyInterestedContacts",
            request, List.class, "");
        Logger.i(TAG(), "DeleteMyInterestedContacts Finished");
    }
}
