/*
 * Loads and clears contact states through a shared MyStateServer under the prefix "States".
 * GetContactsFullStatesAsync and GetContactsFullStates send the same request to the
 * "GetContactsFullStates" operation. The first uses PostRequestAsync with a pre-created response,
 * and the second uses PostRequest with a Jackson TypeReference. DeleteMyInterestedContacts posts
 * an empty request and discards the reply.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.RequestContactsStates;
import com.melrador.communication.objects.dataobjects.State;
import com.melrador.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsFullStatesController
{
    private final String TAG = "ContactsFullStatesController";
    private final String ControllerPrefix = "States";
    private final MyStateServer m_MyStateServer;

    public ContactsFullStatesController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    public MyStateResponse<List<State>> GetContactsFullStatesAsync(Context context, RequestContactsStates requestContactsStates)
    {
        Logger.i(TAG, "GetContactsFullStatesAsync Started");
        MyStateResponse<List<State>> listMyStateResponse = new MyStateResponse<>();
        // The pre-created response is replaced by whatever PostRequestAsync returns.
        listMyStateResponse = m_MyStateServer.PostRequestAsync(context, ControllerPrefix, "GetContactsFullStates", requestContactsStates, RequestContactsStates.class, listMyStateResponse, "");

        Logger.i(TAG, "GetContactsFullStatesAsync Finished");
        return listMyStateResponse;
    }

    public MyStateResponse<ArrayList<State>> GetContactsFullStates(Context context, RequestContactsStates requestContactsStates)
    {
        Logger.i(TAG, "GetContactsFullStates Started");
        // The anonymous TypeReference subclass keeps the full generic type
        // MyStateResponse<ArrayList<State>> at runtime, which a Class object cannot do. This lets
        // the list elements be decoded as State objects rather than as generic maps.
        MyStateResponse<ArrayList<State>> allStates = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetContactsFullStates", requestContactsStates, new TypeReference<MyStateResponse<ArrayList<State>>>() {}, "");
        Logger.i(TAG, "GetContactsFullStates Finished");

        return allStates;
    }

    public void DeleteMyInterestedContacts(Context context)
    {
        Logger.i(TAG, "DeleteMyInterestedContacts Started");
        BaseRequest baseRequest = new BaseRequest();
        // The reply is ignored, so the caller gets no sign of whether the deletion succeeded.
        m_MyStateServer.PostRequest(context, ControllerPrefix, "DeleteMyInterestedContacts", baseRequest, List.class, "");

        Logger.i(TAG, "DeleteMyInterestedContactsAsync Finished");
    }
}
