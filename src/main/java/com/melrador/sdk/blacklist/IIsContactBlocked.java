/*
 * Receives a number's block status and whether the lookup succeeded.
 */
package com.melrador.sdk.blacklist;

public interface IIsContactBlocked
{
	public void isContactBlockedFinished(String normalizedPhoneNumber, 
			PhoneNumberBlockStatus blockedState,
			boolean succeeded);
}
