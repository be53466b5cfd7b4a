/*
 * Serializable record of one contact phone number, its normalized form, type, label, account type
 * and mobile/WhatsApp flags.
 */
package com.melrador.logics.contacts.contact;

import java.io.Serializable;

public class ContactPhoneNumber implements Serializable {
    public int Type;
    public String Label;
    public String PhoneNumber;
    public String NormalizedPhoneNumber;
    public boolean IsSuperPrimary;
    public String AccountType;
    public boolean IsMobile;
    public boolean IsWhatsAppNumber;
}
