/*
 * Handles a tap on a reminder notification's action. The intent's action_type chooses between
 * dialling the number in action_info ("ISSUE_CALL") and opening it as a web address ("LINK"). Each
 * branch starts the activity, collapses the notification shade, cancels the notification by its id
 * and fires one analytics event naming the action type. Any other type, or a missing type or info,
 * only logs.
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
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;

import java.util.HashMap;

public class BusinessPopup_ReminderToPerformAction_Service extends Service {

	private final String TAG() {
		return "BusinessPopup_CrunchNotification_Service_Call";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.i(TAG(), "OnStartCommand Started");
		// If the extra is absent, the id falls back to 0, and the cancel calls below then target
		// id 0.
		int notificationId = intent.getIntExtra("notificationId", 0);
		
		String actionType = intent
				.getStringExtra("action_type");
		
		String actionInfo = intent
				.getStringExtra("action_info");
		
		// Both extras must be non-empty; otherwise no branch runs and only the "no data" line is
		// logged.
		if(!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionInfo)){
			
			if(actionType.equals("ISSUE_CALL")){
				
				String normalizedphoneNumber = actionInfo;
				
				if (!TextUtils.isEmpty(normalizedphoneNumber)) {
					
					// This is the same "+" rule as the call service: "12345" is dialled as
					// "tel:+12345".
					if (!normalizedphoneNumber.startsWith("+")) {
						normalizedphoneNumber = "+" + normalizedphoneNumber;
					}
					
					Uri phoneUri = Uri.parse("tel:" + normalizedphoneNumber);
					Intent callIntent = new Intent(Intent.ACTION_CALL, phoneUri);

					// FLAG_ACTIVITY_NEW_TASK is required because this activity is started from a
					// service, not from an activity.
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
					
					// This closes the notification system bar
					Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					sendBroadcast(it);
					
					//hide the notification
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
					
					//Fire analytics
					HashMap<String, String> eventParameters = new HashMap<String, String>();
					
					eventParameters.put(AnalyticsParams.ACTION_TYPE.toString(), "ISSUE_CALL");
					
					AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_NOTIFICATION_ACTION.toString(), eventParameters);
					
				}
			}
			
			// This is a second if rather than an else, but at most one branch can run, since one
			// string cannot equal both values.
			if(actionType.equals("LINK")){
				
				String link = actionInfo;
				
				if (!TextUtils.isEmpty(link)) {
					
					if (!link.startsWith("http://") && !link.startsWith("https://")) {
						link = "http://" + link;
					}
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
					
					// This closes the notification system bar
					Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					sendBroadcast(it);
					
					//hide the notification
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
					
					//Fire analytics
					HashMap<String, String> eventParameters = new HashMap<String, String>();
					eventParameters.put(AnalyticsParams.ACTION_TYPE.toString(), "LINK");
					
					AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_NOTIFICATION_ACTION.toString(), eventParameters);
				}
			}
			
			
			// This is also logged for an unknown action type, so the line alone does not show
			// whether any action ran.
			Logger.i(TAG(), "OnStartCommand Finished");
			
		}
		else{
			Logger.i(TAG(), "OnStartCommand Finished - no data");
		}
		
		// Because of START_NOT_STICKY, a killed process does not cause this tap to be redelivered.
		return Service.START_NOT_STICKY;
	}

	

	@Override
	public Binder onBind(Intent intent) {
		return null;
	}

}
