/*
 * Request that lists the phone numbers whose states are wanted, with an update flag.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.List;

public class RequestContactsStates extends BaseRequest {
    public List<String> PhoneNumbers;
    public boolean UpdateInterestredNumbers;

}
