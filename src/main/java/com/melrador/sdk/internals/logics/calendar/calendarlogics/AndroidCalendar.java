/*
 * Queries the device calendar provider through the context's ContentResolver to list calendars as
 * CalendarAccountModel items, count them, and list event occurrences in the next 24 hours as
 * CalendarEvent items. Each static method runs one query, walks or counts the returned cursor and
 * closes it in finally. Errors raised while reading the cursor are logged, sent through Raygun and
 * swallowed, so callers get whatever was built before the failure, an empty list or zero at worst.
 * The query call sits before each try, so an exception it throws reaches the caller.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyAvailability;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidCalendar {

    private static AndroidCalendar ourInstance = new AndroidCalendar();
    private static String TAG() { return "AndroidCalendar"; }

    /**
     * Method that gets all of the users calendar accounts that are associated with the device.
     *
     * @param context The current context of the calling application
     * @return List of all of the users calendar accounts.
     */
    public static List<CalendarAccountModel> GetAllCalendarAccounts(Context context) {

        Logger.i(TAG(), "GetAllCalendarAccounts Started");
        List<String> accountNames = new ArrayList<>();
        List<CalendarAccountModel> calendarsList	= new ArrayList<>();

        Uri uri 					= CalendarContract.Calendars.CONTENT_URI;
        // The projection order fixes the indices read in the loop: 0 id, 1 account type, 2 account
        // name, 3 display name, 4 color.
        String[] selectionCols_1 	= new String[]{Calendars._ID, Calendars.ACCOUNT_TYPE, Calendars.ACCOUNT_NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR};
        // Sorting by account name keeps calendars of the same account next to each other in the
        // result.
        String selectionSortOrder 	= Calendars.ACCOUNT_NAME + " ASC";
        // The resolver may return null, so the cursor is checked before reading and closed in
        // finally whatever happens.
        Cursor cursor				= context.getContentResolver().query(uri, selectionCols_1, null, null, selectionSortOrder);

        try{
            if (cursor != null) {
                CalendarAccountModel calendarItem;
                while (cursor.moveToNext()){
                    int iCalendarID			= cursor.getInt(0);
                    String iCalendarType	= cursor.getString(1);
                    String iCalendarName	= cursor.getString(2);
                    String iCalendarDisplay	= cursor.getString(3);
                    int iCalendarColor	    = cursor.getInt(4);

                    // A fresh model per row; its three item flags keep their false defaults.
                    calendarItem = new CalendarAccountModel();

                    calendarItem.calendarID = iCalendarID;
                    calendarItem.calendarType = iCalendarType;
                    calendarItem.calendarName = iCalendarName;
                    calendarItem.displayName = iCalendarDisplay;
                    calendarItem.calendarColor = iCalendarColor;

                    accountNames.add(calendarItem.calendarName);
                    calendarsList.add(calendarItem);
                }
            }
        }
        catch (Exception ex){
            Logger.e(TAG(),"GetAllCalendarAccounts Failed", ex);
            Raygun.SendHandledException(ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }


        Logger.i(TAG(),"GetAllCalendarAccounts Finished");
        return calendarsList;
    }

    /**
     * Method that counts all calendars that are associated with this device.
     *
     * @param context the application's context.
     * @return The number of calendars on the device.
     */
    public static int CountAllCalendarAccounts(Context context) {
        Logger.i(TAG(),"CountAllCalendarAccounts Started");

        int totalCalendars = 0;

        Uri uri 					= CalendarContract.Calendars.CONTENT_URI;
        // Only _ID is projected because just the row count is needed.
        String[] selectionCols_1 	= new String[]{Calendars._ID};
        Cursor cursor				= context.getContentResolver().query(uri, selectionCols_1, null, null, null);

        try{
            if (cursor != null) {
                // getCount gives the number of calendar rows; totalCalendars stays 0 when the
                // cursor is null or this throws.
                totalCalendars = cursor.getCount();
            }
        }
        catch (Exception ex){
            Logger.e(TAG(),"CountAllCalendarAccounts Failed", ex);
            Raygun.SendHandledException(ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }


        Logger.i(TAG(),"CountAllCalendarAccounts Finished");
        return totalCalendars;
    }

    /**
     * Method that gets all of the users event instances for the next 24 hours from their calendar.
     *
     * @param context The users application context.
     * @return A List of calendar events for the next 24 hours.
     */
    public static List<CalendarEvent> GetAllEvents24Hours(Context context) {
        Logger.i(TAG(),"GetAllEvents24Hours Started");

        List<CalendarEvent> eventList	= new ArrayList<>();

        long startTime = System.currentTimeMillis();
        // The window is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the product fits in an int
        // before being added to the long start.
        long endTime = startTime + (1000 * 60 * 60 * 24);

        Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the window begin and end in milliseconds as two appended path
        // segments, and the provider returns one row per occurrence in that window, with recurring
        // events expanded.
        ContentUris.appendId(eventsUriBuilder, startTime);
        ContentUris.appendId(eventsUriBuilder, endTime);

        Uri eventsUri = eventsUriBuilder.build();

        // The loop reads indices 1, 2, 5, 6, 7, 10, 11, 12, 13, 15, 16 and 17 by position, so
        // adding or reordering columns here means updating those indices.
        String[] selectionCols_2 = new String[]{ CalendarContract.Instances.OWNER_ACCOUNT,
                                                CalendarContract.Instances.CALENDAR_ID,
                                                Events.AVAILABILITY,
                                                CalendarContract.Instances.DTSTART,
                                                CalendarContract.Instances.DTEND,
                                                Events.ORGANIZER,
                                                CalendarContract.Instances.EVENT_LOCATION,
                                                CalendarContract.Instances.TITLE,
                                                CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                                                CalendarContract.Instances.CALENDAR_TIME_ZONE,
                                                CalendarContract.Instances.DURATION,
                                                Events.EVENT_TIMEZONE,
                                                CalendarContract.Instances._ID,
                                                CalendarContract.Instances.SELF_ATTENDEE_STATUS,
                                                CalendarContract.Instances.VISIBLE,
                                                CalendarContract.Instances.ALL_DAY,
                                                CalendarContract.Instances.END,
                                                CalendarContract.Instances.BEGIN
        };
        // Ordering by BEGIN makes the returned list chronological by occurrence start.
        String selectionSortOrder_2 				= CalendarContract.Instances.BEGIN + " ASC";
        Cursor cursor		= context.getContentResolver().query(eventsUri, selectionCols_2, null, null, selectionSortOrder_2);

        try{
            if (cursor != null) {
                CalendarEvent eventItem;
                while (cursor.moveToNext()){
                    // Every column is read as a string, so numeric columns arrive as decimal text
                    // and are parsed later.
                    String calendarID =  cursor.getString(1);
                    String availability = cursor.getString(2);

                    String organizer = cursor.getString(5);
                    String eventLocation = cursor.getString(6);
                    String title = cursor.getString(7);
                    String duration = cursor.getString(10);
                    String eventTimeZone = cursor.getString(11);
                    String eventID = cursor.getString(12);
                    String selfAtendeeStatus = cursor.getString(13);
                    String allDay = cursor.getString(15);
                    // END and BEGIN are the occurrence's own times in the window, which for a
                    // repeating event differ from the series DTSTART and DTEND.
                    String dateEnd = cursor.getString(16);
                    String dateStart = cursor.getString(17);

                    long startTimeValue = 0;
                    long endTimeValue = 0;
                    // A null BEGIN or END leaves the value at 0; otherwise the text is parsed as
                    // epoch milliseconds, and the Date round trip returns the same number.
                    if (dateStart != null){
                        Long dateStr = Long.valueOf(dateStart);
                        Date date = new Date(dateStr);
                        startTimeValue = date.getTime();
                    }
                    if (dateEnd != null){
                        Long dateStr = Long.valueOf(dateEnd);
                        Date date = new Date(dateStr);
                        endTimeValue = date.getTime();
                    }

                    eventItem = new CalendarEvent();

                    // Null location, organizer and title become empty strings, so these fields of
                    // a built event are never null.
                    eventItem.eventLocation = (eventLocation == null || eventLocation == "" ? "" : eventLocation);
                    eventItem.calendarId = calendarID;
                    // Availability text is parsed as an int and mapped by position, so "0" gives
                    // busy, "1" free and "2" tentative; null gives free, and a non-number or a
                    // code above 2 throws and ends the loop.
                    eventItem.myAvailability = (availability == null || availability == "" ? CalendarEventMyAvailability.free : CalendarEventMyAvailability.fromOrdinal(Integer.parseInt(availability)));
                    eventItem.eventStart = startTimeValue;
                    eventItem.eventEnd = endTimeValue;
                    eventItem.eventOrganizer = (organizer == null || organizer == "" ? "" : organizer);
                    eventItem.eventTitle = (title == null || title == "" ? "" : title);
                    eventItem.eventDuration = duration;
                    eventItem.eventId = eventID;
                    eventItem.eventTimeZone = eventTimeZone;
                    eventItem.eventAllDay = allDay;
                    // Status works the same way: "1" gives ATTENDEE_STATUS_ACCEPTED, null gives
                    // ATTENDEE_STATUS_NONE, and codes above 4 throw.
                    eventItem.myStatus = (selfAtendeeStatus == null || selfAtendeeStatus == "" ? CalendarEventMyStatus.ATTENDEE_STATUS_NONE : CalendarEventMyStatus.fromOrdinal(Integer.parseInt(selfAtendeeStatus)));

                    eventList.add(eventItem);

                }
            }
        }
        catch (Exception ex){
            Logger.e(TAG(),"GetAllEvents24Hours Failed", ex);
            Raygun.SendHandledException(ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }


        Logger.i(TAG(),"GetAllEvents24Hours Finished");
        return eventList;
    }
}
