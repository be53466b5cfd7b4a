/*
 * Two-value Bluetooth state; Off is declared first, so it has ordinal zero.
 */
package com.melrador.sdk.internals.logics.user.enums;

public enum BlueToothMode
{
    Off,
    On
}
