/*
 * Turns calendar events into alarms that start and end a shared event state. Init and
 * ReSyncCalendarEventsIfNeeded check the read-calendar permission, cancel the event alarms set
 * earlier and read the events. Events from synced calendars that pass the preference filters get
 * RTC_WAKEUP broadcasts at their start and end, and one more alarm reloads a day later.
 * StartOrEndState sends a fired event to StateStart or StateEnd, which move eventState between
 * no-event, single-event and multiple-events states. Rescheduling runs under s_AlarmsLock, and the
 * state methods are synchronized.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEvent;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyAvailability;
import com.melrador.sdk.internals.logics.calendar.calendarevent.CalendarEventMyStatus;
import com.melrador.sdk.internals.logics.calendar.changesincalendarsevents_observer.ChangesInCalendarsEvents_Observer_Service;
import com.melrador.sdk.internals.logics.calendar.changesincalendarsevents_observer.ChangesInCalendarsInstances_Observer_Service;
import com.melrador.sdk.internals.logics.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarLogics {

	/**
	 * Special ID value which means that none of the calendars/accounts are being
	 * synced.
	 */
	public static final int	CALENDAR_ID_NOT_SYNCING_CALENDARS					= -1;
	/**
	 * Special ID value which means that all calendars/accounts are being synced.
	 */
	public static final int	CALENDAR_ID_SYNCING_ALL_CALENDARS					= -2;

	/**
	 * Next request code for event alarms, and after a sync the number of codes used since the last
	 * cancel. Each relevant event takes one code for its end alarm, plus one for its start if the
	 * start is still ahead. Example: one future event and one in progress use codes 0, 1 and 2,
	 * leaving 3. It lives only in memory, and CancelAllPreviousAlarms sets it back to 0.
	 */
	private static int						m_BiggestAlarmID							= 0;
	/**
	 * Fixed request code for the daily reload alarm, so setting it again with FLAG_UPDATE_CURRENT
	 * replaces the earlier reload broadcast instead of adding another.
	 */
	private static int						m_ReloadNextEvents_AlarmID					= 600;
	/**
	 * Held across a whole cancel-and-reschedule pass, so two syncs cannot interleave their use of
	 * m_BiggestAlarmID.
	 */
	private static final Object				s_AlarmsLock								= new Object();
	
	/**
	 * Current state object, replaced by StateStart and StateEnd according to its runtime type; it
	 * starts as NoEventState when the class loads.
	 */
	static EventState eventState = new NoEventState();

	/**
	 * The events that eventState counts, so that an event already in progress is counted once
	 * however often the calendar is synced.
	 */
	private static Set<String> s_StartedEventIds = Collections.synchronizedSet(new HashSet<String>());
		      
	private static String TAG() {
		return "CalendarLogics";
	}
	
	/**
	 * Starts the two calendar observer services and runs a first sync with no completion callback;
	 * without the read-calendar permission nothing is started.
	 */
	public static void Init(Context context) {
		Logger.i(TAG(), "Init Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "Init Finished - calendar is not enabled");
			return;			
		}
		
		context.startService(new Intent(context,ChangesInCalendarsEvents_Observer_Service.class));
		context.startService(new Intent(context,ChangesInCalendarsInstances_Observer_Service.class));
		
		ReSyncCalendarEventsIfNeeded(context, null);
		
		Logger.i(TAG(), "Init Finished");
	}
	
	
	/**
	 * Result of GetAllCalendarsAccounts: the account list with isSyncedAccount set on chosen
	 * calendars, and a flag that is true only when the stored choice is the sync-all value.
	 */
	public static class AllAccountsHolder
	{
		public List<CalendarAccountModel>	allCalendarAccounts;
		public boolean						isSyncAllAccountsChecked	= false;
	}
	
	
	/**
	 * Reads the calendar accounts, using an empty list when the read returns null, then marks them
	 * against GetSyncingCalendarsIDs. Each sentinel ID returns the list unmarked, and the two
	 * differ only in the flag; any other ID list marks the accounts whose calendarID appears in
	 * it.
	 */
	private static AllAccountsHolder GetAllCalendarsAccounts(Context context) {
		Logger.i(TAG(), "GetAllCalendarsAccounts Started");
		
		AllAccountsHolder allAccountsHolder = new AllAccountsHolder();
		
		List<CalendarAccountModel> allCalendarsModels = AndroidCalendar.GetAllCalendarAccounts(context);
		if(allCalendarsModels == null) {
			allCalendarsModels = new ArrayList<CalendarAccountModel>();
		}
								
		// GetSyncingCalendarsIDs yields only the sync-all value, so the third early return is the
		// one taken.
		int[] syncingCalendarsIDs = GetSyncingCalendarsIDs();
		if((syncingCalendarsIDs == null) || (syncingCalendarsIDs.length == 0)) {
			allAccountsHolder.allCalendarAccounts = allCalendarsModels;
			allAccountsHolder.isSyncAllAccountsChecked = false;
			Logger.i(TAG(), "GetAllCalendarsAccounts Finished 1");
			return allAccountsHolder;
		}
		
		if((syncingCalendarsIDs.length == 1) && (syncingCalendarsIDs[0] == CalendarLogics.CALENDAR_ID_NOT_SYNCING_CALENDARS)) {
			allAccountsHolder.allCalendarAccounts = allCalendarsModels;
			allAccountsHolder.isSyncAllAccountsChecked = false;
			Logger.i(TAG(), "GetAllCalendarsAccounts Finished 2");
			return allAccountsHolder;
		}
		
		if((syncingCalendarsIDs.length == 1) && (syncingCalendarsIDs[0] == CalendarLogics.CALENDAR_ID_SYNCING_ALL_CALENDARS)) {
			allAccountsHolder.allCalendarAccounts = allCalendarsModels;
			allAccountsHolder.isSyncAllAccountsChecked = true;
			Logger.i(TAG(), "GetAllCalendarsAccounts Finished 3");
			return allAccountsHolder;			
		}
		
		// Keys and values are the same boxed ID and only containsKey is used, so the map works as
		// a set. Example: IDs {3, 7} mark the accounts with calendarID 3 and 7 and leave the rest
		// false.
		HashMap syncingCalendarsIDsHashMap = new HashMap();    	
		for(int i = 0 ; i < syncingCalendarsIDs.length; i ++) {
			Integer syncingCalendarID = (Integer)syncingCalendarsIDs[i];
			syncingCalendarsIDsHashMap.put(syncingCalendarID, syncingCalendarID);
		}
    	
		for(int i = 0 ; i < allCalendarsModels.size(); i ++) {
			CalendarAccountModel calendarAccountModel = allCalendarsModels.get(i);
			int calendarID = calendarAccountModel.calendarID;
						
			if(syncingCalendarsIDsHashMap.containsKey(calendarID)) {
				calendarAccountModel.isSyncedAccount = true;
			}
		}
		
		allAccountsHolder.allCalendarAccounts = allCalendarsModels;
		allAccountsHolder.isSyncAllAccountsChecked = false;
		
		Logger.i(TAG(), "GetAllCalendarsAccounts Finished");
		return allAccountsHolder;
	}
		
	
	/**
	 * Returns a one-element array holding CALENDAR_ID_SYNCING_ALL_CALENDARS on every call, so
	 * callers treat every calendar as synced.
	 */
	private static int[] GetSyncingCalendarsIDs() {
		Logger.i(TAG(), "GetSyncingCalendarsIDs Started");		
		int[] toreturn = new int[1];
		toreturn[0] = CALENDAR_ID_SYNCING_ALL_CALENDARS;
		return toreturn;
	}
	
	
	/**
	 * Entry point for rescheduling; the callback may be null. On the main thread the work moves to
	 * a new lowest-priority thread and this method returns before it runs. On any other thread it
	 * runs inline and blocks until done, and both paths hold s_AlarmsLock.
	 */
	public static void ReSyncCalendarEventsIfNeeded(final Context context, final ISyncEventsOperations syncEventsOperations) { 
		
		Logger.i(TAG(), "ReSyncCalendarEventsIfNeeded Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "ReSyncCalendarEventsIfNeeded Finished - calendar is not enabled");
			return;
		}
		
		if(Looper.myLooper() == Looper.getMainLooper()) {
			//We are executing on the main thread so create a new thread
			Thread thread = new Thread(){
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
					
					synchronized (s_AlarmsLock) {
						ReSyncCalendarEventsInThread(context, syncEventsOperations);
					}
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		else {
			//We are executing in a non main thread so just run it
			synchronized (s_AlarmsLock) {
				ReSyncCalendarEventsInThread(context, syncEventsOperations);
			}
		}
		
		Logger.i(TAG(), "ReSyncCalendarEventsIfNeeded Finished");
	}
	
	
	/**
	 * Does one full pass: cancel old event alarms, resolve which calendars sync, then set fresh
	 * alarms. Cancelling comes first because request codes restart at 0 and the new alarms reuse
	 * them.
	 */
	private static void ReSyncCalendarEventsInThread(final Context context, final ISyncEventsOperations syncEventsOperations) { 
		
		Logger.i(TAG(), "ReSyncCalendarEventsInThread Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "ReSyncCalendarEventsInThread Finished - calendar is not enabled");
			return;
		}
		
		CancelAllPreviousAlarms(context);
		
		// A null map means no permission or no synced calendars; the callback is told the sync
		// finished, and no alarm is set, not even the daily reload.
		HashMap syncingCalendarsIDsHashMap = GetSyncingCalendarsIDsHashMap(context);
		if(syncingCalendarsIDsHashMap == null) {
			//we are not syncing now
			if(syncEventsOperations != null) {
				syncEventsOperations.ReSyncEventsFinished();
			}
			Logger.i(TAG(), "ReSyncCalendarEventsInThread Finished - not syncing now");
			return;
		}
				
		// Read once so every event in the pass is compared with the same instant.
		long myTime = System.currentTimeMillis();
		Logger.i(TAG(), "ReSyncCalendarEventsInThread 1");
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		List<CalendarEvent> calendarEventsList = AndroidCalendar.GetAllEvents24Hours(context);
		
		for(CalendarEvent calendarEvent : calendarEventsList) {	
			Logger.i(TAG(), "ReSyncCalendarEventsInThread: Calendar Event:\n" + calendarEvent.toString());
			
			boolean isEventRelevant = IsCalendarEventRelevantForSync(context, syncingCalendarsIDsHashMap, calendarEvent);
			if(isEventRelevant == false) {
				continue;
			}			
			
			Intent intent = CreateIntentForCalendarEvent(context, calendarEvent);
			if(intent == null) {
				continue;
			}
						
			// Example: at 10:00 an event running 9:30 to 11:00 starts its state at once and gets
			// only the 11:00 end alarm, while a 12:00 event gets both a start and an end alarm.
			// Both alarms carry the same intent, so the handler decides from the clock which one a
			// firing means.
			if(myTime >= calendarEvent.eventStart) {
				//The event has already started, so start its state now
				StateStart(context, calendarEvent);
			}
			else {
				// FLAG_UPDATE_CURRENT replaces the extras of a live pending intent with the same
				// code and intent, so a reused code carries this event's data.
				PendingIntent pendingIntent_start = PendingIntent.getBroadcast(context, m_BiggestAlarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				m_BiggestAlarmID++;
							
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendarEvent.eventStart, pendingIntent_start);
				Logger.i(TAG(), "alarmManager set eventStart = " + calendarEvent.eventStart);
			}
				
			PendingIntent pendingIntent_end = PendingIntent.getBroadcast(context, m_BiggestAlarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			m_BiggestAlarmID++;
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendarEvent.eventEnd, pendingIntent_end);
			Logger.i(TAG(), "alarmManager set eventEnd = " + calendarEvent.eventEnd);			
		}
							
		// Set after the loop so another pass happens a day from now even when no event was
		// relevant.
		SetAlarmForAnother24HoursToLoadNextEvents(context, alarmManager);
		
		Logger.i(TAG(), "ReSyncCalendarEventsInThread Finished");
	}
	
	/**
	 * Asks AlarmManager to cancel a pending intent under the fixed reload code, then sets the
	 * reload broadcast 86400000 ms (24 hours) from now. Because it uses the same code with
	 * FLAG_UPDATE_CURRENT, it replaces an earlier reload broadcast.
	 */
	private static void SetAlarmForAnother24HoursToLoadNextEvents(Context context, AlarmManager alarmManager) {
		Logger.i(TAG(), "SetAlarmForAnother24HoursToLoadNextEvents Started");
		
		Intent cancel_intent = new Intent(context, ReloadNextEventsNotificationBroadcastReceiver.class);
		cancel_intent.setAction("ReloadNextEvents");
		PendingIntent pendingCancelIntent = PendingIntent.getService(context, m_ReloadNextEvents_AlarmID, cancel_intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingCancelIntent);
		
		Intent reload_intent = new Intent(context, ReloadNextEventsNotificationBroadcastReceiver.class);
		reload_intent.setAction("ReloadNextEvents");
		PendingIntent pendingIntent_reload_next = PendingIntent.getBroadcast(context, m_ReloadNextEvents_AlarmID, reload_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long timeIn24Hours = System.currentTimeMillis() +  86400000L;
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeIn24Hours, pendingIntent_reload_next);
		
		Logger.i(TAG(), "SetAlarmForAnother24HoursToLoadNextEvents Finished");
	}
			
	
	/**
	 * Rebuilds, for each code, a pending intent equal to the one set. Pending intents match by
	 * request code and by intent fields such as action and component, not by extras, so a bare
	 * intent with the same action is enough. Example: with m_BiggestAlarmID at 4, the first loop
	 * cancels codes 0 to 3 and the second probes from 4 onward.
	 */
	private static void CancelAllPreviousAlarms(Context context) {
		Logger.i(TAG(), "CancelAllPreviousAlarms Started");
				
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent cancel_intent = new Intent(context, EventNotificationBroadcastReceiver.class);
		//It's very important that the cancel_intent will match the intents that were set
		cancel_intent.setAction("calendarEvent");
		
		try	{
			int i = 0;
			for(; i < m_BiggestAlarmID ; i++) {
				PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(context, i, cancel_intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(pendingCancelIntent);
			}
			
			// Codes set by a sync in an earlier process are not counted in m_BiggestAlarmID, so
			// keep cancelling while the system still holds a pending intent for the next code.
			PendingIntent leftoverIntent;
			while((leftoverIntent = PendingIntent.getBroadcast(context, i, cancel_intent, PendingIntent.FLAG_NO_CREATE)) != null) {
				alarmManager.cancel(leftoverIntent);
				leftoverIntent.cancel();
				i++;
			}
			
			// Reached only when both loops finish without an exception; otherwise the counter
			// keeps its value.
			m_BiggestAlarmID = 0;
		}
		catch (Exception e) {
			
		}
		
		Logger.i(TAG(), "CancelAllPreviousAlarms Finished");
	}
		
	/**
	 * Returns the calendar IDs to sync as a map from each Integer to itself. It returns null when
	 * the permission is missing, or when the stored choice is empty or the not-syncing value. The
	 * sync-all value expands to every account's calendarID. With no accounts the map is empty, not
	 * null, so a sync still runs and every event is rejected as not relevant.
	 */
	public static HashMap GetSyncingCalendarsIDsHashMap(Context context) {
		Logger.i(TAG(), "GetSyncingCalendarsIDsHashMap Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "GetSyncingCalendarsIDsHashMap Finished - calendar is not enabled");
			return null;
		}
		
		HashMap syncingCalendarsIDsHashMap = null;

		int[] syncingCalendarsIDs = GetSyncingCalendarsIDs();
		if((syncingCalendarsIDs == null) || (syncingCalendarsIDs.length == 0) || ((syncingCalendarsIDs.length == 1) && (syncingCalendarsIDs[0] == CalendarLogics.CALENDAR_ID_NOT_SYNCING_CALENDARS))) {
			//we are not syncing now
			Logger.i(TAG(), "GetSyncingCalendarsIDsHashMap Finished - not syncing now");
			return null;
		}

		if((syncingCalendarsIDs.length == 1) && (syncingCalendarsIDs[0] == CalendarLogics.CALENDAR_ID_SYNCING_ALL_CALENDARS)) {
			AllAccountsHolder allAc = GetAllCalendarsAccounts(context);
			
			int i = 0;
			syncingCalendarsIDs = new int[allAc.allCalendarAccounts.size()];
			for(CalendarAccountModel item : allAc.allCalendarAccounts) {
				syncingCalendarsIDs[i] = item.calendarID;
				i++;
			}
		}

		syncingCalendarsIDsHashMap = new HashMap();    	
		for(int i = 0 ; i < syncingCalendarsIDs.length; i ++) {
			Integer syncingCalendarID = (Integer)syncingCalendarsIDs[i];
			syncingCalendarsIDsHashMap.put(syncingCalendarID, syncingCalendarID);
		}
    	
		Logger.i(TAG(), "GetSyncingCalendarsIDsHashMap Finished");
		return syncingCalendarsIDsHashMap;
	}
	
	
	/**
	 * Filters one event for scheduling and returns false at the first failing check, in this
	 * order: permission, null event, calendar not in the map or null map, unanswered or declined
	 * invite when that setting is nonzero, free time when that setting is nonzero, and all-day
	 * events marked "1".
	 */
	public static boolean IsCalendarEventRelevantForSync(Context context, HashMap calendarEventsIDsHashMap, CalendarEvent calendarEvent) {
		Logger.i(TAG(), "IsCalendarEventRelevantForSync Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - calendar is not enabled");
			return false;
		}
		
		if(calendarEvent == null) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - no calendar event");
			return false;
		}
		
		// Keys equal values in this map, so containsValue is a membership test on the calendar ID,
		// which the map holds as an Integer and the event as a String.
		if((calendarEventsIDsHashMap == null) || (calendarEventsIDsHashMap.containsValue(Integer.valueOf(calendarEvent.calendarId)) == false)) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - not syncing this calendar");
			return false;
		}
						
		// GetCalendarShowEventsNotConfirmed defaults to 1, so invited and declined events are
		// skipped unless it is set to 0. GetCalendarShowEventsThatIAmFree defaults to 0, so free
		// events are kept unless it is set.
		if(((CalendarSharedPreferences.GetCalendarShowEventsNotConfirmed() != 0)) && ((calendarEvent.myStatus == CalendarEventMyStatus.ATTENDEE_STATUS_DECLINED) || (calendarEvent.myStatus == CalendarEventMyStatus.ATTENDEE_STATUS_INVITED))) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - not syncing those I didnt accept");
			return false;
		}
				
		if((CalendarSharedPreferences.GetCalendarShowEventsThatIAmFree() != 0) && (calendarEvent.myAvailability == CalendarEventMyAvailability.free)) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - not syncing those I am free");
			return false;
		}
		
		if("1".equals(calendarEvent.eventAllDay)) {
			Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - not syncing all day events");
			return false;
		}
				
		Logger.i(TAG(), "IsCalendarEventRelevantForSync Finished - the event is relevant");
		return true;
	}
	
	
	/**
	 * Builds the broadcast an alarm fires, carrying every event field as an extra. The action must
	 * stay "calendarEvent" and the target EventNotificationBroadcastReceiver, or
	 * CancelAllPreviousAlarms will no longer match these alarms.
	 */
	private static Intent CreateIntentForCalendarEvent(Context context, CalendarEvent calendarEvent) {
		
		Logger.i(TAG(), "CreateIntentForCalendarEvent Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "CreateIntentForCalendarEvent Finished - calendar is not enabled");
			return null;
		}
		
		if(calendarEvent == null) {
			Logger.i(TAG(), "CreateIntentForCalendarEvent Finished - no calendar event");
			return null;
		}		
		
		Intent intent = new Intent(context, EventNotificationBroadcastReceiver.class);
		intent.setAction("calendarEvent");
		intent.putExtra("eventId", calendarEvent.eventId);
		intent.putExtra("calendarId", calendarEvent.calendarId);
		intent.putExtra("eventOrganizer", calendarEvent.eventOrganizer);
		intent.putExtra("eventTitle", calendarEvent.eventTitle);
		intent.putExtra("eventLocation", calendarEvent.eventLocation);
		intent.putExtra("eventColor", calendarEvent.eventColor);
		intent.putExtra("eventStart", calendarEvent.eventStart);
		intent.putExtra("eventEnd", calendarEvent.eventEnd);
		intent.putExtra("eventTimeZone", calendarEvent.eventTimeZone);
		intent.putExtra("eventDuration", calendarEvent.eventDuration);
		intent.putExtra("eventAllDay", calendarEvent.eventAllDay);
		intent.putExtra("myAvailability", calendarEvent.myAvailability.toString());
		intent.putExtra("myStatus", calendarEvent.myStatus.toString());
		
		Logger.i(TAG(), "CreateIntentForCalendarEvent Finished");
		
		return intent;
	}
	
	
	/**
	 * Handles a fired event alarm. It ends the state only when eventEnd has passed and the user's
	 * text is still the calendar's (SetState marks it with the calendar sign); an event that has
	 * not ended starts a state, and one that has ended never does.
	 */
	public static void StartOrEndState(Context context, CalendarEvent calendarState){
		
		Logger.i(TAG(), "StartOrEndState Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "StartOrEndState Finished - calendar is not enabled");
			return;			
		}
		
		
		long myTime = System.currentTimeMillis();
		String userText = User.GetUserText(context);
		// Example: if an event ending at 11:00 fires at 11:00, the state ends only if the user
		// text still begins with the calendar sign. If the text was changed, neither branch runs
		// and the event ID stays in s_StartedEventIds.
		if((calendarState.eventEnd <= myTime) && (userText != null) && userText.startsWith(new String(Character.toChars(0x1F4C5)))){
			StateEnd(context, calendarState, false);
		}
		else if(calendarState.eventEnd > myTime) {
			StateStart(context, calendarState);
		}
		
		Logger.i(TAG(), "StartOrEndState Finished");
	}
	
	
	/**
	 * Adds the event ID first, so a repeat, such as a resync seeing an in-progress event again,
	 * returns without touching the state. Otherwise the state steps up: none to single, single to
	 * multiple, and multiple stays and takes the event. Whichever object holds the state then gets
	 * NewEvent for this event.
	 */
	private static synchronized void StateStart(Context context, CalendarEvent calendarState){
		
		Logger.i(TAG(), "StateStart Started");
		
		if(!s_StartedEventIds.add(calendarState.eventId)) {
			Logger.i(TAG(), "StateStart Finished - already started");
			return;
		}
		
		if(eventState instanceof NoEventState){
			eventState = new SingleEventState();
			eventState.NewEvent(context, calendarState);
		} else if(eventState instanceof SingleEventState){
			eventState = new MultipileEventsState();
			eventState.NewEvent(context, calendarState);
		} else if(eventState instanceof MultipileEventsState){
			eventState.NewEvent(context, calendarState);
		} else {
			//Something went wrong, reset to normal state
			eventState = new SingleEventState();
			eventState.NewEvent(context, calendarState);
		}
		
		Logger.i(TAG(), "StateStart Finished");
	}
	
	
	/**
	 * Removes the event ID and lowers the state: single deletes the event and drops to none, while
	 * multiple deletes it and keeps its type. An ID that was never started returns early, so a
	 * repeated end alarm does nothing. With isFromMultipileToSingle set, the ID check is skipped,
	 * and the current state's SetState runs before the state becomes a fresh SingleEventState.
	 */
	public static synchronized void StateEnd(Context context, CalendarEvent calendarEvent, boolean isFromMultipileToSingle){
		
		Logger.i(TAG(), "StateEnd Started");
		
		if(!CheckIfCalendarPermissionIsEnabled(context)) {
			Logger.i(TAG(), "StateEnd Finished - calendar is not enabled");
			return;			
		}	
		
		if(!isFromMultipileToSingle && !s_StartedEventIds.remove(calendarEvent.eventId)) {
			Logger.i(TAG(), "StateEnd Finished - not started");
			return;
		}
		
		if(isFromMultipileToSingle){
			eventState.SetState(calendarEvent, context);
			eventState = new SingleEventState();
		} else if(eventState instanceof NoEventState){
			//Do nothing
		} else if(eventState instanceof SingleEventState){
			eventState.DeleteEvent(context, calendarEvent);
			eventState = new NoEventState();
		} else if(eventState instanceof MultipileEventsState){
			eventState.DeleteEvent(context, calendarEvent);
		} else {
			//Something went wrong, reset to normal state
			eventState = new NoEventState();;
		}
		
		Logger.i(TAG(), "StateEnd Finished");
	}
	
	
	/**
	 * checkCallingOrSelfPermission, called from the app's own process, checks the app's own grant;
	 * each public method here calls this check first.
	 */
	private static boolean CheckIfCalendarPermissionIsEnabled(Context context) {
		Logger.i(TAG(), "CheckIfCalendarPermissionIsEnabled Started");
		Boolean toReturn = false;
		
		String permission = "android.permission.READ_CALENDAR";
		int res = context.checkCallingOrSelfPermission(permission);
		if (res == PackageManager.PERMISSION_GRANTED) {
			toReturn = true;				
		}
		
		Logger.i(TAG(), "CheckIfCalendarPermissionIsEnabled Finished");
		return toReturn;
	}
}
