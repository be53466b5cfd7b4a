/*
 * Keeps one shared list of IContactsModelsCallback listeners and passes a list of ContactModel to
 * each of them. GetInstance lazily creates the shared instance. Add skips a listener that is
 * already present by reference, and Remove drops a listener that is present. Each of the four
 * Update methods covers one sorting (relevancy or name) and one detail level (Basic or Full). Each
 * creates a pool sized to the listener count, submits one task per listener and shuts the pool
 * down without waiting, so listeners run concurrently after the method may already have returned.
 * Each task takes its listener when it is built and catches whatever the callback throws.
 */
package com.melrador.logics.contacts.logics;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.logics.helpers.IContactsModelsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
Contacts callback - fires to any structured interface who listening to contact update event
 */
public class ContactsModelsCallbacksUpdater {

    private static String TAG = "ContactsModelsCallbacksUpdater";

    /**
     * Created on the first GetInstance call and then kept, since nothing here clears it.
     */
    private static ContactsModelsCallbacksUpdater _instance = null;
    /**
     * Add keeps each listener object in here at most once; the Update methods and task
     * constructors read it by position.
     */
    List<IContactsModelsCallback> m_ContactsModelsCallbacksList = new ArrayList<IContactsModelsCallback>();

    /**
     * Builds the instance only when none exists, so every later call returns the same object and
     * the same listener list.
     */
    public static ContactsModelsCallbacksUpdater GetInstance() {
        if (_instance == null)
            _instance = new ContactsModelsCallbacksUpdater();

        return _instance;
    }

    /**
     * Compares with == rather than equals, so a distinct but equal listener is still added. A
     * repeat of the same object returns early and skips the Finished log.
     */
    public void AddContactsModelsCallback(IContactsModelsCallback contactsModelsCallback) {
        Logger.i(TAG, "AddContactsModelsCallback Started " + m_ContactsModelsCallbacksList.size());

        for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
            if (m_ContactsModelsCallbacksList.get(i) == contactsModelsCallback) {
                return;
            }
        }

