package com.melrador.businesspopup.sdk;

import android.content.Context;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.sdk.MyStateBusinessPopupSDK;

import java.util.List;

/* This is the SDK wrapper. */
@SuppressWarnings("unused")
public class BusinessPopup
{
	/**
	 * Each wrapper logs under this tag before and after delegating. If the delegated call throws,
	 * the Finished line is not logged.
	 */
	private static String TAG() { return "BusinessPopup"; }

	// This method connects the SDK to the Application Context.
	public static void Init(Context context)
	{
		Logger.i(TAG(), "Init 1 Started");

		// Passes only the context; region, reset and debug options are left to the internal SDK's
		// own overload.
		MyStateBusinessPopupSDK.Init(context);

		Logger.i(TAG(), "Init 1 Finished");
	}

	// This method connects the SDK to the Application Context.
	public static void Init(Context context, String userRegion)
	{
		Logger.i(TAG(), "Init 2 Started");

		MyStateBusinessPopupSDK.Init(context, userRegion);

		Logger.i(TAG(), "Init 2 Finished");
	}

	// This method connects the SDK to the Application Context.
	public static void Init(Context context, String userRegion, boolean resetNumbers)
	{
		Logger.i(TAG(), "Init 3 Started");

		// The debug flag is always false here. Use the four-argument overload to pass true.
		MyStateBusinessPopupSDK.Init(context, userRegion, resetNumbers, false);

		Logger.i(TAG(), "Init 3 Finished");
	}

	// This method connects the SDK to the Application Context.
	public static void Init(Context context, String userRegion, boolean resetNumbers, boolean isDebug)
	{
		Logger.i(TAG(), "Init 4 Started");

		// The only public overload that forwards a caller-chosen debug flag.
		MyStateBusinessPopupSDK.Init(context, userRegion, resetNumbers, isDebug);

		Logger.i(TAG(), "Init 4 Finished");
	}


	//===================================================
	//===== Closing of SDK ==============================
	//===================================================

	// Closing the SDK.
	public static void UnInit(Context context)
	{
		Logger.i(TAG(), "UnInit Started");

		MyStateBusinessPopupSDK.UnInit(context);

		Logger.i(TAG(), "UnInit Finished");
	}


	//===================================================
	//===== Calls interfaces ============================
	//===================================================

	// Register to be notified when an outgoing call was called.
	public static void RegisterToOutgoingCalls(IOutgoingCall outgoingCallCallback)
	{
		Logger.i(TAG(), "RegisterToOutgoingCalls Started");

		// The same callback instance must later go to UnregisterFromOutgoingCalls to remove it.
		MyStateBusinessPopupSDK.RegisterToOutgoingCalls(outgoingCallCallback);

		Logger.i(TAG(), "RegisterToOutgoingCalls Finished");
	}

	// Unregister from be notified when an outgoing call was called.
	public static void UnregisterFromOutgoingCalls(IOutgoingCall outgoingCallCallback)
	{
		Logger.i(TAG(), "UnregisterFromOutgoingCalls Started");

		MyStateBusinessPopupSDK.UnregisterFromOutgoingCalls(outgoingCallCallback);

		Logger.i(TAG(), "UnregisterFromOutgoingCalls Finished");
	}


	// Register to be notified when the popup didn't got any data for the phone number.
	public static void RegisterToNoDataForPhoneNumber(INoDataForPhoneNumber noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "RegisterToOutgoingCalls Started");

		// This listener is registered on its own. The per-request callbacks that the RequestPopup
		// overloads pass along are separate from it.
		MyStateBusinessPopupSDK.RegisterToNoDataForPhoneNumber(noDataForPhoneNumberCallback);

