/*
 * Four public boolean follow flags, each true unless a caller clears it.
 */
package com.melrador.sdk.registration;

public class RegistrationOptions
{
    public boolean FollowPhoneCalls = true;
    public boolean FollowRinger = true;
    public boolean FollowBattery = true;
    public boolean FollowBootCompleted = true;
}
