/*
 * Two-value charging state, with a nested two-value ConversationMode enum (Free, Busy).
 */
package com.melrador.sdk.internals.logics.user.enums;

public enum ChargingMode
{
    NotCharging,
    Charging;

    public enum ConversationMode
    {
        Free,
        Busy;
    }
}
