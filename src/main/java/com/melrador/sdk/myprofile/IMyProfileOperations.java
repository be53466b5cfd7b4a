package com.melrador.sdk.myprofile;

/**
 * This interface is used by the SDK to notify the calling object about the result of sending my full state to the server
 *
 */
public interface IMyProfileOperations
{
    /**
     * Called on the background sending thread; true only when the server response status is
     * Success.
     */
    void SendMyFullStateFinished(boolean operationSucceeded);
}
