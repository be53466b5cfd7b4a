/*
 * Package-private contact record whose numbers are FullPhoneNumber objects, together with a device
 * type.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.ArrayList;

class ContactWithPhoneNumbers {
    public int Id;
    public String DeviceType;
    public ArrayList<FullPhoneNumber> PhoneNumbers;
}
