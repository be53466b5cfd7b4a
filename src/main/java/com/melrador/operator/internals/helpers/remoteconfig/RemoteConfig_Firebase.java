package com.melrador.operator.internals.helpers.remoteconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.sharedpreferences.SharedPrefsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All state is static and shared by every caller. Each fetch attempt reports
 * FetchRemoteConfigFinished once, from whichever of the 2 second timeout or the fetch listener
 * runs first.
 */
@SuppressWarnings("WeakerAccess")
public class RemoteConfig_Firebase {

    /*
        ===========================================================================================
        Private Attributes
        ===========================================================================================
     */

    private static String TAG = RemoteConfig_Firebase.class.getSimpleName();
    private static String _serverAddress;

    /**
     * This is cleared by the timeout task or by the fetch listener, never by the thread that set
     * it. The wait loop in InitRemoteConfigurationInThread polls it.
     */
    private static volatile boolean m_FetchingRemoteConfigurationNow;           // flag which determines whether the app is currently fetching from the server or not
    /**
     * Set only by the fetch listener, and set even when the fetch failed.
     */
    private static boolean m_AlreadyFetchedRemoteConfiguration;        // flag to not fetch more than once
    private static boolean s_AlreadyReturnedAnswer;                     // check if we already returned an answer (this could happen from timeoutTask, or onComplete
    private static final Object s_AnswerLock = new Object();            // guards s_AlreadyReturnedAnswer and s_FetchAttempt
    private static int s_FetchAttempt = 0;                              // id of the current fetch attempt

    static {
        m_FetchingRemoteConfigurationNow = false;
        m_AlreadyFetchedRemoteConfiguration = false;
        s_AlreadyReturnedAnswer = false;
    }

    /* ===========================================================================================
        Init the configuration
       ===========================================================================================
    */

