/*
 * Declares the asynchronous request and raw-upload calls of a server client; each takes a
 * caller-made BaseResponse object and returns a response of that type.
 */
package com.melrador.communication;

import android.content.Context;

import com.melrador.communication.objects.communicationobjects.BaseResponse;

public interface IMyStateServer{
    <TResponseType extends BaseResponse, TRequestType> TResponseType PostRequestAsync(Context currentContext, String controllerPrefix, String methodName, TRequestType data, Class dataClass, TResponseType response, String urlParameters);
    <TResponseType extends BaseResponse> TResponseType UploadStringAsync(String address, String data,TResponseType response, Class dataClass, Context context);
}
