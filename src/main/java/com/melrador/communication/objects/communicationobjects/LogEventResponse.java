/*
 * Empty response class that declares no fields.
 */
package com.melrador.communication.objects.communicationobjects;

public class LogEventResponse {
}
