/*
 * A generic one-method callback that receives a result of the chosen type.
 */
package com.melrador.sdk.internals.logics.other;

public interface IMyStateCallback<ReturnType>
{
    void run(ReturnType results);
}
