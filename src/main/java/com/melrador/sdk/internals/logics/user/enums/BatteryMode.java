/*
 * Two-value battery state that tells a normal charge level from a low one.
 */
package com.melrador.sdk.internals.logics.user.enums;

public enum BatteryMode
{
    Normal,
    Low
}
