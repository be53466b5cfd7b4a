/*
 * Contact record with its numbers as plain strings, a starred flag and a contact count; Starred is
 * a boxed Boolean and can be null.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class ContactWithOriginalNumbers {
    public int ID;

    public String DisplayName;
    public String[] Numbers;

    public Boolean Starred;
    public int TimesContacted;
}
