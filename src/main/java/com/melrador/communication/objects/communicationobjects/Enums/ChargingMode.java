/*
 * Two-value flag for whether the phone is charging.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum ChargingMode {
    NotCharging,
    Charging
}
