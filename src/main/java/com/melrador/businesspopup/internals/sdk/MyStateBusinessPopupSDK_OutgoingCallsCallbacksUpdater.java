/*
 * Reports an outgoing call's phone number to every registered IOutgoingCall listener, handing each
 * listener to its own thread in a fixed pool. A lazily created shared instance owns the listener
 * list. Add fills it without repeats and Remove trims it. Update turns each entry into a task that
 * holds that listener and the number. Listener work does not block the caller of Update, since the
 * tasks run on pool threads after it returns.
 */
package com.melrador.businesspopup.internals.sdk;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.IOutgoingCall;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater {
	
	private static MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater _instance = null;
	
	/**
	 * One entry per listener object, in registration order.
	 */
	List<IOutgoingCall> m_OutgoingCallsCallbacksList;
	
	public MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater()
	{
		m_OutgoingCallsCallbacksList = new ArrayList<IOutgoingCall>();
	}
	
	
	private static String TAG() { return MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater.class.getSimpleName(); }
	
	public static MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater GetInstance()
	{
		if(_instance == null)
		{
			_instance = new MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater();
		}
		return _instance;
	}
	
	
	/**
	 * The identity scan means that re-adding the same object is ignored.
	 */
	public void AddOutgoingCallsCallbacksUpdater(IOutgoingCall notificationsCallback)
	{
		Logger.i(TAG(), "AddOutgoingCallsCallbacksUpdater Started");
		for(int i = 0; i < m_OutgoingCallsCallbacksList.size(); i++)
		{
			if(m_OutgoingCallsCallbacksList.get(i) == notificationsCallback)
			{
				return;
			}
		}
		
		m_OutgoingCallsCallbacksList.add(notificationsCallback);
		Logger.i(TAG(), "AddOutgoingCallsCallbacksUpdater Finished");
	}
	
	public void RemoveOutgoingCallsCallbacksUpdater(IOutgoingCall notificationsCallback)
	{
		Logger.i(TAG(), "RemoveOutgoingCallsCallbacksUpdater Started");
		for(int i = 0; i < m_OutgoingCallsCallbacksList.size(); i++)
		{
			if(m_OutgoingCallsCallbacksList.get(i) == notificationsCallback)
			{
				m_OutgoingCallsCallbacksList.remove(notificationsCallback);
				return;
			}
		}
		Logger.i(TAG(), "RemoveOutgoingCallsCallbacksUpdater Finished");
	}
	
	/**
	 * Logs under the text Update_NotificationCallBacks, not under this method's name.
	 */
	public void Update_OutgoingCallsCallBacks(String phoneNumber)
	{
		Logger.i(TAG(), "Update_NotificationCallBacks Started");
		// The non-empty check also keeps newFixedThreadPool from being asked for zero threads,
		// which throws.
		if(m_OutgoingCallsCallbacksList != null && m_OutgoingCallsCallbacksList.size() != 0)
		{
			// Pool size equals the listener count. For example, 4 listeners give 4 threads, so
			// every PhoneNumberWasCalled call can run at once.
			ExecutorService executor = Executors.newFixedThreadPool(m_OutgoingCallsCallbacksList.size());
			
			for(int i = 0; i < m_OutgoingCallsCallbacksList.size(); i++)
			{
				DistributeOutgoingCallExecutorRunnable distrib = new DistributeOutgoingCallExecutorRunnable(phoneNumber, i);
				executor.execute(distrib);
			}
			
			// Does not block. The calls already queued still run, then the pool's threads exit.
			executor.shutdown();
			
		}
		Logger.i(TAG(), "Update_NotificationCallBacks Finished");
	}
	
	
	/**
	 * Calls a listener that was resolved when the task was created. Any exception it throws is
	 * caught, so the remaining listeners are still called.
	 */
	private void DistributeOutgoingCallExecutorRunnable_Run(String phoneNumber, IOutgoingCall aCallback)
	{
		Logger.i(TAG(), "DistributeOutgoingCallExecutorRunnable_Run Started");
		try
		{
			aCallback.PhoneNumberWasCalled(phoneNumber);
		}
		catch (Exception e)
		{
		}
		Logger.i(TAG(), "DistributeOutgoingCallExecutorRunnable_Run Finished");
	}
	
	
	private class DistributeOutgoingCallExecutorRunnable implements Runnable
	{
		String	m_PhoneNumber;
		IOutgoingCall	m_Callback;
		
		public DistributeOutgoingCallExecutorRunnable(String aPhoneNumber, int aIndex)
		{
			m_PhoneNumber = aPhoneNumber;
			// The listener is looked up now, during Update's loop, not when the task runs.
			m_Callback = m_OutgoingCallsCallbacksList.get(aIndex);
		}
		
		@Override
		public void run()
		{
			DistributeOutgoingCallExecutorRunnable_Run(m_PhoneNumber, m_Callback);
		}
		
	}
	
	
}
