/*
 * Availability constants looked up by position, so code 0 is busy, 1 free and 2 tentative.
 */
package com.melrador.sdk.internals.logics.calendar.calendarevent;

public enum CalendarEventMyAvailability {
    busy, free, tentative;

    private static CalendarEventMyAvailability[] allValues = values();
    public static CalendarEventMyAvailability fromOrdinal(int n) {return allValues[n];}
}
