/*
 * Callback receiving businesses as parallel id and name lists, null on failure.
 */
package com.melrador.operator.internals.registration.logics;

import java.util.List;

public interface IGetListOfMyBusinessesOperations 
{
	public void OperationFinished(boolean succeeded, List<String> ids, List<String> names);
}
