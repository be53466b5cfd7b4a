/*
 * Runs when a notification's call button is tapped. It reads the phone number and notification id
 * that the pending-intent builder put in, places the call, and then cancels that notification.
 */
package com.melrador.businesspopup.internals.logics.notifications;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.melrador.businesspopup.helpers.logger.Logger;

public class BusinessPopup_CrunchNotification_Service_Call extends Service {

	private final String TAG() {
		return "BusinessPopup_CrunchNotification_Service_Call";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.i(TAG(), "OnStartCommand Started");
		int notificationId = intent.getIntExtra("notificationId", 0);
		String normalizedphoneNumber = intent.getStringExtra("normalizedphoneNumber");
		
		// An empty or missing number skips both the call and the cancel, so the notification stays
		// shown.
		if (!TextUtils.isEmpty(normalizedphoneNumber)) {
			
			// A number without a leading "+", such as "12345", becomes "+12345" and is dialled as
			// "tel:+12345".
			if (!normalizedphoneNumber.startsWith("+")) {
				normalizedphoneNumber = "+" + normalizedphoneNumber;
			}
			
			Uri phoneUri = Uri.parse("tel:" + normalizedphoneNumber);
			Intent callIntent = new Intent(Intent.ACTION_CALL, phoneUri);

			// Android requires FLAG_ACTIVITY_NEW_TASK here because a service has no task of its
			// own to start an activity in.
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
			
			//hide the notification
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
		}
		Logger.i(TAG(), "OnStartCommand Finished");
		// START_NOT_STICKY means that if the process is killed, the system does not restart the
		// service to redeliver this tap.
		return Service.START_NOT_STICKY;
	}

	

	@Override
	public Binder onBind(Intent intent) {
		return null;
	}

}
