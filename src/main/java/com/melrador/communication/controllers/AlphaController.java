/*
 * Requests invitation and share links from a shared MyStateServer under the prefix "Alpha".
 * GetInvitationsUrls sends the inviter's number, the contact region and the invitee list, and
 * returns the decoded list of links. GetShareUrl returns the whole response, whose Content is the
 * link string.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseRequest;
import com.melrador.communication.objects.communicationobjects.GetInvitationUrlsRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.helpers.logger.Logger;

import java.util.List;

public class AlphaController
{
    private final String TAG = "AlphaController";
    private final String ControllerPrefix = "Alpha";
    private final MyStateServer m_MyStateServer;

    public AlphaController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    public List<String> GetInvitationsUrls(Context context, String phoneNumber, String region, List<String> invitedPhones)
    {
        Logger.i(TAG, "GetInvitationsUrls Started");

        GetInvitationUrlsRequest invitationUrlsRequest = new GetInvitationUrlsRequest();
        invitationUrlsRequest.PhoneNumber = phoneNumber;
        invitationUrlsRequest.ContactRegion = region;
        // The caller's list object itself is placed in the request, not a copy.
        invitationUrlsRequest.Invitees = invitedPhones;
        // Only the raw List class can be passed here, so the String element type is not checked
        // when Content is assigned to List<String>. A non-String element fails only when it is
        // read as a String.
        MyStateResponse<List> invitationUrlResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetInvitationsUrls", invitationUrlsRequest, List.class, "");
        List<String> urls = invitationUrlResponse.Content;

        Logger.i(TAG, "GetInvitationsUrls Finished");

        return urls;
    }

    public MyStateResponse<String> GetShareUrl(Context context, String phoneNumber)
    {
        Logger.i(TAG, "GetShareUrl Started");

        BaseRequest baseRequest = new BaseRequest();
        baseRequest.PhoneNumber = phoneNumber;
        // The response is returned whole so the caller can check Status before reading the link
        // from Content.
        MyStateResponse<String> shareUrlResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "GetShareUrl", baseRequest, String.class, "");

        Logger.i(TAG, "GetShareUrl Finished");
        return shareUrlResponse;
    }
}
