/*
 * Holds one normalized phone number with its count of appearances.
 */
package com.melrador.businesspopup.sdk;

@SuppressWarnings({"WeakerAccess","unused"})
public class PhoneWithAppearances
{
	public String normalizedPhoneNumber;
	public int numOfAppearances;
}
