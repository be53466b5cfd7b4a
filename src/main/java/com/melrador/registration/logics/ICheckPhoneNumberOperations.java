/*
 * Callback reporting whether a number validated, plus its two formatted forms.
 */
package com.melrador.registration.logics;

public abstract interface ICheckPhoneNumberOperations
{
    public abstract void OperationFinished(boolean succeeded, String normalizedPhoneNumber, String phoneNumberToDisplay);
}
