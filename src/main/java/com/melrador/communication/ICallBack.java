/*
 * Receives the wrapped, typed response when an asynchronous post finishes.
 */
package com.melrador.communication;

import com.melrador.communication.objects.communicationobjects.MyStateResponse;

interface ICallBack<TResponse> {
    public void onFinished(MyStateResponse<TResponse> response);
}
