package com.melrador.sdk.states;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handle interested callback where contacts are added or removed. Each time a State management requesting to receive State chnage notification.
 */
public class InterestedContactsFullStatesCallbacksUpdater
{
    // The private Tag() method returns the log tag, help when logging to identify at each log line the source of that line.
    private static String TAG() { return "InterestedPhonesStatesCallbacksUpdater"; }

    // holding the singleton instance
    private static InterestedContactsFullStatesCallbacksUpdater _instance = null;

    // Interested callbacks list
    List<IStatesCallback> m_InteresedContactsCallbacksList;

    /**
     * Constructor
     */
    public InterestedContactsFullStatesCallbacksUpdater()
    {
        // Starts empty. The constructor is public, so any new instance has its own separate list,
        // apart from the shared GetInstance object.
        m_InteresedContactsCallbacksList = new ArrayList<IStatesCallback>();
    }


    /**
     * get the only one instance of this class at most.
     * @return the only one instance of this class at most.
     */
    public static InterestedContactsFullStatesCallbacksUpdater GetInstance()
    {
        // Created on the first call and reused afterwards, so the shared list lives as long as the
        // class.
        if (_instance == null)
        {
            _instance = new InterestedContactsFullStatesCallbacksUpdater();
        }

        return _instance;
    }

    //----------------------------------------------------------------------------------


