/*
 * Reads and changes the user's privacy settings on the server: whether battery, ringer, state
 * color and time zone are hidden. Each public method starts a lowest-priority background thread
 * and returns at once. The matching InThread method makes the blocking server call, copies the
 * result into the stored user, and reports through the callback on that same background thread.
 * After the server accepts a change, each setter saves the user locally and pushes the user's
 * partial state. GetInstance hands out one shared instance built with the first context it
 * receives.
 */
package com.melrador.sdk.internals.logics.privacy;

import android.content.Context;

import com.melrador.helpers.DeviceUtils;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.UpdateSpecificStatesRequest;
import com.melrador.sdk.internals.server.communicationobjects.UserStatePreferencesResponse;

public class PrivacyLogics
{
	/**
	 * Created by the first GetInstance call and kept for the life of the process. The public
	 * constructor can still create separate instances.
	 */
	private static PrivacyLogics _instance					= null;
	
	private Context m_Context;

	private final String TAG()
	{
		return "PrivacyLogics";
	}

	public PrivacyLogics(Context context)
	{
		Logger.i(TAG(), "C'tor Started");
		
		m_Context = context;
		
		Logger.i(TAG(), "C'tor Finished");
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static PrivacyLogics GetInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new PrivacyLogics(context);
		}

		return _instance;
	}


	//MyPrivacyPreferences
	//MyPrivacyPreferences
	//MyPrivacyPreferences

	public void GetMyPrivacyPreferences(final IMyPrivacyPreferencesOperations myPrivacyPreferencesOperations)
	{
		// The fetch blocks on the network, so it runs off the calling thread. This method returns
		// before any callback fires.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				// Lowers the Linux scheduling priority of the thread. The Java-level priority is
				// set separately before start.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				GetMyPrivacyPreferencesInThread(myPrivacyPreferencesOperations);
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void GetMyPrivacyPreferencesInThread(IMyPrivacyPreferencesOperations myPrivacyPreferencesOperations)
	{
		Logger.i(TAG(), "GetMyPrivacyPreferencesInThread Started");
		MyStateResponse<UserStatePreferencesResponse> prefResponse = Global.GetServerAccessLayer(m_Context).UserPreferences.GetUserStatePreferences(m_Context);

		// Success requires status 1 and non-null content. Anything else goes to the failure
		// callback.
		if (prefResponse.Status == 1 && prefResponse.Content != null)
		{
			User user = UserUtils.GetUser(m_Context);
			// With no stored user, the local copy is skipped, but the model is still built and
			// delivered.
			if (user != null)
			{
				user.IsBatteryIndicatorsHidden = prefResponse.Content.IsHideBatteryAndCharging;
				user.IsSoundIndicatorsHidden = prefResponse.Content.IsHideRingerMode;
				// The server's manual-availability flag drives the local state-color flag, both
				// here and in the model below.
				user.IsStateColorHidden = prefResponse.Content.IsHideManualAvailability;
				user.IsTimeZoneHidden = prefResponse.Content.IsHideTimeZone;
			}

			MyPrivacyModel myPrivacyModel = new MyPrivacyModel();
			myPrivacyModel.BatteryStatusHidden = prefResponse.Content.IsHideBatteryAndCharging;
			myPrivacyModel.PhoneRingerModeHidden = prefResponse.Content.IsHideRingerMode;
			myPrivacyModel.ColorStateHidden = prefResponse.Content.IsHideManualAvailability;
			myPrivacyModel.TimeZoneHidden = prefResponse.Content.IsHideTimeZone;

			// The updated flags are saved before the callback runs, so a caller that reads the
			// user inside its callback sees them.
			UserUtils.SetUser(m_Context, user);

			// A null callback is allowed; the result is then only stored.
			if (myPrivacyPreferencesOperations != null)
			{
				myPrivacyPreferencesOperations.GotMyPrivacyPreferences(myPrivacyModel);
			}
		}
		else
		{
			if (myPrivacyPreferencesOperations != null)
			{
				// On failure, the stored user is left untouched.
				myPrivacyPreferencesOperations.FailedToGetMyPrivacyPreferences();
			}
		}

		Logger.i(TAG(), "GetMyPrivacyPreferencesInThread Finished");
	}





	//SetBatteryVisibility
	//SetBatteryVisibility
	//SetBatteryVisibility


	
	public void SetBatteryVisibility(final boolean allowOthersToSeeMyBattery, final IChangeBatteryVisibility callback)
    {		
		// Returns immediately; the callback arrives later on this background thread.
		Thread thread = new Thread()
		{
		    @Override
		    public void run()
		    {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		        SetBatteryVisibilityInThread(allowOthersToSeeMyBattery, callback);
		    }
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
    }
	
	private void SetBatteryVisibilityInThread(boolean allowOthersToSeeMyBattery, IChangeBatteryVisibility callback)
    {
        Logger.i(TAG(), "SetBatteryVisibilityInThread Started");

        // The server stores a hide flag, so allow=true is sent as false and allow=false as true.
        BaseResponse result = Global.GetServerAccessLayer(m_Context).UserPreferences.UpdateIsHideBatteryAndCharging(m_Context, !allowOthersToSeeMyBattery);
        // On any non-Success status, the local user is not changed and the callback receives
        // saved=false.
        if (result.Status != BaseResponse.ResponseStatus.Success.ordinal())
        {
            if (callback != null)
            {
                callback.ChangeBatteryVisiblityFinished(allowOthersToSeeMyBattery, false);
            }
            Logger.i(TAG(), "SetBatteryVisibilityInThread Finished - failed to send battery visibility to server");
        }
        else
        {
            // update user on local settings
            User user = UserUtils.GetUser(m_Context);
			user.IsBatteryIndicatorsHidden = !allowOthersToSeeMyBattery;
            UserUtils.SetUser(m_Context, user);

            // Send state to server
            UpdateSpecificStatesRequest temp = UserUtils.GetUser(m_Context).GetPartialStateByBitsRequest(m_Context, false, false);
			// The response to this push is not checked. The callback below reports saved=true
			// based only on the preference update above.
			Global.GetServerAccessLayer(m_Context).MyFullState.SendMyPartialStateToServer(m_Context, temp);

            if (callback != null)
            {
                callback.ChangeBatteryVisiblityFinished(allowOthersToSeeMyBattery, true);
            }
            Logger.i(TAG(), "SetBatteryVisibilityInThread Finished");
        }
    }
	
	
	
	//SetRingerVisibility
	//SetRingerVisibility
	//SetRingerVisibility
	
	public void SetRingerVisibility(final boolean allowOthersToSeeMyRinger, final IChangeRingerVisibility callback)
    {		
		Thread thread = new Thread()
		{
		    @Override
		    public void run()
		    {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		        SetRingerVisibilityInThread(allowOthersToSeeMyRinger, callback);
		    }
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
    }
	
	/**
	 * Follows the same flow as the battery setter, applied to the ringer hide flag.
	 */
	private void SetRingerVisibilityInThread(boolean allowOthersToSeeMyRinger, IChangeRingerVisibility callback)
    {
        Logger.i(TAG(), "SetRingerVisibilityInThread Started");

        BaseResponse result = Global.GetServerAccessLayer(m_Context).UserPreferences.UpdateIsHideRingerMode(m_Context, !allowOthersToSeeMyRinger);
        // On failure, IsSoundIndicatorsHidden keeps its old value and the callback receives
        // saved=false.
        if (result.Status != BaseResponse.ResponseStatus.Success.ordinal())
        {
            if (callback != null)
            {
                callback.ChangeRingerVisiblityFinished(allowOthersToSeeMyRinger, false);
            }
            Logger.i(TAG(), "SetRingerVisibilityInThread Finished - failed to send ringer visibility to server");
        }
        else
        {
            // update user on local settings
            User user = UserUtils.GetUser(m_Context);
			user.IsSoundIndicatorsHidden = !allowOthersToSeeMyRinger;
            UserUtils.SetUser(m_Context, user);

            // Send state to server
            UpdateSpecificStatesRequest temp = UserUtils.GetUser(m_Context).GetPartialStateByBitsRequest(m_Context, false, false);
			// The result of this push does not affect the saved=true reported below.
			Global.GetServerAccessLayer(m_Context).MyFullState.SendMyPartialStateToServer(m_Context, temp);

            if (callback != null)
            {
                callback.ChangeRingerVisiblityFinished(allowOthersToSeeMyRinger, true);
            }
            Logger.i(TAG(), "SetRingerVisibilityInThread Finished");
        }
    }
    
    
    
	//SetColorVisibility
	//SetColorVisibility
	//SetColorVisibility
	
	public void SetColorVisibility(final boolean allowOthersToSeeMyColor, final IChangeColorVisibility callback)
    {		
		Thread thread = new Thread()
		{
		    @Override
		    public void run()
		    {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		        SetColorVisibilityInThread(allowOthersToSeeMyColor, callback);
		    }
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
    }
	
	/**
	 * Follows the same flow as the battery setter, applied to the manual-availability flag, which
	 * is stored locally as IsStateColorHidden.
	 */
	private void SetColorVisibilityInThread(boolean allowOthersToSeeMyColor, IChangeColorVisibility callback)
    {
        Logger.i(TAG(), "SetColorVisibilityInThread Started");

        BaseResponse result = Global.GetServerAccessLayer(m_Context).UserPreferences.UpdateIsHideManualAvailability(m_Context, !allowOthersToSeeMyColor);
        // On failure, IsStateColorHidden keeps its old value and the callback receives
        // saved=false.
        if (result.Status != BaseResponse.ResponseStatus.Success.ordinal())
        {
            if (callback != null)
            {
                callback.ChangeColorVisiblityFinished(allowOthersToSeeMyColor, false);
            }
            Logger.i(TAG(), "SetColorVisibilityInThread Finished - failed to send color visibility to server");
        }
        else
        {
            // update user on local settings
            User user = UserUtils.GetUser(m_Context);
			user.IsStateColorHidden = !allowOthersToSeeMyColor;
            UserUtils.SetUser(m_Context, user);

            // Send state to server
            UpdateSpecificStatesRequest temp = UserUtils.GetUser(m_Context).GetPartialStateByBitsRequest(m_Context, false, false);
			// The result of this push does not affect the saved=true reported below.
			Global.GetServerAccessLayer(m_Context).MyFullState.SendMyPartialStateToServer(m_Context, temp);

            if (callback != null)
            {
                callback.ChangeColorVisiblityFinished(allowOthersToSeeMyColor, true);
            }
            Logger.i(TAG(), "SetColorVisibilityInThread Finished");
        }
    }
	
	
	
	//SetTimeZoneVisibility
	//SetTimeZoneVisibility
	//SetTimeZoneVisibility
	
	
	public void SetTimeZoneVisibility(final boolean allowOthersToSeeMyTimeZone, final IChangeTimeZoneVisibility callback)
    {		
		Thread thread = new Thread()
		{
		    @Override
		    public void run()
		    {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		        SetTimeZoneVisibilityInThread(allowOthersToSeeMyTimeZone, callback);
		    }
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
    }
	
	/**
	 * Unlike the other setters, this one sends a time zone value rather than a hide flag. The
	 * hidden state is encoded in the value itself.
	 */
	private void SetTimeZoneVisibilityInThread(boolean allowOthersToSeeMyTimeZone, IChangeTimeZoneVisibility callback)
    {
        Logger.i(TAG(), "SetTimeZoneVisibilityInThread Started");

        // -100 hides the time zone
        double myTimeZone;
        // When allowed, the device's current offset in hours from DeviceUtils is sent.
        if (allowOthersToSeeMyTimeZone)
            myTimeZone = DeviceUtils.GetMyTimeZoneHours();
        else
            myTimeZone = -100;

        BaseResponse result = Global.GetServerAccessLayer(m_Context).MyFullState.SendMyTimeZoneToServer(m_Context, myTimeZone);
        // On failure, the hidden flag is left as it was, the time zone is marked not updated, and
        // the callback receives saved=false.
        if (result.Status != BaseResponse.ResponseStatus.Success.ordinal())
        {
            // time zone was not sent successfully
            UserUtils.GetUser(m_Context).IsTimeZoneUpdated = false;
            if (callback != null)
            {
                callback.ChangeTimeZoneVisiblityFinished(allowOthersToSeeMyTimeZone, false);
            }
            Logger.i(TAG(), "SetTimeZoneVisibilityInThread Finished - failed to send timezone visibility to server");
        }
        else
        {
            // Records the hidden state and marks the time zone as updated.
            UserUtils.GetUser(m_Context).IsTimeZoneHidden = !allowOthersToSeeMyTimeZone;
            UserUtils.GetUser(m_Context).IsTimeZoneUpdated = true;
            // Saves the object that GetUser returns. The two assignments above reach storage only
            // if GetUser hands back the same object on each call.
            UserUtils.SetUser(m_Context, UserUtils.GetUser(m_Context));

            // Send state to server
            UpdateSpecificStatesRequest temp = UserUtils.GetUser(m_Context).GetPartialStateByBitsRequest(m_Context, false, false);
			// As in the other setters, the result of this push does not affect the callback's
			// saved flag.
			Global.GetServerAccessLayer(m_Context).MyFullState.SendMyPartialStateToServer(m_Context, temp);

            if (callback != null)
            {
                callback.ChangeTimeZoneVisiblityFinished(allowOthersToSeeMyTimeZone, true);
            }
            Logger.i(TAG(), "SetTimeZoneVisibilityInThread Finished");
        }
    }
}
