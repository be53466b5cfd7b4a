/*
 * Keeps a list of state listeners and sends each received result or failure to all of them at
 * once. Each update copies the listener list, then runs one task per listener on a new fixed
 * thread pool sized to that count, so the listeners are called concurrently. The list is
 * copy-on-write, so adding or removing listeners while an update is being sent does not break its
 * iteration. Every listener call runs inside a try/catch that logs the exception, so a failing
 * listener does not end its pool thread with an uncaught exception.
 */
package com.melrador.logics.contacts.interestednumbers;

import com.melrador.helpers.logger.Logger;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.IStatesCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterestedPhonesStatesCallbacksUpdater {

    private static String TAG = "InterestedPhonesStatesCallbacksUpdater";
    /**
     * Created lazily on first GetInstance call; the runnables also reach their work methods
     * through it.
     */
    private static InterestedPhonesStatesCallbacksUpdater _instance = null;

    /**
     * Copy-on-write keeps each read over the list consistent while other threads add or remove
     * listeners.
     */
    List<IStatesCallback> m_InteresedContactsCallbacksList = new CopyOnWriteArrayList<>();

    public static InterestedPhonesStatesCallbacksUpdater GetInstance(){
        if (_instance == null){
            _instance = new InterestedPhonesStatesCallbacksUpdater();
        }
        return _instance;
    }

    /**
     * Duplicates are found by reference, not equals; adding the same instance again returns early
     * without logging Finished.
     */
    public void AddInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG, "AddInterestedContactsCallback Started");

        for (int i = 0 ; i<m_InteresedContactsCallbacksList.size() ; i++ ){
            if (m_InteresedContactsCallbacksList.get(i) == interesedContactsCallback){
                return;
            }
        }

        m_InteresedContactsCallbacksList.add(interesedContactsCallback);
        Logger.i(TAG, "AddInterestedContactsCallback Finished");
    }

    /**
     * The search is by reference, but List.remove then removes the first element equal to the
     * argument. If the listener is absent, nothing changes.
     */
    public void RemoveInterestedContactsCallback(IStatesCallback interesedContactsCallback)
    {
        Logger.i(TAG, "RemoveInterestedContactsCallback Started");
        for (int i = 0 ; i<m_InteresedContactsCallbacksList.size() ; i++ ) {
            if (m_InteresedContactsCallbacksList.get(i) == interesedContactsCallback) {
                m_InteresedContactsCallbacksList.remove(interesedContactsCallback);
                return;
            }
        }
        Logger.i(TAG, "RemoveInterestedContactsCallback Finished");
    }

    /**
     * The models list itself is not copied: all listener threads get the same list instance. For
     * example, 3 listeners create a pool of 3 threads, so all three callbacks can run at once. The
     * method returns without waiting for them.
     */
    public void    Update_ReceivedFullStates(List<ContactStateModel> contactsStatesModelsList, int requestID){

        Logger.i(TAG, "Update_ReceivedFullStates Started");
        List<IStatesCallback> callbacks = new ArrayList<>(m_InteresedContactsCallbacksList);
        // With no listeners, no executor is created.
        if (callbacks.size() != 0){
            ExecutorService executor = Executors.newFixedThreadPool(callbacks.size());

            for (int i = 0 ; i<callbacks.size() ; i++) {
                // Passes the listener taken from a snapshot of the list, so later list changes
                // do not affect tasks already queued.
                ReceivedFullStatesExecutorRunnable receivedFullStatesExecutorRunnable = new ReceivedFullStatesExecutorRunnable(contactsStatesModelsList, requestID, callbacks.get(i));
                executor.execute(receivedFullStatesExecutorRunnable);
            }
            // shutdown lets the queued tasks finish but accepts no new ones, so the pool's threads
            // stop after the last listener returns.
            executor.shutdown();
        }
        Logger.i(TAG, "Update_ReceivedFullStates Finished");
    }

    public void Update_FailedToReceiveFullStates(List<String> phoneNumbers, int requestID)
    {
        Logger.i(TAG, "Update_FailedToReceiveFullStates Started");
        List<IStatesCallback> callbacks = new ArrayList<>(m_InteresedContactsCallbacksList);
        // Same fan-out as the success path: one new pool per failure, with one thread per listener
        // taken from the snapshot.
        if (callbacks.size() != 0){
            ExecutorService executor_Failed = Executors.newFixedThreadPool(callbacks.size());

            for (int i = 0 ; i<callbacks.size() ; i++) {
                FailedToReceiveFullStatesExecutorRunnable failedToReceiveFullStatesExecutorRunnable = new FailedToReceiveFullStatesExecutorRunnable(phoneNumbers, requestID, callbacks.get(i));
                executor_Failed.execute(failedToReceiveFullStatesExecutorRunnable);
            }
            executor_Failed.shutdown();
        }
        Logger.i(TAG, "Update_FailedToReceiveFullStates Finished");
    }

    /**
     * Holds the arguments for one listener; run sends them through the singleton so the call runs
     * on the pool thread.
     */
    private class ReceivedFullStatesExecutorRunnable implements Runnable{
        List<ContactStateModel> m_ContactsStatesModelsList;
        int m_RequestID;
        IStatesCallback m_Callback;

        public ReceivedFullStatesExecutorRunnable(List<ContactStateModel> contactsStatesModelsList, int requestID, IStatesCallback callback){
            m_ContactsStatesModelsList = contactsStatesModelsList;
            m_RequestID = requestID;
            m_Callback = callback;
        }

        @Override
        public void run() {
            InterestedPhonesStatesCallbacksUpdater.GetInstance().ReceivedFullStatesExecutorRunnable_Run(m_ContactsStatesModelsList, m_RequestID, m_Callback);
        }
    }

    /**
     * A null results list means this listener is not called at all, which matches how the failure
     * path reports failures.
     */
    private void ReceivedFullStatesExecutorRunnable_Run(List<ContactStateModel> contactsStatesModelsList, int requestID, IStatesCallback callback)
    {
        Logger.i(TAG, "ReceivedFullStatesExecutorRunnable_Run Started");
        if (contactsStatesModelsList != null){
            try{
                callback.ReceivedContactsFullStatesList(contactsStatesModelsList, requestID);
            }
            catch (Exception e){
                // Only the exception's toString is logged; the listener is not retried or removed.
                Logger.i(TAG, "ReceivedFullStatesExecutorRunnable_Run listener error: " + e.toString());
            }
        }
        Logger.i(TAG, "ReceivedFullStatesExecutorRunnable_Run Finished");

    }

    /**
     * Carries the failed numbers and requestID for one listener, unchanged from the caller.
     */
    private class FailedToReceiveFullStatesExecutorRunnable implements Runnable{ List<String> m_PhoneNumbers;
        int m_RequestID;
        IStatesCallback m_Callback;

        public FailedToReceiveFullStatesExecutorRunnable(List<String> phoneNumbers, int requestID, IStatesCallback callback){
            m_PhoneNumbers = phoneNumbers;
            m_RequestID = requestID;
            m_Callback = callback;
        }

        @Override
        public void run() {
            InterestedPhonesStatesCallbacksUpdater.GetInstance().FailedToReceiveFullStatesExecutorRunnable_Run(m_PhoneNumbers, m_RequestID, m_Callback);
        }
    }

    /**
     * There is no null check here: phoneNumbers, even if null, is passed to the listener as given.
     */
    private void FailedToReceiveFullStatesExecutorRunnable_Run(List<String> phoneNumbers, int requestID, IStatesCallback callback)
    {
        Logger.i(TAG, "FailedToReceiveFullStatesExecutorRunnable_Run Started");

        try{
            callback.FailedToReceiveFullStates(phoneNumbers, requestID);
        }
        catch (Exception e){
            // A listener exception is logged and ignored, so the other listeners' threads are not
            // affected.
            Logger.i(TAG, "FailedToReceiveFullStatesExecutorRunnable_Run listener error: " + e.toString());
        }
        Logger.i(TAG, "FailedToReceiveFullStatesExecutorRunnable_Run Finished");

    }


}
