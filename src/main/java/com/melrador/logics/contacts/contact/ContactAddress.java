/*
 * Plain mutable holder for one postal address of a contact, with its integer type and label.
 */
package com.melrador.logics.contacts.contact;

public class ContactAddress {
    public int AddressType;
    public String AddressLabel;
    public String AddressStreet;
    public String AddressPOBox;
    public String AddressCity;
    public String AddressState;
    public String AddressPostCode;
    public String AddressCountry;
}
