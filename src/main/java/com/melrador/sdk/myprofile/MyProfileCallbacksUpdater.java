package com.melrador.sdk.myprofile;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is responsible of notifing the registered callbacks that my profile data was changed
 * (by calling MyProfileWasUpdated method of all the callbacks that are registered to it)
 *
 */
public class MyProfileCallbacksUpdater
{
    private static String TAG() {return "MyProfileCallbacksUpdater";}

    /**
     * Shared by every caller of this class. Entries stay until RemoveMyProfileUpdatedCallback is
     * called.
     */
    static List<IMyProfileUpdated> m_MyProfileUpdatedCallbacksList = new ArrayList<IMyProfileUpdated>();

    /**
     * This method is responsible of getting callbacks from activities/services and store them.
     * All the objects (Activities/Services/etc) that are registered get notified when the profile changes
     * @param myProfileUpdatedCallback - the callback that the caller wants to get notifications from
     */
    public static synchronized void AddMyProfileUpdatedCallback(IMyProfileUpdated myProfileUpdatedCallback)
    {
        Logger.i(TAG(), "AddMyProfileUpdatedCallback Started");
        // Matching uses reference comparison, not equals, so registering the same object twice is
        // ignored but two distinct equal objects are both kept.
        for (int i = 0; i < m_MyProfileUpdatedCallbacksList.size(); i++)
        {
            if(m_MyProfileUpdatedCallbacksList.get(i) == myProfileUpdatedCallback)
            {
                //The Callback is already in the Callbacks list - return
                return;
            }
        }

        m_MyProfileUpdatedCallbacksList.add(myProfileUpdatedCallback);
        Logger.i(TAG(), "AddMyProfileUpdatedCallback Finished");
    }

    /**
     * This method is responsible of removing callbacks from the callbacks list saved in this class. this procedure needs to take place when the object that is using the callback doesnt want to get notifications anymore
     * @param myProfileUpdatedCallback - the callback that the caller does not want to get notifications from anymore
     */
    public static synchronized void RemoveMyProfileUpdatedCallback(IMyProfileUpdated myProfileUpdatedCallback)
    {
        Logger.i(TAG(), "RemoveMyProfileUpdatedCallback Started");
        for (int i = 0; i < m_MyProfileUpdatedCallbacksList.size(); i++)
        {
            // Only the first match is removed. A callback that was never registered leaves the
            // list unchanged.
            if(m_MyProfileUpdatedCallbacksList.get(i) == myProfileUpdatedCallback)
            {
                m_MyProfileUpdatedCallbacksList.remove(myProfileUpdatedCallback);
                return; // The list was changed and the callback was already found, so the loop ends here
            }
        }
        Logger.i(TAG(), "RemoveMyProfileUpdatedCallback Finished");
    }

    /**
     * This method is responsible of calling various callbacks in order to notify about our profile data change
     * Each registered callback gets its MyProfileWasUpdated method run
     */
    public static synchronized void Update_MyProfilePropertiesWereUpdated()
    {
        Logger.i(TAG(), "Update_MyProfilePropertiesWereUpdated Started");
        // The size check matters because Executors.newFixedThreadPool throws
        // IllegalArgumentException when asked for zero threads.
        if ((m_MyProfileUpdatedCallbacksList != null) && (m_MyProfileUpdatedCallbacksList.size() != 0))
        {
            // Callbacks run on their own threads so the caller does not wait for them
            ExecutorService executor = Executors.newFixedThreadPool(m_MyProfileUpdatedCallbacksList.size());

            // Each task gets a list index, and the callback is looked up when the task is
            // created.
            for (int i = 0; i < m_MyProfileUpdatedCallbacksList.size(); i++)
            {
                ProfileUpdatedExecutorRunnable profileUpdatedExecutorRunnable = new ProfileUpdatedExecutorRunnable(i);
                executor.execute(profileUpdatedExecutorRunnable);
            }
            // shutdown does not wait. Queued tasks still run and the pool's threads end after
            // them, so this method returns before the callbacks finish.
            executor.shutdown();
        }

        Logger.i(TAG(), "Update_MyProfilePropertiesWereUpdated Finished");
    }



    //region Executors related classes and methods
    private static class ProfileUpdatedExecutorRunnable implements Runnable
    {
        IMyProfileUpdated m_Callback;

        public ProfileUpdatedExecutorRunnable(int index)
        {
            m_Callback = m_MyProfileUpdatedCallbacksList.get(index);
        }

        @Override
        public void run() {
            ProfileUpdatedExecutorRunnable_Run(m_Callback);
        }
    }

    private static void ProfileUpdatedExecutorRunnable_Run(IMyProfileUpdated callback)
    {
        Logger.i(TAG(), "ProfileUpdatedExecutorRunnable_Run Started");
        // Anything a callback throws, including Errors, is caught and dropped here.
        try{callback.MyProfileWasUpdated();}catch(Throwable ex){}
        Logger.i(TAG(), "ProfileUpdatedExecutorRunnable_Run Finished");
    }



    //endregion
}