    /**
     * Init the remote configuration with my server address for default, and with default values
     * from this class
     * @param context context to initiate the FirebaseRemoteConfig
     */
    public static synchronized void InitDefaultRemoteConfiguration(Context context) {
        // set in-app defaults
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Debuggable builds turn on developer mode, which later drops the fetch cache expiration
        // to 0.
        boolean inDebugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                builder.setDeveloperModeEnabled(inDebugMode)
                       .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(firebaseRemoteConfigSettings);

        // set default values
        final Map<String, Object> defaultValues = new HashMap<>();
        // This is used when nothing is saved in prefs and no fetched value has been activated.
        defaultValues.put(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS, "https://appserver.example/api");
        defaultValues.put(RemoteConfig_Consts.KEY_REGISTRATION_DEFAULT_COUNTRY_CODE, "IL");
        // This holds 28 comma-separated values, parsed by Get_SortContacts_DaysFactorsList: 1.5
        // down to 1.02 in steps of 0.02 (25 values), then three 1s.
        defaultValues.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_DAYS_FACTORS_LIST, "1.5,1.48,1.46,1.44,1.42,1.4,1.38,1.36,1.34,1.32,1.3,1.28,1.26,1.24,1.22,1.2,1.18,1.16,1.14,1.12,1.1,1.08,1.06,1.04,1.02,1,1,1");
        // Stored as a double and read with getDouble.
        defaultValues.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_FAVORITES_FACTOR, 1.5);
        // This and the other whole-number defaults are read back with getLong and cast to int.
        defaultValues.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES, 2);
        defaultValues.put(RemoteConfig_Consts.KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS, 30);
        defaultValues.put(RemoteConfig_Consts.KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY, 13);
        // Only "Top" and "Bottom" are recognised, and matching is case-sensitive. Anything else
        // reads as Top.
        defaultValues.put(RemoteConfig_Consts.KEY_WIDGET_LOCATION_ON_SCREEN, "Top");
        defaultValues.put(RemoteConfig_Consts.KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS, 90);
        defaultValues.put(RemoteConfig_Consts.KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES, 15);
        defaultValues.put(RemoteConfig_Consts.KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS, 0);
        // These values answer every getter until fetched values are activated.
        FirebaseRemoteConfig.getInstance().setDefaults(defaultValues);
    }

    /**
     * Init the WHOLE remote configuration, with the option to fetch values from a server
     *      this will cuase the operation to run on a different thread, and we will receive
     *      the an asynchronous callback for when the init is finished
     * @param context context to initiate the FirebaseRemoteConfig & activate()
     * @param forceReFetch whether we want to force a re-fetch or not
     * @param remoteConfigCallback asynchronous callback to be called when finished
     */
    public static synchronized void InitRemoteConfiguration(final Context context, final boolean forceReFetch, final IRemoteConfigCallback remoteConfigCallback) {
        // On the main thread, the wait loop and the Firebase calls move to a new thread. On any
        // other thread they run on the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // This lowers the Linux thread priority. The setPriority call below lowers the
                    // Java priority as well.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    InitRemoteConfigurationInThread(context, forceReFetch, remoteConfigCallback);
                }
            };
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } else {
            InitRemoteConfigurationInThread(context, forceReFetch, remoteConfigCallback);
        }
    }

    /**
     * Init the WHOLE remote configuration on the calling thread, with the option to fetch values
     *      from a server, and we will receive an asynchronous callback for when the fetch is finished
     * @param context context to initiate the FirebaseRemoteConfig & activate()
     * @param forceReFetch whether we want to force a re-fetch or not
     * @param remoteConfigCallback asynchronous callback to be called when finished
     */
    public static synchronized void InitRemoteConfigurationInThread(Context context, final boolean forceReFetch, final IRemoteConfigCallback remoteConfigCallback) {
        Logger.i(TAG, "InitRemoteConfigurationInThread Started");

        // wait for any previous-RemoteConfigurationFetches to finish before doing this one
        while (m_FetchingRemoteConfigurationNow) {
            // Polls every 200 ms. An interrupt is swallowed and waiting continues. The class lock
            // is held while waiting, so other synchronized calls queue behind it. The timeout task
            // and the listener do not take the class lock, so they can still clear the flag.
            try { Thread.sleep(200); } catch (Exception ignored) {}
        }

        // On a repeat call without force, only FetchRemoteConfigFinished is reported, never
        // InitRemoteConfigFinished.
        if ((!forceReFetch) && (m_AlreadyFetchedRemoteConfiguration)) {
            if (remoteConfigCallback != null) {
                remoteConfigCallback.FetchRemoteConfigFinished();
            }
            m_FetchingRemoteConfigurationNow = false;
            Logger.i(TAG, "InitRemoteConfigurationInThread Finished - no need to fetch for second time");
            return;
        }

        // init with defaults at first
        final int attempt;
        synchronized (s_AnswerLock) {
            attempt = ++s_FetchAttempt;
            s_AlreadyReturnedAnswer = false;
        }
        // These are reset before the timeout is scheduled, so this attempt can report its own
        // answer once.
        m_FetchingRemoteConfigurationNow = true;
        m_AlreadyFetchedRemoteConfiguration = false;
        // Settings and defaults are reapplied on every attempt.
        InitDefaultRemoteConfiguration(context);
        if (remoteConfigCallback != null) {
            // This runs on the current thread, before the fetch is issued.
            remoteConfigCallback.InitRemoteConfigFinished();        // report the call-back once - after the init has been done
        }

        // configure the task to finish after 2 sec in case firebase doesn't answer
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // After 2000 ms this clears the fetching flag even if Firebase has not answered. A later
        // call can then start another fetch while this one is still pending. Because the fetched
        // flag stays false, that later call fetches again even without force.
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (s_AnswerLock) {
                    if (attempt != s_FetchAttempt) {
                        return;
                    }
                    m_FetchingRemoteConfigurationNow = false;
                    if (s_AlreadyReturnedAnswer) {
                        return;
                    }
                    s_AlreadyReturnedAnswer = true;
                }
                if (remoteConfigCallback != null) {
                    remoteConfigCallback.FetchRemoteConfigFinished();
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
        // The delayed task scheduled above still runs after shutdown. The executor's thread then
        // ends.
        executorService.shutdown();

        // Init the fetch operation
        long cacheExpiration = 3600;           // 1 hour in seconds.
        // A value of 0 sends every fetch to the server. Otherwise a result up to 3600 s old may
        // come from the cache.
        if (FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;                       // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the server
        }
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch is asynchronous. Its values are not visible until activateFetched runs in the
        // listener.
        Task<Void> remoteConfigFetchTask = firebaseRemoteConfig.fetch(cacheExpiration);
        FetchCompleteListener fetchCompleteListener = new FetchCompleteListener(remoteConfigCallback);
        fetchCompleteListener.m_Attempt = attempt;
        // Without an executor argument, the listener runs on the main thread.
        remoteConfigFetchTask.addOnCompleteListener(fetchCompleteListener);
        Logger.i(TAG, "InitRemoteConfigurationInThread Finished");
    }

    /* ===========================================================================================
        Settings - getters
       ===========================================================================================
    */

    public static String Get_ApplicationServerAddress(Context context) {
        Logger.i(TAG, "Get_ApplicationServerAddress Started");

        // Lookup order is memory, then saved prefs, then remote config. Once it is cached, later
        // fetches do not change it until one of the Set_ methods runs.
        if (TextUtils.isEmpty(_serverAddress)) {
            // GetInstance(context) precedes each static prefs call in this class.
            SharedPrefsManager.GetInstance(context);
            _serverAddress = SharedPrefsManager.GetPrefs("ApplicationServerAddress");
            if (TextUtils.isEmpty(_serverAddress)) {
                _serverAddress = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS);
            }
        }

        Logger.i(TAG, "Get_ApplicationServerAddress Finished");
        return _serverAddress;
    }

    public static void Set_ApplicationServer_DefaultAddress(Context context) {
        Logger.i(TAG, "Set_ApplicationServer_DefaultAddress Started");

        // This overwrites the saved address with the current remote value: the fetched one if
        // activated, else the in-app default.
        _serverAddress = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_APPLICATION_SERVER_ADDRESS);
        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("ApplicationServerAddress", _serverAddress);

        Logger.i(TAG, "Set_ApplicationServer_DefaultAddress Finished");
    }

    public static void Set_ApplicationServer_AddressToWhichTheAppMoved(Context context, String newServerAddress) {
        Logger.i(TAG, "Set_ApplicationServer_AddressToWhichTheAppMoved Started");

        // This is saved to prefs, so Get_ApplicationServerAddress returns it after a restart,
        // ahead of remote config.
        _serverAddress = newServerAddress;
        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("ApplicationServerAddress", _serverAddress);

        Logger.i(TAG, "Set_ApplicationServer_AddressToWhichTheAppMoved Finished");
    }

    /*
        Get registration default country code
     */

    public static String Get_Registration_DefaultCountryCode(Context context) {
        Logger.i(TAG, "Get_Registration_DefaultCountryCode Started");

        String registrationDefaultCountryCode = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_REGISTRATION_DEFAULT_COUNTRY_CODE);

        Logger.i(TAG, "Get_Registration_DefaultCountryCode Finished");
        return registrationDefaultCountryCode;
    }

    /*
        Get widget max-num-of-contacts-to-display
     */

    public static int Get_Widget_MaxNumOfContactsToDisplay(Context context) {
        Logger.i(TAG, "Get_Widget_MaxNumOfContactsToDisplay Started");

        // The value is truncated to int, so values outside the int range wrap.
        int numOfContactsToDisplay = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MAX_NUM_OF_CONTACTS_TO_DISPLAY);

        Logger.i(TAG, "Get_Widget_MaxNumOfContactsToDisplay Finished");
        return numOfContactsToDisplay;
    }

    /*
        Get widget location on screen
     */

    public static WidgetLocationOnScreen Get_WidgetLocationOnScreen(@SuppressWarnings("UnusedParameters") Context context) {
        Logger.i(TAG, "Get_WidgetLocationOnScreen Started");

        String widgetLocationString = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_WIDGET_LOCATION_ON_SCREEN);
        // An empty or unrecognised value keeps Top.
        WidgetLocationOnScreen widgetLocation = WidgetLocationOnScreen.Top;     // default
        if (!TextUtils.isEmpty(widgetLocationString)) {
            switch (widgetLocationString) {
                case "Top":
                    widgetLocation = WidgetLocationOnScreen.Top;
                    break;
                case "Bottom":
                    widgetLocation = WidgetLocationOnScreen.Bottom;
                    break;
            }
        }

        Logger.i(TAG, "Get_WidgetLocationOnScreen Finished");
        return widgetLocation;
    }

    /*
        Get the list of factors-numbers to multiply a contact-prequency-score of each day
     */

    public static double[] Get_SortContacts_DaysFactorsList(Context context) {
        Logger.i(TAG, "Get_SortContacts_DaysFactorsList Started");

        String daysFactorsListAsString = FirebaseRemoteConfig.getInstance().getString(RemoteConfig_Consts.KEY_SORT_CONTACTS_DAYS_FACTORS_LIST);
        // Brackets are stripped, so "[1.5,1.4]" and "1.5,1.4" both give {1.5, 1.4}.
        daysFactorsListAsString = daysFactorsListAsString.replaceAll("\\[","").replaceAll("\\]","");     // remove opening/closing array brackets
        // An empty string still gives one element, so the result is {0.0}. Trailing empty entries
        // are dropped by split.
        String ariesOfValues[] = daysFactorsListAsString.split(",");
        double[] result = new double[ariesOfValues.length];
        for (int i=0; i<ariesOfValues.length; i++) {
            try {
                // An entry that fails to parse stays 0.0 and keeps its position, so later entries
                // keep their index.
                result[i] = Double.parseDouble(ariesOfValues[i]);
            } catch (NumberFormatException nfe) {
            }
        }

        Logger.i(TAG, "Get_SortContacts_DaysFactorsList Finished");
        return result;
    }

    /*
        Get the factor to multiply score if contact is favorite
     */

    public static double Get_SortContacts_FavoritesFactor(Context context) {
        Logger.i(TAG, "Get_SortContacts_FavoritesFactor Started");

        double favoritesFactor = FirebaseRemoteConfig.getInstance().getDouble(RemoteConfig_Consts.KEY_SORT_CONTACTS_FAVORITES_FACTOR);

        Logger.i(TAG, "Get_SortContacts_FavoritesFactor Finished");
        return favoritesFactor;
    }

    /*
        Get the score added to a contact if entered favorites
     */

    public static int Get_SortContacts_ScoreToAddToFavorites(Context context) {
        Logger.i(TAG, "GetSortContacts_FactorsList Started");
        // The value is truncated to int, so values outside the int range wrap.
        int scoreToAddToFavorites = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_SORT_CONTACTS_SCORE_TO_ADD_TO_FAVORITES);
        Logger.i(TAG, "Get_SortContacts_ScoreToAddToFavorites Finished");
        return scoreToAddToFavorites;
    }

    /*
        Get the maximum number of days we want to count for a max-contacted contact
     */

    public static int Get_SortContacts_MostContacted_MaxNumOfDays(Context context) {
        Logger.i(TAG, "Get_SortContacts_MostContacted_MaxNumOfDays Started");
        int maxNumOfContactsToDisplay = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_SORT_CONTACTS_MOST_CONTACTED_MAX_NUM_OF_DAYS);
        Logger.i(TAG, "Get_SortContacts_MostContacted_MaxNumOfDays Finished");
        return maxNumOfContactsToDisplay;
    }

    /*
        Get num of seconds after which the displayed contact details are closed
     */

    public static int Get_Widget_NumOfSecondsToCloseContactDetails(Context context) {
        Logger.i(TAG, "Get_Widget_NumOfSecondsToCloseContactDetails Started");
        int maxNumOfContactsToDisplay = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_NUM_OF_SECONDS_TO_CLOSE_CONTACT_DETAILS);
        Logger.i(TAG, "Get_Widget_NumOfSecondsToCloseContactDetails Finished");
        return maxNumOfContactsToDisplay;
    }

    /*
        Get minimum-number of minutes before we are able to re-request the state
        of the same widget-contact for the second time.
     */

    public static int Get_Widget_MinNumOfMinutesToReRequestContactsStates(Context context) {
        Logger.i(TAG, "Get_Widget_MinNumOfMinutesToReRequestContactsStates Started");
        int minNumOfMinutesToReRequestContactsStates = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MIN_NUM_OF_MINUTES_TO_RE_REQUEST_CONTACTS_STATES);
        Logger.i(TAG, "Get_Widget_MinNumOfMinutesToReRequestContactsStates Finished");
        return minNumOfMinutesToReRequestContactsStates;
    }

    /*
        Min required num of contacts to display in widget.
     */

    public static int Get_Widget_MinRequiredNumOfContacts(Context context) {
        Logger.i(TAG, "Get_Widget_MinRequiredNumOfContacts Started");
        int minRequriedNumOfContacts = (int) FirebaseRemoteConfig.getInstance().getLong(RemoteConfig_Consts.KEY_WIDGET_MIN_REQUIRED_NUM_OF_CONTACTS);
        Logger.i(TAG, "Get_Widget_MinRequiredNumOfContacts Finished");
        return minRequriedNumOfContacts;
    }

    /*
        ===========================================================================================
        Private classes
        ===========================================================================================
     */

    private static class FetchCompleteListener implements OnCompleteListener<Void> {

        IRemoteConfigCallback m_RemoteConfigCallback;
        int m_Attempt;

        /////////////////////////////////////////////////////////////////////////////////////
        // Constructor
        /////////////////////////////////////////////////////////////////////////////////////

        public FetchCompleteListener(IRemoteConfigCallback remoteConfigCallback) {
            m_RemoteConfigCallback = remoteConfigCallback;
        }

        @Override
        public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
                // On failure, the previously active values or the defaults stay in effect.
                FirebaseRemoteConfig.getInstance().activateFetched();   // activateFetched() sets the fetched values into the app, so we will be able to use Get_XXX values from now on
            }
            // These flags are set even when the fetch failed, so later calls without force skip
            // fetching.
            synchronized (s_AnswerLock) {
                if (m_Attempt != s_FetchAttempt) {
                    return;
                }
                m_FetchingRemoteConfigurationNow = false;
                m_AlreadyFetchedRemoteConfiguration = true;
                // If the timeout already reported, nothing more is reported, but values fetched
                // successfully are still activated above.
                if (s_AlreadyReturnedAnswer) {
                    return;
                }
                s_AlreadyReturnedAnswer = true;
            }
            if (m_RemoteConfigCallback != null) {
                m_RemoteConfigCallback.FetchRemoteConfigFinished();
            }
        }
    }

    /*
        ===========================================================================================
        Public classes
        ===========================================================================================
     */

    public enum WidgetLocationOnScreen {
        /**
         * Get_WidgetLocationOnScreen maps the literal strings "Top" and "Bottom" to these
         * constants, not their enum names.
         */
        Top,
        Bottom
    }
}
