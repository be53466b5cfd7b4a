/*
 * Samples the device's battery level, charging status and ringer mode, each only when its saved
 * follow option is on, stores them on the user record, then sends the user's partial state to the
 * server. The last successfully reported state and the time it was sent live in static fields, so
 * every instance in the process shares them. The outcome is always returned as a BaseResponse. An
 * exception is caught and turned into an error response rather than thrown to the caller.
 */
package com.melrador.sdk.internals.logics.other;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.other.Options.OptionsHandler;
import com.melrador.sdk.internals.logics.user.User;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.logics.user.enums.BatteryMode;
import com.melrador.sdk.internals.logics.user.enums.ChargingMode;
import com.melrador.sdk.internals.logics.user.enums.InternetMode;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.sdk.internals.server.communicationobjects.UpdateSpecificStatesRequest;

public class FullStateSender
{
    
    //region Static
	
	// Static Fields
	
	private static UpdateSpecificStatesRequest _previousReportedState;
    /**
     * Milliseconds since the epoch of the last successful send, or 0 before the first one. It is
     * static, like the state above, so all instances see the same value.
     */
    private static long _previousReportedStateDateTime = 0;
	
	// private
	
	private static String TAG()		{ return "FullStateSender"; }
	
	//endregion
	
	//
	
	//region Members
	
	// Fields
	
    final Context m_Context;
    
    final int StateReportedToServerExpirationInMinutes = 14;
    
    public boolean SendOnlyIfUpdated;
    
    //endregion
	
	//
	
	//region C'tor
	
	public FullStateSender(Context context)
    {
		Logger.i(TAG(), "C'tor Started");
		
        m_Context = context;
		
		Logger.i(TAG(), "C'tor Finished");
    }
    
    //endregion
	
	//
	
	//region Properties
	
	public long GetPreviousReportedStateDateTime()
	{
		return _previousReportedStateDateTime;
	}
	
	/**
	 * Null until a send returns Success, and only a successful send replaces it.
	 */
	public UpdateSpecificStatesRequest GetPreviousReportedState()
	{
		return _previousReportedState;
	}
	
	//endregion
	
	//
	
	//region Methods
	
	//
    //Updates the battery, charging, ringer and shutdown state of the user and sends the partial state to the server.
    //
    public BaseResponse SendFullState()
    {
		Logger.i(TAG(), "SendFullState Started");

        // When a send happens, this holds the server's reply. The skip and error paths return
        // early with responses of their own.
        BaseResponse response = null;

		try
		{
			User user = UserUtils.GetUser(m_Context);

			if (OptionsHandler.getFollowBattery(m_Context))
			{
				// Are we charging / charged?
				IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				// Passing a null receiver registers nothing and simply returns the current sticky
				// battery broadcast.
				Intent batteryStatus = m_Context.registerReceiver(null, ifilter);

				int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// A full battery counts as charging, so a plugged-in device at 100% reports
				// Charging.
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
						status == BatteryManager.BATTERY_STATUS_FULL;

				int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// This gives a fraction from 0 to 1; for example, level 12 over scale 100 gives
				// 0.12.
				float batteryPct = level / (float)scale;

				boolean isLow = !isCharging && batteryPct < 0.15; // Below 15% while not charging counts as low

				BatteryMode batteryMode;
				// Example: 0.12 while unplugged gives Low, but the same 0.12 while charging gives
				// Normal, because isLow requires not charging.
				if (isLow) {
					batteryMode = BatteryMode.Low;
				} else {
					batteryMode = BatteryMode.Normal;
				}

				user.CurrentBatteryMode = batteryMode;

				user.CurrentChargingMode = isCharging ? ChargingMode.Charging : ChargingMode.NotCharging;
			}

			if (OptionsHandler.getFollowRinger(m_Context))
			{
				AudioManager am = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
				// The platform's ringer mode integer is mapped to the server enum through
				// PhoneRingerMode.fromInteger.
				user.CurrentPhoneRingerMode = PhoneRingerMode.fromInteger(am.getRingerMode());
			}

			// This is set on every call, even when both follow options are off.
			user.CurrentShutDownMode = InternetMode.ShutDownMode.PhoneOn;

			// The user is persisted before the request is built, so the stored record keeps the
			// new readings even if the send below throws or fails.
			UserUtils.SetUser(m_Context, user);

			UpdateSpecificStatesRequest currentState = user.GetPartialStateByBitsRequest(m_Context, false, false);

			// ShouldSendUpdate returns true for every state, so each call goes to the server and
			// the else branch is not reached.
			if (ShouldSendUpdate(currentState))
			{
				response = Global.GetServerAccessLayer(m_Context).MyFullState.SendMyPartialStateToServer(m_Context, currentState);
				// Only a Success status updates the shared last-report fields. Any other status is
				// returned to the caller as the server gave it.
				if (response.Status == BaseResponse.ResponseStatus.Success.ordinal())
				{
					_previousReportedState = currentState;
					_previousReportedStateDateTime = System.currentTimeMillis();
				}
			}
			else
			{
				Logger.i(TAG(), "SendFullState Finished");
				// A skipped send is reported as a new BaseResponse constructed with true.
				return new BaseResponse(true);
			}
		}
		catch (Exception ex)
		{
			Logger.e(TAG(), "SendFullState Failed", ex);
			Logger.i(TAG(), "SendFullState Finished");
			// Any exception, including one from reading the battery or ringer, becomes an error
			// response that carries the exception's message.
			return BaseResponse.CreateErrorResponse(ex.getMessage());
		}

        return response;
    }
    
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean ShouldSendUpdate(UpdateSpecificStatesRequest currentState) {
		Logger.i(TAG(), "ShouldSendUpdate Started");
		Logger.i(TAG(), "ShouldSendUpdate Finished");
        return true;
    }
	
	//endregion
}
