/*
 * Reads and writes the blacklisted contacts through a shared MyStateServer under the prefix
 * "Contacts". Each operation comes in two forms that send the same request. One goes through
 * PostRequestAsync, which is given a pre-created response object and returns a replacement; the
 * other goes through the synchronous PostRequest. The getters return the BlackListResponse
 * wrapper, and the setters return the response as a BaseResponse.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseRequest;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.BlackListRequest;
import com.melrador.communication.objects.communicationobjects.BlackListResponse;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.PhoneBlacklistState;
import com.melrador.communication.objects.communicationobjects.RegisterResponse;
import com.melrador.helpers.logger.Logger;

import java.util.List;

public class ContactsController
{
    private final String TAG = "ContactsController";
    private final String ControllerPrefix = "Contacts";
    private final MyStateServer m_MyStateServer;

    public ContactsController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    public MyStateResponse<BlackListResponse> GetBlackListedContactsAsync(Context context)
    {
        Logger.i(TAG, "GetBlackListedContactsAsync Started");
        BaseRequest baseRequest = new BaseRequest();
        MyStateResponse<BlackListResponse> blackListResponse = new MyStateResponse<>();
        // The empty response made above is passed in, and the variable is then replaced by the
        // call's return value. Its contents on return depend on PostRequestAsync.
        blackListResponse = m_MyStateServer.PostRequestAsync(context, ControllerPrefix, "GetBlackListedContacts", baseRequest, BlackListResponse.class, blackListResponse, "");

        Logger.i(TAG, "GetBlackListedContactsAsync Finished");
        return blackListResponse;
    }

    public MyStateResponse<BlackListResponse> GetBlackListedContacts(Context context)
    {
        Logger.i(TAG, "GetBlackListedContactsAsync Started");
        BaseRequest baseRequest = new BaseRequest();
        // Sends the same "GetBlackListedContacts" operation as the Async form, but sends it and
        // decodes the reply in one synchronous call.
        MyStateResponse<BlackListResponse> blackListResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetBlackListedContacts", baseRequest, BlackListResponse.class, "");
        Logger.i(TAG, "GetBlackListedContactsAsync Finished");

        return blackListResponse;
    }

    public BaseResponse SetBlackListedContactsAsync(Context context, String region, List<PhoneBlacklistState> phoneBlacklistStates)
    {
        Logger.i(TAG, "SetBlackListedContactsAsync Started");
        BlackListRequest blackListRequest = new BlackListRequest();
        // The state list is stored in the request by reference, not copied.
        blackListRequest.PhoneBlacklistState = phoneBlacklistStates;
        blackListRequest.Region = region;

        BaseResponse baseResponse = new BaseResponse();
        // The reply is decoded with RegisterResponse as the content type, and only the
        // BaseResponse part reaches the caller.
        baseResponse = m_MyStateServer.PostRequestAsync(context, ControllerPrefix, "SetBlackListedContacts", blackListRequest, RegisterResponse.class, baseResponse, "");

        Logger.i(TAG, "SetBlackListedContactsAsync Finished");
        return baseResponse;
    }

    public BaseResponse SetBlackListedContacts(Context context, String region, List<PhoneBlacklistState> phoneBlacklistStates)
    {
        Logger.i(TAG, "SetBlackListedContactsAsync Started");
        BlackListRequest blackListRequest = new BlackListRequest();
        blackListRequest.PhoneBlacklistState = phoneBlacklistStates;
        blackListRequest.Region = region;

        // Synchronous counterpart of SetBlackListedContactsAsync. The typed MyStateResponse result
        // is assigned to a BaseResponse, which holds because MyStateResponse is a subclass of
        // BaseResponse.
        BaseResponse baseResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "SetBlackListedContacts", blackListRequest, RegisterResponse.class, "");

        Logger.i(TAG, "SetBlackListedContactsAsync Finished");
        return baseResponse;
    }

}
