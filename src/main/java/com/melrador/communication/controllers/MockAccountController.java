/*
 * Stands in for AccountController by returning fixed results without calling the server.
 * Phone-code verification reports success, and sending the code reports SMS success, so a flow
 * through those two steps proceeds as if the server had accepted them. The other five methods
 * return null.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.Enums.SmsStatus;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.RegisterRequest;
import com.melrador.communication.objects.communicationobjects.SendPhoneVerificationResponse;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;

public class MockAccountController implements IAccountController
{
    private final String TAG = "MockAccountController";
    private final String ControllerPrefix = "Account";
    private final MyStateServer m_MyStateServer;

    public MockAccountController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    @Override
    public MyStateResponse<VerifyPhoneResponse> VerifyPhoneCode(Context context, String phoneNumber, String verificationCode)
    {
        MyStateResponse<VerifyPhoneResponse> verifyPhoneResponse = new MyStateResponse<>();
        // Status is an int, so the Success constant is stored as its ordinal position. Content is
        // left as the MyStateResponse constructor sets it.
        verifyPhoneResponse.Status = BaseResponse.ResponseStatus.Success.ordinal();
        return verifyPhoneResponse;
    }

    @Override
    public SendPhoneVerificationResponse SendVerifyingCodeToDevice(Context context, String phoneNumber)
    {
        SendPhoneVerificationResponse sendPhoneVerificationResponse = new SendPhoneVerificationResponse();
        // Reports the SMS as sent successfully without any request being made.
        sendPhoneVerificationResponse.SmsResponseStatus = SmsStatus.Success;
        return sendPhoneVerificationResponse;
    }

    @Override
    public BaseResponse UpdateGcmCode(Context context, String gcmCode)
    {
        // Returns null, so callers of the mock must handle a null response for this method and for
        // the remaining ones.
        return null;
    }

    @Override
    public BaseResponse UpdateVersionCode(Context context, int versionCode)
    {
        return null;
    }

    @Override
    public MyStateResponse<String> UpdateToken(Context context, String phoneNumber)
    {
        return null;
    }

    @Override
    public MyStateResponse<String> RegisterAsync(Context context, RegisterRequest registerRequest)
    {
        return null;
    }

    @Override
    public MyStateResponse<String> Register(Context context, RegisterRequest registerRequest)
    {
        return null;
    }
}