		Logger.i(TAG(), "RegisterToOutgoingCalls Finished");
	}

	// Unregister from be notified when the popup didn't got any data for the phone number.
	public static void UnregisterFromNoDataForPhoneNumber(INoDataForPhoneNumber noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Started");

		MyStateBusinessPopupSDK.UnregisterFromNoDataForPhoneNumber(noDataForPhoneNumberCallback);

		Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Finished");
	}

	// Whether to show the popup with light theme or not.
	public static void DisplayLightTheme(boolean displayLightTheme)
	{
		Logger.i(TAG(), "DisplayLightTheme Started");

		MyStateBusinessPopupSDK.DisplayLightTheme(displayLightTheme);

		Logger.i(TAG(), "DisplayLightTheme Finished");
	}


	//===================================================
	//===== RequestPopup ================================
	//===================================================

	// Send a request to show popup for phone number.
	public static void RequestPopup(Context context, String phoneNumber, boolean alsoBusinessData)
	{
		Logger.i(TAG(), "RequestPopup 1 Started");

		// User requests use the "Request By User" display type and CallType.Not_A_Call. The null
		// means this request has no no-data callback of its own.
		MyStateBusinessPopupSDK.RequestPopup(context, phoneNumber, alsoBusinessData, "Request By User", BusinessPopupLogics.CallType.Not_A_Call, null);

		Logger.i(TAG(), "RequestPopup 1 Finished");
	}

	// Send a request to show popup for phone number.
	public static void RequestPopup(Context context, String phoneNumber, boolean alsoBusinessData, String displayType)
	{
		Logger.i(TAG(), "RequestPopup 1 Started");

		// Same as the first overload, except that the caller supplies the display type string.
		MyStateBusinessPopupSDK.RequestPopup(context, phoneNumber, alsoBusinessData, displayType, BusinessPopupLogics.CallType.Not_A_Call, null);

		Logger.i(TAG(), "RequestPopup 1 Finished");
	}

	// Send a request to show popup for phone number, with a callback for when no data for the phone number was found.
	public static void RequestPopup(Context context, String phoneNumber, boolean alsoBusinessData, INoDataForPhoneNumber noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "RequestPopup 2 Started");

		// Same defaults as the first overload, plus a no-data callback that applies to this
		// request only.
		MyStateBusinessPopupSDK.RequestPopup(context, phoneNumber, alsoBusinessData, "Request By User", BusinessPopupLogics.CallType.Not_A_Call, noDataForPhoneNumberCallback);

		Logger.i(TAG(), "RequestPopup 2 Finished");
	}

	// Send a request to show popup for phone number, with a callback for when no data for the phone number was found.
	public static void RequestPopup(Context context, String phoneNumber, boolean alsoBusinessData, String displayType, INoDataForPhoneNumber noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "RequestPopup 2 Started");

		// The caller picks both the display type and the per-request no-data callback. The call
		// type stays Not_A_Call.
		MyStateBusinessPopupSDK.RequestPopup(context, phoneNumber, alsoBusinessData, displayType, BusinessPopupLogics.CallType.Not_A_Call, noDataForPhoneNumberCallback);

		Logger.i(TAG(), "RequestPopup 2 Finished");
	}


	// Displays a notification.
	public static void SbowNotification(Context context)
	{
		Logger.i(TAG(), "SbowNotification Started");

		MyStateBusinessPopupSDK.SbowNotification(context);

		Logger.i(TAG(), "SbowNotification Finished");
	}


	// Register to Analytics events.
	public static void RegisterToAnalyticsEvents(IAnalyticsEvents analyticsEvents)
	{
		Logger.i(TAG(), "RegisterToAnalyticsEvents Started");

		MyStateBusinessPopupSDK.RegisterToAnalyticsEvents(analyticsEvents);

		Logger.i(TAG(), "RegisterToAnalyticsEvents Finished");
	}

	// Unregister from Analytics events.
	public static void UnregisterFromAnalyticsEvents(IAnalyticsEvents analyticsEvents)
	{
		Logger.i(TAG(), "UnregisterFromAnalyticsEvents Started");

		MyStateBusinessPopupSDK.UnregisterFromAnalyticsEvents(analyticsEvents);

		Logger.i(TAG(), "UnregisterFromAnalyticsEvents Finished");
	}

	// Requests the amount of appearances for the input phone numbers.
	// The "PhonesAppearances" callbacks receive the information.
	public static void RequestNumOfApperancesForNumbers(Context context, List<String> phoneNumbers)
	{
		Logger.i(TAG(), "RequestNumOfApperancesForNumbers Started");

		// Nothing is returned here. Results arrive through listeners added with
		// RegisterToPhonesAppearances, so register one before calling.
		MyStateBusinessPopupSDK.RequestNumOfApperancesForNumbers(context, phoneNumbers);

		Logger.i(TAG(), "RequestNumOfApperancesForNumbers Finished");
	}

	// The geters of information requested for phones appearances.
	public static void RegisterToPhonesAppearances(IPhonesAppearances phonesAppearances)
	{
		Logger.i(TAG(), "RegisterToPhonesAppearances Started");

		MyStateBusinessPopupSDK.RegisterToPhonesAppearances(phonesAppearances);

		Logger.i(TAG(), "RegisterToPhonesAppearances Finished");
	}

	// The geters of information requested for phones appearances.
	public static void UnregisterFromPhonesAppearances(IPhonesAppearances phonesAppearances)
	{
		Logger.i(TAG(), "UnregisterFromPhonesAppearances Started");

		MyStateBusinessPopupSDK.UnregisterFromPhonesAppearances(phonesAppearances);

		Logger.i(TAG(), "UnregisterFromPhonesAppearances Finished");
	}


	// Set whether to display advertisements and whether to display them on every call.
	public static void DisplayAdvertisments(Context context, boolean displayAdvertisments, boolean displayOnEveryCall)
	{
		Logger.i(TAG(), "DisplayAdvertisments Started");

		// Both flags are handed over unchanged. displayOnEveryCall is passed whatever the value of
		// displayAdvertisments.
		MyStateBusinessPopupSDK.DisplayAdvertisments(context, displayAdvertisments, displayOnEveryCall);

		Logger.i(TAG(), "DisplayAdvertisments Finished");
	}

	// Set the user phone number.
	public static void SetUserPhoneNumber(Context context, String userPhoneNumber)
	{
		Logger.i(TAG(), "SetUserPhoneNumber Started");

		MyStateBusinessPopupSDK.SetUserPhoneNumber(context, userPhoneNumber);

		Logger.i(TAG(), "SetUserPhoneNumber Finished");
	}


	// Display the popup settings.
	public static void DisplaySettings(Context context)
	{
		Logger.i(TAG(), "DisplaySettings Started");

		MyStateBusinessPopupSDK.DisplaySettings(context);

		Logger.i(TAG(), "DisplaySettings Finished");
	}

	// Display the free advertisement suggestion.
	public static void DisplayFreeAdvertismentSuggestion(Context context)
	{
		Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion 1 Started");

		// Sends 0 in place of an app primary color. Callers wanting their own color use the
		// two-argument overload.
		MyStateBusinessPopupSDK.DisplayFreeAdvertismentSuggestion(context, 0);

		Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion 1 Finished");
	}

	// Display the free advertisement suggestion using the given app primary color.
	public static void DisplayFreeAdvertismentSuggestion(Context context, int appPrimaryColor)
	{
		Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion 2 Started");

		// Android colors are packed ARGB ints, e.g. 0xFF2196F3 is opaque.
		MyStateBusinessPopupSDK.DisplayFreeAdvertismentSuggestion(context, appPrimaryColor);

		Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion 2 Finished");
	}
}
