/*
 * Mutable record of one contact's identity, naming, photo id, contact history and phone numbers.
 * ID starts at -1, and PhoneNumbersList stays null until assigned.
 */
package com.melrador.logics.contacts.contact;

import java.util.List;

public class Contact {
    public String LookupKey;
    public int ID = -1;
    public String DisplayName;
    public String PhoneticName;
    public int PhotoId;
    public long LastTimeContacted;
    public boolean Starred;
    public int TimesContacted;

    public List<ContactPhoneNumber> PhoneNumbersList;
}
