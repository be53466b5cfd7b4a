/*
 * Starts app initialization off the UI thread when needed, loading saved missed calls into memory
 * and then initializing the crunch logic, and passes server renewal through to Global with
 * logging.
 */
package com.melrador.logics.initapplication;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.melrador.communication.Global;
import com.melrador.helpers.DeviceUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.logics.crunch.CrunchesLogics;
import com.melrador.logics.missedcalls.MissedCallsLogics;

public class ApplicationLogics
{
	private static String TAG = "ApplicationLogics";
	private static String AllMissedCallsFileName = "AllMissedCallsFileName";
	
	public static void InitApplication(final Context context)
	{
		// When called on the main looper, the work moves to a new background thread so file
		// reading never blocks the UI; on any other thread it runs inline and returns only when
		// done.
		if (Looper.myLooper() == Looper.getMainLooper()) // if running on UI thread
		{
			Thread thread = new Thread()
		    {
		        @Override
		        public void run() 
		        {
		        	// Lowers the Linux scheduling priority of the worker; the Java-level thread
		        	// priority is lowered separately below.
		        	Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		        	InitApplicationInThread(context); 		        
		        }
		    };
		    thread.setPriority(Thread.MIN_PRIORITY);
		    thread.start();

		}
		else
		{
			InitApplicationInThread(context);
		}
	}
	
	public static void InitApplicationInThread(Context context)
	{
		Logger.i(TAG, "InitApplicationInThread Started");
		if (DeviceUtils.IsConnectedToInternet(context)){
		}
		
		MissedCallsLogics.GetAllMissedCallsFromFileToModel(context);
		CrunchesLogics.Init(context);
		Logger.i(TAG, "InitApplicationInThread Finished");
	}
	

	
	public static void RenewServer()
	{
		Logger.i(TAG, "RenewServer Started");
		Global.RenewServer();
		
		Logger.i(TAG, "RenewServer Finished");
	}
}
