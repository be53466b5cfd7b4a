/*
 * Ringer modes, with a lookup from integer codes.
 */
package com.melrador.sdk.internals.server.communicationobjects.Enums;

public enum PhoneRingerMode {
    Silent,
    Vibrate,
    Normal;

    /**
     * Codes 0, 1 and 2 map to Silent, Vibrate and Normal, in declaration order; any other value
     * returns null, so callers must check for it.
     */
    public static PhoneRingerMode fromInteger(int x) {
        switch (x) {
            case 0:
                return Silent;
            case 1:
                return Vibrate;
            case 2:
                return Normal;
            default:
                return null;
        }
    }
}
