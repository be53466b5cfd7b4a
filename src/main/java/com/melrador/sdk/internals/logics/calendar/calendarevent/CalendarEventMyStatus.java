/*
 * Attendee response statuses looked up by position, so code 0 is ATTENDEE_STATUS_NONE through 4
 * ATTENDEE_STATUS_TENTATIVE; fromOrdinal throws on any other index.
 */
package com.melrador.sdk.internals.logics.calendar.calendarevent;

public enum CalendarEventMyStatus {
    ATTENDEE_STATUS_NONE,
    ATTENDEE_STATUS_ACCEPTED,
    ATTENDEE_STATUS_DECLINED,
    ATTENDEE_STATUS_INVITED,
    ATTENDEE_STATUS_TENTATIVE;

    private static CalendarEventMyStatus[] allValues = values();
    public static CalendarEventMyStatus fromOrdinal(int n) {return allValues[n];}
}
