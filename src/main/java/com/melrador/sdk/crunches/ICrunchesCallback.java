/*
 * Listener for crunch events; CrunchesCallbacksUpdater calls each method on a pool thread, passing
 * the phone number concerned.
 */
package com.melrador.sdk.crunches;

public interface ICrunchesCallback
{
    public void CrunchedPhoneNumber(String phoneNumber);
    public void UncrunchedPhoneNumber(String phoneNumber);

    public void FailedToCrunchPhoneNumber(String phoneNumber);
    public void FailedToUncrunchPhoneNumber(String phoneNumber);

    public void CrunchedPhoneIsAvailable(String phoneNumber);
    public void PhoneCrunchedMe(String phoneNumber);
}
