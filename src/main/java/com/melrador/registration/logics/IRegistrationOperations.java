/*
 * Callback reporting an operation's success and an error message on failure.
 */
package com.melrador.registration.logics;

public abstract interface IRegistrationOperations
{
    public abstract void OperationFinished(boolean succeeded, String errorString);
}
