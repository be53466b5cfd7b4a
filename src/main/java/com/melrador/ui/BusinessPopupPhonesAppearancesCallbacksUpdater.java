/*
 * Fans phone-appearance results out to registered IPhonesAppearances listeners, kept in a lazily
 * created singleton whose list holds no duplicate references. For each update, a new fixed thread
 * pool sized to the listener count runs one runnable per listener. The pool is then shut down
 * without waiting, so the update returns before the listeners finish. Each runnable picks its
 * listener when it is built, and an exception from one listener is only logged.
 */
package com.melrador.ui;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusinessPopupPhonesAppearancesCallbacksUpdater
{
    private static String TAG() { return "BusinessPopupPhonesAppearancesCallbacksUpdater"; }
    private static BusinessPopupPhonesAppearancesCallbacksUpdater _instance = null;

    /**
     * Creates the instance on the first call; there is no locking here.
     */
    public static BusinessPopupPhonesAppearancesCallbacksUpdater GetInstance()
    {
        if(_instance == null)
        {
            _instance = new BusinessPopupPhonesAppearancesCallbacksUpdater();
        }
        return _instance;
    }

    /**
     * Listeners in insertion order; Add and Remove compare them by reference.
     */
    List<IPhonesAppearances> m_PhonesAppearancesCallbacksList = new ArrayList<>();

    public void AddPhonesAppearancesCallbacksUpdater(IPhonesAppearances phonesAppearances)
    {
        Logger.i(TAG(), "AddPhonesAppearancesCallbacksUpdater Started");

        // Compares by reference, not equals(); re-adding the same object returns early, before the
        // "Finished" log.
        for(int i=0; i<m_PhonesAppearancesCallbacksList.size();i++)
        {
            if(m_PhonesAppearancesCallbacksList.get(i) == phonesAppearances)
            {
                return;
            }
        }
        m_PhonesAppearancesCallbacksList.add(phonesAppearances);

        Logger.i(TAG(), "AddPhonesAppearancesCallbacksUpdater Finished");
    }

    public void RemovePhonesAppearancesCallbacksUpdater(IPhonesAppearances phonesAppearances)
    {
        Logger.i(TAG(), "RemovePhonesAppearancesCallbacksUpdater Started");

        int i = 0;
        // Stops after the first match, so that return also skips the "Finished" log.
        for(i=0; i<m_PhonesAppearancesCallbacksList.size();i++)
        {
            if(m_PhonesAppearancesCallbacksList.get(i) == phonesAppearances)
            {
                m_PhonesAppearancesCallbacksList.remove(phonesAppearances);
                return;
            }
        }

        Logger.i(TAG(), "RemovePhonesAppearancesCallbacksUpdater Finished");
    }

    public void Update_PhonesAppearancesCallBacks(final List<PhoneWithAppearances> phoneWithAppearancesList)
    {
        Logger.i(TAG(), "Update_PhonesAppearancesCallBacks Started");

        // Only distribute when someone is registered to receive the phones appearances.
        if(m_PhonesAppearancesCallbacksList != null && m_PhonesAppearancesCallbacksList.size() != 0)
        {
            // One thread per listener, in a new pool for each update: three listeners get three
            // threads.
            ExecutorService executorService = Executors.newFixedThreadPool(m_PhonesAppearancesCallbacksList.size());

            for(int i=0;i<m_PhonesAppearancesCallbacksList.size(); i++)
            {
                // The index is resolved to a listener inside the constructor, on the calling
                // thread, before the task is queued.
                DistributePhonesAppearancesExecutorRunnable distributePhonesAppearancesExecutorRunnable =
                        new DistributePhonesAppearancesExecutorRunnable(
                                phoneWithAppearancesList,
                                i);

                executorService.execute(distributePhonesAppearancesExecutorRunnable);
            }

            // shutdown() lets the queued tasks finish and then ends the threads; it does not block
            // the caller.
            executorService.shutdown();
        }

        Logger.i(TAG(), "Update_PhonesAppearancesCallBacks Finished");
    }

    /**
     * Non-static, so its constructor can read the outer listener list.
     */
    private class DistributePhonesAppearancesExecutorRunnable implements Runnable
    {
        List<PhoneWithAppearances> m_PhoneWithAppearancesList;
        IPhonesAppearances m_PhonesAppearances;

        public DistributePhonesAppearancesExecutorRunnable(
                List<PhoneWithAppearances> phoneWithAppearancesList,
                int index)
        {
            m_PhoneWithAppearancesList = phoneWithAppearancesList;
            m_PhonesAppearances = m_PhonesAppearancesCallbacksList.get(index);
        }

        @Override
        public void run()
        {
            DistributePhonesAppearancesExecutorRunnable_Run(
                    m_PhoneWithAppearancesList,
                    m_PhonesAppearances);
        }
    }

    /**
     * Every listener receives the same list object, possibly at the same moment on different
     * threads.
     */
    private void DistributePhonesAppearancesExecutorRunnable_Run(List<PhoneWithAppearances> phoneWithAppearancesList, IPhonesAppearances phonesAppearances)
    {
        Logger.i(TAG(), "DistributePhonesAppearancesExecutorRunnable_Run Started");

        try
        {
            // Distributes the phones appearances to one registered object.
            // A failure here must not stop the distribution to the other registered objects.
            phonesAppearances.ReceivedPhonesAppearances(phoneWithAppearancesList);
        }
        catch (Exception exc)
        {
            // Only Exception is caught and logged, so the other pool threads keep delivering.
            Logger.i(TAG(), "DistributePhonesAppearancesExecutorRunnable_Run Exception: " + exc);
        }

        Logger.i(TAG(), "DistributePhonesAppearancesExecutorRunnable_Run Finished");
    }
}
