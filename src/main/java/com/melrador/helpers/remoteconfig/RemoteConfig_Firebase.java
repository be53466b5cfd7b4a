/*
 * Loads app settings from Firebase Remote Config and exposes them through static getters.
 * InitRemoteConfiguration moves the work to a low-priority thread when called on the main thread.
 * InitRemoteConfigurationInThread then waits out any running round, installs local defaults,
 * reports InitRemoteConfigFinished, and starts both a fetch and a 2-second timer. The fetch
 * listener and the timer share the static flags, and whichever runs first in a round reports
 * FetchRemoteConfigFinished. Getters read the active values, which stay the defaults until a fetch
 * succeeds; the server address is also cached in a static field and in shared preferences.
 */
package com.melrador.helpers.remoteconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.SharedPrefsManager;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteConfig_Firebase {

    /**
     * In-memory copy of the server address; empty or null means it has not been resolved yet.
     */
    private static String _serverAddress;
    private static String TAG = RemoteConfig_Firebase.class.getSimpleName();

    /**
     * True while a round is in progress. Either the timer or the fetch listener clears it, and new
     * rounds poll it before they start.
     */
    private static boolean m_FetchingRemoteConfigurationNow = false;
    /**
     * Set only by the fetch listener, whether the fetch succeeded or failed. While it is true,
     * non-forced calls report completion at once without fetching again.
     */
    private static boolean m_AlreadyFetchedRemoteConfiguration = false;
    /**
     * Reset at the start of each round and set by the first of the timer and the listener, so the
     * later one finds it true and does not report.
     */
    private static boolean s_AlreadyReturnedAnswer = false;
    private static final Object s_AnswerLock = new Object();


    /**
     * Developer mode follows the app's FLAG_DEBUGGABLE bit. A debuggable build therefore gets
     * developer mode, which later sets the fetch cache expiry to 0. The defaults map gives every
     * key a value, so getters return these until a fetched set is activated.
     */
    public static synchronized void InitDefaultRemoteConfiguration(Context context)
    {
        // Enable developer mode to allow for frequent refreshes of the cache
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);

        HashMap<String, Object> remoteConfigsDefaultsMap = new HashMap<>();
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS, "https://widgetserver.example/api");
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_REGISTRATION_DEFAULT_COUNTRY_CODE, "IL");
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_DAYS_FACTORS_LIST, "1.5,1.48,1.46,1.44,1.42,1.4,1.38,1.36,1.34,1.32,1.3,1.28,1.26,1.24,1.22,1.2,1.18,1.16,1.14,1.12,1.1,1.08,1.06,1.04,1.02,1,1,1");
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_FAVORITES_FACTOR, 1.5);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES, 2);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS, 30);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY, 13);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_WIDGET_LOCATION_ON_SCREEN, WidgetLocationOnScreen.Top.toString());
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS, 90);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES, 15);
        remoteConfigsDefaultsMap.put(RemoteConfig_Consts.KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS, 0);

        FirebaseRemoteConfig.getInstance().setDefaults(remoteConfigsDefaultsMap);
    }

    /**
     * Runs the load on the calling thread unless that is the main thread. This keeps the 200 ms
     * polling loop and the fetch setup off the UI thread.
     */
    public static synchronized void InitRemoteConfiguration(final Context context, final boolean forceReFetch, final IRemoteConfigCallback remoteConfigCallback)
    {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    RemoteConfig_Firebase.InitRemoteConfigurationInThread(context, forceReFetch, remoteConfigCallback);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            RemoteConfig_Firebase.InitRemoteConfigurationInThread(context, forceReFetch, remoteConfigCallback);
        }
    }

    /**
     * Static synchronized, so it shares the class lock with InitDefaultRemoteConfiguration and
     * InitRemoteConfiguration; the nested call to InitDefaultRemoteConfiguration re-enters that
     * lock on the same thread. The callback may be null, and every call on it is guarded.
     */
    public static synchronized void InitRemoteConfigurationInThread(final Context context, final boolean forceReFetch, final IRemoteConfigCallback remoteConfigCallback)
    {
        Logger.i(TAG, "InitRemoteConfigurationInThread Started");

        // Polls every 200 ms while an earlier round is active. The timer clears the flag about 2 s
        // after that round starts, so the wait ends by then even if the fetch is still running.
        while (RemoteConfig_Firebase.m_FetchingRemoteConfigurationNow) {
            try {
                Thread.sleep(200);
            } catch (Exception ignored) {}
        }

        // On this shortcut only FetchRemoteConfigFinished is reported; InitRemoteConfigFinished is
        // not, because defaults were already installed in the earlier round.
        if (!forceReFetch && m_AlreadyFetchedRemoteConfiguration) {
            if (remoteConfigCallback != null) {
                remoteConfigCallback.FetchRemoteConfigFinished();
            }

            m_FetchingRemoteConfigurationNow = false;

            Logger.i(TAG, "InitRemoteConfigurationInThread Finished - no need to fetch for second time");
            return;
        }

        // Starts a new round: the answer flag is cleared so one of this round's two reporters can
        // answer. The fetching flag makes later callers wait, and the fetched flag is cleared
        // until this round's listener runs.
        s_AlreadyReturnedAnswer = false;
        m_FetchingRemoteConfigurationNow = true;
        m_AlreadyFetchedRemoteConfiguration = false;

        // Defaults are installed before InitRemoteConfigFinished, so the callback can already read
        // every getter's value.
        InitDefaultRemoteConfiguration(context);

        if(remoteConfigCallback != null) {
            remoteConfigCallback.InitRemoteConfigFinished();
        }

        // Fallback timer: if the fetch has not completed within 2000 ms, the callback still gets
        // FetchRemoteConfigFinished and waiting callers are released.
        ScheduledExecutorService scheduler= Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run()
            {
                // Clears only the fetching flag and leaves m_AlreadyFetchedRemoteConfiguration
                // false. A round that ends by timeout therefore fetches again on the next
                // non-forced call unless its listener runs first.
                m_FetchingRemoteConfigurationNow = false;

                boolean shouldReturnAnswer;
                // Test-and-set under s_AnswerLock, so the timer and the listener cannot both see
                // the flag clear and both report.
                synchronized (s_AnswerLock) {
                    shouldReturnAnswer = !s_AlreadyReturnedAnswer;
                    s_AlreadyReturnedAnswer = true;
                }

                if (shouldReturnAnswer) {

                    if (remoteConfigCallback != null) {
                        remoteConfigCallback.FetchRemoteConfigFinished();
                    }
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
        // shutdown lets the already scheduled delayed task still run, since that is the executor's
        // default policy, and then lets the scheduler thread end.
        scheduler.shutdown();

        // Fetched values may be served from cache for up to 3600 s. In developer mode the expiry
        // is 0, so each fetch asks the server.
        long cacheExpirationInSeconds = 3600; // 1 hour in seconds
        if (FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpirationInSeconds = 0;
        }
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Task<Void> fetchTask = firebaseRemoteConfig
                .fetch(cacheExpirationInSeconds);
        FetchCompleteListener fetchCompleteListener = new FetchCompleteListener(remoteConfigCallback);
        // The listener carries this round's callback and reports through the same answer flag as
        // the timer.
        fetchTask.addOnCompleteListener(fetchCompleteListener);

        Logger.i(TAG, "InitRemoteConfigurationInThread Finished");
    }

    /**
     * Resolves the address in this order: the static cache, then the ApplicationServerAddress
     * preference, then the remote config value. Whichever is found first is kept in the static
     * field, so later remote config changes do not reach this getter until one of the setters
     * replaces it.
     */
    public static String Get_ApplicationServerAddress(Context context)
    {
        Logger.i(TAG, "Get_ApplicationServerAddress Started");

        if (TextUtils.isEmpty(_serverAddress)) {
            SharedPrefsManager.GetInstance(context);
            _serverAddress = SharedPrefsManager.GetPrefs("ApplicationServerAddress");
            if (TextUtils.isEmpty(_serverAddress)) {
                // This value is cached in memory only and is not written to preferences.
                _serverAddress = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS);
            }
        }

        Logger.i(TAG, "Get_ApplicationServerAddress Finished");
        return _serverAddress;
    }

    /**
     * Replaces both the cached and the persisted address with the current remote config value,
     * which drops any address stored by Set_ApplicationServer_AddressToWhichTheAppMoved.
     */
    public static void Set_ApplicationServer_DefaultAddress(Context context)
    {
        Logger.i(TAG, "Set_ApplicationServer_DefaultAddress Started");

        _serverAddress = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS);

        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("ApplicationServerAddress", _serverAddress);

        Logger.i(TAG, "Set_ApplicationServer_DefaultAddress Finished");
    }

    /**
     * Stores the given address in memory and in preferences. Because the getter checks preferences
     * before remote config, the address stays in effect across restarts until
     * Set_ApplicationServer_DefaultAddress replaces it.
     */
    public static void Set_ApplicationServer_AddressToWhichTheAppMoved(Context context, String newServerAddress)
    {
        Logger.i(TAG, "Set_ApplicationServer_AddressToWhichTheAppMoved Started");

        _serverAddress = newServerAddress;

        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("ApplicationServerAddress", _serverAddress);

        Logger.i(TAG, "Set_ApplicationServer_AddressToWhichTheAppMoved Finished");
    }


    public static String Get_Registration_DefaultCountryCode(Context context)
    {
        Logger.i(TAG, "Get_Registration_DefaultCountryCode Started");

        String defaultCountryCode = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_REGISTRATION_DEFAULT_COUNTRY_CODE);

        Logger.i(TAG, "Get_Registration_DefaultCountryCode Finished");
        return defaultCountryCode;
    }

    public static int Get_Widget_MaxNumOfContactsToDisplay(Context context)
    {
        Logger.i(TAG, "Get_Widget_MaxNumOfContactsToDisplay Started");

        // Remote config holds the number as a long; the cast narrows it to int, as in the other
        // integer getters below.
        int numOfContactsToDisplay = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY);

        Logger.i(TAG, "Get_Widget_MaxNumOfContactsToDisplay Finished");
        return numOfContactsToDisplay;
    }

    public static WidgetLocationOnScreen Get_WidgetLocationOnScreen(Context context)
    {
        Logger.i(TAG, "Get_WidgetLocationOnScreen Started");

        // Matching is case-sensitive and uses the enum's constant names. "Bottom" selects Bottom,
        // while an empty string, "bottom" or any other text leaves the Top default.
        String widgetLocationStr = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_WIDGET_LOCATION_ON_SCREEN);
        WidgetLocationOnScreen widgetLocationOnScreen = WidgetLocationOnScreen.Top;
        if (!TextUtils.isEmpty(widgetLocationStr)) {
            switch (widgetLocationStr) {
                case "Top": {
                    widgetLocationOnScreen = WidgetLocationOnScreen.Top;
                    break;
                }
                case "Bottom": {
                    widgetLocationOnScreen = WidgetLocationOnScreen.Bottom;
                    break;
                }
            }
        }

        Logger.i(TAG, "Get_WidgetLocationOnScreen Finished");
        return widgetLocationOnScreen;
    }

    public static double[] Get_SortContacts_DaysFactorsList(Context context)
    {
        Logger.i(TAG, "Get_SortContacts_DaysFactorsList Started");

        String daysFactorsListStr = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_SORT_CONTACTS_DAYS_FACTORS_LIST);

        // Square brackets are stripped so both "1.5,1.4" and "[1.5,1.4]" give the array {1.5,
        // 1.4}. With the default string, the 28 comma-separated tokens give an array of length 28,
        // from 1.5 at index 0 down to 1.0.
        daysFactorsListStr = daysFactorsListStr.replaceAll("\\[", "").replaceAll("\\]","");
        String[] tenGramsWordsTemp = daysFactorsListStr.split(",");

        double[] results = new double[tenGramsWordsTemp.length];

        for(int i = 0; i < tenGramsWordsTemp.length; i++) {
            try
            {
                // A token that does not parse leaves 0.0 at its index. For example, "1.5,,1" gives
                // {1.5, 0.0, 1.0}, and an empty string gives one element, {0.0}. Surrounding
                // spaces are accepted by parseDouble.
                results[i] = Double.parseDouble(tenGramsWordsTemp[i]);
            }
            catch (NumberFormatException ignore) {}
        }

        Logger.i(TAG, "Get_SortContacts_DaysFactorsList Finished");
        return results;
    }

    public static double Get_SortContacts_FavoritesFactor(Context context)
    {
        Logger.i(TAG, "Get_SortContacts_FavoritesFactor Started");

        double favoritesFactor = FirebaseRemoteConfig.getInstance().getDouble(RemoteConfig_Consts.KEY_SORT_CONTACTS_FAVORITES_FACTOR);

        Logger.i(TAG, "Get_SortContacts_FavoritesFactor Finished");
        return favoritesFactor;
    }

    public static int Get_SortContacts_ScoreToAddToFavorites(Context context)
    {
        Logger.i(TAG, "GetSortContacts_FactorsList Started");

        int scoreToAdd = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES);

        Logger.i(TAG, "Get_SortContacts_ScoreToAddToFavorites Finished");
        return scoreToAdd;
    }

    public static int Get_SortContacts_MostContacted_MaxNumOfDays(Context context)
    {
        Logger.i(TAG, "Get_SortContacts_MostContacted_MaxNumOfDays Started");

        int maxNumOfDays = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS);

        Logger.i(TAG, "Get_SortContacts_MostContacted_MaxNumOfDays Finished");
        return maxNumOfDays;
    }

    public static int Get_Widget_NumOfSecondsToCloseContactDetails(Context context)
    {
        Logger.i(TAG, "Get_Widget_NumOfSecondsToCloseContactDetails Started");

        int numOfSecondsToCloseContactDetails = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS);

        Logger.i(TAG, "Get_Widget_NumOfSecondsToCloseContactDetails Finished");
        return numOfSecondsToCloseContactDetails;
    }

    public static int Get_Widget_MinNumOfMinutesToReRequestContactsStates(Context context)
    {
        Logger.i(TAG, "Get_Widget_MinNumOfMinutesToReRequestContactsStates Started");

        int minNumOfMinutesToReRequestContactsStates = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES);

        Logger.i(TAG, "Get_Widget_MinNumOfMinutesToReRequestContactsStates Finished");
        return minNumOfMinutesToReRequestContactsStates;
    }

    public static int Get_Widget_MinRequiredNumOfContacts(Context context)
    {
        Logger.i(TAG, "Get_Widget_MinRequiredNumOfContacts Started");

        int minRequriedNumOfContacts = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS);

        Logger.i(TAG, "Get_Widget_MinRequiredNumOfContacts Finished");
        return minRequriedNumOfContacts;
    }

    /**
     * The constant names double as the stored strings: Top.toString() is the default value, and
     * Get_WidgetLocationOnScreen matches these exact names.
     */
    public enum WidgetLocationOnScreen {
        Top,
        Bottom
    }

    /**
     * Completion handler for one fetch. It holds the callback of the round that created it, which
     * may be null.
     */
    private static class FetchCompleteListener implements OnCompleteListener<Void>
    {
        IRemoteConfigCallback m_RemoteConfigCallback;

        public FetchCompleteListener(IRemoteConfigCallback remoteConfigCallback) {
            m_RemoteConfigCallback = remoteConfigCallback;
        }

        @Override
        public void onComplete(Task<Void> task)
        {
            // Values are activated only on success. On failure the defaults or the previously
            // activated values stay in use.
            if (task.isSuccessful()) {
                // Once the config is successfully fetched it must be activated before newly fetched
                // values are returned.
                FirebaseRemoteConfig.getInstance().activateFetched();
            }

            m_FetchingRemoteConfigurationNow = false;
            // Set even when the fetch failed, so later non-forced calls take the shortcut and do
            // not retry until forceReFetch is true.
            m_AlreadyFetchedRemoteConfiguration = true;

            boolean shouldReturnAnswer;
            // Same test-and-set as in the timer. If the timer already answered this round, the
            // callback is not invoked a second time.
            synchronized (s_AnswerLock) {
                shouldReturnAnswer = !s_AlreadyReturnedAnswer;
                s_AlreadyReturnedAnswer = true;
            }

            if (shouldReturnAnswer) {

                if (m_RemoteConfigCallback != null) {
                    m_RemoteConfigCallback.FetchRemoteConfigFinished();
                }
            }
        }
    }
}
