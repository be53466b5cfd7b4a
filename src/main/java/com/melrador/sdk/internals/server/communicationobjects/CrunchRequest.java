/*
 * Request that holds a single phone number string in OnPhone.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class CrunchRequest {

    public String OnPhone;

}
