/*
 * Coordinates the phone-number popup features as one lazily created instance. Init fixes the user
 * region used by every number normalization and, on first run, picks the layout preferences.
 * HandleCall filters a call by contact and blacklist state, then hands the lookup to the popup
 * contacted-numbers component; when that reports failure or no handling, registered listeners are
 * told through OutGoingCallWasMade. Results reach the screen as popup services started with intent
 * extras. Picture downloads, impression reports and free-advert requests move to a low-priority
 * thread when called on the main thread. Calls before Init set the region and flag through a lazy
 * Init(context,"",false).
 */
package com.melrador.businesspopup.internals.logics;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.CallerStateModel;
import com.melrador.businesspopup.internals.logics.businessmodel.PersonalPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Crunch;
import com.melrador.businesspopup.internals.logics.contactednumbers.ContactedNumbers_Personal;
import com.melrador.businesspopup.internals.logics.contactednumbers.ContactedNumbers_Popup;
import com.melrador.businesspopup.internals.logics.contactednumbers.IContactedNumbers;
import com.melrador.businesspopup.internals.logics.contactednumbers.IOperationEnded;
import com.melrador.businesspopup.internals.logics.notifications.BusinessPopup_ReminderToPerformAction_Service;
import com.melrador.businesspopup.internals.logics.serverobjects.INoDataForPhoneNumber_Internal;
import com.melrador.businesspopup.internals.sdk.MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater;
import com.melrador.businesspopup.internals.ui.BusinessPopupViewService;
import com.melrador.businesspopup.internals.ui.PersonalPopupViewService;
import com.melrador.businesspopup.internals.ui.PersonalPopupViewService_Small;
import com.melrador.businesspopup.internals.ui.PersonalPopup_Settings;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;
import com.melrador.businesspopup.sdk.businesspopup.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusinessPopupLogics
{
	/**
	 * Static, so it is shared across instances; HandleCall and RequestNumOfApperancesForNumbers
	 * read it to decide whether to run a lazy Init, and UnInit clears it.
	 */
	private static boolean s_IsInited = false;
	/**
	 * Created on first GetInstance call with no locking, so every caller shares the one set of
	 * listener lists, region and reminder fields below.
	 */
	private static BusinessPopupLogics _instance = null;
	
	private static String TAG() { return "BusinessPopupLogics"; }
	
	//
	
	public static class PhoneNumberAndRegion
	{
		public String normalizedPhoneNumber;
		public String region;
		public PhoneNumberUtil.PhoneNumberType phoneNumberType;
	}
	
	/**
	 * Filled from a phonebook row by GetContactIDByPartialPhoneNumber_Internal;
	 * normalizedPhoneNumber keeps its leading "+", and isWhatsAppNumber is set only by the
	 * raw-contact check there.
	 */
	public static class ContactDetails
	{
		public int contactID;
		public String contactName;
		public String localPhoneNumber;
		public String normalizedPhoneNumber;
		public int photoID;
		public boolean isWhatsAppNumber;
	}
	
	/**
	 * Server answer for one number; ResponseNumOfApperancesForNumbers turns each into a
	 * PhoneWithAppearances.
	 */
	public static class PhoneNumberAndNumOfApperances
	{
		public String normalizedPhoneNumber;
		public int numOfApperances;
	}
	
	/**
	 * Chooses the "view" extra sent to the personal popup service in DisplayPersonalPopup; only
	 * Incoming and Outgoing trigger the phonebook and unknown-caller preference checks in
	 * HandleCall.
	 */
	public enum CallType
	{
		Not_A_Call,
		Went_To_Idle,
		Incoming,
		Outgoing
	}
	
	//
	
	private String m_UserRegion = "";
	/**
	 * Copied into the "displayLightTheme" extra of each personal popup; set only through
	 * DisplayLightTheme and not persisted.
	 */
	private boolean m_PersonalPopupDisplayLightTheme = false;
	/**
	 * Copy-on-write so GetPictureFromDBInThread can iterate on a worker thread while callers add
	 * or remove listeners; each iteration sees a snapshot.
	 */
	List<IBusinessPictureDownload> m_BusinessPictureDownloadedCallbacks = new CopyOnWriteArrayList<IBusinessPictureDownload>();

	
	/**
	 * Both implementations are built once in the constructor and live as long as the instance; the
	 * popup one receives the detail, impression, report and free-advert requests.
	 */
	private IContactedNumbers m_ContactedNumbersImpl_Personal;
	private IContactedNumbers m_ContactedNumbersImpl_Popup;
	
	//
	
	private BusinessPopupLogics()
	{
		Logger.i(TAG(), "C'tor Started");
		
		m_ContactedNumbersImpl_Personal = new ContactedNumbers_Personal();
		m_ContactedNumbersImpl_Popup = new ContactedNumbers_Popup();
		
		Logger.i(TAG(), "C'tor Finished");
	}
	
	/**
	 * Not synchronized: two threads calling it at once before the first call completes could each
	 * build an instance.
	 */
	public static BusinessPopupLogics GetInstance()
	{
		if( _instance == null )
			_instance = new BusinessPopupLogics();
		
		return _instance;
	}
	
	//
	
	public void Init(Context context,String newUserRegion,boolean resetNumbers)
	{
		Logger.i(TAG(), "Init Started");
		
		// A stored value of zero means first run; the stamp is written before the choices so this
		// block runs once per install.
		if( MyStateSharedPreferences.GetBusinessPopupFirstTimeInited(context) == 0 )
		{
			MyStateSharedPreferences.SetBusinessPopupFirstTimeInited(context , System.currentTimeMillis());
			
			HashMap<String,String> eventParameters = new HashMap<String,String>();
			
			long curTime = System.currentTimeMillis();
			
			// Layout choice comes from the last digit of the clock: a time ending in 0 gives
			// Flying Names (index 2), any other Single Name (index 0).
			if( curTime % 10 != 0 )
			{
				eventParameters.put(AnalyticsParams.NAMES_LAYOUT.toString() , "Single Name");
				MyStateSharedPreferences.SetNamesLayoutIndex(context,0);
			}
			else
			{
				eventParameters.put(AnalyticsParams.NAMES_LAYOUT.toString() , "Flying Names");
				MyStateSharedPreferences.SetNamesLayoutIndex(context,2);
			}
			
			// Window choice uses divisibility by 5: times ending in 0 or 5 give Minimal (index 1).
			// A time ending in 0 is divisible by both, so every Flying Names install also gets
			// Minimal; one ending in 5 gets Single Name with Minimal.
			if( curTime % 5 != 0 )
			{
				eventParameters.put(AnalyticsParams.WINDOW_TYPE.toString() , "Full");
				MyStateSharedPreferences.SetPopupWindowTypeIndex(context,0);
			}
			else
			{
				eventParameters.put(AnalyticsParams.WINDOW_TYPE.toString() , "Minimal");
				MyStateSharedPreferences.SetPopupWindowTypeIndex(context,1);
			}
			
			AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_INIT_NAMES_LAYOUT.toString() , eventParameters);
		}
		
		BusinessPopupDB businessPopupDB = BusinessPopupDB.GetInstance(context);
		
		// Housekeeping on every Init: expired blacklist rows and pictures no longer referenced are
		// removed before any reset.
		businessPopupDB.GetPhoneNumbersTable().DeleteBlacklistExpiredPhoneNumbers();
		businessPopupDB.GetPicturesTable().DeleteUnusedPictures();
		
		if( resetNumbers )
		{
			businessPopupDB.GetPhoneNumbersTable().DeleteAll();
			businessPopupDB.GetPicturesTable().DeleteAll();
			businessPopupDB.GetCrunchNotificationsTable().DeleteAll();
		}
		
		String currentUserRegion = MyStateSharedPreferences.GetBusinessPopupUserRegion(context);
		
		// A stored region containing a comma is discarded, so it falls through to the argument or
		// the device default.
		if( TextUtils.isEmpty(currentUserRegion) == false )
		{
			if( currentUserRegion.contains(",") )
				currentUserRegion = null;
		}
		
		// Region priority: the argument, then the stored value, then the SIM or network country;
		// the winner is saved back and kept in m_UserRegion.
		if( TextUtils.isEmpty(newUserRegion) )
			newUserRegion = currentUserRegion;
		
		if( TextUtils.isEmpty(newUserRegion) )
			newUserRegion = GetDefaultCountryData(context);
		
		MyStateSharedPreferences.SetBusinessPopupUserRegion(context,newUserRegion);
		
		m_UserRegion = newUserRegion;
		
		s_IsInited = true;
		
		Logger.i(TAG(), "Init Finished");
	}
	
	/**
	 * Clears only the flag and the stored region; m_UserRegion keeps its value, and the next Init
	 * without an argument falls back to the device country.
	 */
	public void UnInit(Context context)
	{
		Logger.i(TAG(), "UnInit Started");
		
		s_IsInited = false;

		//. Reset user region
		MyStateSharedPreferences.SetBusinessPopupUserRegion(context,"");
		
		Logger.i(TAG(), "UnInit Finished");
	}
	
	public boolean IsInited()
	{
		Logger.i(TAG(), "IsInited Was Called");
		
		return s_IsInited;
	}
	
	public void DisplayLightTheme(boolean displayLightTheme)
	{
		m_PersonalPopupDisplayLightTheme = displayLightTheme;
	}
	
	//
	
	private static String GetDefaultCountryData(Context context)
	{
		Logger.i(TAG(), "GetDefaultCountryData Started");
		
		String defualtCountry = "";
		
		try
		{
			//. Get from SIM, then from the network
			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// On CDMA phones the SIM country is skipped and only the network country is used; on
			// others the network is consulted only if the SIM value is empty.
			if (tm != null)
			{
				if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
					defualtCountry = tm.getSimCountryIso().toUpperCase();
				if (TextUtils.isEmpty(defualtCountry))
					defualtCountry = tm.getNetworkCountryIso().toUpperCase();
			}
		}
		catch (Exception exp)
		{
			//. On failure, fall back to Israel
			defualtCountry = "IL";
		}
		
		Logger.i(TAG(), "GetDefaultCountryData Finished");
		
		return defualtCountry;
	}

	public String GetUserRegion()
	{
		Logger.i(TAG(), "GetUserRegion Was Called");
		
		return m_UserRegion;
	}
	
	
	//
	
	public void AddBusinessPictureDownloadCallback(IBusinessPictureDownload businessPictureDownloadCallback)
	{
		for( int i = 0 ; i < m_BusinessPictureDownloadedCallbacks.size() ; i++ )
		{
			if( m_BusinessPictureDownloadedCallbacks.get(i) == businessPictureDownloadCallback )
				return;
		}
		
		m_BusinessPictureDownloadedCallbacks.add(businessPictureDownloadCallback);
	}
	
	/**
	 * The index loop only confirms presence by reference; the actual removal uses List.remove,
	 * which matches by equals.
	 */
	public void RemoveBusinessPictureDownloadCallback(IBusinessPictureDownload businessPictureDownloadCallback)
	{
		for( int i = 0 ; i < m_BusinessPictureDownloadedCallbacks.size() ; i++ )
		{
			if( m_BusinessPictureDownloadedCallbacks.get(i) == businessPictureDownloadCallback )
			{
				m_BusinessPictureDownloadedCallbacks.remove(businessPictureDownloadCallback);
				break;
			}
		}
	}
	
	//
	
	public void HandleCall(Context context,final String contactedPhoneNumber,boolean alsoBusinessData,final boolean isOutgoingCall,String displayType,CallType callType,boolean forceFullPopup,final INoDataForPhoneNumber_Internal noDataForPhoneNumber_Internal)
	{
		Logger.i(TAG(), "HandleCall Started");
		
		// Lazy Init with an empty region, so the stored or device region is used and no tables are
		// reset.
		if( s_IsInited == false )
			Init(context,"",false);
		
		//. Respect the user's preferences for phonebook and unknown callers
		if( callType == CallType.Outgoing || callType == CallType.Incoming )
		{
			// A phonebook hit and a miss each consult their own preference; a false value stops
			// here without notifying any listener.
			ContactDetails contactDetails = GetInstance().GetContactIDByPartialPhoneNumber(context,contactedPhoneNumber);
			if( contactDetails != null )
			{
				boolean displayPopupForPhonebookCallers = MyStateSharedPreferences.GetDisplayPopupForPhonebookCallers(context);
				if( displayPopupForPhonebookCallers == false )
				{
					Logger.i(TAG(), "HandleCall Finished - not displaying popup for phonebook contacts");
					return;
				}
			}
			else
			{
				boolean displayPopupForUnknownCallers = MyStateSharedPreferences.GetDisplayPopupForUnknownCallers(context);
				if( displayPopupForUnknownCallers == false )
				{
					Logger.i(TAG(), "HandleCall Finished - not displaying popup for unknown contacts");
					return;
				}
			}
		}
		
		String userRegion = GetUserRegion();
		
		PhoneNumberAndRegion normalizedPhoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(contactedPhoneNumber,userRegion);
		
		String normalizedPhoneNumber = "";
		if( normalizedPhoneNumberAndRegion != null )
			normalizedPhoneNumber = normalizedPhoneNumberAndRegion.normalizedPhoneNumber;
		
		// An unparseable number gives a null result and so an empty string, which is treated like
		// a number with no data.
		if( TextUtils.isEmpty(normalizedPhoneNumber) )
		{
			//. No phone numbers at all, no need to go any further.
			Logger.i(TAG(), "HandleCall Finished - no numbers to check");
			
			OutGoingCallWasMade(contactedPhoneNumber);
		}
		else
		{
			// The blacklist is keyed by the digits-only normalized form, without "+".
			boolean isNumberBlackListed = BusinessPopupDB.GetInstance(context).GetPhoneNumbersTable().IsNumberBlackListed(normalizedPhoneNumberAndRegion.normalizedPhoneNumber);
			if( isNumberBlackListed )
			{
				//. no need to go any further.
				Logger.i(TAG(),"RequestDetailsInThread Finished - number is blacklisted");
				
				OutGoingCallWasMade(contactedPhoneNumber);
			}
			else
			{
				// Failed and NotHandled take the same path: registered listeners are notified only
				// for outgoing calls, while the per-call listener is notified for any call type.
				// Other end types do nothing here.
				IOperationEnded requestPopupDetailsOperationEnded = new IOperationEnded()
				{
					@Override
					public void OperationEnded(OperationEndType operationEndType)
					{
						if( operationEndType == OperationEndType.Failed )
						{
							if( isOutgoingCall )
								OutGoingCallWasMade(contactedPhoneNumber);
							
							if( noDataForPhoneNumber_Internal != null )
								noDataForPhoneNumber_Internal.NoDataForPhoneNumber(contactedPhoneNumber);
						}
						else if( operationEndType == OperationEndType.NotHandled )
						{
							if( isOutgoingCall )
								OutGoingCallWasMade(contactedPhoneNumber);
							
							if( noDataForPhoneNumber_Internal != null )
								noDataForPhoneNumber_Internal.NoDataForPhoneNumber(contactedPhoneNumber);
						}
					}
				};
					
				// Hands off the raw number, its normalized form and the display flags; whether the
				// popup appears is decided by that component and signalled back through the
				// callback above.
				m_ContactedNumbersImpl_Popup.RequestDetailsInThread(context,contactedPhoneNumber,normalizedPhoneNumberAndRegion,alsoBusinessData,displayType,callType,forceFullPopup,requestPopupDetailsOperationEnded);
				
				Logger.i(TAG(), "HandleCall Finished");
			}
		}
	}
	
	/**
	 * Public wrapper using the current user region; returns an empty string instead of null when
	 * parsing fails.
	 */
	public String GetNormalizeNumberFromLocalNumber(String outgoingPhoneNumber)
	{
		Logger.i(TAG(), "GetNormalizeNumbersFromLocalNumber1 Started");
		
		PhoneNumberAndRegion normalizedPhoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(outgoingPhoneNumber,GetUserRegion());
		
		String normalizedPhoneNumber = "";
		if( normalizedPhoneNumberAndRegion != null )
			normalizedPhoneNumber = normalizedPhoneNumberAndRegion.normalizedPhoneNumber;
		
		Logger.i(TAG(), "GetNormalizeNumbersFromLocalNumber1 Finished");
		
		return normalizedPhoneNumber;
	}
	
	/**
	 * Throws nothing: parse errors from libphonenumber are logged and give null. The region in the
	 * result is the one passed in, not one detected from the number.
	 */
	private PhoneNumberAndRegion GetNormalizeNumberFromLocalNumber(String outgoingPhoneNumber,String userRegion)
	{
		Logger.i(TAG(), "GetNormalizeNumbersFromLocalNumber2 Started");
		
		PhoneNumberAndRegion ret = null;
		
		try
		{
			Phonenumber.PhoneNumber normalizedPhoneNumberObject = PhoneNumberUtil.getInstance().parse(outgoingPhoneNumber,userRegion);
			
			if( normalizedPhoneNumberObject != null )
			{
				// E.164 already has no dashes or spaces, so the replaces mainly drop the "+":
				// "+15555550100" becomes "15555550100". Callers that need the plus add it back
				// themselves.
				String normalizedNumber = PhoneNumberUtil.getInstance().format(normalizedPhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.E164).replace("-","").replace("+","").replace(" ","");
				
				PhoneNumberUtil.PhoneNumberType phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(normalizedPhoneNumberObject);
				
				ret = new PhoneNumberAndRegion();
				ret.normalizedPhoneNumber = normalizedNumber;
				ret.region = userRegion;
				ret.phoneNumberType = phoneNumberType;
			}
		}
		catch( Exception exp )
		{
			Logger.e(TAG(), "GetNormalizeNumbersFromLocalNumber2 Failed",exp);
		}
		
		Logger.i(TAG(), "GetNormalizeNumbersFromLocalNumber2 Finished");
		
		return ret;
	}
	
	//
	
	private void OutGoingCallWasMade(String outgoingPhoneNumber)
	{
		Logger.i(TAG(), "OutGoingCallWasMade Started");
		
		if( s_IsInited == false )
		{
			Logger.i(TAG(), "OutGoingCallWasMade Finished - not inited");
			
			return;
		}
		
		//. 1) call back outgoing callbacks
		for( int i = 0 ; i < s_OutgoingCallsCallbacks.size() ; i++ )
		{
			IOutgoingCalls_Internal phoneNumber_Internal = s_OutgoingCallsCallbacks.get(i);
			
			phoneNumber_Internal.PhoneNumberWasCalled(outgoingPhoneNumber);
		}
		
		//. 2) Callback if no data was found for the phone number
		for( int i = 0 ; i < s_NoDataForPhoneNumberCallbacks.size() ; i++ )
		{
			INoDataForPhoneNumber_Internal noDataForPhoneNumber_internal = s_NoDataForPhoneNumberCallbacks.get(i);
			
			noDataForPhoneNumber_internal.NoDataForPhoneNumber(outgoingPhoneNumber);
		}
		
		Logger.i(TAG(), "OutGoingCallWasMade Finished");
	}
	
	
	//
	
	private List<IOutgoingCalls_Internal> s_OutgoingCallsCallbacks = new ArrayList<IOutgoingCalls_Internal>();
	
	/**
	 * Listener lists below are plain ArrayLists; registration checks for an existing entry by
	 * reference before adding.
	 */
	public void RegisterToOutgoingCalls(IOutgoingCalls_Internal outgoingCallsCallback)
	{
		Logger.i(TAG(), "RegisterToOutgoingCalls Started");
		
		for( int i =  0 ; i < s_OutgoingCallsCallbacks.size() ; i++ )
		{
			if( s_OutgoingCallsCallbacks.get(i) == outgoingCallsCallback )
				return;
		}
		
		s_OutgoingCallsCallbacks.add(outgoingCallsCallback);
		
		Logger.i(TAG(), "RegisterToOutgoingCalls Finished");
	}
	
	/**
	 * Removes the first entry equal to the argument; an unregistered listener is ignored.
	 */
	public void UnregisterFromOutgoingCalls(IOutgoingCalls_Internal outgoingCallsCallback)
	{
		Logger.i(TAG(), "UnregisterFromOutgoingCalls Started");
		
		s_OutgoingCallsCallbacks.remove(outgoingCallsCallback);
		
		Logger.i(TAG(), "UnregisterFromOutgoingCalls Finished");
	}
	
	//
	
	private List<INameSelection_Internal> s_NameSelectionCallbacks = new ArrayList<INameSelection_Internal>();
	
	/**
	 * Kept in s_NameSelectionCallbacks, which no method in this class reads.
	 */
	public void RegisterToNameSelection(INameSelection_Internal nameSelectionCallback)
	{
		Logger.i(TAG(), "RegisterToNameSelection Started");
		
		for( int i =  0 ; i < s_NameSelectionCallbacks.size() ; i++ )
		{
			if( s_NameSelectionCallbacks.get(i) == nameSelectionCallback )
				return;
		}
		
		s_NameSelectionCallbacks.add(nameSelectionCallback);
		
		Logger.i(TAG(), "RegisterToNameSelection Finished");
	}
	
	public void UnregisterFromNameSelection(INameSelection_Internal nameSelectionCallback)
	{
		Logger.i(TAG(), "UnregisterFromNameSelection Started");
		
		s_NameSelectionCallbacks.remove(nameSelectionCallback);
		
		Logger.i(TAG(), "UnregisterFromNameSelection Finished");
	}
	
	//
	
	private List<INoDataForPhoneNumber_Internal> s_NoDataForPhoneNumberCallbacks = new ArrayList<INoDataForPhoneNumber_Internal>();
	
	/**
	 * These listeners receive every number passed to OutGoingCallWasMade, in addition to the
	 * per-call listener given to HandleCall.
	 */
	public void RegisterToNoDataForPhoneNumber(INoDataForPhoneNumber_Internal noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "RegisterToNoDataForPhoneNumber Started");
		
		for( int i =  0 ; i < s_NoDataForPhoneNumberCallbacks.size() ; i++ )
		{
			if( s_NoDataForPhoneNumberCallbacks.get(i) == noDataForPhoneNumberCallback )
				return;
		}
		
		s_NoDataForPhoneNumberCallbacks.add(noDataForPhoneNumberCallback);
		
		Logger.i(TAG(), "RegisterToNoDataForPhoneNumber Finished");
	}
	
	public void UnregisterFromNoDataForPhoneNumber(INoDataForPhoneNumber_Internal noDataForPhoneNumberCallback)
	{
		Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Started");
		
		s_NoDataForPhoneNumberCallbacks.remove(noDataForPhoneNumberCallback);
		
		Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Finished");
	}
	
	//
	
	public void GetPictureFromDB(final Context context,final String modelPictureUrl,final boolean isBanner)
	{
		if( Looper.myLooper() == Looper.getMainLooper() )
		{
			Thread GetPictureFromDBThread = new Thread()
			{
			    public void run() 
			    {
			    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			    	
			    	GetPictureFromDBInThread(context,modelPictureUrl,isBanner);
			    }  
			};
			
			GetPictureFromDBThread.setPriority(Thread.MIN_PRIORITY);
			GetPictureFromDBThread.start();
		}
		else
		{
			GetPictureFromDBInThread(context,modelPictureUrl,isBanner);
		}
	}
	
	/**
	 * Looks up the URL in the pictures table first; on a miss it downloads, decodes and stores the
	 * image, then hands it to every picture listener. Blocking, so call it off the main thread.
	 */
	public void GetPictureFromDBInThread(Context context,String modelPictureUrl,boolean isBanner)
	{
		Logger.i(TAG(), "GetPictureFromDBInThread Started");

		if( TextUtils.isEmpty(modelPictureUrl) )
		{
			Logger.i(TAG(), "GetPictureFromDBInThread Finished - no url");
			
			return; //No URL
		}
		
		// The URL string is the cache key, so the same picture under two URLs is downloaded twice.
		Bitmap bmp = BusinessPopupDB.GetInstance(context).GetPicturesTable().GetPictureBitmap(modelPictureUrl);
		if( bmp == null ) //No picture in our DB
		{
			URL url = null;
			InputStream inputStream = null;
			
			try
			{
				url = new URL(modelPictureUrl);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
	            // RGB_565 uses two bytes per pixel instead of four, halving memory at the cost of
	            // alpha and some color depth.
	            options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				inputStream = (InputStream)url.getContent();
				bmp = BitmapFactory.decodeStream(inputStream,null,options);
				
				// Download or decode exceptions skip this store and are only printed; bmp then
				// stays null and no listener is called.
				BusinessPopupDB.GetInstance(context).GetPicturesTable().AddPictureDetails(modelPictureUrl,bmp);
			}
			catch( Exception exp )
			{
				exp.printStackTrace();
			}
			finally
			{
				if( inputStream != null )
				{
					try { inputStream.close(); } catch( Exception exp ) { }
				}
			}
		}
		
		//. Forward the picture
		if( bmp != null && m_BusinessPictureDownloadedCallbacks.isEmpty() == false )
		{
			for( IBusinessPictureDownload businessPictureDownloadCallback : m_BusinessPictureDownloadedCallbacks )
			{
				// Each listener is wrapped separately, so one that throws does not stop the rest
				// from receiving the picture.
				try
				{
					businessPictureDownloadCallback.GotBusinessPicture(modelPictureUrl,bmp,isBanner);
				}
				catch( Exception exp )
				{
				}
			}
		}
		
		Logger.i(TAG(), "GetPictureFromDBInThread Finished");
	}
	
	//
	
	public boolean GetIsBusinessCrunchedNow(String businessNumber,Context context)
	{
		Logger.i(TAG(), "GetIsBusinessCrunchedNow Started. Phone number = " + businessNumber);
		
		boolean isAlreadyCrunched = false;
		
		List<String> allcrunches =  BusinessPopupDB.GetInstance(context).GetCrunchNotificationsTable().GetAllBusinessCrunchesPhones();
		for(String number : allcrunches)
			if(number.equals(businessNumber))
				isAlreadyCrunched = true;
		
		Logger.i(TAG(), "GetIsBusinessCrunchedNow Finished. Result = " + isAlreadyCrunched);
		
		return isAlreadyCrunched;
	}
	
	/**
	 * Passes the model to BusinessPopupViewService through intent extras under "start"; any
	 * exception from startService is logged and swallowed, so callers get no failure signal.
	 */
	public void DisplayBusinessPopup(Context context,String businessNumber,BusinessPopupModel businessPopupModel,String passedData)
	{
		Logger.i(TAG(), "DisplayBusinessPopup Finished");
		
		Intent popUpService = new Intent(context,BusinessPopupViewService.class);
		popUpService.putExtra("view", "start");
		popUpService.putExtra("outgoingNumber" , businessNumber);
		popUpService.putExtra("model" , businessPopupModel);
		popUpService.putExtra("passedData" , passedData);
		popUpService.putExtra("fromSmallPopup" , false);
		
		try
		{
			context.startService(popUpService);
		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "DisplayBusinessPopup Failed",exp);
		}
		
		Logger.i(TAG(), "DisplayBusinessPopup Finished");
	}
	
	//.
	
	public void DisplayPersonalPopup(Context context,String dialedPhoneNumber,ArrayList<PersonalPopupModel> personalPopupModelsList,BusinessPopupModel complimentaryPopupModel,CallerStateModel callerStateModel,String passedData, String displayType,CallType callType,boolean forseDisplayBigPopup)
	{
		Logger.i(TAG(), "DisplayPersonalPopup Started");
		
		Intent popUpService;

		//. Check if small popup was choosen
		int popupWindowType = MyStateSharedPreferences.GetPopupWindowTypeIndex(context);
		// Index 0 is the Full window chosen in Init; any other index gives the small service
		// unless forseDisplayBigPopup is true.
		if( popupWindowType == 0 || forseDisplayBigPopup )
			popUpService = new Intent(context,PersonalPopupViewService.class);
		else
			popUpService = new Intent(context,PersonalPopupViewService_Small.class);
		
		// Not_A_Call, and any value not listed, maps to the check-number view.
		if( callType == CallType.Incoming )
			popUpService.putExtra("view", "in_an_incoming_call_ringing");
		else if( callType == CallType.Outgoing )
			popUpService.putExtra("view", "in_an_outgoing_call");
		else if( callType == CallType.Went_To_Idle )
			popUpService.putExtra("view", "in_idle");
		else
			popUpService.putExtra("view", "in_a_check_number_mode");
		
		popUpService.putExtra("outgoingNumber" , dialedPhoneNumber);
		popUpService.putExtra("personalModels" , personalPopupModelsList);
		popUpService.putExtra("complimentaryModel" , complimentaryPopupModel);
		popUpService.putExtra("callerStateModel" , callerStateModel);
		popUpService.putExtra("passedData" , passedData);
		popUpService.putExtra("fromSmallPopup" , false);
		popUpService.putExtra("displayType" , displayType);
		popUpService.putExtra("displayLightTheme" , m_PersonalPopupDisplayLightTheme);
		
		try
		{
			context.startService(popUpService);
		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "DisplayPersonalPopup Failed",exp);
		}
		
		Logger.i(TAG(), "DisplayPersonalPopup Finished");
	}
	
	//
	
	public void SendImpressionInfo(final Context context,final String normalizedPhoneNumber,final int popupType,final String popupID,final int advertisementType,final boolean advertismentHasBeenClicked,final String passedData)
	{
		if( Looper.myLooper() == Looper.getMainLooper() )
		{
			Thread SendImpressionInfoInThreadThread = new Thread()
			{
			    public void run() 
			    {
			    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			    	
			    	SendImpressionInfoInThread(context,normalizedPhoneNumber,popupType,popupID,advertisementType,advertismentHasBeenClicked,passedData);
			    }  
			};
			
			SendImpressionInfoInThreadThread.setPriority(Thread.MIN_PRIORITY);
			SendImpressionInfoInThreadThread.start();
		}
		else
		{
			SendImpressionInfoInThread(context,normalizedPhoneNumber,popupType,popupID,advertisementType,advertismentHasBeenClicked,passedData);
		}
	}
	
	private void SendImpressionInfoInThread(Context context,String normalizedPhoneNumber,int popupType,String popupID,int advertisementType,boolean advertismentHasBeenClicked,String passedData)
	{
		Logger.i(TAG(), "SendImpressionInfoInThread Started");
		
		m_ContactedNumbersImpl_Popup.SendImpressionInfoInThread(context,normalizedPhoneNumber,popupType,popupID,advertisementType,advertismentHasBeenClicked,passedData);
		
		Logger.i(TAG(), "SendImpressionInfoInThread Finished");
	}
	
	//.
	
	public void SbowNotification(Context context)
	{
		Logger.i(TAG(), "SbowNotification Started");
		
		BusinessAction_Crunch businessAction_Crunch = new BusinessAction_Crunch();
		
		BusinessPopupModel details = new BusinessPopupModel();
		details.BusinessPhoneNumber = "+15555550100";
		details.BusinessName = "AAAAAA";
		details.isCrunched = true;
		details.NextChangeOpen_Close_AbsoluteTime = System.currentTimeMillis() + (2 * 1000);
		details.After_NextChangeOpen_Close_AbsoluteTime = System.currentTimeMillis() + (1000 * 100000);
		
		businessAction_Crunch.Run(context, details, true);
		
		Logger.i(TAG(), "SbowNotification Finished");
	}
	
	//.
	
	public void NameWasSelected(final Context context,final String phoneNumber,final String name)
	{
		Logger.i(TAG(), "NameWasSelected Started");
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(name);
		CharSequence[] items = new CharSequence[]{context.getString(R.string.personal_popup_add_contact),context.getString(R.string.personal_popup_report_inapropriate)};
		alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener()
		{
		        public void onClick(DialogInterface dialog,int item)
		        {
		    		if( item == 0 ) //. Add contact
		    		{
		    			AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_ADD_CONTACT.toString());
		    			Intent i = new Intent(Intent.ACTION_INSERT);
		    			// The context may be a service rather than an Activity; starting an
		    			// Activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
		    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			i.setType(ContactsContract.Contacts.CONTENT_TYPE);
		    			i.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
		    			if( TextUtils.isEmpty(name) == false )
		    				i.putExtra(ContactsContract.Intents.Insert.NAME, name);
		    			context.startActivity(i);
		    		}
		    		else if( item == 1 ) //. Report inapropriate
		    		{
		    			AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REPORT.toString());
		    			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.report_inappropriate_names_website_address)));
		    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			context.startActivity(i);
		    		}
		        }
		});
		
		try
		{
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			// A system window type lets the dialog appear without an Activity window, over other
			// apps; if the platform refuses it, the exception is logged and no dialog appears.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			
			alertDialog.show();
		}
		catch( Exception exp)
		{
			Logger.e(TAG(), "NameWasSelected Failed",exp);
		}
		
		Logger.i(TAG(), "NameWasSelected Finished");
	}
	
	//
	
	public ContactDetails GetContactIDByPartialPhoneNumber(Context context,String partialNumber)
	{
		Logger.i(TAG(), "GetContactIDByPartialPhoneNumber Started");
		
		ContactDetails ret = GetContactIDByPartialPhoneNumber_Internal(context,partialNumber);
		if( ret == null )
		{
			String normalizedPhoneNumberWithPlus = "";
			
			PhoneNumberAndRegion phoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(partialNumber,GetUserRegion());
			if( phoneNumberAndRegion != null && TextUtils.isEmpty(phoneNumberAndRegion.normalizedPhoneNumber) == false )
			{
				// GetNormalizeNumberFromLocalNumber returns digits only, while the phonebook's
				// normalized numbers carry a "+", so the prefix is added before matching.
				if( phoneNumberAndRegion.normalizedPhoneNumber.startsWith("+") == false )
					phoneNumberAndRegion.normalizedPhoneNumber = "+" + phoneNumberAndRegion.normalizedPhoneNumber;
				
				normalizedPhoneNumberWithPlus = phoneNumberAndRegion.normalizedPhoneNumber;
			}
			
			ret = GetContactIDByPartialPhoneNumber_Internal(context, normalizedPhoneNumberWithPlus);
		}
		
		Logger.i(TAG(), "GetContactIDByPartialPhoneNumber Finished");
		
		return ret;
	}
	
	/**
	 * Queries the phonebook filter for the number, then keeps only the first row whose normalized
	 * number equals "+" plus the normalized query, so loose filter matches are rejected. For a
	 * matched contact it then checks the raw contacts of one account type for the same number.
	 */
	public ContactDetails GetContactIDByPartialPhoneNumber_Internal(Context context,String partialNumber)
	{
		Logger.i(TAG(), "GetContactIDByPartialPhoneNumber_Internal Started");
		
		Uri personUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,partialNumber);
		// Read by position below: 0 contact id, 1 display name, 2 photo id, 6 phone number, 9
		// normalized number; the other columns are requested but not read.
		String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.Contacts.PHOTO_ID,ContactsContract.Contacts.STARRED,ContactsContract.Contacts.TIMES_CONTACTED,ContactsContract.Contacts.LAST_TIME_CONTACTED,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.LABEL,ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
		Cursor cursor = context.getContentResolver().query(personUri,projection,null,null,null);
		
		List<ContactDetails> contactsDetailsList = new ArrayList<ContactDetails>();
		
		try
		{
			while (cursor.moveToNext())
			{
				ContactDetails contactDetails = new ContactDetails();
				
				contactDetails.contactID = cursor.getInt(0);
				contactDetails.contactName = cursor.getString(1);
				contactDetails.photoID = cursor.getInt(2);
				contactDetails.localPhoneNumber = cursor.getString(6);
				contactDetails.normalizedPhoneNumber = cursor.getString(9);
				
				// Rows without a stored normalized number take "+" plus the normalized query, so
				// they always match the comparison below.
				if( TextUtils.isEmpty(contactDetails.normalizedPhoneNumber) )
				{
					PhoneNumberAndRegion phoneNumberAndNormalizedPhoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(partialNumber,GetUserRegion());
					contactDetails.normalizedPhoneNumber = "+" + phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber;
				}

				contactsDetailsList.add(contactDetails);
			}
		}
		catch( Exception exp ) { Logger.e(TAG(), "GetContactIDByPartialPhoneNumber_Internal Failed 1",exp); }
		finally
		{
			if( cursor != null )
				cursor.close();
		}
		
		//. 
		
		ContactDetails ret = null;
		
		PhoneNumberAndRegion phoneNumberAndNormalizedPhoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(partialNumber,GetUserRegion());
		// The query is normalized again here, apart from the per-row fallback, and given a leading
		// "+" to match the phonebook format.
		if( phoneNumberAndNormalizedPhoneNumberAndRegion != null && TextUtils.isEmpty(phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber) == false && phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber.startsWith("+") == false  )
			phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber = "+" + phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber;
		
		//.
		
		for( ContactDetails checkedContactDetails : contactsDetailsList )
		{
			String checkedNormzliedPhoneNumber = checkedContactDetails.normalizedPhoneNumber;
			// Rows with an empty normalized number are skipped; the first equal row wins even if
			// later rows match too.
			if( phoneNumberAndNormalizedPhoneNumberAndRegion != null && TextUtils.isEmpty(checkedNormzliedPhoneNumber) == false && checkedNormzliedPhoneNumber.equals(phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber) )
			{
				ret = checkedContactDetails;
				break;
			}
		}
		
		if( ret != null ) //. Only if we found a real contact
		{
			String localPhoneNumber = ret.localPhoneNumber;
			String normalizedPhoneNumber = ret.normalizedPhoneNumber;
			int contactID = ret.contactID;
			
			//. Check whether the contact has a WhatsApp raw contact with the same number
			
			String[] projection1 = new String[]{ContactsContract.RawContacts.CONTACT_ID,ContactsContract.RawContacts.SYNC1};
			// Selection restricted to the one account type in selectionArgs1; every such raw
			// contact is read, and rows for other contacts are skipped by id.
			String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " in (?)";
			String[] selectionArgs1 = new String[]{"com.whatsapp"};
			Cursor cursor1 = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,projection1,selection,selectionArgs1,null);
			
			try
			{
				if( cursor1 != null )
				{
				    while( cursor1.moveToNext() )
					{
						int contactID1 = cursor1.getInt(0);
						
						if( contactID1 == contactID )
						{
							String sync1Info = cursor1.getString(1);
							// SYNC1 is split on "@", so "X@Y" gives "X" and "Y". A piece matches
							// if it equals the row's local number or its normalized number without
							// "+"; any match sets the flag and it is never cleared.
							String[] sync1InfoItems = sync1Info.split("@");
							
							for( String sync1InfoItem : sync1InfoItems )
							{
								if( TextUtils.isEmpty(sync1InfoItem) == false && sync1InfoItem.equals(localPhoneNumber) || TextUtils.isEmpty(normalizedPhoneNumber) == false && sync1InfoItem.equals(normalizedPhoneNumber.replace("+","")) )
								{
									ret.isWhatsAppNumber = true;
								}
							}
						}
					}
				}
			}
			catch (Exception exp)
			{
				Logger.e2(TAG(), "GetContactIDByPartialPhoneNumber_Internal Failed 2" + exp);
			}
			finally
			{
				if( cursor1 != null )
					cursor1.close();
			}
		}
		
		Logger.i(TAG(), "GetContactIDByPartialPhoneNumber_Internal Finished");
		
		return ret;
	}
	
	/**
	 * Rewrites the caller's list in place before the request: each entry that normalizes becomes
	 * "+" plus its digits, so one normalizing to 15555550100 becomes "+15555550100", while
	 * unparseable entries stay as they were.
	 */
	public void RequestNumOfApperancesForNumbers(Context context,List<String> normalizedPhoneNumbers)
	{
		Logger.i(TAG(), "RequestNumOfApperancesForNumbers Started");
		
		if( s_IsInited == false )
			Init(context,"",false);
		
		String region = GetInstance().GetUserRegion();
		
		// Checked after the lazy Init, so a null list still initializes the instance before
		// returning.
		if( normalizedPhoneNumbers == null )
		{
			Logger.i(TAG(), "RequestNumOfApperancesForNumbers Finished - no phone numbers");
			
			return;
		}
		
		for( int i = 0 ; i < normalizedPhoneNumbers.size() ; i++ )
		{
			String normalizedPhoneNumber = normalizedPhoneNumbers.get(i);
			
			PhoneNumberAndRegion phoneNumberAndNormalizedPhoneNumberAndRegion = GetNormalizeNumberFromLocalNumber(normalizedPhoneNumber,region);
			
			String newPhoneNumber = "";
			if( phoneNumberAndNormalizedPhoneNumberAndRegion != null )
				newPhoneNumber = phoneNumberAndNormalizedPhoneNumberAndRegion.normalizedPhoneNumber;
			
			if( TextUtils.isEmpty(newPhoneNumber) == false )
				normalizedPhoneNumbers.set(i, "+" +  newPhoneNumber);
		}
		
		m_ContactedNumbersImpl_Popup.RequestNumOfAppearancesForPhoneNumbersInThread(normalizedPhoneNumbers);
		
		Logger.i(TAG(), "RequestNumOfApperancesForNumbers Finished");
	}
	
	/**
	 * Converts server results into the public SDK type and pushes them to the appearances
	 * listeners; the "+" is stripped so numbers reach listeners in digit-only form.
	 */
	public void ResponseNumOfApperancesForNumbers(List<PhoneNumberAndNumOfApperances> phoneNumberAndAppearancesList)
	{
		Logger.i(TAG(), "ResponseNumOfApperancesForNumbers Started");
		
		if( phoneNumberAndAppearancesList == null )
		{
			Logger.i(TAG(), "ResponseNumOfApperancesForNumbers Finished - no results");
			
			return;
		}
		
		List<PhoneWithAppearances> phoneWithAppearancesList = new ArrayList<PhoneWithAppearances>();
		for( int i = 0 ; i < phoneNumberAndAppearancesList.size() ; i++ )
		{
			PhoneNumberAndNumOfApperances phoneNumberAndAppearances = phoneNumberAndAppearancesList.get(i);
			
			PhoneWithAppearances phoneWithAppearances = new PhoneWithAppearances();
			phoneWithAppearances.normalizedPhoneNumber = phoneNumberAndAppearances.normalizedPhoneNumber.replace("+","");
			phoneWithAppearances.numOfAppearances = phoneNumberAndAppearances.numOfApperances;
			
			phoneWithAppearancesList.add(phoneWithAppearances);
		}

		//.
		
		MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater.GetInstance().Update_PhonesAppearancesCallBacks(phoneWithAppearancesList);
		
		Logger.i(TAG(), "ResponseNumOfApperancesForNumbers Finished");
	}
	
	//
	
	public void DisplayAdvertisments(Context context,boolean displayAdvertisments,boolean displayOnEveryCall)
	{
		Logger.i(TAG(), "DisplayAdvertisments Started");
		
		MyStateSharedPreferences.SetPersonalPopupDisplayAdvertisments(context,displayAdvertisments);
		MyStateSharedPreferences.SetPersonalPopupWhenDisplayingAdertismenetsDisplayOnEveryCall(context,displayOnEveryCall);
		
		Logger.i(TAG(), "DisplayAdvertisments Finished");
	}
	
	//
	
	public void SetUserPhoneNumber(Context context,String userPhoneNumber)
	{
		Logger.i(TAG(), "SetUserPhoneNumber Started");
		
		MyStateSharedPreferences.SetUserPhoneNumber(context,userPhoneNumber);
		
		Logger.i(TAG(), "SetUserPhoneNumber Finished");
	}
	
	//
	
	public void ReportInappropriateName(final Context context,String reportedNumber,List<String> namesToReport,String commentToReport)
	{
		// Read from preferences; if SetUserPhoneNumber was never called, the report carries
		// whatever default the preferences return.
		String userNumber = MyStateSharedPreferences.GetUserPhoneNumber(context);
		
		//. Fire off sending text
		Toast.makeText(context,context.getString(R.string.personal_popup_sending),Toast.LENGTH_SHORT).show();
		
		// The result may arrive on a worker thread, so the outcome toast is posted to the main
		// looper; any end type other than Failed counts as success.
		m_ContactedNumbersImpl_Popup.ReportInappropriateName(context,userNumber, reportedNumber, namesToReport, commentToReport, new IOperationEnded() {
			
			@Override
			public void OperationEnded(final OperationEndType operationEndType)
			{
				Handler h = new Handler(context.getMainLooper());
				
			    h.post(new Runnable()
			    {
                    public void run()
                    {
                    	if( operationEndType == OperationEndType.Failed )
                    		Toast.makeText(context,context.getString(R.string.personal_popup_report_inappropriate_failed),Toast.LENGTH_LONG).show();
                    	else
                    		Toast.makeText(context,context.getString(R.string.personal_popup_report_inappropriate_succeeded),Toast.LENGTH_LONG).show();
                    }
                });
			}
		});
	}
	
	//
	
	public void DisplayFreeAdvertismentSuggestion(final Context context,int appPrimaryColor)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View advertiseForFreeView = inflater.inflate( R.layout.personal_popup_advertise_for_free , null , false);
		
		final MaterialEditText emailAddressEditText = (MaterialEditText)advertiseForFreeView.findViewById(R.id.yourEmailAddress);
		// Zero leaves the edit text's own primary color, though zero is still passed to the
		// positive and negative button colors.
		if( appPrimaryColor != 0 )
			emailAddressEditText.setPrimaryColor(appPrimaryColor);
		emailAddressEditText.setBaseColor(Color.parseColor("#000000"));
		emailAddressEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
		
		new MaterialDialog.Builder(context)
	    .title(R.string.personal_popup_advertise_for_free)
	    .customView(advertiseForFreeView,false)
	    .autoDismiss(false)
	    .positiveColor(appPrimaryColor)
	    .positiveText(R.string.personal_popup_send)
	    .onPositive(new MaterialDialog.SingleButtonCallback()
	    {
	    	@Override
	    	public void onClick(final MaterialDialog dialog,DialogAction which)
	    	{
	    		String emailAddress = emailAddressEditText.getText().toString();
	    		// An empty or malformed address opens a second error dialog on top and returns,
	    		// leaving the input dialog open for correction.
	    		if( TextUtils.isEmpty(emailAddress) || Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() == false )
	    		{
	    			new MaterialDialog.Builder(context)
    			    .title(R.string.personal_popup_input_error)
    			    .content(R.string.personal_popup_please_input_valid_email_address)
    			    .positiveText(R.string.personal_popup_ok)
    			    .onPositive(new MaterialDialog.SingleButtonCallback()
    			    {
    			    	@Override
    			    	public void onClick(MaterialDialog dialog,DialogAction which)
    			    	{
    			    	}
    				}).show();
	    			
	    			return;
	    		}
	    			
	    		// The address is read again for the request; the keyboard is hidden before
	    		// dismissing because the dialog's view holds the window token.
	    		Toast.makeText(context, context.getString(R.string.personal_popup_sending), Toast.LENGTH_SHORT).show();
	    		
	    		//. Send data to our sever
	    		SendFreeAdvertismentSuggestionRequest(context,emailAddressEditText.getText().toString());
	    		
	    		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailAddressEditText.getWindowToken(), 0);
	    		
	    		dialog.dismiss();
				
	    		AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_REQUESTED_FREE_ADVERTS.toString());
	    	}
	    })
	    .negativeColor(appPrimaryColor)
	    .negativeText(R.string.personal_popup_cancel)
	    .onNegative(new MaterialDialog.SingleButtonCallback()
	    {
	    	// Cancel closes the dialog without sending anything or firing an analytics event.
	    	@Override
	    	public void onClick(MaterialDialog dialog,DialogAction which)
	    	{
	    		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(emailAddressEditText.getWindowToken(), 0);
	    		
	    		dialog.dismiss();
	    	}
	    }).show();
	}
	
	/**
	 * Same main-thread check as the other senders; the result toast is posted to the main looper
	 * by the callback below.
	 */
	public void SendFreeAdvertismentSuggestionRequest(final Context context,final String emailAddress)
	{
		if( Looper.myLooper() == Looper.getMainLooper() )
		{
			Thread SendFreeAdvertismentSuggestionRequestInThreadThread = new Thread()
			{
			    public void run() 
			    {
			    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			    	
			    	SendFreeAdvertismentSuggestionRequestInThread(context,emailAddress);
			    }  
			};
			
			SendFreeAdvertismentSuggestionRequestInThreadThread.setPriority(Thread.MIN_PRIORITY);
			SendFreeAdvertismentSuggestionRequestInThreadThread.start();
		}
		else
		{
			SendFreeAdvertismentSuggestionRequestInThread(context,emailAddress);
		}
	}
	
	/**
	 * Blocking call into the popup component; the callback treats every end type except Failed as
	 * success.
	 */
	private void SendFreeAdvertismentSuggestionRequestInThread(final Context context,String emailAddress)
	{
		Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread Started");
		
		m_ContactedNumbersImpl_Popup.SendFreeAdvertismentSuggestionRequestInThread(context,emailAddress,new IOperationEnded() {
			
			@Override
			public void OperationEnded(final OperationEndType operationEndType)
			{
				Handler h = new Handler(context.getMainLooper());
				
			    h.post(new Runnable()
			    {
                    public void run()
                    {
                    	if( operationEndType == OperationEndType.Failed )
                    		Toast.makeText(context,context.getString(R.string.personal_popup_advertise_for_free_failed),Toast.LENGTH_LONG).show();
                    	else
                    		Toast.makeText(context,context.getString(R.string.personal_popup_advertise_for_free_succeeded),Toast.LENGTH_LONG).show();
                    }
                });
			}
		});
		
		Logger.i(TAG(), "SendImpressionInfoInThread Finished");
	}
	
	//
	
	public void DisplaySettings(Context context)
	{
		PersonalPopup_Settings.DisplaySettings(context,null,null);
	}
	
	//
	
	String m_RemindLaterEvent_BusinessName;
	/**
	 * The three remind-later fields hold at most one pending reminder; a new SetRemindLaterEvent
	 * overwrites it and RunRemindLaterEvent_IfRelevant clears it after posting.
	 */
	String m_RemindLaterEvent_ActionType;
	String m_RemindLaterEvent_ActionInfo;
	
	/**
	 * Only records the event; nothing is shown until RunRemindLaterEvent_IfRelevant is called.
	 */
	public void SetRemindLaterEvent(String businessName,String actionType,String actionInfo)
	{
		m_RemindLaterEvent_BusinessName = businessName;
		m_RemindLaterEvent_ActionType = actionType;
		m_RemindLaterEvent_ActionInfo = actionInfo;
	}
	
	/**
	 * Posts a reminder notification only when both the action type and info are non-empty; the
	 * business name may be empty. After posting, the fields are cleared so the reminder fires
	 * once.
	 */
	public void RunRemindLaterEvent_IfRelevant(Context context)
	{
		Logger.i(TAG(), "RunRemindLaterEvent_IfRelevant Started");
		
		if( TextUtils.isEmpty(m_RemindLaterEvent_ActionType) == false && TextUtils.isEmpty(m_RemindLaterEvent_ActionInfo) == false )
		{
			// The cast keeps the low 32 bits of the clock, giving a fresh id per reminder so new
			// ones do not replace earlier notifications; the id is also passed to the service as
			// an extra.
			int notificationId = (int)System.currentTimeMillis();
			
			RemoteViews colapsedView = new RemoteViews(context.getPackageName(), R.layout.personal_popup_notification_reminder_to_perform_action);
			colapsedView.setTextViewText(R.id.reminder_business_name_textview, m_RemindLaterEvent_BusinessName);
			
			Intent notificationService = new Intent(context, BusinessPopup_ReminderToPerformAction_Service.class);
			notificationService.putExtra("action_type", m_RemindLaterEvent_ActionType);
			notificationService.putExtra("action_info", m_RemindLaterEvent_ActionInfo);
			notificationService.putExtra("notificationId",notificationId);
			
			//. Create an unique request code
			Random random = new Random();
			// PendingIntents that differ only in extras are treated as the same intent, so without
			// a distinct request code FLAG_UPDATE_CURRENT would overwrite an earlier reminder's
			// action extras.
			int randomInt = random.nextInt();
			
			PendingIntent pendingIntent = PendingIntent.getService(context, randomInt, notificationService, PendingIntent.FLAG_UPDATE_CURRENT);
			// Both buttons share one PendingIntent; the service tells actions apart by the
			// action_type extra.
			colapsedView.setOnClickPendingIntent(R.id.ivCallOption, pendingIntent);
			colapsedView.setOnClickPendingIntent(R.id.ivBrowseOption, pendingIntent);
			
			colapsedView.setViewVisibility(R.id.to_call_textview, View.GONE);
			colapsedView.setViewVisibility(R.id.ivCallOption, View.GONE);
			// "ISSUE_CALL" shows only the call button and "LINK" only the browse button; any other
			// type leaves both hidden.
			if( m_RemindLaterEvent_ActionType.equals("ISSUE_CALL") )
			{
				colapsedView.setViewVisibility(R.id.to_call_textview, View.VISIBLE);
				colapsedView.setViewVisibility(R.id.ivCallOption, View.VISIBLE);
			}
			
			colapsedView.setViewVisibility(R.id.to_browse_textview, View.GONE);
			colapsedView.setViewVisibility(R.id.ivBrowseOption, View.GONE);
			if( m_RemindLaterEvent_ActionType.equals("LINK") )
			{
				colapsedView.setViewVisibility(R.id.to_browse_textview, View.VISIBLE);
				colapsedView.setViewVisibility(R.id.ivBrowseOption, View.VISIBLE);
			}
			
			// Alpha is 0 in this color; it is passed to setLights with 500 ms on and 5000 ms off.
			int notificationColor = Color.argb(0, 0, 255, 255);
			// Points the notification sound at a raw resource in this package by its numeric id.
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.business_popup_mystate_sound_reshit);
			
			// The vibration pattern starts with a 100 ms delay, then alternates 400 ms on, 100 ms
			// off, 500 ms on.
			Notification notification = new NotificationCompat.Builder(context)
	        .setSmallIcon(R.drawable.personal_popup_reminder_alarm)
	        .setPriority(NotificationCompat.PRIORITY_MAX)
	        .setSound(soundUri)
	        .setVibrate(new long[] { 100, 400, 100, 500 })
	        .setLights(notificationColor, 500, 5000)
	        .setAutoCancel(true)
	        .build();
			
			notification.defaults = 20;
			// The custom RemoteViews replaces the builder's standard content as the collapsed
			// layout.
			notification.contentView = colapsedView;
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notification);
			
			//.
			
			m_RemindLaterEvent_BusinessName = "";
			// Cleared to empty strings rather than null, which the TextUtils.isEmpty check above
			// treats the same.
			m_RemindLaterEvent_ActionType = "";
			m_RemindLaterEvent_ActionInfo = "";
			
			Logger.i(TAG(), "RunRemindLaterEvent_IfRelevant Finished");
		}
		else
		{
			Logger.i(TAG(), "RunRemindLaterEvent_IfRelevant Finished - not relevant");
		}
	}
}
