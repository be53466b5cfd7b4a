/*
 * Tells every registered INameSelection listener that a name was chosen for a requested number,
 * calling each one on a separate pool thread. A lazily created shared instance owns the listener
 * list. Add and Remove change the list, and Update puts each listener into its own task before
 * handing the task to a fixed thread pool. Update returns as soon as the tasks are queued, so
 * listeners run after it, in no set order.
 */
package com.melrador.businesspopup.internals.sdk;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.INameSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater {
	
	private static MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater _instance = null;
	
	/**
	 * Holds each listener object once, in the order added.
	 */
	List<INameSelection> m_NameSelectionCallbacksList;
	
	public MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater()
	{
		m_NameSelectionCallbacksList = new ArrayList<INameSelection>();
	}
	
	
	private static String TAG() { return MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater.class.getSimpleName(); }
	
	public static MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater GetInstance()
	{
		if(_instance == null)
		{
			_instance = new MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater();
		}
		return _instance;
	}
	
	
	/**
	 * Duplicates are found by reference, so an object that is already registered causes an early
	 * return and is not called twice per update.
	 */
	public void AddNameSelectionCallbacksUpdater(INameSelection notificationsCallback)
	{
		Logger.i(TAG(), "AddNameSelectionCallbacksUpdater Started");
		for(int i = 0; i < m_NameSelectionCallbacksList.size(); i++)
		{
			if(m_NameSelectionCallbacksList.get(i) == notificationsCallback)
			{
				return;
			}
		}
		
		m_NameSelectionCallbacksList.add(notificationsCallback);
		Logger.i(TAG(), "AddNameSelectionCallbacksUpdater Finished");
	}
	
	/**
	 * When the listener is found, it is removed and the method returns before the Finished log
	 * line. That line is logged only when the listener was absent.
	 */
	public void RemoveNameSelectionCallbacksUpdater(INameSelection notificationsCallback)
	{
		Logger.i(TAG(), "RemoveNameSelectionCallbacksUpdater Started");
		for(int i = 0; i < m_NameSelectionCallbacksList.size(); i++)
		{
			if(m_NameSelectionCallbacksList.get(i) == notificationsCallback)
			{
				m_NameSelectionCallbacksList.remove(notificationsCallback);
				return;
			}
		}
		Logger.i(TAG(), "RemoveNameSelectionCallbacksUpdater Finished");
	}
	
	public void Update_NameSelectionCallBacks(String requestedNumber, String intendedName)
	{
		Logger.i(TAG(), "Update_NameSelectionCallBacks Started");
		// Skipping an empty list avoids asking newFixedThreadPool for zero threads, which it
		// rejects with IllegalArgumentException.
		if(m_NameSelectionCallbacksList != null && m_NameSelectionCallbacksList.size() != 0)
		{
			// One thread per listener: two listeners give a two-thread pool that runs both
			// NameWasSelected calls side by side.
			ExecutorService executor = Executors.newFixedThreadPool(m_NameSelectionCallbacksList.size());
			
			for(int i = 0; i < m_NameSelectionCallbacksList.size(); i++)
			{
				DistributeNameSelectionExecutorRunnable distributeRunnable = new DistributeNameSelectionExecutorRunnable(requestedNumber, intendedName, i);
				executor.execute(distributeRunnable);
			}
			
			// Lets the queued tasks finish without waiting for them. The pool's threads stop after
			// the last task.
			executor.shutdown();
			
		}
		Logger.i(TAG(), "Update_NameSelectionCallBacks Finished");
	}
	
	
	/**
	 * Delivers to a listener that was captured when the update was started.
	 */
	private void DistributeNameSelectionExecutorRunnable_Run(String requestedNumber, String intendedName, INameSelection callback)
	{
		Logger.i(TAG(), "DistributeNameSelectionExecutorRunnable_Run Started");
		try
		{
			callback.NameWasSelected(requestedNumber, intendedName);
		}
		catch (Exception e)
		{
		}
		Logger.i(TAG(), "DistributeNameSelectionExecutorRunnable_Run Finished");
	}
	
	
	private class DistributeNameSelectionExecutorRunnable implements Runnable
	{
		String	m_PhoneNumber;
		String	m_Name;
		INameSelection	m_Callback;
		
		public DistributeNameSelectionExecutorRunnable(String phoneNumber, String name, int aIndex)
		{
			m_PhoneNumber = phoneNumber;
			m_Name = name;
			// The listener is fixed here, while the Update loop runs, so the task does not depend
			// on the list's later contents.
			m_Callback = m_NameSelectionCallbacksList.get(aIndex);
		}
		
		@Override
		public void run()
		{
			DistributeNameSelectionExecutorRunnable_Run(m_PhoneNumber, m_Name, m_Callback);
		}
		
	}
	
	
}
