/*
 * Receives the outcome of a profile state update: success or failure.
 */
package com.melrador.sdk.profile;

public interface IProfileCallback
{
    public void SetMyStateSucceded();

    public void SetMyStateFailed();
}
