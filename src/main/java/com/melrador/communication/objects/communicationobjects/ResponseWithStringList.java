/*
 * Adds no members to BaseResponse and declares no string list itself.
 */
package com.melrador.communication.objects.communicationobjects;

public class ResponseWithStringList extends BaseResponse
{
}
