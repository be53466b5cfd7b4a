/*
 * Response that wraps one StateByBitsRequest as the returned state.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class ResponseState {
    public StateByBitsRequest State;
}
