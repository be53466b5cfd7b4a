/*
 * Declares the account operations, from phone verification through registration, that callers use
 * whether AccountController sends them to the server or MockAccountController answers with fixed
 * values. Some methods return the full MyStateResponse, others only a BaseResponse or the
 * unwrapped content.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.RegisterRequest;
import com.melrador.communication.objects.communicationobjects.SendPhoneVerificationResponse;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;

public interface IAccountController
{
    MyStateResponse<VerifyPhoneResponse> VerifyPhoneCode(Context context, String phoneNumber, String verificationCode);

    SendPhoneVerificationResponse SendVerifyingCodeToDevice(Context context, String phoneNumber);

    BaseResponse UpdateGcmCode(Context context, String gcmCode);

    BaseResponse UpdateVersionCode(Context context, int versionCode);

    MyStateResponse<String> UpdateToken(Context context, String phoneNumber);

    /**
     * Both Register methods take the same request; in AccountController, RegisterAsync differs
     * only in going through the server's async path.
     */
    MyStateResponse<String> RegisterAsync(Context context, RegisterRequest registerRequest);

    MyStateResponse<String> Register(Context context, RegisterRequest registerRequest);
}
