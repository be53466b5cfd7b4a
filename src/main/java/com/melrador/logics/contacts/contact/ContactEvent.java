/*
 * Holder for one contact event: its start date text, type and label.
 */
package com.melrador.logics.contacts.contact;

public class ContactEvent {
    public String StartDate;

    public int EventType;
    public String EventLabel;

}
