/*
 * Holds process-wide static references to contexts and to component types registered elsewhere,
 * plus two timing constants. The setters fill the context fields, and the application context is
 * also mirrored into Global so both classes hold the same value.
 */
package com.melrador.logics.initapplication;

import android.content.Context;

import com.melrador.communication.Global;

import java.lang.reflect.Type;

public class GlobalLogics
{
	public static Context s_ApplicationContext = null;
	public static Context s_MainActivityContext = null;
	public static Context s_RegistrationActivityContext = null;
	public static Class s_MainActivityType;
	public static Class s_RegistrationActivityType;
	public static boolean s_DisplayMainActivityAfterRegistration = false;
	public static Type s_SmallBusinessPopupType;
	public static Type s_BusinessPopupType;
	public static Type s_MystateContactPopupType;
	public static Type s_NotificationService;
	public static Type s_VOIPDetectionOptimizedServiceType;
	public static Type s_VOIPDetectionSimpleServiceType;
	/**
	 * 5 * 1000 gives 5000 milliseconds, that is five seconds.
	 */
	public static int WaitForStateUpdateInMilliSeconds = 5 * 1000;
	public static int StateReportedToServerExpirationInMinutes = 14;
	public static Class s_AppMissedCallsServiceType;
	public static Type s_ChangesInCalendarsEvents_Observer_Service;
	public static Type s_CrunchSmsService;
	public static Class s_WidgetNotificationServiceType;
	
	public static void SetApplicationContext(Context context)
	{
		// Both fields are set together, so Global never keeps an older or null context after this
		// call.
		s_ApplicationContext = context;
		Global.s_ApplicationContext = context;
	}
	
	public static void SetMainActivityContext(Context context)
	{
		s_MainActivityContext = context;
	}
}
