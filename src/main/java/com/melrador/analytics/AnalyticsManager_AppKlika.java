/*
 * Fans each app event out to four analytics providers, AppsFlyer, Flurry, Firebase and Facebook,
 * after turning raw counts and elapsed times into capped string buckets. Once-only events are
 * guarded by flags and timestamps kept in MyStateSharedPreferences, so repeated calls send nothing
 * after the first. The future schedulers call back into RevealedContacts, UsedNavigation and
 * UsedMissedCalls after five days, and the guards in those methods decide whether anything is
 * sent. The two crunch methods share the static s_SeesCrunchNow flag, so they must be called in
 * the same order as the screen changes they report.
 */
package com.melrador.analytics;

import android.app.Application;
import android.content.Context;

import com.melrador.analytics.implementations.appsflyer.AnalyticsImpl_AppsFlyer;
import com.melrador.analytics.implementations.facebook.AnalyticsImpl_Facebook;
import com.melrador.analytics.implementations.firebase.AnalyticsImpl_Firebase;
import com.melrador.analytics.implementations.flurry.AnalyticsImpl_Flurry;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

public class AnalyticsManager_AppKlika
{
    private static String TAG = "AnalyticsManager_AppKlika";

    /**
     * Where a settings-screen visit came from; the label given to each constant is what providers
     * receive through toString.
     */
    public static enum SettingsScreenOrigin {
        Widget("Widget"), AppIcon("AppIcon");

        private final String name;

