/*
 * Base for requests that carry the caller's phone number in PhoneNumber.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class BaseRequest {
    public String PhoneNumber;
}
