/*
 * Two-value flag for whether Bluetooth is off or on.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum BlueToothMode {
    Off,
    On
}
