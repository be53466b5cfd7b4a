package com.melrador.communication.objects.communicationobjects;

/**
 * Contact data object.
 *
 */
public class ContactWithOriginalNumbers {

    /**
     * Contact id.
     */
    public int ID;

    /**
     * User display name.
     */
    public String DisplayName;

    /**
     * User numbers.
     */
    public String[] Numbers;

    /**
     * Times contacted.
     */
    public int TimesContacted;
}