        private SettingsScreenOrigin(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            // A null argument gives false instead of throwing.
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Shared by SetSeesCrunchNow and CrunchedUncrunched: true while the crunch is on screen and no
     * crunch or uncrunch has been reported for it yet. Being a static field, it starts false in
     * each new process.
     */
    static boolean s_SeesCrunchNow = false;

    //This method Inits the Manager
    public static void Init(Application appInstance, String flurryAPIKey, String appsFlyerDevKey)
    {
        // Provider setup runs before the schedulers because either scheduler can send events
        // straight away when its five-day delay has already run out.
        Logger.i(TAG, "Init Started");

        //Initing start events
        AnalyticsManager_InitStartEnd.Init(appInstance, flurryAPIKey, appsFlyerDevKey);

        //Scheduling Future events
        AnalyticsManager_AppKlika_FutureSchedulers.ScheduleSendingRevealedContactsAndUsedNavigation_IfRelevant(appInstance);
        // Each Init call re-arms both timers from the stored timestamps rather than from in-memory
        // state, so the delayed events get scheduled again whenever Init runs.
        AnalyticsManager_AppKlika_FutureSchedulers.ScheduleSendingMissedCallsUsed_IfRelevant(appInstance);

        Logger.i(TAG, "Init Finished");
    }

    //This method interface for `ClosedConfigurationScreen` event
    public static void ClosedConfigurationScreen(final Context ctx, boolean didShareTheApp)
    {
        Logger.i(TAG, "ClosedConfigurationScreen Started");

        //Tracking the event, with params on all analytics providers
        AnalyticsImpl_AppsFlyer.SawShareButton(ctx, didShareTheApp);
        // The providers are called one after another, so a provider call that throws keeps the
        // later providers from receiving the event.
        AnalyticsImpl_Flurry.SawShareButton(ctx, didShareTheApp);
        AnalyticsImpl_Firebase.SawShareButton(ctx, didShareTheApp);
        AnalyticsImpl_Facebook.SawShareButton(ctx, didShareTheApp);

        Logger.i(TAG, "ClosedConfigurationScreen Finished");
    }

    //This method interface for `SearchedContacts` event
    public static void SearchedContacts(final Context ctx, int numOfPhoneNumbersDisplayedInWidget, int totalNumOfContactsUserHas, int totalNumOfPhoneNumbersUserHas)
    {
        Logger.i(TAG, "SawShareButton Started");

        //Incrementing number of times searched contacts
        int numberOfTimesSearchedContacts = MyStateSharedPreferences.GetNumberOfTimesSearchedContacts(ctx);
        // The counter is stored before any check, so it keeps growing past 20 even though nothing
        // is sent then.
        numberOfTimesSearchedContacts += 1;
        MyStateSharedPreferences.SetNumberOfTimesSearchedContacts(ctx, numberOfTimesSearchedContacts);

        String numberOfTimesSearchedContactsString = String.valueOf(numberOfTimesSearchedContacts);
        // Searches 1 to 19 send their own number, and the 20th is sent as "20+" and is the last
        // one sent. For example, a count of 21 fails the check below and sends nothing.
        if (numberOfTimesSearchedContacts == 20) {
            numberOfTimesSearchedContactsString = "20+";
        }

        //If is less than 21, then will send the event
        if (numberOfTimesSearchedContacts <= 20) {

            //Generating Strings to attach to event
            String numOfPhoneNumbersDisplayedInWidgetString = String.valueOf(numOfPhoneNumbersDisplayedInWidget);
            String totalNumOfContactsUserHasString = String.valueOf(totalNumOfContactsUserHas);
            // The contact and phone-number totals share one bucket from 500 up: 499 stays "499",
            // while 500 and 1200 both become "500+". The widget count is sent uncapped.
            if (totalNumOfContactsUserHas >= 500) {
                totalNumOfContactsUserHasString = "500+";
            }
            String totalNumOfPhoneNumbersUserHasString = String.valueOf(totalNumOfPhoneNumbersUserHas);
            if (totalNumOfPhoneNumbersUserHas >= 500) {
                totalNumOfPhoneNumbersUserHasString = "500+";
            }

            //Sending event with params
            AnalyticsImpl_AppsFlyer.SearchedContacts(ctx, numberOfTimesSearchedContactsString, numOfPhoneNumbersDisplayedInWidgetString, totalNumOfContactsUserHasString, totalNumOfPhoneNumbersUserHasString);
            AnalyticsImpl_Flurry.SearchedContacts(ctx, numberOfTimesSearchedContactsString, numOfPhoneNumbersDisplayedInWidgetString, totalNumOfContactsUserHasString, totalNumOfPhoneNumbersUserHasString);
            AnalyticsImpl_Firebase.SearchedContacts(ctx, numberOfTimesSearchedContactsString, numOfPhoneNumbersDisplayedInWidgetString, totalNumOfContactsUserHasString, totalNumOfPhoneNumbersUserHasString);
            AnalyticsImpl_Facebook.SearchedContacts(ctx, numberOfTimesSearchedContactsString, numOfPhoneNumbersDisplayedInWidgetString, totalNumOfContactsUserHasString, totalNumOfPhoneNumbersUserHasString);
        }

        Logger.i(TAG, "SawShareButton Finished");
    }

    //This method interface for `RevealedContacts` event
    public static void RevealedContacts(final Context ctx) {
        Logger.i(TAG, "RevealedContacts Started");

        //If they didn't yet revealed.
        boolean didAlreadyRevealContacts = MyStateSharedPreferences.GetDidAlreadyRevealContacts();
        // The flag is written before sending, so a second call, whether it comes from the UI or
        // from the five-day scheduler, finds the flag set and sends nothing.
        if (!didAlreadyRevealContacts) {
            //Marking that user did revealed contacts
            MyStateSharedPreferences.SetDidAlreadyRevealContacts(true);

            long timeWhenUserRegistered = MyStateSharedPreferences.GetTimeWhenUserRegistered(ctx);
            long timeNow = System.currentTimeMillis();
            // Whole days since registration, truncated, with 86,400,000 ms per day. For example,
            // 3.9 days gives 3, and any value from 5 up is sent as "5+".
            int daysSinceRegistration = (int) ((timeNow - timeWhenUserRegistered) / (24 * 3600 * 1000));

            String daysSinceRegistrationString = String.valueOf(daysSinceRegistration);
            if (daysSinceRegistration >= 5) {
                daysSinceRegistrationString = "5+";
            }

            AnalyticsImpl_AppsFlyer.RevealedContacts(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Flurry.RevealedContacts(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Firebase.RevealedContacts(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Facebook.RevealedContacts(ctx, daysSinceRegistrationString);
        }

        Logger.i(TAG, "RevealedContacts Started");
    }

    //This method interface for `UsedNavigation` event
    public static void UsedNavigation(final Context ctx) {
        Logger.i(TAG, "UsedNavigationFirstTime Started");

        //If they didn't yet used the navigation
        boolean didAlreadyUseNavigation = MyStateSharedPreferences.GetDidAlreadyUsedNavigation();
        // Same once-only pattern as RevealedContacts, under its own flag, so this event is sent at
        // most once while the stored flag stays set.
        if (!didAlreadyUseNavigation) {
            //Marking that user did used the navigation
            MyStateSharedPreferences.SetDidAlreadyUseNavigation(true);

            long timeWhenUserRegistered = MyStateSharedPreferences.GetTimeWhenUserRegistered(ctx);
            long timeNow = System.currentTimeMillis();
            // Same day bucketing as RevealedContacts: truncated whole days since registration,
            // with 5 and above sent as "5+".
            int daysSinceRegistration = (int) ((timeNow - timeWhenUserRegistered) / (24 * 3600 * 1000));

            String daysSinceRegistrationString = String.valueOf(daysSinceRegistration);
            if (daysSinceRegistration >= 5) {
                daysSinceRegistrationString = "5+";
            }

            AnalyticsImpl_AppsFlyer.UsedNavigationFirstTime(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Flurry.UsedNavigationFirstTime(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Firebase.UsedNavigationFirstTime(ctx, daysSinceRegistrationString);
            AnalyticsImpl_Facebook.UsedNavigationFirstTime(ctx, daysSinceRegistrationString);
        }

        Logger.i(TAG, "UsedNavigationFirstTime Started");
    }

    //This method interface for `NewMissedCallAppeared` event
    public static void NewMissedCallAppeared(final Context ctx) {
        Logger.i(TAG, "NewMissedCallAppeared Started");

        // The block runs only while the stored already-seen flag is false, and it sets that flag
        // at the end, so only the first appearance is recorded and scheduled.
        boolean isFirstTimeNewMissedCallsAppear = MyStateSharedPreferences.GetDidAlreadySeeMissedCalls();

        if (!isFirstTimeNewMissedCallsAppear) {
            // An existing timestamp is kept, so the five-day delay counts from the first stored
            // appearance. The timestamp must be stored before the scheduler runs, because the
            // scheduler reads it and does nothing while it is 0.
            long timeWhenMissedCallsAppear = MyStateSharedPreferences.GetTimeWhenMissedCallsAppeared(ctx);

            //If did not saved the time of first missed call widget shows, then doing it now.
            if (timeWhenMissedCallsAppear == 0) {
                //Storing the fact that users have missed calls
                MyStateSharedPreferences.SetTimeWhenMissedCallsAppeared(ctx, System.currentTimeMillis());
            }

            //Scheduling the event to arrive in 5 days.
            AnalyticsManager_AppKlika_FutureSchedulers.ScheduleSendingMissedCallsUsed_IfRelevant(ctx);

            //Remembering that we saw missed calls
            MyStateSharedPreferences.SetDidAlreadySeeMissedCalls(true);
        }
    }

    //This method interface for `UsedMissedCalls` event
    public static void UsedMissedCalls(final Context ctx) {
        Logger.i(TAG, "UsedMissedCalls Started");

        // A zero timestamp means nothing is pending. The time is reset to 0 before sending, so the
        // scheduled call and any direct call together produce one event per stored appearance.
        long timeWhenMissedCallsAppeared = MyStateSharedPreferences.GetTimeWhenMissedCallsAppeared(ctx);

        //If user did not see missed calls, then not sending the event
        if (timeWhenMissedCallsAppeared != 0)
        {
            //Saying that they are used
            MyStateSharedPreferences.SetTimeWhenMissedCallsAppeared(ctx, 0);

            long timeNow = System.currentTimeMillis();
            // Days since the missed calls appeared, truncated and capped. For example, 2.5 days
            // gives "2" and 6 days gives "5+". A call made by the five-day timer lands at about 5
            // days, which gives "5+".
            int daysSinceAppeared = (int) ((timeNow - timeWhenMissedCallsAppeared) / (24 * 3600 * 1000));

            String daysSinceAppearedString = String.valueOf(daysSinceAppeared);
            if (daysSinceAppeared >= 5) {
                daysSinceAppearedString = "5+";
            }

            AnalyticsImpl_AppsFlyer.UsedMissedCalls(ctx, daysSinceAppearedString);
            AnalyticsImpl_Flurry.UsedMissedCalls(ctx, daysSinceAppearedString);
            AnalyticsImpl_Firebase.UsedMissedCalls(ctx, daysSinceAppearedString);
            AnalyticsImpl_Facebook.UsedMissedCalls(ctx, daysSinceAppearedString);
        }

        Logger.i(TAG, "UsedMissedCalls Started");
    }

    //This method interface for `OpenedSettingsScreen` event
    public static void OpenedSettingsScreen(final Context ctx, SettingsScreenOrigin settingsScreenOrigin)
    {
        Logger.i(TAG, "OpenedSettingsScreen Started");

        //Tracking with Analytics
        AnalyticsImpl_AppsFlyer.OpenedSettingsScreen(ctx, settingsScreenOrigin.toString());
        AnalyticsImpl_Flurry.OpenedSettingsScreen(ctx, settingsScreenOrigin.toString());
        AnalyticsImpl_Firebase.OpenedSettingsScreen(ctx, settingsScreenOrigin.toString());
        AnalyticsImpl_Facebook.OpenedSettingsScreen(ctx, settingsScreenOrigin.toString());

        Logger.i(TAG, "OpenedSettingsScreen Finished");
    }

    //This method interface for `ShowHideWidget` event
    public static void ShowHideWidget(final Context ctx, boolean isShow)
    {
        Logger.i(TAG, "ShowHideWidget Started");

        //Tracking with Analytics
        AnalyticsImpl_AppsFlyer.ShowHideWidget(ctx, isShow);
        AnalyticsImpl_Flurry.ShowHideWidget(ctx, isShow);
        AnalyticsImpl_Firebase.ShowHideWidget(ctx, isShow);
        AnalyticsImpl_Facebook.ShowHideWidget(ctx, isShow);

        Logger.i(TAG, "ShowHideWidget Finished");
    }

    //This method interface for `setSeesCrunchNow` event
    public static void SetSeesCrunchNow(final Context ctx, boolean seesNow) {
        Logger.i(TAG, "SawCrunch Started");

        //If the user saw the crunch and no longer sees it, reporting it as seen without crunching
        if (s_SeesCrunchNow && !seesNow) {
            AnalyticsImpl_AppsFlyer.SawCrunch(ctx, false);
            AnalyticsImpl_Flurry.SawCrunch(ctx, false);
            AnalyticsImpl_Firebase.SawCrunch(ctx, false);
            AnalyticsImpl_Facebook.SawCrunch(ctx, false);
        }

        // The flag is updated after the check, so the check sees the previous state. For example,
        // true then false sends one event, and false then true sends none.
        s_SeesCrunchNow = seesNow;

        Logger.i(TAG, "SawCrunch Finished");
    }

    //This method interface for `CrunchedUncrunched` event
    public static void CrunchedUncrunched(final Context ctx, boolean isCrunched) {
        Logger.i(TAG, "CrunchedUncrunched Started");

        // If the crunch is on screen, SawCrunch(true) goes out before the crunch event itself,
        // recording that the crunch was seen and acted on.
        if (s_SeesCrunchNow) {
            AnalyticsImpl_AppsFlyer.SawCrunch(ctx, true);
            AnalyticsImpl_Flurry.SawCrunch(ctx, true);
            AnalyticsImpl_Firebase.SawCrunch(ctx, true);
            AnalyticsImpl_Facebook.SawCrunch(ctx, true);
        }

        // Clearing the flag keeps a later SetSeesCrunchNow(false) from also sending
        // SawCrunch(false) for the same appearance.
        s_SeesCrunchNow = false;

        // The crunch event is sent on every call, whether or not the flag was set.
        AnalyticsImpl_AppsFlyer.CrunchedUncrunched(ctx, isCrunched);
        AnalyticsImpl_Flurry.CrunchedUncrunched(ctx, isCrunched);
        AnalyticsImpl_Firebase.CrunchedUncrunched(ctx, isCrunched);
        AnalyticsImpl_Facebook.CrunchedUncrunched(ctx, isCrunched);

        Logger.i(TAG, "CrunchedUncrunched Finished");
    }
}
