/*
 * Callback that receives a phone number and the name chosen for it.
 */
package com.melrador.businesspopup.internals.logics;

public interface INameSelection_Internal {
    void NameWasSelected(String phoneNumber, String selectedName);
}
