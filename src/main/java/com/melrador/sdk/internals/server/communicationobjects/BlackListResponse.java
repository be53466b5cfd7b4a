/*
 * Response that adds a list of phone numbers to the base status fields.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.List;

public class BlackListResponse extends BaseResponse {
    public List<String> PhoneNumbers;

}
