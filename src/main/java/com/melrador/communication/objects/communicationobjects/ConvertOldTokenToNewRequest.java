/*
 * Request body holding a single string field, BetweenServersCode.
 */
package com.melrador.communication.objects.communicationobjects;

public class ConvertOldTokenToNewRequest {
    public String BetweenServersCode;
}
