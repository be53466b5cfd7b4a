/*
 * Pairs a phone number with its count of unique names.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class PhoneAppearancesResponse {

    public String PhoneNumber;
    public int UniqueNameCount;

}
