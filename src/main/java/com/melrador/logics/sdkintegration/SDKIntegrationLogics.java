/*
 * Wraps start-up of the MyState_2 SDK and BusinessPopup, and contact syncing, behind static entry
 * points. InitSDK takes the user's phone number, region and authentication key, either from
 * MyStateSharedPreferences or from the caller. It passes them to MyState_2 Init and relays the
 * outcome to an ISDKInitCallback. When called on the main thread, InitSDK and SyncContacts move
 * their work to a lowest-priority background thread, and on any other thread they run inline. The
 * volatile s_IsSDKInited flag is shared state: InitSDKInThread sets it and AppActivated checks it.
 */
package com.melrador.logics.sdkintegration;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.melrador.businesspopup.sdk.BusinessPopup;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.sdk.IInitCallback;
import com.melrador.sdk.InitFailureReason;
import com.melrador.sdk.MyState_2;
import com.melrador.sdk.contacts.IContactsCallback;
import com.melrador.sdk.registration.RegistrationInfo;
import com.melrador.sdk.registration.RegistrationOptions;

public class SDKIntegrationLogics 
{
	private static String TAG = "SDKIntegrationLogics";
	
	/**
	 * The same key is passed to MyState_2 Init on every initialization.
	 */
	private static final String s_SdkKey = "YOUR_SDK_KEY";
	
	/**
	 * Volatile because a worker thread writes it and AppActivated may read it on another thread.
	 * It is set whichever callback Init fires and stays set until the process ends.
	 */
	private static volatile boolean s_IsSDKInited = false;
	
	public static void InitSDK(Context context, ISDKInitCallback sdkInitCallback)
	{
		String phoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(context);
		String region = MyStateSharedPreferences.GetUserRegion(context);
		String authenticationKey = MyStateSharedPreferences.GetUserAuthenticationKey(context);
		
		// The delegate writes the authentication key back to preferences, so this overload stores
		// the value it just read.
		InitSDK(context, phoneNumber, region, authenticationKey, sdkInitCallback);
	}
	
	public static void InitSDK(final Context context, final String phoneNumber, final String region, final String authentication_key, final ISDKInitCallback sdkInitCallback)
	{
		// Saved before any thread switch, so the key is stored even if initialization later fails.
		MyStateSharedPreferences.SetUserAuthenticationKey(context, authentication_key);
		
		// On the main thread this method returns before initialization has run, so callers must
		// rely on the callback. On other threads it blocks until InitSDKInThread returns.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Thread t = new Thread()
			{
				public void run()
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
					InitSDKInThread(context, phoneNumber, region, authentication_key, sdkInitCallback);
				}
			};
			
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();			
		}
		else
		{
			InitSDKInThread(context, phoneNumber, region, authentication_key, sdkInitCallback);
		}
	}
	
	private static void InitSDKInThread(final Context context, final String phoneNumber, final String region, final String authentication_key, final ISDKInitCallback sdkInitCallback)
	{
		Logger.i(TAG, "InitSDKInThread Started");
		
		RegistrationOptions registrationOptions = new RegistrationOptions();
		
		RegistrationInfo ri = null;
		// Registration data is only sent when both phone and region are non-empty. For example,
		// phone "" with region "US" leaves ri null, and Init receives no registration info.
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(region))
		{
			ri = new RegistrationInfo();
			ri.PhoneNumber = phoneNumber;
			ri.Region = region;
			ri.ValidationToken = authentication_key;
			ri.Referrer = MyStateSharedPreferences.GetInstallReferrer(context);
		}
		
		MyState_2.getInstance().Init(context, s_SdkKey, ri, registrationOptions, new IInitCallback()
		{
			@Override
			public void InitSDKSSucceeded()
			{
				Logger.i(TAG, "RegistrationProcessSucceeded Started");
				
				// The callback may be null, and any exception it throws is caught here, so it
				// never reaches the SDK's callback path.
				if (sdkInitCallback != null)
				{
					try
					{
						sdkInitCallback.SDKInitedSuccesfully();
					}
					catch (Exception ex)
					{}
				}
				
				Logger.i(TAG, "RegistrationProcessSucceeded Finished");
			}

			@Override
			public void InitSDKFailed(InitFailureReason initFailureReason)
			{
				Logger.i(TAG, "InitSDKFailed Started");
				
				if (sdkInitCallback != null)
				{
					try
					{
						sdkInitCallback.SDKInitFailed();
					}
					catch (Exception ex)
					{}
				}
					
				Logger.i(TAG, "InitSDKFailed Finished");
			}
		});
		
		// This runs right after Init returns and does not wait for either callback. The region may
		// be empty if none was stored.
		BusinessPopup.Init(context, region);
		s_IsSDKInited = true;
		
		Logger.i(TAG, "InitSDKInThread Finished");
	}
	
	public static void AppStarted(final Context context)
	{
		Logger.i(TAG, "AppStarted Started");
		
		String region = MyStateSharedPreferences.GetUserRegion(context);
		// Unlike AppActivated, this runs without checking s_IsSDKInited.
		BusinessPopup.Init(context, region);
		
		Logger.i(TAG, "AppStarted Finished");
	}
	
	public static void AppActivated(final Context context)
	{
		Logger.i(TAG, "AppActivated Started");
		
		// Does nothing until InitSDKInThread has completed in this process, since the static flag
		// starts false on every process start.
		if (s_IsSDKInited)
		{
			String region = MyStateSharedPreferences.GetUserRegion(context);
			BusinessPopup.Init(context, region, true);
			
			Logger.i(TAG, "AppActivated Finished");
		}
	}
	
	public static void SyncContacts(final IContactsCallback contactsCallback)
	{
		// Uses the same threading rule as InitSDK. A main-thread caller returns at once, and the
		// result arrives through contactsCallback.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Thread t = new Thread()
			{
				public void run()
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
					SyncContactsInThread(contactsCallback);
				}
			};
			
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();			
		}
		else
		{
			SyncContactsInThread(contactsCallback);
		}
	}
	
	/**
	 * Being public, this can be called directly and then runs the sync on the caller's thread,
	 * including the main thread.
	 */
	public static void SyncContactsInThread(IContactsCallback contactsCallback)
	{
		Logger.i(TAG, "SyncContactsInThread Started");

		MyState_2.getInstance().Contacts_2.SyncContacts(contactsCallback);
		
		Logger.i(TAG, "SyncContactsInThread Finished");
	}
}
