/*
 * Holds one calendar event occurrence as public fields, filled row by row by
 * AndroidCalendar.GetAllEvents24Hours, with start and end as epoch milliseconds and availability
 * and status as enum constants. toString builds a multi-line text with one labelled line per
 * field.
 */
package com.melrador.sdk.internals.logics.calendar.calendarevent;

public class CalendarEvent {

    public String calendarId;
    public String eventId;
    public String eventOrganizer;
    public String eventTitle;
    public String eventLocation;
    public int eventColor;
    public long eventStart;
    public long eventEnd;
    public String eventTimeZone;
    public String eventDuration;
    public String eventAllDay;

    public CalendarEventMyAvailability myAvailability;
    public CalendarEventMyStatus myStatus;


    @Override
    public String toString() {
        String stringToReturn = "Event ID: " + this.eventId;
        stringToReturn += "\nCalendar ID: " + this.calendarId;
        stringToReturn += "\nEvent Organizer: " + this.eventOrganizer;
        stringToReturn += "\nEvent Title: " + this.eventTitle;
        stringToReturn += "\nEvent Locaton: " + this.eventLocation;
        stringToReturn += "\nEvent Color: " + this.eventColor;
        stringToReturn += "\nEvent Start: " + this.eventStart;
        stringToReturn += "\nEvent End: " + this.eventEnd;
        stringToReturn += "\nEvent Time Zone: " + this.eventTimeZone;
        stringToReturn += "\nEvent Duration: " + this.eventDuration;
        stringToReturn += "\nEvent All Day: " + this.eventAllDay;
        // Both enum fields must be set before toString, or it throws NullPointerException; the
        // events query always assigns them, defaulting to free and ATTENDEE_STATUS_NONE.
        stringToReturn += "\nEvent My Availablility: " + this.myAvailability.toString();
        stringToReturn += "\nEvent My Status: " + this.myStatus.toString();

        return stringToReturn;
    }
}
