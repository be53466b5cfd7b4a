/*
 * Connects the SDK's crunch events to the app: Init stores a Context and registers one static
 * ICrunchesCallback with MyState_2's Crunches_2, and that callback forwards each event to
 * CrunchesCallbacksUpdater, which notifies the app's own listeners. For crunched and uncrunched
 * numbers it first plays a sound and vibrates; the four other events are only forwarded.
 * Crunch_Activate and Crunch_Deactivate pass a number straight to the SDK. Init must run before
 * any feedback can play, since m_Context stays null until then.
 */
package com.melrador.logics.crunch;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.R;
import com.melrador.sdk.MyState_2;
import com.melrador.sdk.crunches.ICrunchesCallback;

public class CrunchesLogics
{
	private static String TAG = "CrunchesLogics";

	/**
	 * Assigned only in Init and held statically, so it keeps the Context passed there for as long
	 * as the class is loaded.
	 */
	private static Context m_Context;
	
	// Receive events here from MyState SDK and steer them to the crunches callbacks updater
	private static ICrunchesCallback m_CrunchCallback = new ICrunchesCallback()
	{
		// -----------------------------------------------------------------------------
		// CrunchedPhoneNumber
		// -----------------------------------------------------------------------------
		public void CrunchedPhoneNumber(String normalizedPhoneNumber)
		{
			// feedback
			PlayAndVibrate_Crunch();
			
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_CrunchedPhoneNumber(normalizedPhoneNumber);
		}
		
		// -----------------------------------------------------------------------------
		// UncrunchedPhoneNumber
		// -----------------------------------------------------------------------------
		public void UncrunchedPhoneNumber(String normalizedPhoneNumber)
		{
			// feedback
			PlayAndVibrate_Crunch();
			
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_UncrunchedPhoneNumber(normalizedPhoneNumber);
		}
				
		// -----------------------------------------------------------------------------
		// FailedToCrunchPhoneNumber
		// -----------------------------------------------------------------------------
		public void FailedToCrunchPhoneNumber(String normalizedPhoneNumber)
		{
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_FailedToCrunchPhoneNumber(normalizedPhoneNumber);
		}
		
		// -----------------------------------------------------------------------------
		// FailedToUncrunchPhoneNumber
		// -----------------------------------------------------------------------------
		public void FailedToUncrunchPhoneNumber(String normalizedPhoneNumber)
		{
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_FailedToUncrunchPhoneNumber(normalizedPhoneNumber);
		}
		
		// -----------------------------------------------------------------------------
		// CrunchedPhoneIsAvailable
		// -----------------------------------------------------------------------------
		public void CrunchedPhoneIsAvailable(String normalizedPhoneNumber)
		{
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_CrunchedPhoneIsAvailable(normalizedPhoneNumber);
		}
		
		// -----------------------------------------------------------------------------
		// PhoneCrunchedMe
		// -----------------------------------------------------------------------------
		public void PhoneCrunchedMe(String normalizedPhoneNumber)
		{
			// update
			CrunchesCallbacksUpdater.GetInstance().Update_PhoneCrunchedMe(normalizedPhoneNumber);
		}
	};
		
	// -----------------------------------------------------------------------------
	// Init
	// -----------------------------------------------------------------------------
	public static void Init(Context context)
	{
		Logger.i(TAG, "Init Started");
		
		// save context
		m_Context = context;
		
		// register callback
		MyState_2.getInstance().Crunches_2.AddCrunchesCallback(m_CrunchCallback);
		
		Logger.i(TAG, "Init Finished");
	}
	
	// -----------------------------------------------------------------------------
	// Crunch_Activate
	// -----------------------------------------------------------------------------
	public static void Crunch_Activate(Context context, String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Crunch_Activate Started");
		
		// The context argument is not used; the number goes to the SDK as given.
		MyState_2.getInstance().Crunches_2.ActivateCrunch(normalizedPhoneNumber);
		
		Logger.i(TAG, "Crunch_Activate Finished");
	}

	// -----------------------------------------------------------------------------
	// Crunch_Deactivate
	// -----------------------------------------------------------------------------
	public static void Crunch_Deactivate(Context context, String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Crunch_Deactivate Started");
		
		// As with activation, context is ignored and the number is forwarded unchanged.
		MyState_2.getInstance().Crunches_2.DeactivateCrunch(normalizedPhoneNumber);
		
		Logger.i(TAG, "Crunch_Deactivate Finished");
	}
	
	// -----------------------------------------------------------------------------
	// PlayAndVibrate_Crunch
	// -----------------------------------------------------------------------------
	private static void PlayAndVibrate_Crunch()
	{
		// Runs on whatever thread delivered the SDK event, before the event is forwarded, so
		// listeners are notified only after start() and vibrate() have been called.
		Logger.i(TAG, "PlayAndVibrate_Crunch Started");
		
		// Before Init there is no Context, so feedback is skipped while the event is still
		// forwarded.
		if (m_Context != null)
		{
			// -- play sound --
			MediaPlayer mediaPlayer = MediaPlayer.create(m_Context, R.raw.crunch);
			// Each event creates its own player and releases it when playback completes, so
			// overlapping crunches each play in full and no player is kept afterward.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mediaPlayer.start();
			
			// -- vibrate --
			Vibrator v = (Vibrator)m_Context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds; the app needs the VIBRATE permission for this call.
			v.vibrate(200);
		}
		
		Logger.i(TAG, "PlayAndVibrate_Crunch Finished");
	}
}
