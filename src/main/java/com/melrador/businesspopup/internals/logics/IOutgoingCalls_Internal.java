/*
 * Callback that receives the phone number that was called.
 */
package com.melrador.businesspopup.internals.logics;

public interface IOutgoingCalls_Internal {
    void PhoneNumberWasCalled(String phoneNumber);
}
