/*
 * Callbacks for the end of an add or delete crunch request, giving the number and the outcome.
 */
package com.melrador.sdk.internals.logics.crunches;

public interface ICrunchOperations
{
   void AddCrunchFinished(String normalizedPhoneNumber, boolean bSuccess);
   void RemoveCrunchFinished(String normalizedPhoneNumber, boolean bSuccess);
}
