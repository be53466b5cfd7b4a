/*
 * Holds the single SDK entry object. Its constructor collects the privacy, registration, states,
 * crunches, blacklist, profile and contacts singletons into public fields, and Init wires them up.
 * Init copies the follow flags from the registration options, checks the required permissions,
 * saves the flags, initializes registration with the key, then each module, then the application
 * logic. It then runs post-registration setup on a background thread, submits a registration
 * request, or reports success at once. InitSDKFailed is reported only when permissions are
 * missing; every other reported outcome is InitSDKSSucceeded.
 */
package com.melrador.sdk;

import android.content.Context;

import com.melrador.sdk.blacklist.BlackList;
import com.melrador.sdk.contacts.Contacts;
import com.melrador.sdk.crunches.Crunches;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.calendar.calendarlogics.CalendarLogics;
import com.melrador.sdk.internals.logics.initapplication.ApplicationLogic;
import com.melrador.sdk.internals.logics.other.Options.Options;
import com.melrador.sdk.internals.logics.other.Options.OptionsHandler;
import com.melrador.sdk.internals.logics.synccontacts.ContactsLogics_SyncProcess;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.notifications.GCMNotificationsLogics;
import com.melrador.sdk.privacy.Privacy;
import com.melrador.sdk.profile.Profile;
import com.melrador.sdk.registration.IRegistrationCallback;
import com.melrador.sdk.registration.Registration;
import com.melrador.sdk.registration.RegistrationInfo;
import com.melrador.sdk.registration.RegistrationOptions;
import com.melrador.sdk.registration.RegistrationRequest;
import com.melrador.sdk.states.StatesService;

import java.util.ArrayList;

public class MyState_2 
{
	private static final String TAG() { return "MyState"; }
	
    /**
     * Created eagerly when the class is first loaded, so the module singletons are fetched at that
     * point rather than during Init. getInstance returns this one object.
     */
    private static MyState_2 ourInstance = new MyState_2();

    public static MyState_2 getInstance() 
    {
        return ourInstance;
    }

    /**
     * Only gathers references; no module is initialized until Init supplies a context.
     */
    private MyState_2() 
    {
    	Logger.i(TAG(), "C'tor Started");
    	
    	Privacy_2 = Privacy.getInstance();
    	Registration_2 = Registration.getInstance();
    	States = StatesService.getInstance();
    	Crunches_2 = Crunches.getInstance();
    	BlackList_2 = BlackList.getInstance();
    	Profile_2 = Profile.getInstance();
        Contacts_2 = Contacts.getInstance();
        
        Logger.i(TAG(), "C'tor Finished");
    }
    
    /**
     * Public handles to the module singletons, assigned once in the constructor. Init calls each
     * handle's Init, but not when the permission check fails.
     */
    public Privacy Privacy_2;
    public Registration Registration_2;
    public StatesService States;
    public Crunches Crunches_2;
    public BlackList BlackList_2;
    public Profile Profile_2;
    public Contacts Contacts_2;
    
    /**
     * Set only after the permission check passes, and stays null if Init returned early or was
     * never called.
     */
    private Context _applicationContext;
    
