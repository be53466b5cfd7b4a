/*
 * Availability colours; White is what State reports when no colour bit is set.
 */
package com.melrador.sdk.internals.server.communicationobjects.Enums;

public enum ColorEnum {
    White,
    Green,
    Orange,
    Red
}
