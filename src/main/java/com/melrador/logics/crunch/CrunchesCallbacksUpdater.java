/*
 * Keeps one shared list of ICrunchesCallback listeners and delivers each crunch event to every
 * listener on a background thread. GetInstance lazily creates the single instance, and
 * AddCrunchesCallback and RemoveCrunchesCallback edit its list by object identity. Each Update_
 * method creates a new fixed thread pool sized to the current listener count, queues one runnable
 * per listener, then shuts the pool down and returns without waiting. Each runnable takes its
 * listener from the list when it is built and, on a pool thread, calls a private _Run helper that
 * invokes one callback method and silently drops any exception.
 */
package com.melrador.logics.crunch;

import com.melrador.helpers.logger.Logger;
import com.melrador.sdk.crunches.ICrunchesCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrunchesCallbacksUpdater
{
	private static String TAG = "CrunchesCallbacksUpdater";
	
	/**
	 * Stays null until the first GetInstance call creates it; after that every call returns the
	 * same object.
	 */
	private static CrunchesCallbacksUpdater _instance = null;
	
	/**
	 * Listeners in the order they were added; the add path keeps each object at most once by
	 * reference, and every Update_ method sizes its pool from this list and reads entries from it
	 * by index.
	 */
	List<ICrunchesCallback> m_CrunchesCallbacksList = new ArrayList<ICrunchesCallback>();
	
	// -----------------------------------------------------------------------------
	// GetInstance
	// -----------------------------------------------------------------------------
	public static CrunchesCallbacksUpdater GetInstance()
	{
		// Created on demand here rather than at class load; nothing resets _instance, so the same
		// list of listeners lives for the rest of the process.
		if (_instance == null)
			_instance = new CrunchesCallbacksUpdater();
		
		return _instance;
	}
	
	// -----------------------------------------------------------------------------
	// AddCrunchesCallback
	// -----------------------------------------------------------------------------
	public void AddCrunchesCallback(ICrunchesCallback crunchesCallback)
	{
		Logger.i(TAG, "AddCrunchesCallback Started");
		// The duplicate check uses == rather than equals(), so two distinct objects that compare
		// equal are both kept; passing an object already in the list returns early, which also
		// skips the Finished log line.
		int count;
		
		count = 0;
		while (count < m_CrunchesCallbacksList.size())
		{
			if (m_CrunchesCallbacksList.get(count) == crunchesCallback)
				return;
			
			count++;
		}
		
		// A null argument is appended like any other value; when an event is dispatched, the call
		// on it throws NullPointerException inside the _Run helper's try and is dropped there.
		m_CrunchesCallbacksList.add(crunchesCallback);
		
		Logger.i(TAG, "AddCrunchesCallback Finished");
	}
	
	// -----------------------------------------------------------------------------
	// RemoveCrunchesCallback
	// -----------------------------------------------------------------------------
	public void RemoveCrunchesCallback(ICrunchesCallback crunchesCallback)
	{
		Logger.i(TAG, "RemoveCrunchesCallback Started");
		
		// Finds the listener by reference, then List.remove(Object) deletes the first element
		// equal to it by equals(); a listener not in the list leaves it unchanged, and a match
		// returns before the Finished log.
		int count;
		
		count = 0;
		while (count < m_CrunchesCallbacksList.size())
		{
			if (m_CrunchesCallbacksList.get(count) == crunchesCallback)
			{
				m_CrunchesCallbacksList.remove(crunchesCallback);
				return;
			}
			
			count++;
		}
		
		Logger.i(TAG, "RemoveCrunchesCallback Finished");
	}
	
	// -----------------------------------------------------------------------------
	// Update_CrunchedPhoneNumber
	// -----------------------------------------------------------------------------
	public void Update_CrunchedPhoneNumber(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_CrunchedPhoneNumber Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// The pool gets one thread per listener present now, so each listener's call starts at
			// once instead of waiting on the others; e.g. with 3 listeners, 3 tasks go to 3
			// threads. The size check above matters because newFixedThreadPool rejects a size of
			// zero with IllegalArgumentException.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			// Each task takes its listener from the list when it is queued, so later changes to the
			// list do not change which listener it calls.
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new CrunchedPhoneNumberExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			// shutdown() lets the queued tasks run to the end and then lets the pool's threads
			// exit, but it does not wait for them, so this method returns while callbacks may
			// still be running on pool threads.
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_CrunchedPhoneNumber Finished");
	}
	
	// -----------------------------------------------------------------------------
	// CrunchedPhoneNumberExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void CrunchedPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// Runs on a pool thread. Any Exception the listener throws is caught and discarded without
		// logging, so the Finished line below is still logged and the task completes normally.
		Logger.i(TAG, "CrunchedPhoneNumberExecutorRunnable_Run Started");
		
		try
		{
			// -- call CrunchedPhoneNumber on the callback --
			callback.CrunchedPhoneNumber(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "CrunchedPhoneNumberExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// CrunchedPhoneNumberExecutorRunnable
	// -----------------------------------------------------------------------------
	private class CrunchedPhoneNumberExecutorRunnable implements Runnable
	{
		/**
		 * Carries the number and the listener into the pool thread.
		 */
		String m_NomalizedPhoneNumber;
		/**
		 * Fixed when the task is built, so removing this listener from the list afterward does not
		 * cancel a call already queued for it.
		 */
		ICrunchesCallback m_Callback;
		
		/**
		 * index must be a valid position in the list when this runs, otherwise get() throws
		 * IndexOutOfBoundsException on the thread calling the Update_ method.
		 */
		public CrunchedPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		/**
		 * As a non-static inner class it reaches the outer instance's private _Run helper; the
		 * pool thread executes this method.
		 */
		public void run()
		{
			CrunchedPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
	
	// -----------------------------------------------------------------------------
	// Update_UncrunchedPhoneNumber
	// -----------------------------------------------------------------------------
	public void Update_UncrunchedPhoneNumber(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_UncrunchedPhoneNumber Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// Same fan-out as for a crunched number, calling UncrunchedPhoneNumber. Every event
			// builds its own pool, so if two events come in close together the listeners' calls
			// for both can run at the same time and in any order.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new UncrunchedPhoneNumberExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_UncrunchedPhoneNumber Finished");
	}
	
	// -----------------------------------------------------------------------------
	// UncrunchedPhoneNumberExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void UncrunchedPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// Same contract as the crunched helper: exceptions from UncrunchedPhoneNumber are
		// swallowed and the task ends normally.
		Logger.i(TAG, "UncrunchedPhoneNumberExecutorRunnable_Run Started");
		
		try
		{
			// -- call UncrunchedPhoneNumber on the callback --
			callback.UncrunchedPhoneNumber(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "UncrunchedPhoneNumberExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// UncrunchedPhoneNumberExecutorRunnable
	// -----------------------------------------------------------------------------
	private class UncrunchedPhoneNumberExecutorRunnable implements Runnable
	{
		/**
		 * Each of these runnable classes holds the same two fields and differs only in which _Run
		 * helper its run() calls.
		 */
		String m_NomalizedPhoneNumber;
		ICrunchesCallback m_Callback;
		
		public UncrunchedPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		public void run()
		{
			UncrunchedPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
	
	// -----------------------------------------------------------------------------
	// Update_FailedToCrunchPhoneNumber
	// -----------------------------------------------------------------------------
	public void Update_FailedToCrunchPhoneNumber(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_FailedToCrunchPhoneNumber Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// Calls FailedToCrunchPhoneNumber on every listener. Threads are not reused across
			// events: with 4 listeners, 10 failure events in a row create 10 pools and up to 40
			// threads, each ending once its pool has shut down and drained.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new FailedToCrunchPhoneNumberExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_FailedToCrunchPhoneNumber Finished");
	}
	
	// -----------------------------------------------------------------------------
	// FailedToCrunchPhoneNumberExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void FailedToCrunchPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// Exceptions from FailedToCrunchPhoneNumber are caught here, so a throwing listener leaves
		// no trace in the log.
		Logger.i(TAG, "FailedToCrunchPhoneNumberExecutorRunnable_Run Started");
		
		try
		{
			// -- call FailedToCrunchPhoneNumber on the callback --
			callback.FailedToCrunchPhoneNumber(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "FailedToCrunchPhoneNumberExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// FailedToCrunchPhoneNumberExecutorRunnable
	// -----------------------------------------------------------------------------
	private class FailedToCrunchPhoneNumberExecutorRunnable implements Runnable
	{
		String m_NomalizedPhoneNumber;
		ICrunchesCallback m_Callback;
		
		public FailedToCrunchPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		public void run()
		{
			FailedToCrunchPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
	
	// -----------------------------------------------------------------------------
	// Update_FailedToUncrunchPhoneNumber
	// -----------------------------------------------------------------------------
	public void Update_FailedToUncrunchPhoneNumber(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_FailedToUncrunchPhoneNumber Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// Calls FailedToUncrunchPhoneNumber on every listener. List order only decides the
			// order tasks are queued; since each task has its own thread, listeners can be called
			// in any order.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new FailedToUncrunchPhoneNumberExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_FailedToUncrunchPhoneNumber Finished");
	}
	
	// -----------------------------------------------------------------------------
	// FailedToUncrunchPhoneNumberExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void FailedToUncrunchPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// Exceptions from FailedToUncrunchPhoneNumber stop at this catch.
		Logger.i(TAG, "FailedToUncrunchPhoneNumberExecutorRunnable_Run Started");
		
		try
		{
			// -- call FailedToUncrunchPhoneNumber on the callback --
			callback.FailedToUncrunchPhoneNumber(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "FailedToUncrunchPhoneNumberExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// FailedToUncrunchPhoneNumberExecutorRunnable
	// -----------------------------------------------------------------------------
	private class FailedToUncrunchPhoneNumberExecutorRunnable implements Runnable
	{
		String m_NomalizedPhoneNumber;
		ICrunchesCallback m_Callback;
		
		public FailedToUncrunchPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		public void run()
		{
			FailedToUncrunchPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
	
	// -----------------------------------------------------------------------------
	// Update_CrunchedPhoneIsAvailable
	// -----------------------------------------------------------------------------
	public void Update_CrunchedPhoneIsAvailable(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_CrunchedPhoneIsAvailable Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// Calls CrunchedPhoneIsAvailable on every listener. The number is forwarded exactly as
			// received, null included, with no check here.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new CrunchedPhoneIsAvailableExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_CrunchedPhoneIsAvailable Finished");
	}
	
	// -----------------------------------------------------------------------------
	// CrunchedPhoneIsAvailableExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void CrunchedPhoneIsAvailableExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// Exceptions from CrunchedPhoneIsAvailable are discarded here, as in the other helpers.
		Logger.i(TAG, "CrunchedPhoneIsAvailableExecutorRunnable_Run Started");
		
		try
		{
			// -- call CrunchedPhoneIsAvailable on the callback --
			callback.CrunchedPhoneIsAvailable(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "CrunchedPhoneIsAvailableExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// CrunchedPhoneIsAvailableExecutorRunnable
	// -----------------------------------------------------------------------------
	private class CrunchedPhoneIsAvailableExecutorRunnable implements Runnable
	{
		String m_NomalizedPhoneNumber;
		ICrunchesCallback m_Callback;
		
		public CrunchedPhoneIsAvailableExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		public void run()
		{
			CrunchedPhoneIsAvailableExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
	
	// -----------------------------------------------------------------------------
	// Update_PhoneCrunchedMe
	// -----------------------------------------------------------------------------
	public void Update_PhoneCrunchedMe(final String normalizedPhoneNumber)
	{
		Logger.i(TAG, "Update_PhoneCrunchedMe Started");
		
		// sanity
		if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
		{
			// Be sure that one slow callback won't block the updater for a long time
			
			// -- init executor --
			ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
			
			// Calls PhoneCrunchedMe on every listener, using the same one-thread-per-listener pool
			// that is shut down before returning.
			int count;
			Runnable runnableTask;
			
			// -- call each callback in a separate thread --
			count = 0;
			while (count < m_CrunchesCallbacksList.size())
			{
				// -- build runnable object for the current callback --
				runnableTask = new PhoneCrunchedMeExecutorRunnable(normalizedPhoneNumber, count);
				
				// -- run --
				executor.execute(runnableTask);
				
				count++;
			}
			
			executor.shutdown();
		}
		
		Logger.i(TAG, "Update_PhoneCrunchedMe Finished");
	}
	
	// -----------------------------------------------------------------------------
	// PhoneCrunchedMeExecutorRunnable_Run
	// -----------------------------------------------------------------------------
	private void PhoneCrunchedMeExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
	{
		// The catch covers only the listener call; the logging lines around it also run on the
		// pool thread.
		Logger.i(TAG, "PhoneCrunchedMeExecutorRunnable_Run Started");
		
		try
		{
			// -- call PhoneCrunchedMe on the callback --
			callback.PhoneCrunchedMe(normalizedPhoneNumber);
		}
		catch (Exception e)
		{
		}
		
		Logger.i(TAG, "PhoneCrunchedMeExecutorRunnable_Run Finished");
	}
	
	// -----------------------------------------------------------------------------
	// PhoneCrunchedMeExecutorRunnable
	// -----------------------------------------------------------------------------
	private class PhoneCrunchedMeExecutorRunnable implements Runnable
	{
		String m_NomalizedPhoneNumber;
		ICrunchesCallback m_Callback;
		
		public PhoneCrunchedMeExecutorRunnable(String normalizedPhoneNumber, int index)
		{
			m_NomalizedPhoneNumber = normalizedPhoneNumber;
			m_Callback = m_CrunchesCallbacksList.get(index);
		}

		/**
		 * Entry point the executor runs; it forwards the captured fields to the helper above.
		 */
		public void run()
		{
			PhoneCrunchedMeExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
		}
	}
}
