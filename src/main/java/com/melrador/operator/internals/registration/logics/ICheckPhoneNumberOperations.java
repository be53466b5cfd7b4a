/*
 * Callback receiving a phone-number check result and three formatted forms, empty on failure.
 */
package com.melrador.operator.internals.registration.logics;

public interface ICheckPhoneNumberOperations
{
	public void OperationFinished(boolean succeeded, String phoneNumber, String internationalPhoneNumber, String phoneNumberToShow);

}