        m_ContactsModelsCallbacksList.add(contactsModelsCallback);
        Logger.i(TAG, "AddContactsModelsCallback Finished");
    }

    /**
     * Acts only if the exact object is found, then returns before the Finished log. When nothing
     * matches, the list is unchanged and Finished is logged.
     */
    public void RemoveContactsModelsCallback(IContactsModelsCallback contactsModelsCallback) {
        Logger.i(TAG, "RemoveContactsModelsCallback Started " + m_ContactsModelsCallbacksList.size());
        for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
            if (m_ContactsModelsCallbacksList.get(i) == contactsModelsCallback) {
                m_ContactsModelsCallbacksList.remove(contactsModelsCallback);
                return;
            }
        }

        Logger.i(TAG, "RemoveContactsModelsCallback Finished");
    }

    /**
     * Relevancy-sorted Basic fan-out. Example: with 3 listeners, a 3-thread pool receives 3 tasks,
     * one per listener, which may run in any order while this method returns at once. With no
     * listeners, no pool is created.
     */
    public void Update_ReceivedContactsModelsList_SortedByRelevancy_Basic(List<ContactModel> contactsModelsList_SortedByRelevancy) {
        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByRelevancy_Basic Started");


        // The null test matters only if the field is reassigned, since it is initialised inline.
        // The size test avoids newFixedThreadPool(0), which throws IllegalArgumentException.
        if (m_ContactsModelsCallbacksList != null && m_ContactsModelsCallbacksList.size() != 0) {
            // One thread per listener, so a slow listener does not delay the others.
            ExecutorService executorService = Executors.newFixedThreadPool(m_ContactsModelsCallbacksList.size());
            for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
                // Passes the index rather than the listener; the task constructor resolves it at
                // once on this thread, before any task runs.
                Runnable receivedContactsModelsExecutorRunnable = new ReceivedContactsModels_SortedByRelevancy_Basic_ExecutorRunnable(contactsModelsList_SortedByRelevancy, i);
                executorService.execute(receivedContactsModelsExecutorRunnable);
            }
            // Accepts no new tasks but does not block; tasks already submitted still run, and the
            // pool's threads end after them.
            executorService.shutdown();
        }

        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByRelevancy_Basic Finished");

    }

    /**
     * Same fan-out as the Basic relevancy update, but it calls each listener's relevancy Full
     * callback.
     */
    public void Update_ReceivedContactsModelsList_SortedByRelevancy_Full(List<ContactModel> contactsModelsList_SortedByRelevancy) {
        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByRelevancy_Full Started");


        if (m_ContactsModelsCallbacksList != null && m_ContactsModelsCallbacksList.size() != 0) {
            ExecutorService executorService = Executors.newFixedThreadPool(m_ContactsModelsCallbacksList.size());
            for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
                Runnable receivedContactsModelsExecutorRunnable = new ReceivedContactsModels_SortedByRelevancy_Full_ExecutorRunnable(contactsModelsList_SortedByRelevancy, i);
                executorService.execute(receivedContactsModelsExecutorRunnable);
            }
            executorService.shutdown();
        }

        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByRelevancy_Full Finished");

    }

    /**
     * Same fan-out, using the name-sorted list and each listener's name Basic callback.
     */
    public void Update_ReceivedContactsModelsList_SortedByName_Basic(List<ContactModel> contactsModelsList_SortedByName) {
        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByName_Basic Started");


        if (m_ContactsModelsCallbacksList != null && m_ContactsModelsCallbacksList.size() != 0) {
            ExecutorService executorService = Executors.newFixedThreadPool(m_ContactsModelsCallbacksList.size());
            for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
                Runnable receivedContactsModelsExecutorRunnable = new ReceivedContactsModels_SortedByName_Basic_ExecutorRunnable(contactsModelsList_SortedByName, i);
                executorService.execute(receivedContactsModelsExecutorRunnable);
            }
            executorService.shutdown();
        }

        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByName_Basic Finished");

    }

    /**
     * Same fan-out, using the name-sorted list and each listener's name Full callback.
     */
    public void Update_ReceivedContactsModelsList_SortedByName_Full(List<ContactModel> contactsModelsList_SortedByName) {
        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByName_Full Started");


        if (m_ContactsModelsCallbacksList != null && m_ContactsModelsCallbacksList.size() != 0) {
            ExecutorService executorService = Executors.newFixedThreadPool(m_ContactsModelsCallbacksList.size());
            for (int i = 0; i < m_ContactsModelsCallbacksList.size(); i++) {
                Runnable receivedContactsModelsExecutorRunnable = new ReceivedContactsModels_SortedByName_Full_ExecutorRunnable(contactsModelsList_SortedByName, i);
                executorService.execute(receivedContactsModelsExecutorRunnable);
            }
            executorService.shutdown();
        }

        Logger.i(TAG, "Update_ReceivedContactsModelsList_SortedByName_Full Finished");

    }

    /**
     * The task looks up the listener by index when it is created and keeps that listener, so
     * later changes to the listener list do not affect queued tasks.
     */
    private class ReceivedContactsModels_SortedByRelevancy_Full_ExecutorRunnable implements Runnable {
        /**
         * The same list instance goes to every listener, so a change one listener makes is visible
         * to the others running alongside it.
         */
        List<ContactModel> m_ContactsModelsList_SortedByRelevancy;
        IContactsModelsCallback m_Callback;

        public ReceivedContactsModels_SortedByRelevancy_Full_ExecutorRunnable(List<ContactModel> contactsModelsList_SortedByRelevancy, int index) {
            m_ContactsModelsList_SortedByRelevancy = contactsModelsList_SortedByRelevancy;
            m_Callback = m_ContactsModelsCallbacksList.get(index);
        }

        @Override
        public void run() {
            // Catching here lets the pool thread finish normally even when a listener throws; the
            // exception is dropped.
            try {
                m_Callback.ReceivedContactsModelsList_SortedByRelevancy_Full(m_ContactsModelsList_SortedByRelevancy);
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Takes its listener at creation like the other tasks, but it logs a failed callback's
     * exception at info level instead of dropping it.
     */
    private class ReceivedContactsModels_SortedByRelevancy_Basic_ExecutorRunnable implements Runnable {
        List<ContactModel> m_ContactsModelsList_SortedByRelevancy;
        IContactsModelsCallback m_Callback;

        public ReceivedContactsModels_SortedByRelevancy_Basic_ExecutorRunnable(List<ContactModel> contactsModelsList_SortedByRelevancy, int index) {
            m_ContactsModelsList_SortedByRelevancy = contactsModelsList_SortedByRelevancy;
            m_Callback = m_ContactsModelsCallbacksList.get(index);
        }

        @Override
        public void run() {
            try {
                m_Callback.ReceivedContactsModelsList_SortedByRelevancy_Basic(m_ContactsModelsList_SortedByRelevancy);
            }
            catch (Exception ex)
            {
                Logger.i(TAG, "ReceivedContactsModelsList_SortedByRelevancy_Basic failed: " + ex);
            }
        }
    }

    /**
     * Same listener taken at creation and the same discarded exceptions, for the name-sorted Full
     * callback.
     */
    private class ReceivedContactsModels_SortedByName_Full_ExecutorRunnable implements Runnable {
        List<ContactModel> m_ContactsModelsList_SortedByName;
        IContactsModelsCallback m_Callback;

        public ReceivedContactsModels_SortedByName_Full_ExecutorRunnable(List<ContactModel> contactsModelsList_SortedByName, int index) {
            m_ContactsModelsList_SortedByName = contactsModelsList_SortedByName;
            m_Callback = m_ContactsModelsCallbacksList.get(index);
        }

        @Override
        public void run() {
            try {
                m_Callback.ReceivedContactsModelsList_SortedByName_Full(m_ContactsModelsList_SortedByName);
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Same listener taken at creation and the same discarded exceptions, for the name-sorted Basic
     * callback.
     */
    private class ReceivedContactsModels_SortedByName_Basic_ExecutorRunnable implements Runnable {
        List<ContactModel> m_ContactsModelsList_SortedByName;
        IContactsModelsCallback m_Callback;

        public ReceivedContactsModels_SortedByName_Basic_ExecutorRunnable(List<ContactModel> contactsModelsList_SortedByName, int index) {
            m_ContactsModelsList_SortedByName = contactsModelsList_SortedByName;
            m_Callback = m_ContactsModelsCallbacksList.get(index);
        }

        @Override
        public void run() {
            try {
                m_Callback.ReceivedContactsModelsList_SortedByName_Basic(m_ContactsModelsList_SortedByName);
            }
            catch (Exception ex)
            {

            }
        }
    }
}
