/*
 * One calendar row from AndroidCalendar.GetAllCalendarAccounts; that method leaves the three
 * boolean item flags at their false defaults.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

public class CalendarAccountModel {

    public int calendarID;
    public String calendarType;
    public String calendarName;
    public String displayName;
    public int calendarColor;

    // Item Options - Basic Items
    public boolean isSpecialItem = false;
    public boolean isSyncedAccount = false;
    public boolean isAllAccounts = false;
}
