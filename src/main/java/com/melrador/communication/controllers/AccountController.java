/*
 * Wraps the account operations of IAccountController as synchronous calls to a shared
 * MyStateServer, each under the controller prefix "Account". Every method builds a request object
 * from its arguments and hands it to PostRequest or PostRequestAsync, together with an operation
 * name and the expected content class. Each method logs before and after the call and passes the
 * reply back. Most methods return the whole MyStateResponse wrapper, so callers can read its
 * Status, while SendVerifyingCodeToDevice returns only the unwrapped Content. The controller keeps
 * no state beyond the server it was given.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.CommunicationData;
import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.MyStateRequest;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.RegisterRequest;
import com.melrador.communication.objects.communicationobjects.RegisterResponse;
import com.melrador.communication.objects.communicationobjects.SendPhoneVerificationResponse;
import com.melrador.communication.objects.communicationobjects.SmsConfirmationRequest;
import com.melrador.communication.objects.communicationobjects.UpdateGcmRequest;
import com.melrador.communication.objects.communicationobjects.UpdateTokenRequest;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;
import com.melrador.helpers.logger.Logger;

public class AccountController implements IAccountController
{
    /**
     * Log tag for the Started and Finished messages of every method.
     */
    private final String TAG = "AccountController";
    /**
     * Passed as the controller prefix to every server call in this class, alongside each method's
     * own operation name.
     */
    private final String ControllerPrefix = "Account";
    /**
     * Set once in the constructor and used by every method, so it must be non-null before any
     * call.
     */
    private final MyStateServer m_MyStateServer;

    public AccountController(MyStateServer myStateServer)
    {
        m_MyStateServer = myStateServer;
    }

    @Override
    public MyStateResponse<VerifyPhoneResponse> VerifyPhoneCode(Context context, String countryCode, String verifyingCode)
    {
        Logger.i(TAG, "VerifyPhoneCodeAsync Started");

        SmsConfirmationRequest smsConfirmationRequest = new SmsConfirmationRequest();
        smsConfirmationRequest.PhoneNumber = countryCode;
        smsConfirmationRequest.UserEnteredVerificationCode = verifyingCode;
        smsConfirmationRequest.GcmRegistrationId = "temp value";
        // Posts with VerifyPhoneResponse as the content class and empty URL parameters. The reply
        // is returned as received, wrapper and all, so the caller checks its Status.
        MyStateResponse<VerifyPhoneResponse> verifyPhoneResponseResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "VerifyPhoneCode", smsConfirmationRequest, VerifyPhoneResponse.class, "");

        Logger.i(TAG, "VerifyPhoneCodeAsync Finished");

        return verifyPhoneResponseResponse;
    }

    @Override
    public SendPhoneVerificationResponse SendVerifyingCodeToDevice(Context context, String countryCode)
    {
        Logger.i(TAG, "SendVerifyingCodeToDeviceAsync Started");

        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.PhoneNumber = countryCode;
        // The device type is sent as the enum constant's name, the string "Android", not as its
        // ordinal.
        registerRequest.DeviceType = RegisterRequest.DeviceTypeEnum.Android.name();

        CommunicationData<RegisterRequest, MyStateResponse<SendPhoneVerificationResponse>> communicationData = new CommunicationData<>();
        communicationData.SentData = registerRequest;
        communicationData.Context = context;
        communicationData.ControllerPrefix = ControllerPrefix;
        communicationData.MethodName = "SendVerifyingCodeToDevice";
        communicationData.UrlParameters = "";

        MyStateResponse<SendPhoneVerificationResponse> sendPhoneVerificationResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "SendVerifyingCodeToDevice", registerRequest, SendPhoneVerificationResponse.class, "");
        // Only Content is handed back, so the wrapper's Status does not reach the caller. A null
        // wrapper from the server call would throw NullPointerException here.
        SendPhoneVerificationResponse content = sendPhoneVerificationResponse.Content;

        Logger.i(TAG, "SendVerifyingCodeToDeviceAsync Finished");
        return content;
    }

    @Override
    public BaseResponse UpdateGcmCode(Context context, String gcmCode)
    {
        Logger.i(TAG, "UpdateGcmCodeAsync Started");
        UpdateGcmRequest updateGcmCodeRequest = new UpdateGcmRequest();
        updateGcmCodeRequest.GcmCode = gcmCode;
        // Decodes with RegisterResponse as the content type. The wrapper is returned as a
        // BaseResponse, which compiles because MyStateResponse is a subclass of BaseResponse.
        MyStateResponse<RegisterResponse> updateGcmCodeResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateGcmCode", updateGcmCodeRequest, RegisterResponse.class, "");

        Logger.i(TAG, "UpdateGcmCodeAsync Finished");
        return updateGcmCodeResponse;
    }

    @Override
    public BaseResponse UpdateVersionCode(Context context, int versionCode)
    {
        Logger.i(TAG, "UpdateVersionCodeAsync Started");

        // The version number is boxed to Integer and carried in a generic MyStateRequest rather
        // than in a dedicated request class.
        MyStateRequest<Integer> updateVersionCodeRequest = new MyStateRequest<>(versionCode);
        // Sent under the operation name "UpdateVersion", not under the method's own name.
        MyStateResponse<RegisterResponse> updateVersionCodeResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateVersion", updateVersionCodeRequest, RegisterResponse.class, "");

        Logger.i(TAG, "UpdateVersionCodeAsync Finished");
        return updateVersionCodeResponse;
    }

    @Override
    public MyStateResponse<String> UpdateToken(Context context, String phoneNumber)
    {
        Logger.i(TAG, "UpdateTokenAsync Started");
        UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest();
        updateTokenRequest.PhoneNumber = phoneNumber;
        // The reply's Content is expected as a plain String.
        MyStateResponse<String> updateTokenResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "UpdateToken", updateTokenRequest, String.class, "");
        Logger.i(TAG, "UpdateTokenAsync Finished");

        return updateTokenResponse;
    }

    @Override
    public MyStateResponse<String> RegisterAsync(Context context, RegisterRequest registerRequest)
    {
        Logger.i(TAG, "RegisterAsync Started");

        // A fresh, empty response is passed into PostRequestAsync, and the variable is then
        // replaced by what that call returns. What that object holds when this method returns
        // depends on PostRequestAsync.
        MyStateResponse<String> registerObject = new MyStateResponse<>();
        registerObject = m_MyStateServer.PostRequestAsync(context, ControllerPrefix, "Register", registerRequest, String.class, registerObject, "");

        Logger.i(TAG, "RegisterAsync Finished");
        return registerObject;
    }

    @Override
    public MyStateResponse<String> Register(Context context, RegisterRequest registerRequest)
    {
        Logger.i(TAG, "Register Started");

        // Sends the same "Register" operation as RegisterAsync, but through the synchronous
        // PostRequest, so the decoded reply is available on return.
        MyStateResponse<String> registerResponse = m_MyStateServer.PostRequest(context, ControllerPrefix, "Register", registerRequest, String.class, "");

        Logger.i(TAG, "Register Finished");
        return registerResponse;
    }

}
