/*
 * Fans out analytics events to every registered IAnalyticsEvents listener, each on its own worker
 * thread. Listeners live in one list reached through a lazily created shared instance. Add and
 * Remove edit that list and Update reads it, all three under the instance lock. Update builds one
 * task per listener, and each task captures its listener when it is built. The call itself runs
 * later on a pool thread, so Update returns without waiting for delivery.
 */
package com.melrador.businesspopup.internals.sdk;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.IAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater {
	
	/**
	 * Created on the first GetInstance call and reused by every later call.
	 */
	private static MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater _instance = null;
	
	/**
	 * Keeps registration order and holds each listener object at most once, because Add compares
	 * by reference.
	 */
	List<IAnalyticsEvents> m_AnalyticsEventsCallbacksList;
	
	public MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater()
	{
		m_AnalyticsEventsCallbacksList = new ArrayList<IAnalyticsEvents>();
	}
	
	
	private static String TAG() { return MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater.class.getSimpleName(); }
	
	public static MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater GetInstance()
	{
		if(_instance == null)
		{
			_instance = new MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater();
		}
		return _instance;
	}
	
	
	/**
	 * The scan uses ==, so two distinct listener objects that are equal by equals() are both
	 * added. Registering the same object again returns early, before the Finished log line.
	 */
	public synchronized void AddAnalyticsEventsCallbacksUpdater(IAnalyticsEvents callBackListener)
	{
		Logger.i(TAG(), "AddAnalyticsEventsCallbacksUpdate Started");
		for(int i = 0; i < m_AnalyticsEventsCallbacksList.size(); i++)
		{
			if(m_AnalyticsEventsCallbacksList.get(i) == callBackListener)
			{
				return;
			}
		}
		
		m_AnalyticsEventsCallbacksList.add(callBackListener);
		Logger.i(TAG(), "AddAnalyticsEventsCallbacksUpdate Finished");
	}
	
	public synchronized void RemoveAnalyticsEventsCallbacksUpdater(IAnalyticsEvents notificationsCallback)
	{
		Logger.i(TAG(), "RemoveAnalyticsEventsCallbacksUpdater Started");
		for(int i = 0; i < m_AnalyticsEventsCallbacksList.size(); i++)
		{
			if(m_AnalyticsEventsCallbacksList.get(i) == notificationsCallback)
			{
				m_AnalyticsEventsCallbacksList.remove(notificationsCallback);
				return;
			}
		}
		Logger.i(TAG(), "RemoveAnalyticsEventsCallbacksUpdater Finished");
	}
	
	/**
	 * With 3 listeners, a pool of 3 threads gets 3 tasks, so each listener is called on its own
	 * thread and none waits behind another. The same aParameters map object goes to all of them.
	 */
	public synchronized void Update_AnalyticsEventsCallBacks(String aEvent, HashMap<String, String> aParameters)
	{
		Logger.i(TAG(), "Update_AnalyticsEventsCallBacks Started");
		// The empty check matters because Executors.newFixedThreadPool throws
		// IllegalArgumentException for zero threads.
		if(m_AnalyticsEventsCallbacksList != null && m_AnalyticsEventsCallbacksList.size() != 0)
		{
			ExecutorService executor = Executors.newFixedThreadPool(m_AnalyticsEventsCallbacksList.size());
			
			for(int i = 0; i < m_AnalyticsEventsCallbacksList.size(); i++)
			{
				DistributeAnalyticsEventsExecutorRunnable distributEvent = new DistributeAnalyticsEventsExecutorRunnable(aEvent, aParameters, i);
				executor.execute(distributEvent);
			}
			
			// shutdown accepts no new tasks but lets the queued ones run, and it does not block.
			// The pool's threads end once every listener has been called.
			executor.shutdown();
			
		}
		Logger.i(TAG(), "Update_AnalyticsEventsCallBacks Finished");
	}
	
	
	/**
	 * The listener was taken from the list when the task was queued. An exception from one
	 * listener is caught here, so delivery to the others continues.
	 */
	private void DistributeAnalyticsEventsExecutorRunnable_Run(String aEvent, HashMap<String, String> aParameters, IAnalyticsEvents aListener)
	{
		Logger.i(TAG(), "DistributeAnalyticsEventsExecutorRunnable_Run Started");
		try
		{
			aListener.LogEvent(aEvent, aParameters);
		}
		catch (Exception e)
		{
		}
		Logger.i(TAG(), "DistributeAnalyticsEventsExecutorRunnable_Run Finished");
		
	}
	
	
	/**
	 * A non-static inner class, so its constructor can read the outer list and run() can call the
	 * outer distribution method.
	 */
	private class DistributeAnalyticsEventsExecutorRunnable implements Runnable
	{
		
		String	m_EventName;
		HashMap<String, String>	m_EventParamters;
		IAnalyticsEvents	m_Listener;
		
		public DistributeAnalyticsEventsExecutorRunnable(String aEvent, HashMap<String, String> aParameters, int aIndex)
		{
			m_EventName = aEvent;
			m_EventParamters = aParameters;
			// Read while Update holds the lock, so aIndex is within bounds. A listener removed
			// after this point is still called for this event.
			m_Listener = m_AnalyticsEventsCallbacksList.get(aIndex);
		}
		
		@Override
		public void run()
		{
			DistributeAnalyticsEventsExecutorRunnable_Run(m_EventName, m_EventParamters, m_Listener);
		}
		
	}
	
	
}
