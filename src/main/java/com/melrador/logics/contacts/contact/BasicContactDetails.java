/*
 * Plain holder for a contact's identifiers, name, starred flag, contact count and phone numbers as
 * strings.
 */
package com.melrador.logics.contacts.contact;

import java.util.ArrayList;
import java.util.List;

public class BasicContactDetails {
    public int Id;
    public String LookupKey;
    public String DisplayName;
    public boolean Starred;
    public int TimesContacted;

    public List<String> PhoneNumbers = new ArrayList<String>();
}
