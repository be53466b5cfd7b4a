/*
 * Serializable holder for one contact's display, usage and ranking data, with phone and email
 * lists, a score and a t9Key string.
 */
package com.melrador.logics.contacts.logics;

import com.melrador.logics.contacts.contact.ContactEmailAddress;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
Contact model
 */
public class ContactModel implements Serializable {
    public int ID = -1;
    public String DisplayName;
    public String DisplayNameFirstLetter = "";
    public int PhotoID;
    public int TimesContacted;
    public long LastTimeContacted;
    public boolean ISStarred;
    public List<ContactPhoneNumber> PhoneNumbersList;
    /**
     * The email list starts empty but PhoneNumbersList starts null, so code reading a fresh model
     * must null-check the phones but not the emails.
     */
    public List<ContactEmailAddress> EmailAddressesList = new ArrayList<>();
    public double Score;
    public String t9Key;
}
