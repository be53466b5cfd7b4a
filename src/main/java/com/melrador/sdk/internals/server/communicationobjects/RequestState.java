/*
 * Request that names a single phone number.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class RequestState {
    public String PhoneNumber;
}
