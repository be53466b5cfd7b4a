/*
 * Request that carries a new GcmCode for the base phone number.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class UpdateGcmRequest extends BaseRequest {
    public String GcmCode;
}
