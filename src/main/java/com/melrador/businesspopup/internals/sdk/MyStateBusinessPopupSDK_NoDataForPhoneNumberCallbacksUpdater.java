/*
 * Sends a "no data for this phone number" notice to each registered INoDataForPhoneNumber
 * listener, each on its own pool thread. One lazily created instance holds the listener list.
 * Registration, removal and broadcast are all synchronized on that instance, so the list cannot
 * change while a broadcast is building its tasks. Each task captures its listener when it is built
 * and runs after Update has returned.
 */
package com.melrador.businesspopup.internals.sdk;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.INoDataForPhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater {
	
	private static MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater _instance = null;
	
	/**
	 * Add's reference check keeps repeated objects out of this list, and registration order is
	 * kept.
	 */
	List<INoDataForPhoneNumber> m_NoDataForPhoneNumberCallbacks;
	
	public MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater()
	{
		m_NoDataForPhoneNumberCallbacks = new ArrayList<INoDataForPhoneNumber>();
	}
	
	
	private static String TAG() { return MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater.class.getSimpleName(); }
	
	public static MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater GetInstance()
	{
		if(_instance == null)
		{
			_instance = new MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater();
		}
		return _instance;
	}
	
	
	/**
	 * Compared with ==, so only the very same object counts as already registered. In that case
	 * the method returns before its Finished log.
	 */
	public synchronized void AddNoDataForPhoneNumberCallbacksUpdater(INoDataForPhoneNumber notificationsCallback)
	{
		Logger.i(TAG(), "AddNoDataForPhoneNumberCallbacksUpdater Started");
		for(int i = 0; i < m_NoDataForPhoneNumberCallbacks.size(); i++)
		{
			if(m_NoDataForPhoneNumberCallbacks.get(i) == notificationsCallback)
			{
				return;
			}
		}
		
		m_NoDataForPhoneNumberCallbacks.add(notificationsCallback);
		Logger.i(TAG(), "AddNoDataForPhoneNumberCallbacksUpdater Finished");
	}
	
	/**
	 * Holding the lock keeps this method from changing the list while Update is creating tasks
	 * from it.
	 */
	public synchronized void RemoveNoDataForPhoneNumberCallbacksUpdater(INoDataForPhoneNumber notificationsCallback)
	{
		Logger.i(TAG(), "RemoveNoDataForPhoneNumberCallbacksUpdater Started");
		for(int i = 0; i < m_NoDataForPhoneNumberCallbacks.size(); i++)
		{
			if(m_NoDataForPhoneNumberCallbacks.get(i) == notificationsCallback)
			{
				m_NoDataForPhoneNumberCallbacks.remove(notificationsCallback);
				return;
			}
		}
		Logger.i(TAG(), "RemoveNoDataForPhoneNumberCallbacksUpdater Finished");
	}
	
	/**
	 * For listeners A and B: a two-thread pool is created, one task for A and one for B are
	 * queued, and the pool is shut down. The method then logs Finished, possibly before A or B has
	 * been called.
	 */
	public synchronized void Update_NoDataForPhoneNumberCallBacks(String number)
	{
		Logger.i(TAG(), "Update_NoDataForPhoneNumberCallBacks Started");
		// Guards against an empty list, for which newFixedThreadPool(0) would throw.
		if(m_NoDataForPhoneNumberCallbacks != null && m_NoDataForPhoneNumberCallbacks.size() != 0)
		{
			ExecutorService executor = Executors.newFixedThreadPool(m_NoDataForPhoneNumberCallbacks.size());
			
			for(int i = 0; i < m_NoDataForPhoneNumberCallbacks.size(); i++)
			{
				DistributeNoDataForPhoneNumberExecutorRunnable NoDataForPhoneNumberExecutorRunnable = new DistributeNoDataForPhoneNumberExecutorRunnable(number, i);
				executor.execute(NoDataForPhoneNumberExecutorRunnable);
			}
			
			// Queued tasks still run after shutdown. It only stops new tasks and frees the threads
			// once the queued ones are done.
			executor.shutdown();
			
		}
		Logger.i(TAG(), "Update_NoDataForPhoneNumberCallBacks Finished");
	}
	
	
	/**
	 * Calls the listener taken from the list when the task was created. Exceptions from the
	 * listener are caught so one listener cannot stop the others from being told.
	 */
	private void DistributeNoDataForPhoneNumberExecutorRunnable_Run(String number, INoDataForPhoneNumber aCallback)
	{
		Logger.i(TAG(), "DistributeNoDataForPhoneNumberExecutorRunnable_Run Started");
		try
		{
			aCallback.NoDataForPhoneNumber(number);
		}
		catch (Exception e)
		{
		}
		Logger.i(TAG(), "DistributeNoDataForPhoneNumberExecutorRunnable_Run Finished");
	}
	
	
	private class DistributeNoDataForPhoneNumberExecutorRunnable implements Runnable
	{
		String	m_PhoneNumber;
		INoDataForPhoneNumber	m_Callback;
		
		public DistributeNoDataForPhoneNumberExecutorRunnable(String number, int aIndex)
		{
			m_PhoneNumber = number;
			// aIndex comes from the Update loop, which runs under the lock, so it is below the
			// list size.
			m_Callback = m_NoDataForPhoneNumberCallbacks.get(aIndex);
		}
		
		@Override
		public void run()
		{
			DistributeNoDataForPhoneNumberExecutorRunnable_Run(m_PhoneNumber, m_Callback);
		}
		
	}
	
	
}
