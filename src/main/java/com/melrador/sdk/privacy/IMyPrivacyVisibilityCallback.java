package com.melrador.sdk.privacy;

/**
 * This interface is used by the SDK to notify calling object about the result of the Change Privacy visibility operation (When a change visibility method (.e.g SetTimeZoneVisibility) is used the caller needs to get a result about the succeeded of the operation)
 *
 */

public interface IMyPrivacyVisibilityCallback
{

    /**
     * This Method is being called by the SDK to notify that the server was updated and we got a Success response
     * @param isVisible - True if the user allows others to see this property, false otherwise
     */
    void ChangedMyPrivacyVisilibity(boolean isVisible);

    /**
     * This Method is being called by the SDK to notify that the server was updated and we got a fail response
     */
    void FailedToChangeMyPrivacyVisibility();
}
