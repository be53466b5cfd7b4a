/*
 * Wraps a single integer full-state value for a caller.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class PopupCallerStateResponse 
{
    public int FullState;
}
