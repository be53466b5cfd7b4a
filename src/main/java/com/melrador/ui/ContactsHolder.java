/*
 * Keeps an in-memory, process-wide cache of contacts and of per-number data, all in static fields,
 * for the UI to read. Callers push a contact list sorted by relevancy, which also rebuilds a set
 * of relevant normalized numbers, and a list sorted by name, which feeds the state-based listing
 * and T9 search. Incoming ContactStateModel lists are merged into a map keyed by phone number, and
 * caller-ID appearance counts are kept in a second map. T9 queries run through an Android Filter
 * over the by-name list, and the matches reach a registered callback on a freshly started
 * low-priority thread.
 */
package com.melrador.ui;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Filter;

import cn.tinkling.t9.T9SearchSupport;

import com.melrador.businesspopup.sdk.PhoneWithAppearances;
import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.sdk.states.ContactStateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContactsHolder {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static String TAG = "ContactsHolder";

    /**
     * Replaced by reference in SetContactsModelsList_ByRelevancy, so it is the caller's own list
     * object; index lookup, number lookup and the relevant-contacts count all read it.
     */
    private static List<ContactModel> s_ContactsModelsList_SortedByRelevancy = new ArrayList<ContactModel>();
    /**
     * Replaced by reference in SetContactsModelsList_ByName;
     * GetAllContactsModelForWhichStateExists and the T9 filter read it.
     */
    private static List<ContactModel> s_ContactsModelsList_SortedByName = new ArrayList<ContactModel>();
    /**
     * Keyed by ContactStateModel.PhoneNumber as received. GetContactFullStateModel_IfExists
     * removes one leading '+' from its argument before the lookup, so a query "+123" looks up the
     * key "123".
     */
    private static HashMap<String, ContactStateModel> s_ContactsFullStateModelsHashMap = new HashMap<String, ContactStateModel>();
    /**
     * Filled only in SetContactsModelsList_ByRelevancy, where it is cleared first and rebuilt from
     * the new list.
     */
    private static HashSet<String> s_RelevantPhonesNumbersHashSet = new HashSet<String>();
    /**
     * Holds only non-zero counts, because a zero count removes the entry, so a missing key reads
     * back as 0.
     */
    private static HashMap<String, Integer> s_ContactsCallerIDAppearancesHashMap = new HashMap<String, Integer>();

    /**
     * Both flags become true on the first matching set call, even when that call passed null, and
     * no code here resets them.
     */
    private static boolean m_AlreadyReceivedContactsList = false;
    private static boolean m_AlreadyReceivedFavoritesList = false;

    /**
     * Does nothing; every static field already gets its value where it is declared.
     */
    public static void Init()
    {

    }

    public static boolean GetAlreadyReceivedContactsList()
    {
        return m_AlreadyReceivedContactsList;
    }

    public static boolean GetAlreadyReceivedFavoritesList()
    {
        return m_AlreadyReceivedFavoritesList;
    }

    /**
     * A null list keeps the previous list and relevant-number set but still marks the favorites as
     * received. Otherwise each contact whose DisplayName is "-2" has its DisplayName rewritten in
     * place to the localized private-number string, which changes the caller's models.
     */
    public static void SetContactsModelsList_ByRelevancy(Context appContext, List<ContactModel> contactsModelsListByRelevancy)
    {
        Logger.i(TAG, "SetContactsModelsList Started");
        if (contactsModelsListByRelevancy != null) {
            s_ContactsModelsList_SortedByRelevancy = contactsModelsListByRelevancy;
            // Cleared before the rebuild so that numbers of contacts missing from the new list
            // stop counting as relevant.
            s_RelevantPhonesNumbersHashSet.clear();
            ContactModel contactModel;

            // Iterates the favorites and collects all of their phone numbers as relevant
            for(int i = 0;i<contactsModelsListByRelevancy.size();i++) {
                contactModel = contactsModelsListByRelevancy.get(i);
                if (contactModel.DisplayName.equals("-2"))
                {
                    contactModel.DisplayName = appContext.getString(R.string.private_number); // If the display name is -2, it means the number is private
                }
                List<ContactPhoneNumber> phoneNumbersList = contactModel.PhoneNumbersList;
                if (phoneNumbersList != null) {
                    for (ContactPhoneNumber contactPhoneNumber : phoneNumbersList) {
                        String normalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
                        if (s_RelevantPhonesNumbersHashSet.contains(normalizedPhoneNumber) == false) {
                            s_RelevantPhonesNumbersHashSet.add(normalizedPhoneNumber);
                        }
                    }
                }
            }
        }
        m_AlreadyReceivedFavoritesList = true;
        Logger.i(TAG, "SetContactsModelsList Finished");
    }

    /**
     * A null list keeps the previously stored list; the contacts-received flag is set in both
     * cases.
     */
    public static void SetContactsModelsList_ByName(List<ContactModel> contactsModelsListByName)
    {
        Logger.i(TAG, "SetContactsModelsList Started");
        if (contactsModelsListByName != null) {
            s_ContactsModelsList_SortedByName = contactsModelsListByName;
        }

        m_AlreadyReceivedContactsList = true;

        Logger.i(TAG, "SetContactsModelsList Finished");
    }

    /**
     * Never returns null, and returns the stored list itself, so any change the caller makes to it
     * changes the cache.
     */
    public static List<ContactModel> GetContactsModels_SortedByRelevancy(Context context)
    {
        Logger.i(TAG, "GetContactsModels_SortedByRelevancy Started");

        if (s_ContactsModelsList_SortedByRelevancy==null)
        {
            s_ContactsModelsList_SortedByRelevancy = new ArrayList<ContactModel>();
        }

        Logger.i(TAG, "GetContactsModels_SortedByRelevancy Finished");
        return s_ContactsModelsList_SortedByRelevancy;
    }

    public static List<ContactModel> GetContactsModels_SortedByName(Context context)
    {
        Logger.i(TAG, "GetContactsModels_SortedByName Started");
        if (s_ContactsModelsList_SortedByName==null)
        {
            s_ContactsModelsList_SortedByName = new ArrayList<ContactModel>();
        }

        Logger.i(TAG, "GetContactsModels_SortedByName Finished");
        return s_ContactsModelsList_SortedByName;
    }


    /**
     * The argument is used as a position in the relevancy-sorted list. With 3 contacts, index 2
     * returns the last one, while index 3 or -1 returns null.
     */
    public static ContactModel GetContactModelByIndex(int contactID)
    {
        Logger.i(TAG, "GetContactModelByID Finished");
        if (s_ContactsModelsList_SortedByRelevancy == null)
        {
            Logger.i(TAG, "GetContactModelByID Finished - list is null");
            return null;
        }
        if(contactID < 0 || s_ContactsModelsList_SortedByRelevancy.size() <= contactID)
        {
            Logger.i(TAG, "GetContactModelByID Finished - not enough contacts in the list");
            return null;
        }
        ContactModel contactModel = s_ContactsModelsList_SortedByRelevancy.get(contactID);
        Logger.i(TAG, "GetContactModelByID Finished - contact not found");
        return contactModel;
    }

    public static int GetNumOfRelevantContacts()
    {
        Logger.i(TAG, "GetNumOfRelevantContacts Started");
        int numOfContacts = 0;
        if (s_ContactsModelsList_SortedByRelevancy != null)
        {
            numOfContacts = s_ContactsModelsList_SortedByRelevancy.size();
        }
        Logger.i(TAG, "GetNumOfRelevantContacts Finished");
        return numOfContacts;
    }



    /**
     * Linear scan in relevancy order that returns the first contact owning the number. When two
     * contacts share a number, the one earlier in the list wins. Numbers that are null or empty
     * are skipped, so an empty query always ends with null.
     */
    public static ContactModel GetContactModelByNormalizedPhoneNumber(String normalizedPhoneNumber)
    {
        Logger.i(TAG, "GetContactModelByNormalizedPhoneNumber Started");

        if (s_ContactsModelsList_SortedByRelevancy != null)
        {
            ContactModel contactModel;
            List<ContactPhoneNumber> phoneNumbersList;
            for(int i = 0; i< s_ContactsModelsList_SortedByRelevancy.size(); i++) {
                contactModel = s_ContactsModelsList_SortedByRelevancy.get(i);
                phoneNumbersList = contactModel.PhoneNumbersList;
                if (phoneNumbersList == null)
                {
                    continue;
                }
                for (ContactPhoneNumber contactPhoneNumber : phoneNumbersList) {
                    if (TextUtils.isEmpty(contactPhoneNumber.NormalizedPhoneNumber) == false) {
                        if (contactPhoneNumber.NormalizedPhoneNumber.equals(normalizedPhoneNumber) == true) {
                            Logger.i(TAG, "GetContactModelByNormalizedPhoneNumber Finished - found contact");
                            return s_ContactsModelsList_SortedByRelevancy.get(i);
                        }
                    }
                }
            }
        }
        Logger.i(TAG, "GetContactModelByNormalizedPhoneNumber Finished - contact not found");
        return null;
    }



    /**
     * A null or empty argument skips the '+' removal and is looked up as is; a missing key yields
     * null.
     */
    public static ContactStateModel GetContactFullStateModel_IfExists(String normalizedPhoneNumber)
    {
        Logger.i(TAG, "GetContactFullStateModel_IfExists Started");
        if ((TextUtils.isEmpty(normalizedPhoneNumber) == false) && (normalizedPhoneNumber.startsWith("+")))
        {
            normalizedPhoneNumber = normalizedPhoneNumber.substring(1);
        }

        ContactStateModel contactFullStateModel = null;
        if (s_ContactsFullStateModelsHashMap.containsKey(normalizedPhoneNumber)) {
            contactFullStateModel = s_ContactsFullStateModelsHashMap.get(normalizedPhoneNumber);
        }

        Logger.i(TAG, "GetContactFullStateModel_IfExists Finished");
        return contactFullStateModel;
    }


    /**
     * An existing entry is kept as the same object and updated in place, so references handed out
     * earlier see the new values. A new number stores the received object itself.
     */
    public static void ReceivedContactsFullStatesList(List<ContactStateModel> fullStatesList)
    {
        Logger.i(TAG, "ReceivedContactsFullStatesList Started");
        if (fullStatesList != null)
        {
            ContactStateModel contactStateModel;
            for(int i = 0; i<fullStatesList.size();i++)
            {
                contactStateModel = fullStatesList.get(i);

                if (s_ContactsFullStateModelsHashMap.containsKey(contactStateModel.PhoneNumber)) {
                    ContactStateModel oldContactStateModel = s_ContactsFullStateModelsHashMap.get(contactStateModel.PhoneNumber);
                    // Merges field by field instead of replacing the object, so values the new
                    // model leaves unset do not erase known ones.
                    FillContactStateModelWithNewData(oldContactStateModel, contactStateModel);
                    s_ContactsFullStateModelsHashMap.put(contactStateModel.PhoneNumber, oldContactStateModel);
                }
                else
                {
                    s_ContactsFullStateModelsHashMap.put(contactStateModel.PhoneNumber, contactStateModel);
                }
            }
        }
        Logger.i(TAG, "ReceivedContactsFullStatesList Finished");
    }

    /**
     * Strips a leading '+' as GetContactFullStateModel_IfExists does, and returns 0 when the
     * number has no entry.
     */
    public static int GetContactCallerIDAppearancesNumber_IfExists(String normalizedPhoneNumber)
    {
        Logger.i(TAG, "GetContactCallerIDAppearancesNumber_IfExists Started");
        if ((TextUtils.isEmpty(normalizedPhoneNumber) == false) && (normalizedPhoneNumber.startsWith("+")))
        {
            normalizedPhoneNumber = normalizedPhoneNumber.substring(1);
        }

        int numOfAppearances = 0;
        if (s_ContactsCallerIDAppearancesHashMap.containsKey(normalizedPhoneNumber)) {
            numOfAppearances = s_ContactsCallerIDAppearancesHashMap.get(normalizedPhoneNumber);
        }

        Logger.i(TAG, "GetContactCallerIDAppearancesNumber_IfExists Finished");
        return numOfAppearances;
    }

    /**
     * Applies each pair in list order, so a later pair for the same number overrides an earlier
     * one. Zero removes the number; any other count, negative included, is stored.
     */
    public static void ReceivedContactsCallerIDApperancesNumbersList(List<PhoneWithAppearances> phoneNumbersApperances)
    {
        Logger.i(TAG, "ReceivedContactsFullStatesList Started");
        if (phoneNumbersApperances != null)
        {
            for(int i = 0; i<phoneNumbersApperances.size();i++)
            {
                PhoneWithAppearances phoneWithAppearances = phoneNumbersApperances.get(i);

                if (phoneWithAppearances.numOfAppearances==0) // No more appearances are available, removes it from the map
                {
                    s_ContactsCallerIDAppearancesHashMap.remove(phoneWithAppearances.normalizedPhoneNumber);
                }
                else
                {
                    s_ContactsCallerIDAppearancesHashMap.put(phoneWithAppearances.normalizedPhoneNumber, phoneWithAppearances.numOfAppearances);
                }
            }
        }
        Logger.i(TAG, "ReceivedContactsFullStatesList Finished");
    }

    /**
     * Walks the by-name list, so the result keeps name order. A contact is added when any of its
     * normalized numbers has a state entry, and the break stops the inner loop so each contact is
     * added once. The numbers are looked up unchanged, without '+' removal.
     */
    public static List<ContactModel> GetAllContactsModelForWhichStateExists()
    {
        Logger.i(TAG, "GetAllPhoneNumbersForWhichStateExists Started");
        if (s_ContactsFullStateModelsHashMap == null)
        {
            Logger.i(TAG, "GetAllPhoneNumbersForWhichStateExists Finished - no phone numbers");
            return null;
        }

        List<ContactModel> contactsModelsList = new ArrayList<ContactModel>();
        ContactModel contactModel;
        List<ContactPhoneNumber> phoneNumbersList;
        ContactPhoneNumber phoneNumberContact;
        for(int i = 0;i<s_ContactsModelsList_SortedByName.size();i++) {
            contactModel = s_ContactsModelsList_SortedByName.get(i);
            if (contactModel == null)
            {
                continue;
            }
            phoneNumbersList = contactModel.PhoneNumbersList;
            if (phoneNumbersList == null)
            {
                continue;
            }
            for (int j=0;j<phoneNumbersList.size();j++)
            {
                phoneNumberContact = phoneNumbersList.get(j);
                if (phoneNumberContact == null)
                {
                    continue;
                }
                String phoneNumberAsString = phoneNumberContact.NormalizedPhoneNumber;
                if (s_ContactsFullStateModelsHashMap.containsKey(phoneNumberAsString)) {
                    contactsModelsList.add(contactModel);
                    break;
                }
            }
        }
        Logger.i(TAG, "GetAllPhoneNumbersForWhichStateExists Finished");
        return contactsModelsList;
    }

    /**
     * Partial overwrite rules. AppVersionCode is copied only when non-zero, DeviceType only when
     * non-empty, and StateText with its TextUpdateDate only when StateText is non-empty. TimeZone
     * is skipped when it equals -100.0f. Every other field, flags and dates included, is always
     * overwritten. Example: old StateText "busy" with new StateText "" keeps "busy" and the old
     * TextUpdateDate. The old model must be non-null.
     */
    private static void FillContactStateModelWithNewData(ContactStateModel oldContactStateModel, ContactStateModel newContactStateModel)
    {
        Logger.i(TAG, "FillContactStateModelWithNewData Started");
        if (newContactStateModel==null)
        {
            Logger.i(TAG, "FillContactStateModelWithNewData Finished - no new model");
            return;
        }
        if (newContactStateModel.AppVersionCode!=0)
        {
            oldContactStateModel.AppVersionCode = newContactStateModel.AppVersionCode;
        }

        oldContactStateModel.AvailabilityUpdateDate = newContactStateModel.AvailabilityUpdateDate;

        if (TextUtils.isEmpty(newContactStateModel.DeviceType)==false)
        {
            oldContactStateModel.DeviceType = newContactStateModel.DeviceType;
        }

        oldContactStateModel.IsAirPlaneMode = newContactStateModel.IsAirPlaneMode;
        oldContactStateModel.IsBatteryLow = newContactStateModel.IsBatteryLow;
        oldContactStateModel.IsBlueToothOn = newContactStateModel.IsBlueToothOn;
        oldContactStateModel.IsCharging = newContactStateModel.IsCharging;
        oldContactStateModel.IsCrunchedByMe = newContactStateModel.IsCrunchedByMe;
        oldContactStateModel.IsInConversation = newContactStateModel.IsInConversation;
        oldContactStateModel.IsNotAvailable = newContactStateModel.IsNotAvailable;
        oldContactStateModel.IsPhoneOff = newContactStateModel.IsPhoneOff;
        oldContactStateModel.IsUninstalled = newContactStateModel.IsUninstalled;

        oldContactStateModel.ManualAvailabilityState = newContactStateModel.ManualAvailabilityState;
        oldContactStateModel.PhoneNumber = newContactStateModel.PhoneNumber;
        oldContactStateModel.PhoneRingerMode = newContactStateModel.PhoneRingerMode;
        oldContactStateModel.ReconnectPushDate = newContactStateModel.ReconnectPushDate;

        if (TextUtils.isEmpty(newContactStateModel.StateText)==false)
        {
            oldContactStateModel.StateText = newContactStateModel.StateText;
            // TextUpdateDate moves only together with StateText, so the date keeps describing the
            // text that is stored.
            oldContactStateModel.TextUpdateDate = newContactStateModel.TextUpdateDate;
        }
        if (newContactStateModel.TimeZone!=-100.0f)
        {
            oldContactStateModel.TimeZone = newContactStateModel.TimeZone;
        }
        oldContactStateModel.UpdateDate = newContactStateModel.UpdateDate;
        Logger.i(TAG, "FillContactStateModelWithNewData Finished");
    }

    /**
     * Looks up the number exactly as given, with no '+' removal, and ignores unknown numbers. The
     * next merge of this number copies IsCrunchedByMe unconditionally and overwrites this local
     * value.
     */
    public static void SetPhoneNumberCrunchedUncrunched(String phoneNumber, boolean isCrunchActive)
    {
        Logger.i(TAG, "SetPhoneNumberCrunchedUncrunched Started");
        if (s_ContactsFullStateModelsHashMap.containsKey(phoneNumber)) {
            s_ContactsFullStateModelsHashMap.get(phoneNumber).IsCrunchedByMe = isCrunchActive;
        }
        Logger.i(TAG, "SetPhoneNumberCrunchedUncrunched Finished");
    }

    /**
     * Returns the live set, which the next relevancy update clears and refills in place, so a held
     * reference sees those changes.
     */
    public static HashSet<String> GetAllRelevantPhoneNumbers()
    {
        Logger.i(TAG, "GetAllRelevantPhoneNumbers Called");
        return s_RelevantPhonesNumbersHashSet;
    }

    /**
     * Exact string match against the relevant set, with no '+' removal.
     */
    public static boolean IsPhoneNumberRelevant(String phoneNumber)
    {
        Logger.i(TAG, "IsPhoneNumberRelevant Started");
        boolean isRelevant = false;
        if (s_RelevantPhonesNumbersHashSet.contains(phoneNumber)) {
            isRelevant = true;
        }
        Logger.i(TAG, "IsPhoneNumberRelevant Finished");
        return isRelevant;
    }

    /**
     * One Filter instance shared by every T9 query.
     */
    static T9Filter mT9Filter = new T9Filter();
    static IT9ResultsCallback m_T9ResultsCallback = null;
    /**
     * Returns at once; the Filter runs performFiltering on its own worker thread and later calls
     * publishResults, so results arrive asynchronously.
     */
    public static void GetT9Matches(String filterString)
    {
        Logger.i(TAG, "GetT9Matches Finished");
        mT9Filter.filter(filterString);
        Logger.i(TAG, "GetT9Matches Finished");
    }
    /**
     * The callback field is read when results are delivered, so replacing it also redirects
     * results still in flight, and null stops delivery.
     */
    public static void SetT9ResultsCallback(IT9ResultsCallback t9ResultsCallback)
    {
        m_T9ResultsCallback = t9ResultsCallback;
    }

    private static class T9Filter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Starts as an empty list, so a null or empty query gives count 0 and an empty list
            // without calling T9SearchSupport.
            List<T9SearchSupport.ContactModelWithMatching> contactModelWithMatchingList = new ArrayList<T9SearchSupport.ContactModelWithMatching>();
            if (TextUtils.isEmpty(constraint)==false)
            {
                contactModelWithMatchingList = T9SearchSupport.filter(s_ContactsModelsList_SortedByName, constraint.toString());
            }

            FilterResults filterResults = new FilterResults();
            // A null result from T9SearchSupport is reported as count 0 with null values, which
            // reaches the callback as a null list.
            if (contactModelWithMatchingList != null) {
                filterResults.count = contactModelWithMatchingList.size();
                filterResults.values = contactModelWithMatchingList;
            }
            else
            {
                filterResults.count = 0;
                filterResults.values = null;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results)
        {
            // Delivers the results to the callback on a low priority background thread
            Thread backgroundThread = new Thread(){
                @Override
                public void run() {
                    // Lowers the Linux scheduling priority from inside the new thread; the
                    // Java-level priority is lowered separately before start.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                    if (m_T9ResultsCallback != null) {
                        // The values are cast to the list type that performFiltering stored in
                        // them, and a null constraint is passed on as a null string.
                        m_T9ResultsCallback.ReceivedT9Results(constraint != null ? constraint.toString() : null, (List<T9SearchSupport.ContactModelWithMatching>) results.values);
                    }
                }
            };
            backgroundThread.setPriority(Thread.MIN_PRIORITY);
            backgroundThread.start();
        }
    }

    /**
     * Implemented by whoever wants T9 matches; ReceivedT9Results gets the query string and its
     * matches on a background thread.
     */
    public interface IT9ResultsCallback
    {
        public void ReceivedT9Results(String filterString, List<T9SearchSupport.ContactModelWithMatching> contactModelWithMatchingList);
    }
}
