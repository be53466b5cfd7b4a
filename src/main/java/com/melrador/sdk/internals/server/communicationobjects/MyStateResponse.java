/*
 * Generic response that carries a payload of type T in Content beside the base status fields; both
 * constructors leave Status at 0.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class MyStateResponse<T> extends BaseResponse {
    public T Content;

    public MyStateResponse(T parServerResponse) {
        super();
        Content = parServerResponse;
    }

    public MyStateResponse() {
        super();
    }
}
