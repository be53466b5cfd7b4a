/*
 * Declares the phone-number normalization, contact sync and Android ID update operations that
 * ActionController implements against the server.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.ContactsResponse;
import com.melrador.communication.objects.communicationobjects.SyncContactsRequest;
import com.melrador.communication.objects.communicationobjects.UniformPhoneNumberDetails;

public interface IActionController
{
    /**
     * Returns only the decoded details, not the response wrapper.
     */
    UniformPhoneNumberDetails GetUniformPhoneNumberDetails(Context context, String region, String countryCode, String phoneNumber);

    ContactsResponse SyncContacts(Context context, SyncContactsRequest syncContactsRequest);

    BaseResponse UpdateAndroidId(Context context, String androidId);
}
