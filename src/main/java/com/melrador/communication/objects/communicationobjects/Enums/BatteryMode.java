/*
 * Two-value battery level: normal or low.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum BatteryMode
{
    Normal,
    Low
}
