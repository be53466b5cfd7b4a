package com.melrador.logics.missedcalls;

import com.melrador.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazily created singleton holding the missed-call listeners.
 */
public class MissedCallsCallbacksUpdater
{
	private static String TAG = "ContactsModelsCallbacksUpdater";
	
	private static MissedCallsCallbacksUpdater _instance = null; 
	private List<IMissedCallsCallback> m_MissedCallsCallbacksList;
	
	private MissedCallsCallbacksUpdater()
	{
		m_MissedCallsCallbacksList = new ArrayList<IMissedCallsCallback>();
	}
	
	public static MissedCallsCallbacksUpdater GetInstance()
	{
		if (_instance == null)
			_instance = new MissedCallsCallbacksUpdater();
		return _instance;
	}
	
	
	/**
	 * Compares by reference and ignores a listener that is already registered, so each listener is
	 * notified once per event.
	 */
	public void AddMissedCallsCallback(IMissedCallsCallback missedCallsCallback)
	{
		Logger.i(TAG, "AddMissedCallsCallback Started");
		for (int i = 0; i < m_MissedCallsCallbacksList.size(); i++)
		{
			if (m_MissedCallsCallbacksList.get(i) == missedCallsCallback)
				return;
		}
		m_MissedCallsCallbacksList.add(missedCallsCallback);
		Logger.i(TAG, "AddMissedCallsCallback Finished");
	}
	
	/**
	 * Removes the first reference match. When a listener is removed, the method returns before the
	 * "Finished" log.
	 */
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
	
	/**
	 * Each event creates a new pool with one thread per listener, so all listeners run in
	 * parallel. shutdown lets the queued tasks finish but does not wait for them.
	 */
	public void Update_NewMissedCallWasDetected(String newCallNumber)
	{
		Logger.i(TAG, "Update_NewMissedCallWasDetected Started");
		if (m_MissedCallsCallbacksList != null && m_MissedCallsCallbacksList.size() != 0)
		{
			ExecutorService executorService = Executors.newFixedThreadPool(m_MissedCallsCallbacksList.size());
		    for (int i = 0; i < m_MissedCallsCallbacksList.size(); i++)
		    {
		    	// Only the index is passed. The listener is looked up when the task runs, so list
		    	// changes made before then affect which listener gets called.
		    	NewMissedCallWasDetectedExecutorRunnable newMissedCallWasDetectedExecutorRunnable = new NewMissedCallWasDetectedExecutorRunnable(newCallNumber, i);
		    	executorService.execute(newMissedCallWasDetectedExecutorRunnable);  	
		    }
		    executorService.shutdown();
		}
	    Logger.i(TAG, "Update_NewMissedCallWasDetected Finished");
	}
	
	private class NewMissedCallWasDetectedExecutorRunnable implements Runnable 
	{
	  String m_NewCallNumber;
	  int m_Index = 0;
	  public NewMissedCallWasDetectedExecutorRunnable(String newCallNumber, int index)
	  {
		  m_NewCallNumber = newCallNumber;
		  m_Index = index;
	  }
	  public void run() {
		  NewMissedCallWasDetectedExecutorRunnable_Run(m_NewCallNumber, m_Index);
	  }
	}
	
	private void NewMissedCallWasDetectedExecutorRunnable_Run(String newCallNumber, int index)
	{
		Logger.i(TAG, "ReceivedContactsModelsExecutorRunnable_Run Started");
		// Any exception from a listener, including an index that is no longer valid, is discarded
		// here.
		try
    	{
    		m_MissedCallsCallbacksList.get(index).NewMissedCallWasDetected(newCallNumber);
    	}
    	catch (Exception ex)
    	{
    		
    	}
		Logger.i(TAG, "ReceivedContactsModelsExecutorRunnable_Run Finished");
	}


}
