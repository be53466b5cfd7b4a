/*
 * Two-value flag for whether the phone has an internet connection.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum InternetMode
{
	Connected,
	NoConnection
}
