/*
 * Reads and writes calendar settings through SharedPrefsManager, one key per setting, with the int
 * getters supplying defaults for unset values. The saved original state text and availability, and
 * the times they were saved, have static accessors; their Context parameter is not passed to
 * SharedPrefsManager. The display and filter settings have static getters but instance setters, so
 * writing them needs a CalendarSharedPreferences object. IsCalendarEventRelevantForSync reads the
 * two show-events values and treats any nonzero value as hide.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.content.Context;

import com.melrador.sdk.internals.helpers.SharedPrefsManager;

public class CalendarSharedPreferences {
       		
	//Calendar settings keys
	private static final String CALENDAR_TO_SYNC = "calendar_to_sync";
	private static final String CALENDAR_TEXT_TO_DISPLAY = "calendar_text_to_display";
	private static final String CALENDAR_AVAILABILITY_TO_DISPLAY = "calendar_availability_to_display";
	private static final String CALENDAR_SHOW_EVENTS_NOT_RSVP = "calendar_show_events_not_rsvp";
	/**
	 * Unlike the other keys this one is not final; its getter and setter both read it at call
	 * time, so they always share the same key.
	 */
	private static String CALENDAR_SHOW_EVENTS_THAT_I_AM_FREE = "calendar_show_events_that_I_am_free";
	private static final String SYNCING_CALENDARS = "syncing_calendars";
	private static final String CALENDAR_ORIGINAL_STATE_DATE = "calendar_original_state_date";
	private static final String CALENDAR_ORIGINAL_AVAILABILITY_DATE = "calendar_original_availability_date";
	private static final String CALENDAR_ORIGINAL_STATE = "calendar_original_state";
	private static final String CALENDAR_ORIGINAL_AVAILABILITY = "calendar_original_availability";
		
	public static long GetOriginalStateUpdate(Context context) {
		return SharedPrefsManager.GetLong(CALENDAR_ORIGINAL_STATE_DATE);
	}
	
	public static void SetOriginalStateUpdate(Context context, long lastTime) {
		SharedPrefsManager.SaveLongPrefs(CALENDAR_ORIGINAL_STATE_DATE, lastTime);
	}
	
	public static long GetOriginalAvailabilityUpdate(Context context) {
		return SharedPrefsManager.GetLong(CALENDAR_ORIGINAL_AVAILABILITY_DATE);
	}
	
	public static void SetOriginalAvailabilityUpdate(Context context, long lastTime) {
		SharedPrefsManager.SaveLongPrefs(CALENDAR_ORIGINAL_AVAILABILITY_DATE, lastTime);
	}
		
	public static String GetOriginalState(Context context) {
		return SharedPrefsManager.GetPrefs(CALENDAR_ORIGINAL_STATE);
	}
	
	public static void SetOriginalState(Context context, String original_state_text) {
		SharedPrefsManager.SavePrefs(CALENDAR_ORIGINAL_STATE, original_state_text);
	}
	
	public static String GetOriginalAvailability(Context context) {
		return SharedPrefsManager.GetPrefs(CALENDAR_ORIGINAL_AVAILABILITY);
	}
	
	public static void SetOriginalAvailability(Context context, String availability) {
		SharedPrefsManager.SavePrefs(CALENDAR_ORIGINAL_AVAILABILITY, availability);
	}
	
	
	
	
	
	/**
	 * Defaults to 0 when unset; unlike the other int getters, this one is an instance method.
	 */
	public int GetCalendarToSync() {
		return SharedPrefsManager.GetInt(CALENDAR_TO_SYNC, 0);
	}
	
	public void SetCalendarToSync(int calendarToSync) {
		SharedPrefsManager.SaveIntPrefs(CALENDAR_TO_SYNC, calendarToSync);
	}
	
	public static int GetCalendarTextToDisplay() {
		return SharedPrefsManager.GetInt(CALENDAR_TEXT_TO_DISPLAY, 0);
	}
	
	public void SetCalendarTextToDisplay(int calendarTextToDisplay) {
		SharedPrefsManager.SaveIntPrefs(CALENDAR_TEXT_TO_DISPLAY, calendarTextToDisplay);
	}

	/**
	 * Defaults to 1, while the text-to-display setting defaults to 0.
	 */
	public static int GetCalendarAvailabilityToDisplay() {
		return SharedPrefsManager.GetInt(CALENDAR_AVAILABILITY_TO_DISPLAY, 1);
	}
	
	public void SetCalendarAvailabilityToDisplay(int calendarAvailabilityToDisplay) {
		SharedPrefsManager.SaveIntPrefs(CALENDAR_AVAILABILITY_TO_DISPLAY, calendarAvailabilityToDisplay);
	}	
	
	/**
	 * The default of 1 makes IsCalendarEventRelevantForSync drop declined and unanswered invites
	 * until 0 is stored.
	 */
	public static int GetCalendarShowEventsNotConfirmed() {
		return SharedPrefsManager.GetInt(CALENDAR_SHOW_EVENTS_NOT_RSVP, 1);
	}
	
	public void SetCalendarShowEventsNotConfirmed(int ShowEventsNotConfirmed) {
		SharedPrefsManager.SaveIntPrefs(CALENDAR_SHOW_EVENTS_NOT_RSVP, ShowEventsNotConfirmed);
	}
	
	/**
	 * The default of 0 keeps events marked free; any nonzero value makes
	 * IsCalendarEventRelevantForSync drop them.
	 */
	public static int GetCalendarShowEventsThatIAmFree() {
		return SharedPrefsManager.GetInt(CALENDAR_SHOW_EVENTS_THAT_I_AM_FREE, 0);
	}
	
	public void SetCalendarShowEventsThatIAmFree(int calendarShowEventsThatIAmFree) {
		SharedPrefsManager.SaveIntPrefs(CALENDAR_SHOW_EVENTS_THAT_I_AM_FREE, calendarShowEventsThatIAmFree);
	}
		
	/**
	 * Returns the stored string unparsed, so its format is up to the code that saves it with
	 * SetSyncingCalendars.
	 */
	public String GetSyncingCalendars() {
		String syncingCalendarsString = SharedPrefsManager.GetPrefs(SYNCING_CALENDARS);
		return syncingCalendarsString;
	}
	
	public void SetSyncingCalendars(String syncingCalendars) {
		SharedPrefsManager.SavePrefs(SYNCING_CALENDARS, syncingCalendars);
	}
}