    /**
     * 
     * Init this MyState library
     * @param context (recommended context.getApplicationContext())
     * @param sdkKey unique key
     * @param initCallbackOperations 
     */
    public void Init(final Context context, final String sdkKey, RegistrationInfo registrationInfo, RegistrationOptions registrationOptions, final IInitCallback initCallbackOperations)
	{
    	Logger.i(TAG(), "Init Started");
    	
    	// =========================================================================================
    	// 1. Relevant flags
    	// =========================================================================================
    	
    	Options optionsInternal = new Options();
    	// registrationOptions is read without a null check, so it must be non-null.
    	// registrationInfo, by contrast, may be null.
    	optionsInternal.FollowBattery = registrationOptions.FollowBattery;
    	optionsInternal.FollowBootCompleted = registrationOptions.FollowBootCompleted;
    	optionsInternal.FollowPhoneCalls = registrationOptions.FollowPhoneCalls;
    	optionsInternal.FollowRinger = registrationOptions.FollowRinger;
    	
    	// =========================================================================================
    	// 2. Permissions
    	// =========================================================================================
    	
    	boolean isPermissionsOK = PermissionVerifier.Verify(context, optionsInternal);
    	
    	// When permissions are missing, Init returns before saving flags or touching any module. A
    	// later Init call with the permissions granted therefore runs the full sequence.
    	if(!isPermissionsOK)
    	{
    		if (initCallbackOperations != null)
    			initCallbackOperations.InitSDKFailed(InitFailureReason.PermissionAbsent);
    		
    		Logger.i(TAG(), "Init Finished - permissions are absent");
    		return;
    	}
    	
    	// =========================================================================================
    	// 3. Registration
    	// =========================================================================================
    	
    	OptionsHandler.SaveRelevantFlags(context, optionsInternal);
    	
    	// Registration and every module receive the application context, not the caller's context.
    	_applicationContext = context.getApplicationContext();
    	
    	Registration_2.Init(_applicationContext, sdkKey);
    	
    	// =========================================================================================
    	// 4. Modules initialization
    	// =========================================================================================
    	
    	Privacy_2.Init(_applicationContext);
        States.Init(_applicationContext);
        
        Crunches_2.Init(_applicationContext);
        
        BlackList_2.Init(_applicationContext);
        Profile_2.Init(_applicationContext);
        
        Contacts_2.Init(_applicationContext);
        
        // =========================================================================================
    	// 5. Application initialization
    	// =========================================================================================
        
    	ApplicationLogic.InitApplication(_applicationContext, sdkKey);
    	
    	// =========================================================================================
    	// 6. Registration if needed
    	// =========================================================================================
    	
    	boolean isRegistered = getInstance().Registration_2.IsRegistered();
    	
    	// Three cases: if registered, run the background setup; if not registered and
    	// registrationInfo is given, register first; if not registered and no info is given,
    	// report success immediately.
    	if(isRegistered)
    	{
    		MyStateRegistrationFinished(context, initCallbackOperations);
    	}
    	else if(!isRegistered && registrationInfo != null)
    	{
        	// Copies phone, region, language and referrer from registrationInfo, with
        	// ValidationToken becoming AuthKey. The first and last name are fixed values.
        	RegistrationRequest registrationRequestModel = new RegistrationRequest();
        	registrationRequestModel.PhoneNumber = registrationInfo.PhoneNumber;
        	registrationRequestModel.FirstName = "M";
        	registrationRequestModel.LastName = "A";
        	registrationRequestModel.Region = registrationInfo.Region;
        	registrationRequestModel.Language = registrationInfo.Language;
        	registrationRequestModel.AuthKey = registrationInfo.ValidationToken;
        	registrationRequestModel.Referrer = registrationInfo.Referrer;
        	
        	// getInstance() returns this same object, because the class holds only one instance.
        	getInstance().Registration_2.Register(registrationRequestModel, new IRegistrationCallback() 
	    	{
				@Override
				public void RegistrationProcessSucceeded(String result) 
				{
					Logger.i(TAG(), "RegistrationProcessSucceeded Started");
					
					MyStateRegistrationFinished(context, initCallbackOperations);
					
					Logger.i(TAG(), "RegistrationProcessSucceeded Finished");
				}
				
				@Override
				public void RegistrationProcessFailed(String result) 
				{
					Logger.i(TAG(), "RegistrationProcessFailed Started");
					
					// A failed registration still ends with InitSDKSSucceeded but skips
					// MyStateRegistrationFinished, so no GCM refresh, contacts sync or calendar
					// init runs.
					if(initCallbackOperations != null)
					{
						initCallbackOperations.InitSDKSSucceeded();
					}
					
					Logger.i(TAG(), "RegistrationProcessFailed Finished");
				}
			});
	    	
    	}
    	else if(initCallbackOperations != null)
    	{
    		// Reported synchronously on the calling thread, before Init returns.
    		initCallbackOperations.InitSDKSSucceeded();
    	}
    	
    	Logger.i(TAG(), "Init Finished");
	}
    
    /**
     * Starts GCM refresh, contacts sync and calendar init on a new low-priority thread and returns
     * at once. The success callback fires from that thread after all three steps, so callers must
     * not assume it arrives on the UI thread.
     */
    private void MyStateRegistrationFinished(final Context context, final IInitCallback initCallbackOperations)
    {
    	Logger.i(TAG(), "MyStateRegistrationFinished Started");
    	
    	Thread thread = new Thread()
		{
    		public void run()
    		{
    			// Lowers the Linux thread priority from inside the thread; the setPriority call
    			// before start sets the Java priority as well.
    			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
    			
    			// GCM registration
    	        GCMNotificationsLogics.RefreshGcmCodeIfNeeded_Silently(context, false);
    	        
    	        // Sync init
    	        User user = UserUtils.GetUser(context);
    	        // The sync uses the stored user's phone number and region, plus an empty list.
    	        ContactsLogics_SyncProcess.SyncContacts_IfNeeded(context, user.PhoneNumber, user.Region, new ArrayList<String>(), false, null);
    	        
    	        // Calendar init
    	        CalendarLogics.Init(context);
    	        
    	        if(initCallbackOperations != null)
    	        {
    	        	initCallbackOperations.InitSDKSSucceeded();
    	        }
    		}
		};
		
		// start the thread in background
		thread.setPriority(Thread.MIN_PRIORITY);
		// No reference to the thread is kept, so it cannot be joined or interrupted from here.
		thread.start();
		
		Logger.i(TAG(), "MyStateRegistrationFinished Finished");
	}
}
