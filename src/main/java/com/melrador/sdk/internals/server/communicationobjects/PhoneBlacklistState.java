/*
 * One phone number and whether it is blacklisted, as sent in BlackListRequest lists.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class PhoneBlacklistState {
    public boolean IsBlackListed;
    public String Phone;

}
