/*
 * Pairs a phone number with a separate string used for display.
 */
package com.melrador.communication.objects.communicationobjects;

public class UniformPhoneNumberDetails {
    public String PhoneNumber;
    public String NumberForDisplay;
}
