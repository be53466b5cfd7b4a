/*
 * Keeps one shared registry of missed-call listeners and notifies each on its own worker thread
 * when MissedCallsLogics reports a new missed call. Listeners are added and removed by reference,
 * the list is copied before each notification, and a failing listener is logged without affecting
 * the others.
 */
package com.melrador.logics.missedcalls;

import com.melrador.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MissedCallsCallbacksUpdater
{
	private static String TAG = "ContactsModelsCallbacksUpdater";
	
	private static MissedCallsCallbacksUpdater _instance = null; 
	private List<IMissedCallsCallback> m_MissedCallsCallbacksList;
	
	private MissedCallsCallbacksUpdater()
	{
		// A copy-on-write list lets listeners be added or removed while a notification is
		// dispatched from another thread.
		m_MissedCallsCallbacksList = new CopyOnWriteArrayList<IMissedCallsCallback>();
	}
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static MissedCallsCallbacksUpdater GetInstance()
	{
		if (_instance == null)
			_instance = new MissedCallsCallbacksUpdater();
		return _instance;
	}
	
	
	public void AddMissedCallsCallback(IMissedCallsCallback missedCallsCallback)
	{
		Logger.i(TAG, "AddMissedCallsCallback Started");
		// Compares by reference, so adding the same object twice keeps a single entry.
		for (int i = 0; i < m_MissedCallsCallbacksList.size(); i++)
		{
			if (m_MissedCallsCallbacksList.get(i) == missedCallsCallback)
				return;
		}
		m_MissedCallsCallbacksList.add(missedCallsCallback);
		Logger.i(TAG, "AddMissedCallsCallback Finished");
	}
	
	public void RemoveMissedCallsCallback(IMissedCallsCallback missedCallsCallback)
	{
		Logger.i(TAG, "RemoveMissedCallsCallback Started");
		for (int i = 0; i < m_MissedCallsCallbacksList.size(); i++)
		{
			if (m_MissedCallsCallbacksList.get(i) == missedCallsCallback)
			{
				m_MissedCallsCallbacksList.remove(missedCallsCallback);
				return;
			}
		}
		Logger.i(TAG, "RemoveMissedCallsCallback Finished");
	}
	
	public void Update_NewMissedCallWasDetected(String newCallNumber)
	{
		Logger.i(TAG, "Update_NewMissedCallWasDetected Started");
		// Snapshot copy: listeners registered after this point are not notified of this call.
		List<IMissedCallsCallback> callbacks = m_MissedCallsCallbacksList == null ? null : new ArrayList<IMissedCallsCallback>(m_MissedCallsCallbacksList);
		if (callbacks != null && callbacks.size() != 0)
		{
			// One thread per listener, so with three listeners all three run at once and a slow
			// one does not delay the others.
			ExecutorService executorService = Executors.newFixedThreadPool(callbacks.size());
		    for (int i = 0; i < callbacks.size(); i++)
		    {
		    	// The listener is taken from a snapshot when the task is created, so later list
		    	// changes do not affect which listener gets called.
		    	NewMissedCallWasDetectedExecutorRunnable newMissedCallWasDetectedExecutorRunnable = new NewMissedCallWasDetectedExecutorRunnable(newCallNumber, callbacks.get(i));
		    	executorService.execute(newMissedCallWasDetectedExecutorRunnable);  	
		    }
		    // Lets the queued tasks finish and then frees the threads; it does not wait, so this
		    // method returns before the listeners have run.
		    executorService.shutdown();
		}
	    Logger.i(TAG, "Update_NewMissedCallWasDetected Finished");
	}
	
	private class NewMissedCallWasDetectedExecutorRunnable implements Runnable 
	{
	  String m_NewCallNumber;
	  IMissedCallsCallback m_Callback;
	  public NewMissedCallWasDetectedExecutorRunnable(String newCallNumber, IMissedCallsCallback callback)
	  {
		  m_NewCallNumber = newCallNumber;
		  m_Callback = callback;
	  }
	  public void run() {
		  NewMissedCallWasDetectedExecutorRunnable_Run(m_NewCallNumber, m_Callback);
	  }
	}
	
	private void NewMissedCallWasDetectedExecutorRunnable_Run(String newCallNumber, IMissedCallsCallback callback)
	{
		Logger.i(TAG, "NewMissedCallWasDetectedExecutorRunnable_Run Started");
		// Any exception from a listener is caught and logged here, so it stays inside this one
		// task.
		try
		{
			callback.NewMissedCallWasDetected(newCallNumber);
		}
		catch (Exception ex)
		{
			Logger.i(TAG, "NewMissedCallWasDetected notification failed: " + ex);
		}
		Logger.i(TAG, "NewMissedCallWasDetectedExecutorRunnable_Run Finished");
	}


}
