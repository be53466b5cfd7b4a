/*
 * Builds the PendingIntent behind a notification's call button. It targets the call service and
 * carries the phone number and the notification id as extras, so that service can dial the number
 * and then cancel the right notification.
 */
package com.melrador.businesspopup.internals.logics.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrador.businesspopup.helpers.logger.Logger;

import java.util.Random;

public class BusinessPopup_CrunchNotification_PendingIntent_Call  {

	private static String TAG() {
		return "BusinessPopup_CrunchNotification_PendingIntent_Call";
	}
	public BusinessPopup_CrunchNotification_PendingIntent_Call() {
		
	}
	
	public static PendingIntent GetPendingIntent(Context context,String normalizedphoneNumber, int notificationId) {
		Logger.i(TAG(),  "GetPendingIntent Started");
	
		Intent notificationService = new Intent(context, BusinessPopup_CrunchNotification_Service_Call.class);
	
		notificationService.putExtra("normalizedphoneNumber", normalizedphoneNumber);
		notificationService.putExtra("notificationId", notificationId);
	
		// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
		// overwrite the extras of one made for another notification; two equal random draws would
		// still share one.
		Random rn = new Random();
		int randomNum = rn.nextInt();
		PendingIntent pendingIntent = PendingIntent.getService(context, randomNum, notificationService, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Logger.i(TAG(),  "GetPendingIntent Finished");
		return pendingIntent;
		
	}

}
