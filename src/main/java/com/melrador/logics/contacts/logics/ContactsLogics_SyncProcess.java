/*
 * Runs one contact sync pass: it reads device contacts that have phones into a map keyed by
 * integer ID, fills in their phone numbers, reports progress and returns a result object. The
 * four-argument SyncContacts hands off to the five-argument one with no progress listener. Success
 * is marked by Succeeeded. Any exception is logged, sent through Raygun.SendHandledException and
 * turns the result into null, so callers must treat null as failure.
 */
package com.melrador.logics.contacts.logics;

import android.content.Context;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.logics.contacts.contact.BasicContactDetails;
import com.melrador.logics.contacts.logics.helpers.AndroidContacts_SyncProcess;

import java.util.HashMap;
import java.util.List;

/*
Sync Process Logics Module
 */
public class ContactsLogics_SyncProcess {
    private static String TAG = "ContactsLogics_SyncProcess";

    /**
     * Passes null for the listener, so no progress is reported; Started and Finished are logged
     * both here and again inside the callee.
     */
    public static SyncProcess_Result SyncContacts(Context context, String myPhoneNumber, String myRegion, List<String> recentPhoneCallsNumbers) {


        Logger.i(TAG, "SyncContacts Started");
        SyncProcess_Result res = SyncContacts(context, myPhoneNumber, myRegion, recentPhoneCallsNumbers, null);
        Logger.i(TAG, "SyncContacts Finished");

        return res;
    }

    public static SyncProcess_Result SyncContacts(Context context, String myPhoneNumber, String myRegion, List<String> recentPhoneCallsNumbers, ISyncProcessIntermediateResult syncProcessIntermediateResult) {
        Logger.i(TAG, "SyncContacts Started");
        SyncProcess_Result syncContacts_result = null;

        try {

            syncContacts_result = new SyncProcess_Result();

            Logger.i(TAG, "SyncContacts 1");

            //region Get Android Contacts - With Phones
            HashMap<Integer, BasicContactDetails> androidContactsHashMap_SortedByID = AndroidContacts_SyncProcess.GetContactsWhoHavePhones(context);
            Logger.i(TAG, "SyncContacts 2");

            // Must run after GetContactsWhoHavePhones, because it fills the map that call built.
            AndroidContacts_SyncProcess.FillContactsWithPhoneNumbers(context, androidContactsHashMap_SortedByID);
            Logger.i(TAG, "SyncContacts 3");
            //endregion

            if (syncProcessIntermediateResult != null)
                syncProcessIntermediateResult.FinishedPercents(16);

            Logger.i(TAG, "SyncContacts 4");
            Logger.i(TAG, "SyncContacts 5");
            Logger.i(TAG, "SyncContacts 6");
            // Progress goes to 16 and then 20, reported on the calling thread before success is
            // set.
            if (syncProcessIntermediateResult != null)
                syncProcessIntermediateResult.FinishedPercents(20);

            Logger.i(TAG, "SyncContacts 7");
            Logger.i(TAG, "SyncContacts 13");

            //region FINISHED
            syncContacts_result.Succeeeded = true;
            //endregion

            Logger.i(TAG, "SyncContacts Finished");

        } catch (Exception ex) {


            Logger.e2(TAG, "SyncContacts Failed: " + ex.getMessage());
            Raygun.SendHandledException(ex);

            Logger.i(TAG, "SyncContacts Finished - because of failure");

            // Drops the partly built result, so callers get null rather than an object with
            // Succeeeded false.
            syncContacts_result = null;
        }

        return syncContacts_result;

    }


    /**
     * Both counters keep their default of 0, because SyncContacts does not assign them.
     */
    public static class SyncProcess_Result {
        public boolean Succeeeded = false;

        public int NumberOfMyStateContacts = 0;
        public int NumberOfContacts = 0;
    }

    public interface ISyncProcessIntermediateResult {
        void FinishedPercents(int finishedPercents);
    }


}
