/*
 * Keeps a missed-call listener registered with MissedCallsCallbacksUpdater for the service's whole
 * life. On each new missed call it sums countRelevantCalls over GetAllRelevantMissedCalls, sets
 * the app badge to that total, and posts the missed-call notification with the total and the
 * newest number.
 */
package com.melrador.ui.mystate.mainactivity.missedcalls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.missedcalls.IMissedCallsCallback;
import com.melrador.logics.missedcalls.MissedCallModel;
import com.melrador.logics.missedcalls.MissedCallsCallbacksUpdater;
import com.melrador.logics.missedcalls.MissedCallsLogics;
import com.melrador.logics.other.ApplicationBadge;

import java.util.List;

/**
 * The service cannot be bound. Its only work is the callback registered in onCreate and removed
 * in onDestroy.
 */
public class MissedCallsService extends Service {

	private static String TAG = "MissedCallsService";

	/**
	 * The same instance is added in onCreate and removed in onDestroy, so removal matches what was
	 * registered.
	 */
	private IMissedCallsCallback m_MissedCallsCallback;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		Logger.i(TAG, "OnCreate Started");

		super.onCreate();

		m_MissedCallsCallback = new IMissedCallsCallback() {

			@Override
			public void NewMissedCallWasDetected(String newCallNumber) {

				List<MissedCallModel> missedCalls = MissedCallsLogics.GetAllRelevantMissedCalls(MissedCallsService.this);

				// For example, entries counting 2 and 1 give 3, so the badge shows 3 and the
				// notification uses the plural title with no contact buttons. A null list gives 0.
				int newMissedCallsCount = 0;

				if (missedCalls != null) {
					for (int i = 0; i < missedCalls.size(); i++) {
						newMissedCallsCount += missedCalls.get(i).countRelevantCalls;
					}
				}

				ApplicationBadge.SetBadgeCount(MissedCallsService.this, newMissedCallsCount);

				(new MissedCallsNotification(MissedCallsService.this, newMissedCallsCount,
						newCallNumber)).Handle();
			}
		};
		MissedCallsCallbacksUpdater.GetInstance().AddMissedCallsCallback(m_MissedCallsCallback);

		Logger.i(TAG, "OnCreate Finished");
	}

	@Override
	public void onDestroy() {

		// Unregistering here stops the updater from calling into this service once it is
		// destroyed.
		MissedCallsCallbacksUpdater.GetInstance().RemoveMissedCallsCallback(m_MissedCallsCallback);

		super.onDestroy();
	}
}
