package com.melrador.sdk.privacy;

/**
 * This interface used by the SDK to notify calling object about the results of the get privacy settings operation (Get privacy calls are an async operations - to inform when the operation is finished we use the callback)
 *
 */

public interface IMyPrivacyCallback
{

    /**
     * This Method is being called by the SDK to notify that we got our privacy preferences
     * @param myPrivacy -MyPrivacy object that contains(or null) the privacy settings that the user got from the server
     */
    void GotMyPrivacyPreferences(MyPrivacy myPrivacy);

    /**
     * This Method is being called by the SDK to notify that we failed to get our privacy preferences
     */
    void FailedToGetMyPrivacyPreferences();
}
