/*
 * Sends app usage events to four analytics implementation classes, adding counters and day buckets
 * kept in MyStateSharedPreferences. Each public static method logs its start, forwards the event
 * to the four implementations in the same order, and logs its finish. CommunicatedContact and
 * StateHasChanged also read stored counters and timestamps, derive labels from them, and write new
 * values back, so each call depends on what the previous call stored.
 */
package com.melrador.analytics;

import android.content.Context;
import android.text.format.DateUtils;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

public class AnalyticsManager 
{
	/**
	 * Period of the milestone event: it fires when the stored communication count is a multiple of
	 * this value, so on the 5th, 10th, 15th call and so on.
	 */
	private static final int SEND_EVENT_WHEN_COMMUNICATED_CONTACTS_NUMBER_OF_TIMES = 5;
	private static String TAG = "AnalyticsManager";
	
	/**
	 * Kind of contact action reported by CommunicatedContact; the label given to each constant is
	 * what the implementations receive through toString.
	 */
	public enum CommunicationOperation
	{
		Call ("Call"),
		SMS ("SMS"),
		WhatsApp ("WhatsApp"),
		Email ("Email");

		private final String name;       

		private CommunicationOperation(String s) 
		{
			name = s;
		}

		/**
		 * Case-sensitive comparison against the label; a null argument yields false instead of
		 * throwing.
		 */
		public boolean equalsName(String otherName)
		{
			boolean res;

			if (otherName == null)
			{
				res = false; 
			}
			else
			{
				res = name.equals(otherName);
			}

			return res;
		}

		public String toString()
		{				
			return this.name;
		}        
	}
	
	/**
	 * Records one contact action, then updates two stored counters; the last-contact time is read
	 * before it is overwritten at the end, so the new-day check compares against the previous
	 * call.
	 */
	public static void CommunicatedContact(Context context, CommunicationOperation communicationOperation)
	{		
		Logger.i(TAG, "CommunicatedContact Started");
		
		AnalyticsImpl_AppsFlyer.CommunicatedContact(context, communicationOperation.toString());
		AnalyticsImpl_Flurry.CommunicatedContact(context, communicationOperation.toString());
		AnalyticsImpl_Firebase.CommunicatedContact(context, communicationOperation.toString());
		AnalyticsImpl_Facebook.CommunicatedContact(context, communicationOperation.toString());
		
		//count how many times we have communicated
		int numberOfTimesCommunicatedContacts = MyStateSharedPreferences.GetNumberOfTimesCommunicatedContacts(context);
		// The count grows on every call, e.g. a stored 4 becomes 5 and is saved before the
		// milestone check, which then fires.
		numberOfTimesCommunicatedContacts++;
		MyStateSharedPreferences.SetNumberOfTimesCommunicatedContacts(context, numberOfTimesCommunicatedContacts);
		
		//send message every X times communicated
		if (numberOfTimesCommunicatedContacts % SEND_EVENT_WHEN_COMMUNICATED_CONTACTS_NUMBER_OF_TIMES == 0)
		{
			AnalyticsImpl_AppsFlyer.CommunicatedContacts_5Times(context, numberOfTimesCommunicatedContacts);
			AnalyticsImpl_Flurry.CommunicatedContacts_5Times(context, numberOfTimesCommunicatedContacts);
			AnalyticsImpl_Firebase.CommunicatedContacts_5Times(context, numberOfTimesCommunicatedContacts);
			AnalyticsImpl_Facebook.CommunicatedContacts_5Times(context, numberOfTimesCommunicatedContacts);
		}
		
		//on the first communication of a new day, count the day and send message (up to "10+" days)
		long lastTimeCommunicatedContact = MyStateSharedPreferences.GetLastTimeCommunicatedContact(context);									
		// DateUtils.isToday compares against the device's local calendar day, so two calls minutes
		// apart across midnight still count as a new day.
		if (!DateUtils.isToday(lastTimeCommunicatedContact))
		{
			int numOfDaysUsedTheApp = MyStateSharedPreferences.GetNumOfDaysUsedTheApp(context);
			numOfDaysUsedTheApp++;
			MyStateSharedPreferences.SetNumOfDaysUsedTheApp(context, numOfDaysUsedTheApp);		
			
			String numOfDaysString = String.valueOf(numOfDaysUsedTheApp);
			// Day 10 is labelled "10+" and later days send nothing, so each day number from 1 to
			// 10 is reported once; day 11 still raises the stored count but emits no event.
			if (numOfDaysUsedTheApp == 10)
			{
				numOfDaysString = "10+"; 
			}
			if (numOfDaysUsedTheApp <= 10)
			{				
				AnalyticsImpl_AppsFlyer.CommunicatedContact_NewDay(context, numOfDaysString);
				AnalyticsImpl_Flurry.CommunicatedContact_NewDay(context, numOfDaysString);
				AnalyticsImpl_Firebase.CommunicatedContact_NewDay(context, numOfDaysString);
				AnalyticsImpl_Facebook.CommunicatedContact_NewDay(context, numOfDaysString);
			} 								
		}
			
		//update last time communicated contact
		MyStateSharedPreferences.SetLastTimeCommunicatedContact(context, System.currentTimeMillis());
		
		Logger.i(TAG, "CommunicatedContact Finished");
	}	
	
