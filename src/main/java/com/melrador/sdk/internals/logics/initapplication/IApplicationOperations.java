/*
 * Callback with one method, signalling that application initialisation has finished.
 */
package com.melrador.sdk.internals.logics.initapplication;

public interface IApplicationOperations
{
   void InitApplicationFinished();
}
