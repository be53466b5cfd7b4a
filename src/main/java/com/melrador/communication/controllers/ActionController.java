/*
 * Forwards phone-number, contact-sync and device-id operations to a shared MyStateServer under the
 * prefix "Actions". Each method fills a request from its arguments and posts it with an operation
 * name matching the method and the expected content class, logging at start and finish.
 * GetUniformPhoneNumberDetails and SyncContacts return only the decoded Content. UpdateAndroidId
 * returns the whole response as a BaseResponse, so its Status stays visible.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.ContactsResponse;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.SyncContactsRequest;
import com.melrador.communication.objects.communicationobjects.UniformPhoneNumberDetails;
import com.melrador.communication.objects.communicationobjects.UniformPhoneNumberDetailsRequest;
import com.melrador.communication.objects.communicationobjects.UpdateAndroidId;
import com.melrador.helpers.logger.Logger;

public class ActionController implements IActionController
{
    private final String TAG = "ActionController";
    private final String ControllerPrefix = "Actions";
    /**
     * Supplied by the constructor and used by every call.
     */
    private final MyStateServer m_MyStateServer;

    public ActionController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    @Override
    public UniformPhoneNumberDetails GetUniformPhoneNumberDetails(Context context, String region, String countryCode, String phoneNumber)
    {
        Logger.i(TAG, "GetUniformPhoneNumberDetails Started");

        UniformPhoneNumberDetailsRequest uniformPhoneNumberDetailsRequest = new UniformPhoneNumberDetailsRequest();
        uniformPhoneNumberDetailsRequest.PhoneNumber = phoneNumber;
        uniformPhoneNumberDetailsRequest.Region = region;
        // The countryCode argument is stored in the request's CountryNumber field.
        uniformPhoneNumberDetailsRequest.CountryNumber = countryCode;
        MyStateResponse<UniformPhoneNumberDetails> uniformPhoneNumberDetails = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetUniformPhoneNumberDetails", uniformPhoneNumberDetailsRequest, UniformPhoneNumberDetails.class, "");
        // Content is unwrapped without a null check, so a null wrapper throws
        // NullPointerException, and the response Status is not passed on.
        UniformPhoneNumberDetails phoneNumberDetails = uniformPhoneNumberDetails.Content;

        Logger.i(TAG, "GetUniformPhoneNumberDetails Finished");
        return phoneNumberDetails;
    }

    @Override
    public ContactsResponse SyncContacts(Context context, SyncContactsRequest syncContactsRequest)
    {
        Logger.i(TAG, "SyncContacts Started");

        // The caller builds the full SyncContactsRequest, and this method sends it unchanged.
        MyStateResponse<ContactsResponse> syncContacts = m_MyStateServer.PostRequest(context, ControllerPrefix, "SyncContacts", syncContactsRequest, ContactsResponse.class, "");
        ContactsResponse contactsResponse = syncContacts.Content;

        Logger.i(TAG, "SyncContacts Finished");
        return contactsResponse;
    }

    @Override
    public BaseResponse UpdateAndroidId(Context context, String androidId)
    {
        Logger.i(TAG, "UpdateAndroidId Started");

        UpdateAndroidId updateAndroidId = new UpdateAndroidId();
        updateAndroidId.AndroidId = androidId;
        // Content is decoded as a String, but only the BaseResponse part of the wrapper is exposed
        // by the return type.
        MyStateResponse<String> updateAndroidIdResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateAndroidId", updateAndroidId, String.class, "");

        Logger.i(TAG, "UpdateAndroidId Finished");

        return updateAndroidIdResponse;
    }
}
