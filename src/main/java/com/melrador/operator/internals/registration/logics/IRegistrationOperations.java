/*
 * Callback reporting whether a registration step succeeded, with a possibly empty error message.
 */
package com.melrador.operator.internals.registration.logics;

public interface IRegistrationOperations
{
	public void OperationFinished(boolean succeeded, String errorString);

}
