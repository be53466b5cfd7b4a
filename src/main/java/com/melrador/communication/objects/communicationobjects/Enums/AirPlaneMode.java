/*
 * Two-value flag for whether the phone is in airplane mode.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum AirPlaneMode {
    NoAirPlaneMode,
    AirPlaneMode
}
