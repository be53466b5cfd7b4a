package com.melrador.businesspopup.sdk;

/* Interface for a BusinessPopup SDK delegate. */

public interface INoDataForPhoneNumber { void NoDataForPhoneNumber(String phoneNumber); }
