package com.melrador.sdk.myprofile;

import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;

/**
 * A model that holds all of the profile data
 *
 */

public class MyProfileModel {

    /**
     * The status text
     */
    public String UserText;

    /**
     * The last time the status text has been changed
     */
    public long UserTextDate;

    /**
     * The current status color
     */
    public ColorEnum Availability;

    /**
     * The time in which we manually changed the status color
     */
    public long ManualAvailabilityDate;

    /**
     * is the battery low
     */
    public boolean IsBatteryLow;

    /**
     * is the battery charging
     */
    public boolean IsCharging;

    /**
     * The current phone ringer mode
     */
    public PhoneRingerMode PhoneRingerMode;

    /**
     * Set by SetMyProfile: the uniform phone number, region and display language stored on the
     * user.
     */
    public String MyRegion;
    public String MyPhoneNumber;
    public String MyLanguage;

    /**
     * The two-char short language, read separately from MyLanguage.
     */
    public String MyShortLanguage;

}
