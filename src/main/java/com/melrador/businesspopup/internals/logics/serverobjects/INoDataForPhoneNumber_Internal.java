package com.melrador.businesspopup.internals.logics.serverobjects;

/**
 * No Data for Phone Number Callback
 * 
 */
public interface INoDataForPhoneNumber_Internal 
{
    /**
     * Receives the phone number for which no data was found.
     */
    public void NoDataForPhoneNumber(String phoneNumber);
}
