/*
 * Long-running service that turns string commands in start intents into calls on the shared
 * BusinessPopupLogics instance. "start" initializes it with the region and reset flag from the
 * extras and, in debug, promotes the service to the foreground; "stop" uninitializes it; "update"
 * only logs. Returning START_STICKY lets the system recreate it, and removing its task launches
 * DummyActivity in a new task.
 */
package com.melrador.businesspopup.internals.sdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.sdk.businesspopup.R;

public class MyStateBusinessPopupService2 extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; callers drive the service only through startService intents.
		return null;
	}

	private static String TAG()
	{
		return "MyStateBusinessPopupService2";
	}

	@Override
	public void onCreate()
	{
		Logger.i(TAG(), "OnCreate Started");
		super.onCreate();
		Logger.i(TAG(), "OnCreate Finished");
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("sdfsdfds", "sdfsdf");
		Logger.i(TAG(), "OnStartCommand Started");

		// A sticky restart can deliver a null intent, in which case nothing is dispatched and only
		// the log lines run.
		if (intent != null)
		{
			try
			{
				String extraView = intent.getStringExtra("view");

				// Strings map to 0 (start), 1 (stop), 2 (update) or -1 (anything else); a missing
				// "view" extra makes the string switch throw a NullPointerException, which the
				// catch below handles.
				int commandType = -1;
				switch (extraView)
				{
				case "start":
					commandType = 0;
					break;
				case "stop":
					commandType = 1;
					break;
				case "update":
					commandType = 2;
					break;
				default:
					break;
				}

				switch (commandType)
				{
				case 0: // Start command

					Logger.i(TAG(), "OnStartCommand Command Start");
					String userRegion = intent.getStringExtra("user_region");
					boolean resetNumbers = intent.getBooleanExtra("reset_numbers", false);
					BusinessPopupLogics.GetInstance().Init(this, userRegion, resetNumbers);
					boolean isDebug = intent.getBooleanExtra("isDebug", false);
					// Only with isDebug does startForeground run, so otherwise the service runs
					// without a foreground notification.
					if(isDebug){
						DisplayNotificationIcon();
					}
					break;
				case 1: // Stop command
					Logger.i(TAG(), "OnStartCommand Command Stop");
					BusinessPopupLogics.GetInstance().UnInit(this);
					break;
				case 2:
					Logger.i(TAG(), "OnStartCommand Command Update");
					break;
				default:
					break;
				}
			}
			catch (Exception ex)
			{
				// Failures are logged and reported through Raygun, and the method still returns
				// START_STICKY.
				Logger.e(TAG(), "OnStartCommand Failed", ex);
				Raygun.SendHandledException(ex);
			}
		}

		Logger.i(TAG(), "OnStartCommand Finished");

		return Service.START_STICKY;

	}

	public void DisplayNotificationIcon()
	{
		Logger.i(TAG(), "UpdateNotification Started");

		int notificationPriority = NotificationCompat.PRIORITY_DEFAULT;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(MyStateBusinessPopupService2.this);
		builder.setOngoing(true);
		builder = builder.setSmallIcon(R.drawable.business_popup_notification_icon);
		builder.setPriority(notificationPriority);
		builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

		Notification notification = builder.build();

		// The built notification's content view is replaced with the custom layout, so the
		// builder's own content is not shown.
		notification.contentView = new RemoteViews(getPackageName(), R.layout.business_popup_notification_layout);

		final int NOTIFICATION_ID = 2147483637;
		startForeground(NOTIFICATION_ID, notification);

		Logger.i(TAG(), "UpdateNotification Finished");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
		// context rather than an Activity.
		Intent intent = new Intent(this, DummyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
