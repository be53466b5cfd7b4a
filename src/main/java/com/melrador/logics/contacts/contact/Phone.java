/*
 * Holder linking one phone number to its contact by id and lookup key.
 */
package com.melrador.logics.contacts.contact;

public class Phone {
    public int Id;
    public String Number;
    public int ContactId;
    public String ContactLookupKey;
    public boolean IsMobile;
}
