/*
 * Two-value connectivity state, with a nested two-value ShutDownMode enum for phone power.
 */
package com.melrador.sdk.internals.logics.user.enums;

public enum InternetMode
{
    Connected,
    NoConnection;

    public enum ShutDownMode
    {
        PhoneOn,
        PhoneOff;
    }
}