    /**
     * Add the input IStatesCallback to the list of interested callbacks so when new contacts states received the input callback get updated.
     * @param interesedContactsCallback the interested contacts states callback.
     */
    public synchronized void AddInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG(), "AddInterestedContactsCallback Started");

        // Duplicates are found by reference (==), not equals(). The same object registered twice
        // is kept once, while two distinct objects that are equal are both kept.
        for (int i = 0; i < m_InteresedContactsCallbacksList.size(); i++)
        {
            if (m_InteresedContactsCallbacksList.get(i) == interesedContactsCallback)
            {
                // interested callbacks is already in the list, do not add it again.
                return;
            }
        }

        // Appended at the end, so tasks are submitted in registration order, though they then run
        // in parallel.
        m_InteresedContactsCallbacksList.add(interesedContactsCallback);

        Logger.i(TAG(), "AddInterestedContactsCallback Finished");
    }

    /**
     * Remove the input IStatesCallback from the list of interested callbacks so the input callback will not get updated.
     * @param interesedContactsCallback the interested contacts states callback.
     */
    public synchronized void RemoveInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG(), "RemoveInterestedContactsCallback Started");

        // Matching is by reference, as in AddInterestedContactsCallback. An unknown callback
        // leaves the list unchanged.
        for (int i = 0; i < m_InteresedContactsCallbacksList.size(); i++)
        {
            if (m_InteresedContactsCallbacksList.get(i) == interesedContactsCallback)
            {
                // interested callbacks is in the list, remove it.
                m_InteresedContactsCallbacksList.remove(i);
                return;
            }
        }

        Logger.i(TAG(), "RemoveInterestedContactsCallback Finished");
    }

    //----------------------------------------------------------------------------------


    /**
     * notify all listeners when state manager returned with contacts models and phones number tose wasn't included in state manager returned focus.
     * @param contactsStatesModelsList the list phone numbers models including thier full state models.
     * @param requestID the original request id that causes the full state of the contacts list.
     */
    public synchronized void Update_ReceivedFullStates(List<ContactStateModel> contactsStatesModelsList, int requestID)
    {
        Logger.i(TAG(), "Update_ReceivedFullStates Started");

        // make sure that list of interested callbacks is not empty.
        if (m_InteresedContactsCallbacksList != null && m_InteresedContactsCallbacksList.size() != 0)
        {
            // One thread per listener, so a slow listener cannot hold up the others; for example,
            // 3 listeners give a pool of 3, each running one task. The emptiness check above also
            // matters here, since a pool of 0 threads throws IllegalArgumentException.
            ExecutorService executorService = Executors.newFixedThreadPool(m_InteresedContactsCallbacksList.size());

            // Each task takes its listener from the list when it is created, so later changes to
            // the list do not affect queued tasks.
            for (int i = 0; i < m_InteresedContactsCallbacksList.size(); i++)
            {
                ReceivedFullStatesExecutorRunnable receivedFullStatesExecutorRunnable = new ReceivedFullStatesExecutorRunnable(contactsStatesModelsList, requestID, i);

                // The states list and requestID are shared by all tasks, so every listener sees
                // the same list object.
                executorService.execute(receivedFullStatesExecutorRunnable);
            }

            // Lets the submitted tasks finish and then frees the threads. This method returns
            // without waiting for any listener.
            executorService.shutdown();
        }

        Logger.i(TAG(), "Update_ReceivedFullStates Finished");
    }


    /**
     * notify all listeners that state manager failed to return contacts models and phones number tose failed to get response from state manager for.
     * @param phoneNumbers the list phone numbers models tha t failed to get full state models.
     * @param requestID the original request id that causes the full state of the contacts list.
     */
    public synchronized void Update_FailedToReceiveFullStates(List<String> phoneNumbers, int requestID)
    {
        Logger.i(TAG(), "Update_FailedToReceiveFullStates Started");

        // make sure that list of interested callbacks is not empty.
        if (m_InteresedContactsCallbacksList != null && m_InteresedContactsCallbacksList.size() != 0)
        {
            // Same one-thread-per-listener pool as for received states, built fresh for each call.
            ExecutorService executorService_Failed = Executors.newFixedThreadPool(m_InteresedContactsCallbacksList.size());

            for (int i = 0; i < m_InteresedContactsCallbacksList.size(); i++)
            {
                FailedToReceiveFullStatesExecutorRunnable failedToReceiveFullStatesExecutorRunnable = new FailedToReceiveFullStatesExecutorRunnable(phoneNumbers, requestID, i);

                executorService_Failed.execute(failedToReceiveFullStatesExecutorRunnable);
            }

            executorService_Failed.shutdown();
        }

        Logger.i(TAG(), "Update_FailedToReceiveFullStates Finished");
    }




    /**
     * notify all listeners when state manager returned with contacts models and phones number tose wasn't included in state manager returned focus.
     * @param contactsStatesModelsList the list phone numbers models including thier full state models.
     * @param requestID the original request id that causes the full state of the contacts list.
     * @param callback the interested callback to notify
     */
    private void ReceivedFullStatesExecutorRunnable_Run(List<ContactStateModel> contactsStatesModelsList, int requestID, IStatesCallback callback)
    {
        Logger.i(TAG(), "ReceivedFullStatesExecutorRunnable_Run Started");

        // A null states list notifies no one. The failure path has no such check and passes null
        // phone numbers through.
        if (contactsStatesModelsList != null)
        {
            try
            {
                // Without this catch, a listener's exception would escape the pool thread to its
                // uncaught-exception handler.
                callback.ReceivedContactsFullStatesList(contactsStatesModelsList, requestID);
            }
            catch (Exception ex)
            {
                // errors in the listener's implementation are ignored.
            }
        }

        Logger.i(TAG(), "ReceivedFullStatesExecutorRunnable_Run Finished");
    }



    /**
     * notify all listeners that state manager failed to return contacts models and phones number tose failed to get response from state manager for.
     * @param phoneNumbers the list phone numbers models tha t failed to get full state models.
     * @param requestID the original request id that causes the full state of the contacts list.
     * @param callback the interested callback to notify
     */
    private void FailedToReceiveFullStatesExecutorRunnable_Run(List<String> phoneNumbers, int requestID, IStatesCallback callback)
    {
        Logger.i(TAG(), "FailedToReceiveFullStatesExecutorRunnable_Run Started");

        try
        {
            // Same catch as the success path: a listener's failure reaches neither the other
            // listeners nor the pool thread.
            callback.FailedToReceiveFullStates(phoneNumbers, requestID);
        }
        catch (Exception ex)
        {
            // errors in the listener's implementation are ignored.
        }

        Logger.i(TAG(), "FailedToReceiveFullStatesExecutorRunnable_Run Finished");
    }



    /**
     * Functionality of run the following methods:
     * - ReceivedFullStatesExecutorRunnable_Run
     */
    private class ReceivedFullStatesExecutorRunnable implements Runnable
    {
        // member variables
        List<ContactStateModel> m_ContactsStatesModelsList;  // contains all information to be displayed on the client UI
        int m_RequestID;            // the original request id that causes the full state of the contacts list.
        IStatesCallback m_Callback; // the interested callback at the given index when the task was created

        /**
         * C'tor
         * @param contactsStatesModelsList phone numbers models including thier full state models.
         * @param requestID the original request id that causes the full state of the contacts list.
         * @param index the index of the interested callback to notify
         */
        public ReceivedFullStatesExecutorRunnable(List<ContactStateModel> contactsStatesModelsList, int requestID, int index)
        {
            m_ContactsStatesModelsList = contactsStatesModelsList;
            m_RequestID = requestID;
            m_Callback = m_InteresedContactsCallbacksList.get(index);
        }

        /**
         * Runs on a pool thread. The list, request ID and index were fixed when the task was
         * created.
         */
        @Override
        public void run()
        {
            ReceivedFullStatesExecutorRunnable_Run(m_ContactsStatesModelsList, m_RequestID, m_Callback);
        }
    }

    //----------------------------------------------------------------------------------


    /**
     * Functionality of run the following methods:
     * - FailedToReceiveFullStatesExecutorRunnable_Run
     */
    private class FailedToReceiveFullStatesExecutorRunnable implements Runnable
    {
        // member variables
        List<String> m_PhoneNumbers;  // contains phone numbers passed on calling FailedToReceiveFullStatesExecutorRunnable run
        int m_RequestID;            // the original request id that causes the full state of the contacts list.
        IStatesCallback m_Callback; // the interested callback at the given index when the task was created

        /**
         * C'tor
         * @param phoneNumbers phone numbers to send notification to
         * @param requestID the original request id that causes the full state of the contacts list.
         * @param index the index of the interested callback to notify
         */
        public FailedToReceiveFullStatesExecutorRunnable(List<String> phoneNumbers, int requestID, int index)
        {
            m_PhoneNumbers = phoneNumbers;
            m_RequestID = requestID;
            m_Callback = m_InteresedContactsCallbacksList.get(index);
        }

        /**
         * Pool-thread entry point for the failure notice. It carries the same three values as the
         * success task.
         */
        @Override
        public void run()
        {
            FailedToReceiveFullStatesExecutorRunnable_Run(m_PhoneNumbers, m_RequestID, m_Callback);
        }
    }

}
