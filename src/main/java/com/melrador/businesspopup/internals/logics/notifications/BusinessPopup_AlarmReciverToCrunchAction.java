package com.melrador.businesspopup.internals.logics.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.IBusinessPictureDownload;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Alarm receiver that posts the closing-time notification with a call button, then re-posts it
 * with the business picture once it arrives. The fields keep state for the inner callback.
 */
public class BusinessPopup_AlarmReciverToCrunchAction  extends BroadcastReceiver{

	private Context m_Context;
	private Intent m_Intent;
	private int m_LastNotificationId;
	private String m_ImageURL;
	private Notification m_Notification;
	private RemoteViews m_ColapsedView;
	private BusinessPictureDownloadImpl m_BusinessPictureDownloadImpl;
	
	private final String TAG()
	{
		return "TutorialNotification_BaseHandler";
	}
	

	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		Logger.i(TAG(), "onReceive Started");
		
		m_Context = context;
		m_Intent = intent;
	
		try
		{
		
			//create a new notification id based on the system time
			m_LastNotificationId = (int) System.currentTimeMillis();
			
			//get the data from the intent
			String businessPhoneNumber = intent.getStringExtra("businessPhoneNumber");
			
			// A missing extra gives 0, which formats as the epoch in the device time zone. "kk" is
			// the 1-24 hour, so 13:05 shows "13:05" and midnight shows "24:00".
			long sunriseCrunchTimeMillis = intent.getLongExtra("businessAfterNextAbsoluteToggleTime", 0);
			String closingTimeString =  getDate(sunriseCrunchTimeMillis, "kk:mm");
   			int notificationPriority = Notification.PRIORITY_MAX;
   			
	 		m_ColapsedView = new RemoteViews(context.getPackageName(), R.layout.business_popup_notification_business_is_opened_now);
			
	 		//set the business name
			m_ColapsedView.setTextViewText(R.id.title, intent.getStringExtra("businessName")); 
			
			//set the crunch leading text
			String sunriseCrunchMessage = context.getString(R.string.business_popup_open_now_till) +" "+closingTimeString;
			m_ColapsedView.setTextViewText(R.id.tvCrunchMessage, sunriseCrunchMessage);
			
			
			//set the crunch to action
			PendingIntent callPendingIntent = BusinessPopup_CrunchNotification_PendingIntent_Call.GetPendingIntent(context, businessPhoneNumber, m_LastNotificationId);
			m_ColapsedView.setOnClickPendingIntent(R.id.ivCallOption, callPendingIntent);
						
			int notificationsColorARGB = GetNotificationColor();
			long[] notificationVibrate =  GetNotificationVibration();
			Uri notificationSound = GetNotificationSound(context);
			
			//now delete the crunch notification details from the DB
			BusinessPopupDB.GetInstance(context).GetCrunchNotificationsTable().RemoveBusinessCrunchNotificationDetails(businessPhoneNumber);
						
			m_Notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.business_popup_tutorial_notification_icon)
            .setPriority(notificationPriority)
            .setSound(notificationSound)
            .setVibrate(notificationVibrate)
            .setLights(notificationsColorARGB, 500, 5000)
            .setAutoCancel(true)
            .build();
			m_Notification.defaults = 20;    
			// This replaces the builder's layout. The same RemoteViews object is reused when the
			// picture arrives.
			m_Notification.contentView = m_ColapsedView;
	        
	        //pop the notification
	        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.notify(m_LastNotificationId, m_Notification); 
	        
	    	
	    	//try to load the image
			m_ImageURL = intent.getStringExtra("imageURL");
	        // The callback is registered before the picture is requested, so a result reported
	        // during the request still reaches it.
	        m_BusinessPictureDownloadImpl = new BusinessPictureDownloadImpl(this);
			BusinessPopupLogics.GetInstance().AddBusinessPictureDownloadCallback(m_BusinessPictureDownloadImpl);
						
			BusinessPopupLogics.GetInstance().GetPictureFromDB(context, m_ImageURL,  false);
		}
		catch (Exception exp)
		{
			// Any failure is only logged. Depending on where it happened, the notification may or
			// may not already be shown.
			Logger.e(TAG(), "onReceive Failed", exp);
		}
		
		Logger.i(TAG(), "onReceive Finished");
		
		

	}
	
	
	protected int GetNotificationColor()
	{
		// Alpha 0 with full green and blue. The light blinks on 500 ms and off 5000 ms.
		return Color.argb(0, 0, 255, 255);
	}
	
	protected long[] GetNotificationVibration()
	{
		// First value is the delay before vibrating: wait 100, vibrate 400, wait 100, vibrate 500
		// ms.
		long[] notificationVibrate =  {100, 400, 100, 500};
		return notificationVibrate;
	}
	
	protected Uri GetNotificationSound(Context context)
	{
		// Builds an android.resource URI from the numeric raw resource id.
		Uri myUri = Uri.parse("android.resource://"+context.getPackageName()+"/raw/"+R.raw.business_popup_mystate_sound_reshit);
		return myUri;
	}
	
	
	/**
	 * Return date in specified format.
	 * @param milliSeconds Date in milliseconds
	 * @param dateFormat Date format 
	 * @return String representing date in specified format
	 */
	private String getDate(long milliSeconds, String dateFormat)
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTimeInMillis(milliSeconds);
	     String strToReturn = formatter.format(calendar.getTime());
	     return strToReturn;
	}
	
	//the bitmap was downloaded and now its time to set it to the collapsed view
	public class BusinessPictureDownloadImpl implements IBusinessPictureDownload
	{
		
		/**
		 * This field is stored, but the callback reads the outer receiver's fields directly.
		 */
		BusinessPopup_AlarmReciverToCrunchAction m_BusinessPopup_AlarmReciverToCrunchAction;
		
		public BusinessPictureDownloadImpl(BusinessPopup_AlarmReciverToCrunchAction businessPopup_AlarmReciverToCrunchAction )
		{
			m_BusinessPopup_AlarmReciverToCrunchAction = businessPopup_AlarmReciverToCrunchAction;
		}
		
		@Override
		public void GotBusinessPicture(String link, Bitmap bitmap, boolean isBanner)
		{
			Logger.i(TAG(), "GotBusinessPicture Started");
			// Only a picture whose link equals this receiver's image URL is applied. With no URL,
			// every picture is ignored.
			if (!TextUtils.isEmpty(m_ImageURL) && m_ImageURL.equals(link))
			{
				try
				{
					m_ColapsedView.setImageViewBitmap(R.id.contactImage, bitmap);
					m_Notification.contentView = m_ColapsedView;
					
			        //pop the notification
			        NotificationManager notificationManager = (NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
			        // Posting again with the same id replaces the notification already shown.
			        notificationManager.notify(m_LastNotificationId, m_Notification); 
			        // This notification has its picture: a later download of the same picture is
			        // for another one.
			        BusinessPopupLogics.GetInstance().RemoveBusinessPictureDownloadCallback(this);
		        
				}
				catch (Exception exp)
				{
					Logger.e(TAG(), "GotBusinessPicture Failed", exp);
				}
				Logger.i(TAG(), "GotBusinessPicture Finished");
			}
			else
			{
				Logger.i(TAG(), "GotBusinessPicture Finished - not relevant to this notification");
			}
		}
	}
	
	

	

	
}
