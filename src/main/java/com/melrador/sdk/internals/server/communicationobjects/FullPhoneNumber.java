/*
 * Package-private phone-number record that holds several text forms of one number, plus a mobile
 * flag and an IsInMystate flag.
 */
package com.melrador.sdk.internals.server.communicationobjects;

class FullPhoneNumber {
    public String Number;
    public String Beautified;
    public String SimpleNumber;
    public boolean IsMobile;

    public boolean IsInMystate;
    public String NormalizedNumber;
}
