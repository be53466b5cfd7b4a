/*
 * Two-value flag for whether the phone is on or off.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum ShutDownMode {
    PhoneOn,
    PhoneOff
}
