/*
 * Serializable holder for one contact event: a start date string, a label and an int type code.
 */
package com.melrador.logics.contacts.logics;

import java.io.Serializable;

/*
Contact Event model
 */
public class ContactEventModel implements Serializable {
    public String StartDate;
    public String EventLabel;
    public int EventType;
}
