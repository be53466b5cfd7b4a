package com.melrador.businesspopup.sdk;

/* Interface for a BusinessPopup SDK delegate. */

public interface IOutgoingCall { void PhoneNumberWasCalled(String phoneNumber); }
