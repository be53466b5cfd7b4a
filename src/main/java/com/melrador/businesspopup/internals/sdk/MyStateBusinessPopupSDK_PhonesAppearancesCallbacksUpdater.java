/*
 * Delivers a list of PhoneWithAppearances entries to every registered IPhonesAppearances listener,
 * each call on its own thread. A single lazily built instance keeps the listener list, which Add
 * and Remove edit. Update creates one task per listener, holding that listener and the incoming
 * list, then starts the tasks on a fixed pool sized to the listener count. Update does not wait,
 * so listener calls happen after it returns and may overlap each other.
 */
package com.melrador.businesspopup.internals.sdk;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater {
	
	private static MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater _instance = null;
	
	/**
	 * Contains each listener object at most once, kept in the order added.
	 */
	List<IPhonesAppearances> m_PhonesAppearancesCallbacksList;
	
	public MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater()
	{
		m_PhonesAppearancesCallbacksList = new ArrayList<IPhonesAppearances>();
	}
	
	
	private static String TAG() { return MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater.class.getSimpleName(); }
	
	public static MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater GetInstance()
	{
		if(_instance == null)
		{
			_instance = new MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater();
		}
		return _instance;
	}
	
	
	/**
	 * Only an identical object is treated as already present. Equal but distinct objects are both
	 * kept.
	 */
	public void AddPhonesAppearancesCallbacksUpdater(IPhonesAppearances notificationsCallback)
	{
		Logger.i(TAG(), "AddPhonesAppearancesCallbacksUpdater Started");
		for(int i = 0; i < m_PhonesAppearancesCallbacksList.size(); i++)
		{
			if(m_PhonesAppearancesCallbacksList.get(i) == notificationsCallback)
			{
				return;
			}
		}
		
		m_PhonesAppearancesCallbacksList.add(notificationsCallback);
		Logger.i(TAG(), "AddPhonesAppearancesCallbacksUpdater Finished");
	}
	
	public void RemovePhonesAppearancesCallbacksUpdater(IPhonesAppearances notificationsCallback)
	{
		Logger.i(TAG(), "RemovePhonesAppearancesCallbacksUpdater Started");
		for(int i = 0; i < m_PhonesAppearancesCallbacksList.size(); i++)
		{
			if(m_PhonesAppearancesCallbacksList.get(i) == notificationsCallback)
			{
				m_PhonesAppearancesCallbacksList.remove(notificationsCallback);
				return;
			}
		}
		Logger.i(TAG(), "RemovePhonesAppearancesCallbacksUpdater Finished");
	}
	
	/**
	 * The same phoneWithAppearancesList object is given to every listener, and the listeners run
	 * at the same time. Any change one listener makes to it is visible to the others.
	 */
	public void Update_PhonesAppearancesCallBacks(List<PhoneWithAppearances> phoneWithAppearancesList)
	{
		Logger.i(TAG(), "Update_PhonesAppearancesCallBacks Started");
		// newFixedThreadPool does not allow a zero-size pool, so an empty listener list skips the
		// executor.
		if(m_PhonesAppearancesCallbacksList != null && m_PhonesAppearancesCallbacksList.size() != 0)
		{
			// For example, 2 listeners give 2 threads and 2 tasks, so each
			// ReceivedPhonesAppearances call gets its own thread.
			ExecutorService executor = Executors.newFixedThreadPool(m_PhonesAppearancesCallbacksList.size());
			
			for(int i = 0; i < m_PhonesAppearancesCallbacksList.size(); i++)
			{
				DistributePhonesAppearancesExecutorRunnable distributePhonesAppearancesExecutorRunnable = new DistributePhonesAppearancesExecutorRunnable(phoneWithAppearancesList, i);
				executor.execute(distributePhonesAppearancesExecutorRunnable);
			}
			
			// shutdown neither cancels the queued tasks nor waits for them. The threads stop once
			// each task finishes.
			executor.shutdown();
		}
		Logger.i(TAG(), "Update_PhonesAppearancesCallBacks Finished");
	}
	
	
	/**
	 * The listener was taken from the list when the task was created. A listener's exception is caught
	 * so it does not stop delivery to the others.
	 */
	private void DistributePhonesAppearancesExecutorRunnable_Run(List<PhoneWithAppearances> phoneWithAppearancesList, IPhonesAppearances callback)
	{
		Logger.i(TAG(), "DistributePhonesAppearancesExecutorRunnable_Run Started");
		try
		{
			callback.ReceivedPhonesAppearances(phoneWithAppearancesList);
		}
		catch (Exception e)
		{
		}
		Logger.i(TAG(), "DistributePhonesAppearancesExecutorRunnable_Run Finished");
		
	}
	
	
	/**
	 * Inner, not static, so its constructor reaches the outer list and run() reaches the outer
	 * distribution method.
	 */
	private class DistributePhonesAppearancesExecutorRunnable implements Runnable
	{
		List<PhoneWithAppearances> m_PhoneWithAppearancesList;
		IPhonesAppearances m_Callback;
		
		public DistributePhonesAppearancesExecutorRunnable(List<PhoneWithAppearances> phoneWithAppearancesList, int index)
		{
			m_PhoneWithAppearancesList = phoneWithAppearancesList;
			// index comes from the Update loop, so it is within the list's current size.
			m_Callback = m_PhonesAppearancesCallbacksList.get(index);
		}
		
		@Override
		public void run()
		{
			DistributePhonesAppearancesExecutorRunnable_Run(m_PhoneWithAppearancesList, m_Callback);
		}
		
	}
	
	
}
