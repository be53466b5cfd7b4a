// Stand-in for Raygun's crash-reporting client (raygun4android), which no registry serves here.
// It reports to the device log instead of Raygun's servers.
package main.java.com.mindscapehq.android.raygun4android;

import android.content.Context;
import android.util.Log;

import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class RaygunClient
{
	private static final String TAG = "RaygunClient";

	private static String s_ApiKey;
	private static RaygunOnBeforeSend s_OnBeforeSend;
	private static RaygunUserInfo s_User;

	/**
	 * The context is ignored in this stub, whereas Raygun's client keeps it to gather device and
	 * app details for its reports.
	 */
	public static void Init(Context context, String apiKey)
	{
		s_ApiKey = apiKey;
	}

	public static void AttachExceptionHandler()
	{
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable throwable)
			{
				Send(throwable);
				if (previous != null)
				{
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}

	public static void SetOnBeforeSend(RaygunOnBeforeSend onBeforeSend)
	{
		s_OnBeforeSend = onBeforeSend;
	}

	public static void SetUser(RaygunUserInfo user)
	{
		s_User = user;
	}

	public static void Send(Throwable throwable)
	{
		RaygunMessage message = new RaygunMessage(throwable, s_User);
		if (s_OnBeforeSend != null)
		{
			message = s_OnBeforeSend.onBeforeSend(message);
		}
		if (message != null && s_ApiKey != null)
		{
			Log.e(TAG, message.toString(), throwable);
		}
	}
}
