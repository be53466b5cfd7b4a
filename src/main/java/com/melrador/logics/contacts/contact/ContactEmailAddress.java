/*
 * Serializable holder for one contact email address, its type, label, account type and primary
 * flag.
 */
package com.melrador.logics.contacts.contact;

import java.io.Serializable;

public class ContactEmailAddress implements Serializable {
    public String EmailAddress;
    public int Type;
    public String Label;
    public String AccountType;
    public boolean IsSuperPrimary;

}