	/**
	 * Forwards a sort-run notification to each implementation; no stored state is read or written.
	 */
	public static void SortAlgorithmHasRun(Context context)
	{
		Logger.i(TAG, "SortAlgorithmHasRun Started");
		
		AnalyticsImpl_AppsFlyer.SortAlgorithmHasRun(context);
		AnalyticsImpl_Flurry.SortAlgorithmHasRun(context);
		AnalyticsImpl_Firebase.SortAlgorithmHasRun(context);
		AnalyticsImpl_Facebook.SortAlgorithmHasRun(context);			
		
		Logger.i(TAG, "SortAlgorithmHasRun Finished");
	}
	
	/**
	 * Reports a state change with three day-gap labels; each stored timestamp is read before this
	 * method overwrites it, so the gaps measure time since the previous recorded event.
	 */
	public static void StateHasChanged(Context context, boolean handlingIncomingCall, boolean handlingOutgoingCall)
	{	
		Logger.i(TAG, "StateHasChanged Started");
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        // Whole days since first run, truncated: 86400000 ms is one day, so 3.5 days gives "3" and
        // anything above 8 days becomes "9+".
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
        //get last time changed state
        long numOfDaysSinceLastStateChange = 0;
        long timeWhenLastTimeChangedState = MyStateSharedPreferences.GetLastTimeChangdState(context);
        // A stored value of zero or less is treated as no earlier state change and reports a gap
        // of 0.
        if (timeWhenLastTimeChangedState > 0L)
        {
        	numOfDaysSinceLastStateChange = (System.currentTimeMillis() - timeWhenLastTimeChangedState) / 86400000L;	
        }
        String numOfDaysSinceLastStateChangeString = String.valueOf(numOfDaysSinceLastStateChange);
        if(numOfDaysSinceLastStateChange > 8L)
        {
        	numOfDaysSinceLastStateChangeString = "9+";
        }
        MyStateSharedPreferences.SetLastTimeChangdState(context, System.currentTimeMillis());
         
        //get last time had call
        long numOfDaysSinceLastCall = 0;
        long timeWhenLastTimeHadCall = MyStateSharedPreferences.GetLastTimeHadCall(context);
        if (timeWhenLastTimeHadCall > 0L)
        {
        	numOfDaysSinceLastCall = (System.currentTimeMillis() - timeWhenLastTimeHadCall) / 86400000L;	
        }
        String numOfDaysSinceLastCallString = String.valueOf(numOfDaysSinceLastCall);
        if(numOfDaysSinceLastCall > 8L)
        {
        	numOfDaysSinceLastCallString = "9+";
        }
        // With no recorded call the label becomes "-1", overriding the "0" computed above, so
        // never having a call is distinguishable from a call today.
        if(timeWhenLastTimeHadCall == 0)
        {
        	numOfDaysSinceLastCallString = "-1";
        }
        // Only state changes that handle a call advance the last-call time; other changes leave
        // that gap growing.
        if (handlingIncomingCall || handlingOutgoingCall)
        {
        	MyStateSharedPreferences.SetLastTimeHadCall(context, System.currentTimeMillis());	
        }
		
    	AnalyticsImpl_AppsFlyer.StateHasChanged(context, numOfDaysSinceLastStateChangeString, handlingIncomingCall, handlingOutgoingCall, numOfDaysSinceLastCallString, numOfDaysString);
		AnalyticsImpl_Flurry.StateHasChanged(context, numOfDaysSinceLastStateChangeString, handlingIncomingCall, handlingOutgoingCall, numOfDaysSinceLastCallString, numOfDaysString);
		AnalyticsImpl_Firebase.StateHasChanged(context, numOfDaysSinceLastStateChangeString, handlingIncomingCall, handlingOutgoingCall, numOfDaysSinceLastCallString, numOfDaysString);
		AnalyticsImpl_Facebook.StateHasChanged(context, numOfDaysSinceLastStateChangeString, handlingIncomingCall, handlingOutgoingCall, numOfDaysSinceLastCallString, numOfDaysString);			
		
		Logger.i(TAG, "StateHasChanged Finished");
	}		
}
