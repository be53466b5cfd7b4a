/*
 * Holds the registered ICrunchesCallback listeners and fans each crunch event out to them. Each
 * Update_ method creates a fixed thread pool sized to the current listener count and queues one
 * Runnable per listener. Each Runnable captures its listener when it is built, then the pool is
 * shut down so its threads end after the tasks finish. Listeners therefore run on pool threads,
 * concurrently with one another, in no set order, and after the Update_ call has returned. The six
 * event kinds repeat the same Update_, _Run and Runnable trio, differing only in the listener
 * method they call.
 */
package com.melrador.sdk.crunches;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrunchesCallbacksUpdater
{
    private static CrunchesCallbacksUpdater _instance = null;


    public static CrunchesCallbacksUpdater GetInstance()
    {
        // Created lazily on first call and then reused, so every caller shares one listener list.
        if (_instance == null)
            _instance = new CrunchesCallbacksUpdater();

        return _instance;
    }

    private static String TAG()
    {
        return "CrunchesCallbacksUpdater";
    }

    /**
     * Shared by add, remove and every dispatch; the Runnable constructors index into it directly.
     */
    List<ICrunchesCallback> m_CrunchesCallbacksList = new ArrayList<>();

    //!!!!!!!!!!!!!!!Beginning of CrunchesCallback!!!!!!!!!!!!!!!!!!!!!!//
    public void AddCrunchesCallback(ICrunchesCallback crunchesCallback)
    {
        Logger.i(TAG(), "AddCrunchesCallback Started");

        // Duplicates are detected by reference (==), not equals, so two distinct but equal
        // listeners are both kept. On a duplicate the early return skips the Finished log.
        for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
        {
            if (m_CrunchesCallbacksList.get(i) == crunchesCallback)
                return;
        }

        m_CrunchesCallbacksList.add(crunchesCallback);

        Logger.i(TAG(), "AddCrunchesCallback Finished");
    }

    public void RemoveCrunchesCallback(ICrunchesCallback crunchesCallback)
    {
        Logger.i(TAG(), "RemoveCrunchesCallback Started");

        for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
        {
            if (m_CrunchesCallbacksList.get(i) == crunchesCallback)
            {
                // remove(Object) matches by equals and drops the first match. For listeners that
                // do not override equals, this is the same instance the == scan found.
                m_CrunchesCallbacksList.remove(crunchesCallback);
                return;
            }
        }

        // Reached only when the listener was not registered, since a successful removal returns
        // above.
        Logger.i(TAG(), "RemoveCrunchesCallback Finished");
    }
    //!!!!!!!!!!!!!!!End of CrunchesCallback!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of CrunchedPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_CrunchedPhoneNumber(String normalizedPhoneNumber)
    {
        Logger.i(TAG(), "Update_CrunchedPhoneNumber Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            // One thread per listener and a new pool for each event; for example, 3 listeners give
            // a 3-thread pool running 3 tasks at once.
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                // The task takes the listener from the list when it is created, so later changes
                // to the list do not change which listener it calls.
                Runnable worker = new CrunchedPhoneNumberExecutorRunnable(normalizedPhoneNumber, i);
                // execute returns at once, so this method does not wait for any listener to run.
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_CrunchedPhoneNumber Finished");
    }

    /**
     * Runs on a pool thread. An exception from one listener is caught here, so it does not affect
     * the others and the Finished log still runs. A null listener throws NullPointerException,
     * which is swallowed the same way.
     */
    private void CrunchedPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "CrunchedPhoneNumberExecutorRunnable_Run Started");
        try
        {
            callback.CrunchedPhoneNumber(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "CrunchedPhoneNumberExecutorRunnable_Run Finished");
    }

    /**
     * Binds one event's phone number to one listener for a single pool task.
     */
    private class CrunchedPhoneNumberExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public CrunchedPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            // The constructor runs on the thread calling Update_, so the list is read there and
            // not on the pool thread.
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            // Delegates to the outer-class helper so that logging and exception handling stay in
            // one place.
            CrunchesCallbacksUpdater.this.CrunchedPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of CrunchedPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of UncrunchedPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_UncrunchedPhoneNumber(String normalizedPhoneNumber)
    {
        // Same dispatch as Update_CrunchedPhoneNumber, but raised for a successful uncrunch and
        // calling UncrunchedPhoneNumber.
        Logger.i(TAG(), "Update_UncrunchedPhoneNumber Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                Runnable worker = new UncrunchedPhoneNumberExecutorRunnable(normalizedPhoneNumber, i);
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_UncrunchedPhoneNumber Finished");
    }

    private void UncrunchedPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "UncrunchedPhoneNumberExecutorRunnable_Run Started");
        try
        {
            // Runs on a pool thread; any Exception from the listener is swallowed.
            callback.UncrunchedPhoneNumber(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "UncrunchedPhoneNumberExecutorRunnable_Run Finished");
    }

    /**
     * Pairs the number with the listener at index, read at construction.
     */
    private class UncrunchedPhoneNumberExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public UncrunchedPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            CrunchesCallbacksUpdater.this.UncrunchedPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of UncrunchedPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of FailedToCrunchPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_FailedToCrunchPhoneNumber(String normalizedPhoneNumber)
    {
        // Raised when an ActivateCrunch result reports failure; same pool-per-event dispatch as
        // the other events.
        Logger.i(TAG(), "Update_FailedToCrunchPhoneNumber Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                Runnable worker = new FailedToCrunchPhoneNumberExecutorRunnable(normalizedPhoneNumber, i);
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_FailedToCrunchPhoneNumber Finished");
    }

    private void FailedToCrunchPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "FailedToCrunchPhoneNumberExecutorRunnable_Run Started");
        try
        {
            // Runs on a pool thread; any Exception from the listener is swallowed.
            callback.FailedToCrunchPhoneNumber(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "FailedToCrunchPhoneNumberExecutorRunnable_Run Finished");
    }

    /**
     * Captures the listener from the list when built, as the other Runnables do.
     */
    private class FailedToCrunchPhoneNumberExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public FailedToCrunchPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            CrunchesCallbacksUpdater.this.FailedToCrunchPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of FailedToCrunchPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of FailedToUncrunchPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_FailedToUncrunchPhoneNumber(String normalizedPhoneNumber)
    {
        // Raised when a DeactivateCrunch result reports failure; same pool-per-event dispatch.
        Logger.i(TAG(), "Update_FailedToUncrunchPhoneNumber Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                Runnable worker = new FailedToUncrunchPhoneNumberExecutorRunnable(normalizedPhoneNumber, i);
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_FailedToUncrunchPhoneNumber Finished");
    }

    private void FailedToUncrunchPhoneNumberExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "FailedToUncrunchPhoneNumberExecutorRunnable_Run Started");
        try
        {
            // Runs on a pool thread; any Exception from the listener is swallowed.
            callback.FailedToUncrunchPhoneNumber(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "FailedToUncrunchPhoneNumberExecutorRunnable_Run Finished");
    }

    /**
     * Captures the listener from the list when built.
     */
    private class FailedToUncrunchPhoneNumberExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public FailedToUncrunchPhoneNumberExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            CrunchesCallbacksUpdater.this.FailedToUncrunchPhoneNumberExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of FailedToUncrunchPhoneNumber!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of CrunchedPhoneIsAvailable!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_CrunchedPhoneIsAvailable(String normalizedPhoneNumber)
    {
        // Raised from a CrunchedContactIsAvailable push, not from a CrunchesLogics result.
        Logger.i(TAG(), "Update_CrunchedPhoneIsAvailable Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                Runnable worker = new CrunchedPhoneIsAvailableExecutorRunnable(normalizedPhoneNumber, i);
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_CrunchedPhoneIsAvailable Finished");
    }

    private void CrunchedPhoneIsAvailableExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "CrunchedPhoneIsAvailableExecutorRunnable_Run Started");
        try
        {
            // Runs on a pool thread; any Exception from the listener is swallowed.
            callback.CrunchedPhoneIsAvailable(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "CrunchedPhoneIsAvailableExecutorRunnable_Run Finished");
    }

    /**
     * Captures the listener from the list when built.
     */
    private class CrunchedPhoneIsAvailableExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public CrunchedPhoneIsAvailableExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            CrunchesCallbacksUpdater.this.CrunchedPhoneIsAvailableExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of CrunchedPhoneIsAvailable!!!!!!!!!!!!!!!!!!!!!!//

    //!!!!!!!!!!!!!!!Beginning of PhoneCrunchedMe!!!!!!!!!!!!!!!!!!!!!!//

    public void Update_PhoneCrunchedMe(String normalizedPhoneNumber)
    {
        // Raised from a Crunched push; the number is the push's message text as received.
        Logger.i(TAG(), "Update_PhoneCrunchedMe Started");

        if (m_CrunchesCallbacksList != null && m_CrunchesCallbacksList.size() != 0)
        {
            ExecutorService executor = Executors.newFixedThreadPool(m_CrunchesCallbacksList.size());
            for (int i = 0; i < m_CrunchesCallbacksList.size(); i++)
            {
                Runnable worker = new PhoneCrunchedMeExecutorRunnable(normalizedPhoneNumber, i);
                executor.execute(worker);
            }
            //Let the pool end once the queued callbacks have run
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_PhoneCrunchedMe Finished");
    }

    private void PhoneCrunchedMeExecutorRunnable_Run(String normalizedPhoneNumber, ICrunchesCallback callback)
    {
        Logger.i(TAG(), "PhoneCrunchedMeExecutorRunnable_Run Started");
        try
        {
            // Runs on a pool thread; any Exception from the listener is swallowed.
            callback.PhoneCrunchedMe(normalizedPhoneNumber);
        }
        catch (Exception ex){}

        Logger.i(TAG(), "PhoneCrunchedMeExecutorRunnable_Run Finished");
    }

    /**
     * Captures the listener from the list when built.
     */
    private class PhoneCrunchedMeExecutorRunnable implements Runnable
    {
        String m_NomalizedPhoneNumber;
        ICrunchesCallback m_Callback;

        public PhoneCrunchedMeExecutorRunnable(String normalizedPhoneNumber, int index)
        {
            this.m_NomalizedPhoneNumber = normalizedPhoneNumber;
            this.m_Callback = m_CrunchesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            CrunchesCallbacksUpdater.this.PhoneCrunchedMeExecutorRunnable_Run(m_NomalizedPhoneNumber, m_Callback);
        }
    }
    //!!!!!!!!!!!!!!!End of PhoneCrunchedMe!!!!!!!!!!!!!!!!!!!!!!//
}
