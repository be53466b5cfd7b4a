package com.melrador.sdk.profile;

import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;

/**
 * Public snapshot returned by Profile.GetMyProfileDetails. Each field is copied once from a
 * MyProfileModel, so later changes to the model do not show here.
 */
public class MyProfileDetails
{
    /// <summary>
    /// Gets or sets a value indicating whether this instance is battery low.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is battery low; otherwise, <c>false</c>.
    /// </value>
    public boolean IsBatteryLow;

    /// <summary>
    /// Gets or sets a value indicating whether this instance is charging.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is charging; otherwise, <c>false</c>.
    /// </value>
    public boolean IsCharging;

    /// <summary>
    /// Gets or sets the manual availability.
    /// </summary>
    /// <value>
    /// The manual availability.
    /// </value>
    public ColorEnum Availability;

    /// <summary>
    /// Gets or sets the manual availability date.
    /// </summary>
    /// <value>
    /// The manual availability date.
    /// </value>
    public long ManualAvailabilityDate;

    /// <summary>
    /// Gets or sets the user text.
    /// </summary>
    /// <value>
    /// The user text.
    /// </value>
    public String UserText;

    /// <summary>
    /// Gets or sets the user text date.
    /// </summary>
    /// <value>
    /// The user text date.
    /// </value>
    public long UserTextDate;

    /// <summary>
    /// Gets or sets my phone number.
    /// </summary>
    /// <value>
    /// My phone number.
    /// </value>
    public String MyPhoneNumber;

    /**
     * Language and region strings are copied as stored, without validation or defaults.
     */
    public String MyShortLanguage;

    public String MyLanguage;

    public String MyRegion;

    /**
     * This is the internal Enums type, not ContactStateModel.PhoneRingerModeEnum, and Profile does
     * no mapping between them.
     */
    public PhoneRingerMode PhoneRingerMode;
}
