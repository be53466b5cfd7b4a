/*
 * Two-value airplane-mode state; one constant has the same name as the enum.
 */
package com.melrador.sdk.internals.logics.user.enums;

public enum AirPlaneMode
{
    NoAirPlaneMode,
    AirPlaneMode
}
