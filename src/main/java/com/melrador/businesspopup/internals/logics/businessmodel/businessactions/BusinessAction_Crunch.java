/*
 * Crunch action that sets or clears a reminder for a business's next open or close change. Run
 * reads the model's isCrunched flag. When the flag is false, Run deletes the stored crunch record
 * for the business phone number. When it is true, Run schedules a one-shot wake-up broadcast to
 * BusinessPopup_AlarmReciverToCrunchAction at NextChangeOpen_Close_AbsoluteTime and stores a
 * BusinessCrunchesModel that holds both toggle times. In both branches the sound and vibration
 * play only when wasCrunchedAtMoment is true. SetActionImage uses the same kind of flag to choose
 * the crunch or uncrunch icon from the theme.
 */
package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrador.businesspopup.helpers.ResourcesUtils;
import com.melrador.businesspopup.helpers.SoundPlayer;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.businesscrunchesmodel.BusinessCrunchesModel;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.notifications.BusinessPopup_AlarmReciverToCrunchAction;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.Random;

/***
 * 
 * Represents a crunch action, this is the class that represents the popup crunch action.
 */
public class BusinessAction_Crunch extends BaseBusinessPopupAction
{
	private static String TAG()
	{
		return "BusinessAction_Crunch";
	}
	
	public BusinessAction_Crunch()
	{
		Logger.i(TAG(), "C'tor Started");
		Logger.i(TAG(), "C'tor Finished");
	}
	
	@Override
	public void Run(final Context context, final BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		Logger.i(TAG(), "Run Started");
		
		// A null model ends Run with only a log entry, because both branches read its fields.
		if(modelBusinessDetails == null)
		{
			Logger.i(TAG(), "Run Finished details are null");
			return;
		}
				
		// Not crunched: remove the stored crunch notification
		if(!modelBusinessDetails.isCrunched)
		{
			Logger.i(TAG(), "Run 1");
						
			// The record is removed by BusinessPhoneNumber, the same value the crunched branch
			// stores as the record's phone number.
			BusinessPopupDB.GetInstance(context).GetCrunchNotificationsTable().RemoveBusinessCrunchNotificationDetails(modelBusinessDetails.BusinessPhoneNumber);
	
			if(wasCrunchedAtMoment)
			{
				SoundPlayer.PlayAndVibrate_Crunch(context);
			}
		}
		// Crunched: schedule a notification for the next open/close change and store it
		else
		{
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	
			BusinessPopup_AlarmReciverToCrunchAction crunch = new BusinessPopup_AlarmReciverToCrunchAction();		
			Intent myIntent = new Intent(context, crunch.getClass());
			// The action string and extra keys are what the receiver gets with the intent. The
			// extras hold the phone number, name, logo URL and after-next toggle time, but not the
			// model itself.
			myIntent.setAction("businessPopupCrunch");
			myIntent.putExtra("businessPhoneNumber", modelBusinessDetails.BusinessPhoneNumber);
			myIntent.putExtra("businessName"        , modelBusinessDetails.BusinessName);
			// The BusinessPopupModel constructor creates BusinessLogo, so this read works unless
			// the field was later set to null.
			myIntent.putExtra("imageURL"            , modelBusinessDetails.BusinessLogo.PictureUrl);
			myIntent.putExtra("businessAfterNextAbsoluteToggleTime", modelBusinessDetails.After_NextChangeOpen_Close_AbsoluteTime);
	        
	        Random rand = new Random();
	        // A new random request code for each crunch gives a separate PendingIntent. This keeps
	        // a matching PendingIntent from an earlier crunch from being reused for this one.
	        int num = rand.nextInt();
	        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, num, myIntent, PendingIntent.FLAG_ONE_SHOT);    
	        
	        // RTC_WAKEUP takes an absolute wall-clock time in milliseconds since 1970 and wakes
	        // the device. If the time has already passed, the alarm fires right away.
	        alarmManager.set(AlarmManager.RTC_WAKEUP, modelBusinessDetails.NextChangeOpen_Close_AbsoluteTime, pendingIntent);

	        // Argument order is name, phone number, next toggle time, then after-next toggle time.
	        // This matches the BusinessCrunchesModel constructor.
	        BusinessCrunchesModel businessCrunchModel = new BusinessCrunchesModel(modelBusinessDetails.BusinessName, modelBusinessDetails.BusinessPhoneNumber, modelBusinessDetails.NextChangeOpen_Close_AbsoluteTime, modelBusinessDetails.After_NextChangeOpen_Close_AbsoluteTime);
	        
	        // store the crunch details in the DB
			BusinessPopupDB.GetInstance(context).GetCrunchNotificationsTable().AddOrUpdateBusinessCrunchNotificationDetails(businessCrunchModel);
	        
			if(wasCrunchedAtMoment)
			{
				SoundPlayer.PlayAndVibrate_Crunch(context);
			}
		}
		
		Logger.i(TAG(), "Run Finished");
	}

	@Override
	public void PermissionGranted() {
		
	}

	@Override
	public void SetActionImage(Context context, ImageView ivwActionImage, String actionLinkStr, boolean isCrunched, boolean isFromClick) 
	{
		// if we need to show a marked icon
		if(isCrunched)
		{
			// A crunched state shows the uncrunch icon, so the next tap reads as undo. The
			// drawable is resolved from a theme attribute, not a fixed resource.
			Drawable drawable = ResourcesUtils.resolveDrawable(context, R.attr.business_popup_action_uncrunch);
			ivwActionImage.setImageDrawable(drawable);
			
			if(isFromClick)
			{
				// The toast shows only when isFromClick is true. Other calls just swap the icon.
				Toast.makeText(context, R.string.business_popup_crunch_message, Toast.LENGTH_SHORT).show(); 	  
		    }
		}
		// if we need to show a regular crunch icon action
		else
		{
			// The regular crunch icon also comes from a theme attribute, so it follows the current
			// theme like the uncrunch icon.
			Drawable drawable = ResourcesUtils.resolveDrawable(context, R.attr.business_popup_action_crunch);
			ivwActionImage.setImageDrawable(drawable);
		}
	}
}
