/*
 * Keeps a process-wide list of score listeners and notifies each one on its own thread when a new
 * score is published. Add and remove compare by reference, so one listener object is stored at
 * most once. Update_ScoreChanged builds a fixed pool sized to the current list, gives it one task
 * per listener, and returns without waiting. An Exception thrown inside a listener is logged and
 * does not reach the caller or the other listeners.
 */
package com.melrador.operator.internals;

import com.melrador.operator.internals.helpers.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScoreChangedCallbacksUpdater {

    private static String TAG = "ScoreChangedCallbacksUpdater";

    private static ScoreChangedCallbacksUpdater _instance = null;
    private List<IScoreChangedCallback> m_ScoreChangedCallbacksList = new ArrayList<IScoreChangedCallback>();

    private ScoreChangedCallbacksUpdater() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ScoreChangedCallbacksUpdater GetInstance() {
        if(_instance == null)
            _instance = new ScoreChangedCallbacksUpdater();
        return _instance;
    }

    public synchronized void AddScoreChangedCallback(IScoreChangedCallback scoreChangedCallback){
        Logger.i(TAG, "AddScoreChangedCallback Started");
        // The check uses identity (==), not equals. Two distinct listener objects are both added
        // even if they compare equal. Passing the same object again returns early, without the
        // Finished log.
        for(int i=0; i< m_ScoreChangedCallbacksList.size(); i++){
            if(m_ScoreChangedCallbacksList.get(i) == scoreChangedCallback){
                return;
            }
        }
        m_ScoreChangedCallbacksList.add(scoreChangedCallback);
        Logger.i(TAG, "AddScoreChangedCallback Finished");
    }

    public synchronized void RemoveScoreChangedCallback(IScoreChangedCallback scoreChangedCallback){
        Logger.i(TAG, "RemoveScoreChangedCallback Started");
        for(int i=0; i< m_ScoreChangedCallbacksList.size(); i++){
            if(m_ScoreChangedCallbacksList.get(i) == scoreChangedCallback){
                // remove(Object) drops the first element that equals() matches. The early return
                // skips the Finished log, so that log appears only when the listener was not
                // found.
                m_ScoreChangedCallbacksList.remove(scoreChangedCallback);
                return;
            }
        }
        Logger.i(TAG, "RemoveScoreChangedCallback Finished");
    }

    public synchronized void Update_ScoreChanged(int newScore){
        Logger.i(TAG, "Update_ScoreChanged Started");
        if((m_ScoreChangedCallbacksList != null) && (m_ScoreChangedCallbacksList.size() != 0)) {
            // One thread per listener. For example, three listeners give a three-thread pool and
            // three tasks, and the three callbacks run concurrently.
            ExecutorService scoreChangedExecutorService = Executors.newFixedThreadPool(m_ScoreChangedCallbacksList.size());
            for(int i=0; i< m_ScoreChangedCallbacksList.size(); i++) {
                // The task takes the listener at index i while this synchronized method holds the
                // lock. Later additions or removals therefore don't change who receives this
                // score.
                ScoreChangedExecutorRunnable scoreChangedExecutorRunnable = new ScoreChangedExecutorRunnable(newScore, i);
                scoreChangedExecutorService.execute(scoreChangedExecutorRunnable);
            }
            // This will make the executor accept no new tasks and finish all tasks already in the queue
            scoreChangedExecutorService.shutdown();
        }
        Logger.i(TAG, "Update_ScoreChanged Finished");
    }

    private class ScoreChangedExecutorRunnable implements Runnable {

        int m_NewScore = 0;
        IScoreChangedCallback m_Callback = null;

        public ScoreChangedExecutorRunnable(int newScore, int index) {
            m_NewScore = newScore;
            // The listener is read from the outer list here at construction, not in run(), which
            // binds the task to that listener.
            m_Callback = m_ScoreChangedCallbacksList.get(index);
        }

        @Override
        public void run() {
            ScoreChangedExecutorRunnable_Run(m_NewScore, m_Callback);
        }
    }
    /**
     * Runs on a pool thread. An Exception from the listener is logged, and the method still
     * reaches its Finished log.
     */
    private void ScoreChangedExecutorRunnable_Run(int newScore, IScoreChangedCallback callback) {
        Logger.i(TAG, "ScoreChangedExecutorRunnable_Run Started");
        try {
            callback.ScoreChanged(newScore);
        } catch (Exception ex) {
            Logger.i(TAG, "ScoreChangedExecutorRunnable_Run Failed: " + ex);
        }
        Logger.i(TAG, "ScoreChangedExecutorRunnable_Run Finished");
    }
}
