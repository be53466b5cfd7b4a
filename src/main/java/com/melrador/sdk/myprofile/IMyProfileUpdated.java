package com.melrador.sdk.myprofile;

/**
 * This interface is used by the SDK to notify calling object (Through the MyProfileCallbacksUpdater class) that  our profile data was changed
 *
 */
public interface IMyProfileUpdated
{
    /**
     * This method being called by the SDK, when one of my profile properties is being updated
     */
    void MyProfileWasUpdated();
}
