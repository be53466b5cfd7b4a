/*
 * Receives whether registration succeeded or failed, along with the phone number concerned.
 */
package com.melrador.sdk.registration;

public interface IRegistrationCallback
{
    public void RegistrationProcessSucceeded(String phoneNumber) ;

    public void RegistrationProcessFailed(String phoneNumber) ;
}
