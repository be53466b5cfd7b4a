/*
 * Empty response type with no fields, so its instances carry no data.
 */
package com.melrador.communication.objects.communicationobjects;

public class RegisterResponse
{
}
