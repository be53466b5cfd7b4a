/*
 * Generic request that adds a named value of any type T to the base phone number; both
 * constructors leave ValueName null.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class MyStateRequest<T> extends BaseRequest {
    public String ValueName;
    public T Value;

    public MyStateRequest() {
        super();
    }

    public MyStateRequest(T parValue) {
        super();
        Value = parValue;
    }
}
