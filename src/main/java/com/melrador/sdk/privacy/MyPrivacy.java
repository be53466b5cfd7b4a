package com.melrador.sdk.privacy;

/**
 * The user privacy object that indicates what is the user preferences regarding what others can see about him
 *
 */

public class MyPrivacy {
    /**
     * Each flag is true when the property is hidden from others.
     */
    public boolean BatteryStatusHidden;
    public boolean ColorStateHidden;
    public boolean PhoneRingerModeHidden;
    public boolean TimeZoneHidden;
}
