/*
 * Fans out the result of a full-state request to every registered IInterestedContactsOperations
 * callback. Listeners register and unregister on the shared instance, and InterestedContactsLogics
 * calls Update_ReceivedFullStates or Update_FailedToReceiveFullStates when a request or a push
 * completes. Each update builds a fresh thread pool with one thread per registered callback,
 * submits one runnable per callback, and then shuts the pool down so its threads end once the
 * tasks finish. Callbacks therefore run concurrently, off the caller's thread and in no fixed
 * order, and any exception they throw is discarded.
 */
package com.melrador.sdk.internals.logics.interestedcontacts;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InterestedContactsFullStatesCallbacksUpdater
{
	private static String TAG()
	{
		return "InterestedPhonesStatesCallbacksUpdater";
	}
	
	private static InterestedContactsFullStatesCallbacksUpdater _instance = null;
	
	/**
	 * Runnables take their callback from this list when they are created, so later changes to the
	 * list do not affect deliveries already pending.
	 */
	List<IInterestedContactsOperations> m_InteresedContactsCallbacksList = new ArrayList<IInterestedContactsOperations>();
	
	/**
	 * Lazily creates the single shared instance on the first call, so every caller works on the
	 * same callback list.
	 */
	public static InterestedContactsFullStatesCallbacksUpdater GetInstance()
	{
		if (_instance==null)
		{
			_instance = new InterestedContactsFullStatesCallbacksUpdater();
		}
		return _instance;
	}
	
	/**
	 * Adding the same instance again (compared by reference) returns early, so a callback never
	 * receives each update twice.
	 */
	public void AddInterestedContactsCallback(IInterestedContactsOperations interesedContactsCallback)
	{
		Logger.i(TAG(),"AddInterestedContactsCallback Started");
		for (int i=0 ; i<m_InteresedContactsCallbacksList.size() ; i++)
		{
			IInterestedContactsOperations callback = m_InteresedContactsCallbacksList.get(i);
			if (callback==interesedContactsCallback)			
				return;
		}
		m_InteresedContactsCallbacksList.add(interesedContactsCallback);
		Logger.i(TAG(),"AddInterestedContactsCallback Finished");
	}

	/**
	 * Removes the callback only if that exact instance is registered; an unknown or null callback
	 * leaves the list unchanged.
	 */
	public void RemoveInterestedContactsCallback(IInterestedContactsOperations interesedContactsCallback)
	{
		Logger.i(TAG(),"RemoveInterestedContactsCallback Started");
		for (int i=0 ; i<m_InteresedContactsCallbacksList.size() ; i++)
		{
			IInterestedContactsOperations callback = m_InteresedContactsCallbacksList.get(i);
			if (callback == interesedContactsCallback)
			{
				m_InteresedContactsCallbacksList.remove(interesedContactsCallback);
				return;
			}
		}
		Logger.i(TAG(),"RemoveInterestedContactsCallback Finished");
	}

	public void Update_ReceivedFullStates(List<InterestedContactFullStateModel> contactsStatesModelsList, int requestID)
	{
		Logger.i(TAG(),"Update_ReceivedFullStates Started");
		if(m_InteresedContactsCallbacksList != null)
	    {
	        if (m_InteresedContactsCallbacksList.size() != 0)
	        {
	            // The pool size equals the callback count, so three callbacks give three threads
	            // and all start at once. A size of 0 would make newFixedThreadPool throw, which
	            // the size check above prevents.
	            ExecutorService executorService = Executors.newFixedThreadPool(m_InteresedContactsCallbacksList.size());       
	    		for (int i=0 ; i<m_InteresedContactsCallbacksList.size() ; i++)
				{
	                ReceivedFullStatesExecutorRunnable receivedFullStatesExecutorRunnable = new ReceivedFullStatesExecutorRunnable(contactsStatesModelsList, requestID, i);
	                executorService.execute(receivedFullStatesExecutorRunnable); 
				}
	            // shutdown lets the submitted tasks run to completion but does not wait for them,
	            // so this method returns before the callbacks finish.
	            executorService.shutdown();
	        }
	    }
		Logger.i(TAG(),"Update_ReceivedFullStates Finished");
	}

	public void Update_FailedToReceiveFullStates(List<String> unrecognizedPhoneNumbersList, int requestID)
	{
		Logger.i(TAG(),"Update_FailedToReceiveFullStates Started");
		if(m_InteresedContactsCallbacksList != null)
	    {
	        if (m_InteresedContactsCallbacksList.size() != 0)
	        {
	            // Follows the same fan-out as Update_ReceivedFullStates, but the list passed on
	            // may be null or empty when the request had no numbers.
	            ExecutorService executorService_Failed = Executors.newFixedThreadPool(m_InteresedContactsCallbacksList.size());
	    		for (int i=0 ; i<m_InteresedContactsCallbacksList.size() ; i++)
				{
	                FailedToReceiveFullStatesExecutorRunnable failedToReceiveFullStatesExecutorRunnable = new FailedToReceiveFullStatesExecutorRunnable(unrecognizedPhoneNumbersList, requestID, i);
	                executorService_Failed.execute(failedToReceiveFullStatesExecutorRunnable);
				}
	    		executorService_Failed.shutdown();
	        }
	    }
		Logger.i(TAG(),"Update_FailedToReceiveFullStates Finished");
	}

	/**
	 * Every runnable in one fan-out holds the same list instance, so a change one callback makes
	 * to it is visible to the others.
	 */
	private class ReceivedFullStatesExecutorRunnable implements Runnable
	{
		IInterestedContactsOperations m_Callback;
		List<InterestedContactFullStateModel> m_ContactsStatesModelsList;
		int m_RequestID;
		
		public ReceivedFullStatesExecutorRunnable(List<InterestedContactFullStateModel> contactsStatesModelsList, int requestID, int index)
		{
			m_ContactsStatesModelsList = contactsStatesModelsList;
			m_RequestID = requestID;
			m_Callback = m_InteresedContactsCallbacksList.get(index);
		}
		
	    public void run()
	    {
	        ReceivedFullStatesExecutorRunnable_Run(m_ContactsStatesModelsList, m_RequestID, m_Callback);
	    }
	}

	private void ReceivedFullStatesExecutorRunnable_Run(List<InterestedContactFullStateModel> contactsStatesModelsList, int requestID, IInterestedContactsOperations callback)
	{
		Logger.i(TAG(),"ReceivedFullStatesExecutorRunnable_Run Started");
		// A null list is never delivered on the success path; the callback is skipped, whereas the
		// failure path passes null through.
		if (contactsStatesModelsList!=null)
		{
			// Exceptions from the callback are caught and dropped, so they never reach the pool
			// thread and the Finished log still runs.
			try
			{
				callback.ReceivedContactsFullStatesList(contactsStatesModelsList, requestID);
			}
			catch (Exception e)
			{
				
			}
		}
		Logger.i(TAG(),"ReceivedFullStatesExecutorRunnable_Run Finished");
	}

	private class FailedToReceiveFullStatesExecutorRunnable implements Runnable
	{
		IInterestedContactsOperations m_Callback;
		List<String> m_PhoneNumbers;
		int m_RequestID;
		
		public FailedToReceiveFullStatesExecutorRunnable(List<String> phoneNumbers, int requestID, int index)
		{
			m_PhoneNumbers = phoneNumbers;
			m_RequestID = requestID;
			m_Callback = m_InteresedContactsCallbacksList.get(index);
		}
		
	    public void run()
	    {
	        FailedToReceiveFullStatesExecutorRunnable_Run(m_PhoneNumbers, m_RequestID, m_Callback);
	    }
	}

	private void FailedToReceiveFullStatesExecutorRunnable_Run(List<String> phoneNumbers, int requestID, IInterestedContactsOperations callback)
	{
		Logger.i(TAG(),"FailedToReceiveFullStatesExecutorRunnable_Run Started");
		// There is no null check here: a null number list, sent when the request list was null,
		// reaches the callback unchanged.
		try
		{
			callback.FailedToReceiveFullStates(phoneNumbers, requestID);
		}
		catch (Exception e)
		{
			
		}
		Logger.i(TAG(),"FailedToReceiveFullStatesExecutorRunnable_Run Finished");
	}

}
