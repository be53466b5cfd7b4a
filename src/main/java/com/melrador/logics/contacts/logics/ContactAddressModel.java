/*
 * Serializable holder for one contact address: an int type code plus string label, street, city,
 * state, post code, PO box and country.
 */
package com.melrador.logics.contacts.logics;

import java.io.Serializable;

/*
Contact address model
 */
public class ContactAddressModel implements Serializable {
    public int AddressType;
    public String AddressLabel;
    public String AddressCity;
    public String AddressCountry;
    public String AddressPOBox;
    public String AddressPostCode;
    public String AddressState;
    public String AddressStreet;
}
