/*
 * Collects the contact-screen analytics events, each forwarded to the four analytics
 * implementation classes in a fixed order. Init only hands the application and API keys on to
 * AnalyticsManager_InitStartEnd. Every event method reads the first-run timestamp from
 * MyStateSharedPreferences, turns it into a whole-day bucket from "0" to "8" or "9+", and passes
 * that label with the event; none of them writes any state.
 */
package com.melrador.analytics;

import android.app.Application;
import android.content.Context;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

///static class with all the real time analytics event methods
//methods that track the same action should be in the same area
public class AnalyticsManager_AppContacts 
{
	/**
	 * Log tag used for the start and finish lines of every method here.
	 */
	private static String TAG = "AnalyticsManager_AppContacts";
	
	////////////////////////////////////////////////
	// init
	////////////////////////////////////////////////
	
	public static void Init(Application app, String flurryApiKey, String appsflyerApiKey)
	{
		// Wraps the shared initialisation with start and finish log lines; the keys are passed
		// through without any checks here.
		Logger.i(TAG, "Init Started");
		
		//init analytics implementations
		AnalyticsManager_InitStartEnd.Init(app, flurryApiKey, appsflyerApiKey);
		
		Logger.i(TAG, "Init Finished");
	}
	
	////////////////////////////////////////////////
	// used action button
	////////////////////////////////////////////////
	
	public static void UsedActionButtonWhoAreYou(Context context)
	{
		// Reports the who-are-you action button together with the day bucket; no stored value
		// changes.
		Logger.i(TAG, "UsedButtonWhoAreYou Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        // Integer division truncates: 2 days 23 hours since first run gives 2, and 9 full days or
        // more exceeds 8 and becomes "9+", so the label has ten possible values.
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		AnalyticsImpl_AppsFlyer.UsedActionButtonWhoAreYou(context, numOfDaysString);
		AnalyticsImpl_Flurry.UsedActionButtonWhoAreYou(context, numOfDaysString);
		AnalyticsImpl_Firebase.UsedActionButtonWhoAreYou(context, numOfDaysString);
    	AnalyticsImpl_Facebook.UsedActionButtonWhoAreYou(context, numOfDaysString);			
		
		Logger.i(TAG, "UsedButtonWhoAreYou Finished");
	}
	
	public static void Swiped_To_Call(Context context)
	{
		// Same day-bucket rule as above, sent with the swipe-to-call event; the rule is repeated
		// in every event method here and in AnalyticsManager.StateHasChanged, so changing it means
		// editing each copy.
		Logger.i(TAG, "Swiped_To_Call Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		AnalyticsImpl_AppsFlyer.Swiped_To_Call(context, numOfDaysString);
		AnalyticsImpl_Flurry.Swiped_To_Call(context, numOfDaysString);
		AnalyticsImpl_Firebase.Swiped_To_Call(context, numOfDaysString);
    	AnalyticsImpl_Facebook.Swiped_To_Call(context, numOfDaysString);			
		
		Logger.i(TAG, "Swiped_To_Call Finished");
	}
	
	public static void Swiped_To_See_Contacts(Context context, boolean isInSpecialStateNow)
	{
		// The isInSpecialStateNow flag is forwarded unchanged; this class neither derives nor
		// stores it.
		Logger.i(TAG, "Swiped_To_See_Contacts Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		// For this event the flag comes before the day label in every implementation call, unlike
		// the label-only events around it.
		AnalyticsImpl_AppsFlyer.Swiped_To_See_Contacts(context, isInSpecialStateNow, numOfDaysString);
		AnalyticsImpl_Flurry.Swiped_To_See_Contacts(context, isInSpecialStateNow, numOfDaysString);
		AnalyticsImpl_Firebase.Swiped_To_See_Contacts(context, isInSpecialStateNow, numOfDaysString);
    	AnalyticsImpl_Facebook.Swiped_To_See_Contacts(context, isInSpecialStateNow, numOfDaysString);			
		
		Logger.i(TAG, "Swiped_To_See_Contacts Finished");
	}

	public static void OpenedContactDetails(Context context)
	{
		// Reports opening a contact's details with the day bucket, computed the same way as the
		// other events.
		Logger.i(TAG, "OpenedContactDetails Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		AnalyticsImpl_AppsFlyer.OpenedContactDetails(context, numOfDaysString);
		AnalyticsImpl_Flurry.OpenedContactDetails(context, numOfDaysString);
		AnalyticsImpl_Firebase.OpenedContactDetails(context, numOfDaysString);
    	AnalyticsImpl_Facebook.OpenedContactDetails(context, numOfDaysString);			
		
		Logger.i(TAG, "OpenedContactDetails Finished");		
	}
	
	public static void UsedButton_OriginalMyState_Install(Context context)
	{
		// Install choice of the prompt paired with the NotInterested method below; both send only
		// the day bucket, so the choice is told apart by the method called on each implementation.
		Logger.i(TAG, "UsedButton_OriginalMyState_Install Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		AnalyticsImpl_AppsFlyer.UsedButton_OriginalMyState_Install(context, numOfDaysString);
		AnalyticsImpl_Flurry.UsedButton_OriginalMyState_Install(context, numOfDaysString);
		AnalyticsImpl_Firebase.UsedButton_OriginalMyState_Install(context, numOfDaysString);
    	AnalyticsImpl_Facebook.UsedButton_OriginalMyState_Install(context, numOfDaysString);			
		
		Logger.i(TAG, "UsedButton_OriginalMyState_Install Finished");
	}
	
	public static void UsedButton_OriginalMyState_NotInterested(Context context)
	{
		// Decline choice of the same prompt; like the install choice, it stores nothing, so
		// repeated taps each send an event.
		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Started");				
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		AnalyticsImpl_AppsFlyer.UsedButton_OriginalMyState_NotInterested(context, numOfDaysString);
		AnalyticsImpl_Flurry.UsedButton_OriginalMyState_NotInterested(context, numOfDaysString);
		AnalyticsImpl_Firebase.UsedButton_OriginalMyState_NotInterested(context, numOfDaysString);
    	AnalyticsImpl_Facebook.UsedButton_OriginalMyState_NotInterested(context, numOfDaysString);			
		
		Logger.i(TAG, "UsedButton_OriginalMyState_NotInterested Finished");
	}

	public static void UsedSideBarActionButton(Context context, String actionName)
	{
		// actionName is forwarded as given, ahead of the day label; null or empty names are not
		// checked here.
		Logger.i(TAG, "UsedSideBarButton Started");
		
		//get day of init
        long timeWhenFirstInited = MyStateSharedPreferences.GetFirstTimeAppHasRun(context);
        long numOfDays = (System.currentTimeMillis() - timeWhenFirstInited) / 86400000L;
        String numOfDaysString = String.valueOf(numOfDays);
        if(numOfDays > 8L)
        {
        	numOfDaysString = "9+";
        }
        
		// Every implementation receives the same actionName and day label, in the same order as
		// the other events.
		AnalyticsImpl_AppsFlyer.UsedSideBarActionButton(context, actionName, numOfDaysString);
		AnalyticsImpl_Flurry.UsedSideBarActionButton(context, actionName, numOfDaysString);
		AnalyticsImpl_Firebase.UsedSideBarActionButton(context, actionName, numOfDaysString);
    	AnalyticsImpl_Facebook.UsedSideBarActionButton(context, actionName, numOfDaysString);			
		
		Logger.i(TAG, "UsedSideBarButton Finished");
	}
}
