package com.melrador.logics.contacts.logics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.tinkling.t9.T9SearchSupport;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.communicationwithcontacts.CommuncationsWithContactsLogics_Calls;
import com.melrador.logics.contacts.communicationwithcontacts.DialedPhoneNumberData;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.contact.ContactAddress;
import com.melrador.logics.contacts.contact.ContactEmailAddress;
import com.melrador.logics.contacts.contact.ContactEvent;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.helpers.AndroidContacts;
import com.melrador.logics.contacts.sortcontacts.ISortContactsResult;
import com.melrador.logics.contacts.sortcontacts.sort_byname.SortContacts_ByName;
import com.melrador.logics.contacts.sortcontacts.sort_bysmartalgorithm.SortContacts_SmartAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

//The "Java" Logics for contacts.

public class ContactsLogics
{
    //region Consts
    private static String TAG = "ContactsLogics";
    //endregion Consts

    //region Members
    private static ContactsLogics _instance = null;

    private SortContacts_SmartAlgorithm m_SortContacts_SmartAlgorithm = new SortContacts_SmartAlgorithm();

    private int m_TotalNumberOfContactsUserHas = 0;

    private int m_TotalNumberOfPhoneNumbersUserHas = 0;

    private static ScheduledFuture<?> m_LastScheduledFuture_AlgorithmRun;
    //endregion Members





    //region Constructors
    private ContactsLogics()
    {
        super();
    }


    /**
     * Lazily created singleton. Every caller shares this one instance, together with its contact
     * counters and its sorting algorithm.
     */
    public static ContactsLogics GetInstance()
    {
        if (_instance == null)
            _instance = new ContactsLogics();

        return _instance;
    }
    //endregion Constructors



    //region Methods
    public void RequestAllContactModels(final Context context)
    {
        // Off the main thread, the work runs synchronously and blocks the caller until the Full
        // callback has fired. On the main thread, it is moved to a new background thread and this
        // method returns at once.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            final Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    // Process.setThreadPriority sets the Linux scheduling priority of the worker.
                    // Thread.setPriority below sets the Java priority. Both ask for the lowest, so
                    // the contacts scan yields to UI work.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                    ContactsLogics.this.RequestAllContactModels_InThread(context);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        else
            RequestAllContactModels_InThread(context);
    }

    //Builds the list of ALL CONTACT models - to be displayed in Contacts list.
    private void RequestAllContactModels_InThread(Context context)
    {
        Logger.i(TAG, "RequestAllContactModels_InThread Started");

        //First get all the contacts from the contacts DB.
        List<Contact> allContactsList = ReloadAllContacts_Internal(context);

        //Sort by name. Get results synchronously.
        List<ContactModel> allContactsModelsList_SortedByNames = new SortContacts_ByName().SortContacts_Syncronous(context, allContactsList, 1000000);

        //Build the list of all the cotact models:
        if (allContactsModelsList_SortedByNames == null)
        {
            // When sorting yields no list, only the Full callback fires, with null. Listeners get
            // no Basic callback in this case.
            ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByName_Full(null);
            Logger.i(TAG, "RequestAllContactModels_InThread Finished");
        }
        else
        {
            //Go over all phone numbers (no changes are made to them here):
            ContactModel contactModel = null;
            ContactPhoneNumber phoneNumber = null;
            for (int i = 0; i < allContactsModelsList_SortedByNames.size(); i++)
            {
                contactModel = allContactsModelsList_SortedByNames.get(i);

                if (contactModel.PhoneNumbersList != null)
                {
                    for (int j = 0; j < contactModel.PhoneNumbersList.size(); j++)
                    {
                        phoneNumber = contactModel.PhoneNumbersList.get(j);

                        if (!TextUtils.isEmpty(phoneNumber.NormalizedPhoneNumber))
                        {
                        }
                    }
                }
            }

            //Fire event to inform contacts list have been received:
            ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByName_Basic(allContactsModelsList_SortedByNames);

            //Adds more data to the contacts models - like E164 phone numbers and more.
            FillContactsModelsWithData(context, allContactsModelsList_SortedByNames);
            // Full is fired with the same list object that Basic received.
            // FillContactsModelsWithData mutated its models in place, so any listener still
            // holding the Basic list also sees the E164 numbers, emails and T9 keys.
            ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByName_Full(allContactsModelsList_SortedByNames);

            System.currentTimeMillis();

            Logger.i(TAG, "RequestAllContactModels_InThread Finished");
        }
    }


    //Requests the most relevant contact models - sorted by the smart algorithm.
    public void RequestMostRelevantContactModels(final Context context, final int numOfModelsToReturn)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                    ContactsLogics.this.RequestMostRelevantContactModels_InThread(context, numOfModelsToReturn);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        else
            RequestMostRelevantContactModels_InThread(context, numOfModelsToReturn);
    }

    /**
     * The sorted result is not returned here. It arrives through
     * m_SortContactsResult.SortContactsFinished. SortContacts returns the number of milliseconds
     * until the ranking should be recomputed.
     */
    private void RequestMostRelevantContactModels_InThread(Context context, int numOfModelsToReturn)
    {
        Logger.i(TAG, "RequestMostRelevantContactModels_InThread Started");

        //First get all the contacts from the contacts DB.
        //(The returned list will also have lookup keys filled).
        List<Contact> allContactsList =  ReloadAllContacts_Internal(context);

        //Get all the phone most recent numbers from phone calls log:
        HashMap<String, DialedPhoneNumberData> phoneNumbers_hashSet = CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Numbers(context);

        //Requests the sorted latest modules (asyncronized):
        long nextTimeAlgorithmToBeReRun = m_SortContacts_SmartAlgorithm.SortContacts(context, allContactsList, phoneNumbers_hashSet, numOfModelsToReturn, m_SortContactsResult);
        // A negative delay means no rerun is scheduled. Any rerun scheduled earlier is then left
        // as it was.
        ScheduleSortContactsAlgorithmReRun(context, nextTimeAlgorithmToBeReRun);

        Logger.i(TAG, "RequestMostRelevantContactModels_InThread Finished");
    }


    //Returns ALL contacts, with their PHONE NUMBERS, aand LOOKUP KEYS factored into them.
    private List<Contact> ReloadAllContacts_Internal(Context context)
    {
        //First reload all contacts:
        Logger.i(TAG, "ReloadAllContacts_Internal Started");
        // The order of the steps below matters. Phone numbers are filled first, then duplicates
        // are removed, and only then is WhatsApp matched. WhatsApp flags are therefore set only on
        // numbers that survive deduplication.
        List<Contact> allContactsList = AndroidContacts.GetAllContactsWithLookupKeys(context);
        Logger.i(TAG, "ReloadAllContacts_Internal 1");
        // Counts every returned entry, even if two entries share an ID.
        m_TotalNumberOfContactsUserHas = allContactsList.size();

        //Insert contact IDs into a temp HashMap - to also get the phone numbers into it.
        Logger.i(TAG, "ReloadAllContacts_Internal 2");
        List<String> allContactsNames = new ArrayList<>();
        HashMap<Integer, Contact> contactsHashMap = new HashMap<>();
        Contact currContact = null;
        int currContactID = -1;
        for (int i = 0; i < allContactsList.size(); i++)
        {
            currContact = allContactsList.get(i);
            allContactsNames.add(currContact.DisplayName);

            currContactID = currContact.ID;
            // Only the first Contact object seen for an ID goes into the map. A later entry with
            // the same ID gets no phone numbers, no deduplication and no WhatsApp flags.
            if (!contactsHashMap.containsKey(currContactID))
                contactsHashMap.put(currContactID, currContact);
        }

        //Second - reload the phone numbers to the contacts:
        int totalNumberOfPhoneNumbersUserHas = AndroidContacts.FillContactsPhoneNumbersToContacts(context, contactsHashMap);
        // This total is taken before RemoveDuplicatePhoneNumbersFromContacts runs, so removed
        // duplicates are still counted.
        m_TotalNumberOfPhoneNumbersUserHas = totalNumberOfPhoneNumbersUserHas;

        //Remove duplicate phone numbers:
        RemoveDuplicatePhoneNumbersFromContacts(contactsHashMap);

        //Now go over all contacts and check if they have WhatsApp:
        CheckEachContact_HasWhatsApp(context, contactsHashMap);

        // Returns the original list. The map holds references to the same Contact objects, so the
        // phone numbers and flags filled through the map are already visible here.
        return allContactsList;
    }



    //Adds more data to the contacts models - like E164 phone numbers and more.
    private void FillContactsModelsWithData(Context context, List<ContactModel> contactsModels)
    {
        // Steps run in this order for every model: E164 normalisation and mobile flag, then
        // emails, then the T9 key. The models are changed in place, not copied.
        Logger.i(TAG, "FillContactsModelsWithData Started");

        //Phone numbers are filled at this method:
        ContactModel currContactModel = null;

        //Get country region to normalize phone numbers:
        String region = MyStateSharedPreferences.GetUserRegion(context);

        //Run all over all contacts, and fill their phone numbers details:
        for (int i = 0; i < contactsModels.size(); i++)
        {
            // analyzing each phone number for each contact
            currContactModel = contactsModels.get(i);

            //Fill normalized phone numbers and mobile status for each contact:
            FillContactDetailsFromPhoneNumberUtils(currContactModel, region);
        }

        //Check if the contact has email:
        CheckEachContact_HasEmail(context, contactsModels);

        //Build the T9 search key of each contact's display name:
        for (int i = 0; i < contactsModels.size(); i++)
        {
            currContactModel = contactsModels.get(i);

            // A null or empty name is replaced by "" with an empty T9 key, so after this loop
            // DisplayName and t9Key are never null.
            if (!TextUtils.isEmpty(currContactModel.DisplayName))
            {
                String t9Key = T9SearchSupport.buildT9Key(currContactModel.DisplayName);
                currContactModel.t9Key = t9Key;
            }
            else
            {
                // T9SearchSupport.buildT9Key is only ever called with a non-empty name.
                currContactModel.DisplayName = "";
                currContactModel.t9Key = "";
            }
        }
        Logger.i(TAG, "FillContactsModelsWithData Finished");
    }


    /**
     * Rewrites each phone number of the model into E164 without the '+', and sets IsMobile. A
     * model with a null PhoneNumbersList is left untouched.
     */
    private void FillContactDetailsFromPhoneNumberUtils(ContactModel currContactModel, String region)
    {
        Logger.i(TAG, "FillContactDetailsFromPhoneNumberUtils Started");
        String currPhoneNumber = null;
        Phonenumber.PhoneNumber mPhoneNumber = null;

        //Fill contact phone numbers to the E164 phone:
        List<ContactPhoneNumber> contactPhoneNumbers = currContactModel.PhoneNumbersList;
        if (contactPhoneNumbers != null)
        {
            for (ContactPhoneNumber currContactPhoneNumber : contactPhoneNumbers)
            {
                currPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber; //Try to format the number in E164 variation - this also saves the old ones as E164.
                // An already normalized value takes precedence. The raw number is used only when
                // no normalized value exists.
                if (TextUtils.isEmpty(currPhoneNumber))
                    currPhoneNumber = currContactPhoneNumber.PhoneNumber;
                else if (!currPhoneNumber.startsWith("+"))
                    currPhoneNumber = "+" + currPhoneNumber; //Normalized values are E164, possibly stored without the '+'.

                if (!TextUtils.isEmpty(currPhoneNumber))
                {
                    try
                    {
                        //Fills the ContactPhoneNumber with more data:
                        //(1) Phone number witout '+' and ' ' and '-' characters:
                        //(2) if is a mobile or not.
                        if (currPhoneNumber.contains("370"))
                            Logger.i(TAG, "dsfs");

                        // The region is the default region for numbers written without a country
                        // code. For example, with region "US", "(202) 555-0100" parses to country
                        // code 1 and national number 2025550100. A number that cannot be parsed
                        // throws, and then keeps its previous values.
                        mPhoneNumber = PhoneNumberUtil.getInstance().parse(currPhoneNumber, region);
                        currContactPhoneNumber.NormalizedPhoneNumber = PhoneNumberUtil.getInstance().format(mPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                        currContactPhoneNumber.NormalizedPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber.replace("-", "").replace(" ", "");
                        PhoneNumberUtil.PhoneNumberType _phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(mPhoneNumber);

                        // checking here if it's a mobile number
                        if (_phoneNumberType == PhoneNumberUtil.PhoneNumberType.MOBILE)
                        {
                            // IsMobile is only ever set to true here, never back to false. A
                            // number that PhoneNumberUtil reports as FIXED_LINE_OR_MOBILE is not
                            // treated as mobile.
                            currContactPhoneNumber.IsMobile = true;
                        }

                        // The '+' is stripped last. The E164 form "+12025550100" is stored as
                        // "12025550100". Other code here compares numbers against this '+'-less
                        // form.
                        currContactPhoneNumber.NormalizedPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber.replace("+", "");
                    }
                    catch (Exception e)
                    {
                        //Wierd input - do nothing.
                    }
                }
            }
        }
        Logger.i(TAG, "FillContactDetailsFromPhoneNumberUtils Finished");
    }


    //Will set a callback at the time the sorting algorithm should be re-run.
    private static synchronized void ScheduleSortContactsAlgorithmReRun(Context context, long numOfMilisecondsTillNextUpdate)
    {
        // Keeps the re-sorting chain alive. Each rerun calls RequestMostRelevantContactModels
        // again, which sorts and then calls back here with the next delay. A delay of 0 runs the
        // rerun at once.
        Logger.i(TAG, "ScheduleSortContactsAlgorithmReRun Started");

        // A negative delay stops the chain. The future stored from the previous schedule is kept
        // and is not cancelled here.
        if (numOfMilisecondsTillNextUpdate < 0)
            Logger.i(TAG, "ScheduleSortContactsAlgorithmReRun Finished - no need to schedule");
        else
        {

            //Make sure to stop schedule of previous run:
            if (m_LastScheduledFuture_AlgorithmRun != null)
                m_LastScheduledFuture_AlgorithmRun.cancel(false);

            //Schedule a calbalk to get to this method again at the next update time of the algorithm:
            ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
            // A new single-thread executor is created for every schedule. Only the latest future
            // is stored in the static field, so the next schedule or ResetSortingAlgorithm can
            // cancel only that one.
            m_LastScheduledFuture_AlgorithmRun = executorService.schedule(new Runnable()
            {
                // This runs on the executor's thread, not the main thread.
                // RequestMostRelevantContactModels therefore sorts synchronously on that thread,
                // and that sort schedules the next rerun.
                @Override
                public void run()
                {
                    //Get max num of contacts from remote config:
                    int maximalNumberOfContactsToDisplayInWidget = RemoteConfig_Firebase.Get_Widget_MaxNumOfContactsToDisplay(context);

                    //Re-run the sort algorithm - that way we'll get the updated numbers to the widget.
                    //(No need to get here in main thread as the following method anyway manages itself).
                    ContactsLogics.GetInstance().RequestMostRelevantContactModels(context, maximalNumberOfContactsToDisplayInWidget);
                }
            }, numOfMilisecondsTillNextUpdate, TimeUnit.MILLISECONDS);
            // The delayed task still runs after shutdown, because a ScheduledThreadPoolExecutor by
            // default executes delayed tasks already queued at shutdown. The executor's thread
            // ends once that task has finished.
            executorService.shutdown();

            Logger.i(TAG, "ScheduleSortContactsAlgorithmReRun Finished");
        }
    }




    /**
     * Resets the stored ranking state and cancels the pending rerun. cancel(false) does not
     * interrupt a rerun that is already running, and that rerun may schedule a new one.
     */
    public void ResetSortingAlgorithm(Context context)
    {
        //Reset the algorithm that sorts contacts by frequency and when contacted.
        m_SortContacts_SmartAlgorithm.ResetAlgorithm(context);

        //Let's also stop the current "wake-up callbacks" which sorts this algorithm and propagates its lists:
        if (m_LastScheduledFuture_AlgorithmRun != null)
            m_LastScheduledFuture_AlgorithmRun.cancel(false);
    }






    /**
     * Marks IsWhatsAppNumber on phone numbers of contacts in the map. Only rows whose CONTACT_ID
     * is a key in the map are touched, so a one-entry map limits the scan's effect to that
     * contact. Flags are only ever set to true.
     */
    private void CheckEachContact_HasWhatsApp(Context context, HashMap<Integer, Contact> contactHashMap)
    {
        Logger.i(TAG, "CheckEachContact_HasWhatsApp Started");

        //Check if no contacts were reported:
        if ((contactHashMap == null) || (contactHashMap.isEmpty()))
            Logger.i(TAG, "CheckEachContact_HasWhatsApp Finished - no contacts");
        else
        {
            ContentResolver cr = context.getContentResolver();

            // Reads the CONTACT_ID and the sync1 column of every raw contact whose account type is
            // "com.whatsapp".
            String[] projection = new String[]{ContactsContract.RawContacts.CONTACT_ID, "sync1"};
            String where = ContactsContract.RawContacts.ACCOUNT_TYPE + " in (?)";
            String[] args = new String[]{"com.whatsapp"};
            Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection, where, args, null);

            int counter = 0;
            String syncedNumber = null;
            Contact currContact = null;
            int currContactID = -1;
            List<ContactPhoneNumber> currContactPhoneNumbers = null;
            String[] phoneNumbersArr = null;  // of sync1
            // Any exception thrown inside the loop ends the whole scan. Flags set on earlier rows
            // stay, and the error is logged and reported.
            try
            {
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        //Get Current Contact:
                        currContactID = cursor.getInt(0);
                        if (contactHashMap.containsKey(currContactID)) //Make sure we got contact from device with given ID.
                        {
                            currContact = contactHashMap.get(currContactID);
                            currContactPhoneNumbers = currContact.PhoneNumbersList;

                            //Fill the contact with its WhatsApp number:
                            syncedNumber = cursor.getString(1);
                            // sync1 is split at '@', and every piece is compared. For example,
                            // "12025550100@x" gives "12025550100" and "x".
                            phoneNumbersArr = syncedNumber.split("@");

                            for (String number : phoneNumbersArr)
                            {
                                for (ContactPhoneNumber number2 : currContactPhoneNumbers)
                                {
                                    // A piece matches when it equals the raw number exactly, or
                                    // equals the normalized number with '+' removed. For example,
                                    // "12025550100" matches a normalized "+12025550100" or
                                    // "12025550100".
                                    if ((!TextUtils.isEmpty(number) && number.equals(number2.PhoneNumber)) ||
                                            (!TextUtils.isEmpty(number2.NormalizedPhoneNumber) && number.equals(number2.NormalizedPhoneNumber.replace("+", ""))))
                                        number2.IsWhatsAppNumber = true;
                                }
                            }

                            ++counter;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.e2(TAG, "CheckEachContact_HasWhatsApp Failed " + ex);
                Raygun.SendHandledException(ex);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }

            Logger.i(TAG, "CheckEachContact_HasWhatsApp Finished");
        }
    }

    /**
     * Appends the device's email addresses to the models in the list, matched by contact ID.
     */
    private void CheckEachContact_HasEmail(Context context, List<ContactModel> contactsModels)
    {
        Logger.i(TAG, "CheckEachContact_HasEmail Started");

        //Check if no contacts were reported:
        if ((contactsModels == null) || (contactsModels.isEmpty()))
            Logger.i(TAG, "CheckEachContact_HasEmail Finished - no contacts");
        else
        {
            //Insert all the received contact models to a temp Hashmap. It will let us run over the contacts much quicker, when we match their emails.
            HashMap<Integer, ContactModel> contactIdHashMap = new HashMap<>();
            for (int i = 0; i < contactsModels.size(); i++)
            {
                // If two models share an ID, the later one replaces the earlier one in the map,
                // and only that later model receives emails.
                contactIdHashMap.put(contactsModels.get(i).ID, contactsModels.get(i));
            }

            if (contactIdHashMap == null)
                Logger.i(TAG, "CheckEachContact_HasEmail Finished - no contacts");
            else
            {
                //Get the ContentResolver instance
                ContentResolver cr = context.getContentResolver();
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.LABEL,
                        ContactsContract.CommonDataKinds.Email.DATA4, ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY,
                        ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.DATA3,
                        ContactsContract.CommonDataKinds.Email.DATA4, ContactsContract.CommonDataKinds.Email.DATA5,
                        ContactsContract.CommonDataKinds.Email.DATA6, ContactsContract.CommonDataKinds.Email.DATA7,
                        ContactsContract.CommonDataKinds.Email.DATA8, ContactsContract.CommonDataKinds.Email.DATA9,
                        ContactsContract.CommonDataKinds.Email.DATA10, ContactsContract.CommonDataKinds.Email.DATA11,
                        ContactsContract.CommonDataKinds.Email.DATA12, ContactsContract.CommonDataKinds.Email.DATA13,
                        ContactsContract.CommonDataKinds.Email.DATA14, ContactsContract.CommonDataKinds.Email.DATA15,
                };

                // No selection is given, so every email row on the device is read. Rows are
                // filtered by the ID map in the loop.
                Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);

                // As in the WhatsApp scan, any exception inside the loop ends the scan. Addresses
                // added before it stay on their models.
                try
                {
                    ContactEmailAddress currContactEmailAddress = null;
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            int contactId = cursor.getInt(0); //CONTACT_ID
                            if (contactIdHashMap.containsKey(contactId)) //Make sure we got contact from device with given ID.
                            {
                                int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                                String emailAddress = cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL);
                                String label = cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA4);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY);
                                String isSuperPrimaryString = cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                                int type = cursor.getInt(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA3);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA4);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA5);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA6);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA7);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA8);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA9);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA10);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA11);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA12);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA13);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA14);
                                cursor.getString(emailIdx);

                                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA15);
                                cursor.getString(emailIdx);

                                //Build contact email address object (and add it to the contact model):
                                currContactEmailAddress = new ContactEmailAddress();
                                currContactEmailAddress.EmailAddress = emailAddress;
                                currContactEmailAddress.Label = label;
                                currContactEmailAddress.Type = type;
                                currContactEmailAddress.IsSuperPrimary = (Integer.parseInt(isSuperPrimaryString) != 0);

                                // Addresses are appended, not replaced. Running this twice on the
                                // same model lists each address twice. EmailAddressesList must
                                // already be a list on the model.
                                contactIdHashMap.get(contactId).EmailAddressesList.add(currContactEmailAddress);
                            }
                        }
                    }

                }
                catch (Exception ex)
                {
                    Logger.e2(TAG, "CheckEachContact_HasEmail Failed");
                    Raygun.SendHandledException(ex);
                }
                finally
                {
                    if (cursor != null)
                        cursor.close();
                }
                Logger.i(TAG, "CheckEachContact_HasEmail Finished");
            }
        }
    }




    /**
     * Builds one full model for a contact ID, or returns null when the ID is unknown. The steps
     * follow the same order as the full reload: phone numbers, deduplication, WhatsApp, E164, then
     * emails.
     */
    public ContactModel GetContactModelByID(Context context, int contactID)
    {
        Logger.i(TAG, "GetContactModelByID Started");

        //Get contact (with details):
        List<ContactModel> contactModels_List = null;
        Contact mContact = AndroidContacts.GetContactByID(context, contactID);
        if (mContact == null)
        {
            Logger.i(TAG, "GetContactModelByID Finished - non recognized contact");
            return null;
        }
        else
        {
            String region = MyStateSharedPreferences.GetUserRegion(context);

            //Fill contact with his phone numbers:
            HashMap<Integer, Contact> contactsHashMap = new HashMap<>();
            contactsHashMap.put(mContact.ID, mContact);
            AndroidContacts.FillContactsPhoneNumbersToContacts(context, contactsHashMap);

            //Clean phone nubers:
            RemoveDuplicatePhoneNumbersFromContacts(contactsHashMap);

            //Now go over all contacts and check if they have WhatsApp:
            CheckEachContact_HasWhatsApp(context, contactsHashMap);

            //Convert Contact to ContactModel:
            ContactModel contactModel = BuildContactModelFromContact(mContact);
            if(contactModel == null)
            {
                Logger.i(TAG, "GetContactModelByID Finished - contact is null");
                return contactModel;
            }
            //Add contact's E164 phone numbers:
            FillContactDetailsFromPhoneNumberUtils(contactModel, region);

            //Add contact's list of emails:
            contactModels_List = new ArrayList<>();
            contactModels_List.add(contactModel);
            CheckEachContact_HasEmail(context, contactModels_List);

            Logger.i(TAG, "GetContactModelByID Finished");

            return contactModel;
        }
    }


    /**
     * The lookup key is the input string exactly as given, so the result is keyed by the caller's
     * own format.
     */
    public ContactModel GetContactModelByPhoneNumber(Context context, String phoneNumber)
    {
        //Puts the phone number input into hash set.
        //(Example: lets the same logics work for either 1 or multuple input phone numbers).
        HashSet<String> phoneNumbersHashSet = new HashSet<>();
        phoneNumbersHashSet.add(phoneNumber);

        //Search for given phone number:
        HashMap<String, ContactModel> contactModelsHashMap = GetContactModelsByPhoneNumbers(context, phoneNumbersHashSet);

        //Return it:
        if ((contactModelsHashMap == null) || (contactModelsHashMap.isEmpty()) || (!contactModelsHashMap.containsKey(phoneNumber)))
            return null;
        else
            return contactModelsHashMap.get(phoneNumber);
    }


    //Receives a list of one or more phone numbers.
    //We then try to recognize the phone numbers (majority is usually names of contacts, other times it's strangers' phone numbers).
    //Returns hash map, with key=phone number and value=it's contact model.
    public HashMap<String, ContactModel> GetContactModelsByPhoneNumbers(Context context, HashSet<String> phoneNumbersHashSet)
    {
        // Each distinct input string becomes one key in the result. A number found in the device
        // contacts maps to that contact's model. Any other number maps to a model whose name is
        // the number itself.
        Logger.i(TAG, "GetContactModelsByPhoneNumbers Started");

        HashMap<String, ContactModel> contactsModelsHashMap = null;
        List<ContactModel> contactsModelsList_FromContacts = null;

        // A null or empty set returns null, not an empty map.
        if ((phoneNumbersHashSet == null) || (phoneNumbersHashSet.isEmpty()))
        {
            return null;
        }
        else
        {
            //Converts the phone numbers hashset to string array - we'll need it for the coming search:
            String[] phoneNumbersArray = new String[phoneNumbersHashSet.size()];
            phoneNumbersArray = phoneNumbersHashSet.toArray(phoneNumbersArray);

            //Search each phone number in the contacts DB, and split into contacts and non-contacts:
            HashSet<String> nonContactsPhoneNumersHashSet = new HashSet<>();
            HashMap<String, Contact> contactsHashMap_ByPhoneNumber = new HashMap<String, Contact>(); //Key: phone number (CAN BE ANY VARIATION), Value: Contact.
            Contact currContact = null;
            String currPhoneNumber = null;
            for (int i = 0; i < phoneNumbersArray.length; i++)
            {
                currPhoneNumber = phoneNumbersArray[i];

                //Check if we didn't deal  with the same phone number before:
                if ((!contactsHashMap_ByPhoneNumber.containsKey(currPhoneNumber)) && (!nonContactsPhoneNumersHashSet.contains(currPhoneNumber)))
                {
                    //Run search and check if phone number is in contacts:
                    currContact = AndroidContacts.GetContactByPhoneNumber(context, currPhoneNumber);
                    if (currContact != null) //We have a hit - found a contact in contacts matching a phone number suggested by the user.
                        contactsHashMap_ByPhoneNumber.put(currPhoneNumber, currContact);
                    else
                        nonContactsPhoneNumersHashSet.add(currPhoneNumber);
                }
            }

            //We now have two lists - one is phone numbers that are contacts in the contacts DB, and other phone numbers which aren't contacts in DB.

            //We begin with goind over phone numbers which aren't contacts - they are easier (no DB queries):
            contactsModelsHashMap = new HashMap<>();
            String[] nonContactsPhoneNumbersList = new String[nonContactsPhoneNumersHashSet.size()];
            nonContactsPhoneNumbersList = nonContactsPhoneNumersHashSet.toArray(nonContactsPhoneNumbersList);
            for (int i = 0; i < nonContactsPhoneNumbersList.length; i++)
            {
                currPhoneNumber = nonContactsPhoneNumbersList[i];

                //Run over it once again, to get the normalized variation:
                boolean isMobile = false;
                String currNormalizedPhoneNumber = null;
                try
                {
                    // When parsing fails, NormalizedPhoneNumber stays null and IsMobile stays
                    // false.
                    Phonenumber.PhoneNumber mPhoneNumber = PhoneNumberUtil.getInstance().parse(currPhoneNumber, MyStateSharedPreferences.GetUserRegion(context));
                    currNormalizedPhoneNumber = PhoneNumberUtil.getInstance().format(mPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                    currNormalizedPhoneNumber = currNormalizedPhoneNumber.replace("-", "").replace("+", "").replace(" ", "");

                    PhoneNumberUtil.PhoneNumberType _phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(mPhoneNumber);
                    if (_phoneNumberType == PhoneNumberUtil.PhoneNumberType.MOBILE)
                    {
                        isMobile = true;
                    }
                }
                catch (Exception ex)
                {
                    //Do nothing.
                }

                //Convert phone number to it's model:
                ContactModel contactModel = new ContactModel();
                // The first letter of an unknown number is its first character. For "+12025550100"
                // it is "+".
                contactModel.DisplayName = currPhoneNumber;
                if (!TextUtils.isEmpty(currPhoneNumber))
                    contactModel.DisplayNameFirstLetter = currPhoneNumber.substring(0, 1);

                //Add the number to the contact model:
                ContactPhoneNumber listOfNumbers = new ContactPhoneNumber();
                listOfNumbers.PhoneNumber = currPhoneNumber;
                listOfNumbers.NormalizedPhoneNumber = currNormalizedPhoneNumber;
                listOfNumbers.IsMobile = isMobile;

                List<ContactPhoneNumber> numbers = new ArrayList<>();
                numbers.add(listOfNumbers);
                contactModel.PhoneNumbersList = numbers;

                //Build the T9 search key of the display name:
                if (!TextUtils.isEmpty(contactModel.DisplayName))
                {
                    String t9Key = T9SearchSupport.buildT9Key(contactModel.DisplayName);
                    contactModel.t9Key = t9Key;
                }
                else
                {
                    contactModel.DisplayName = "";
                    contactModel.t9Key = "";
                }
                Logger.i(TAG, "GetContactModelsByPhoneNumbers Finished - non recognized contact");

                //Add to the final hashmap of all phone numbers:
                contactsModelsHashMap.put(currPhoneNumber, contactModel);
            }
            //We finished with handling all phone numbers which are not in contacts DB.

            //Second, go over phone numbers which ARE contacts in DB:
            String region = MyStateSharedPreferences.GetUserRegion(context);
            // contactsList and phoneNumbersList are taken from values() and keySet() of the same
            // unchanged HashMap. Both iterate in the same order, so index i pairs each number with
            // the contact it was found under.
            Contact[] contactsList = contactsHashMap_ByPhoneNumber.values().toArray(new Contact[contactsHashMap_ByPhoneNumber.size()]);
            String[] phoneNumbersList = contactsHashMap_ByPhoneNumber.keySet().toArray(new String[contactsHashMap_ByPhoneNumber.size()]); //Get list of phone numbers which are contacts.

            //Contacts list DOES NOT have phone numbers filled yet - we need to do that first.
            //So we put the contacts in a hashmap, fill the phone numbers and then receive results of WhatsApp function.
            HashMap<Integer, Contact> contactsHashMap_ByContactID = new HashMap<>();
            if ((contactsHashMap_ByPhoneNumber != null) && (!contactsHashMap_ByPhoneNumber.isEmpty()))
            {
                //Contacts hashmap DOES NOT have phone numbers filled yet - we need to do that first.
                for (int i = 0; i < contactsList.length; i++)
                {
                    currContact = contactsList[i];
                    if (currContact != null)
                        contactsHashMap_ByContactID.put(currContact.ID, currContact);
                }
                //Fill the contacts with it's phone numbers:
                AndroidContacts.FillContactsPhoneNumbersToContacts(context, contactsHashMap_ByContactID);

                //Clean phone nubers:
                RemoveDuplicatePhoneNumbersFromContacts(contactsHashMap_ByContactID);

                //Go over whole list of contacts which DO exist in DB, and get their status of "whether they have WhatsApp or not":
                CheckEachContact_HasWhatsApp(context, contactsHashMap_ByContactID);

                //Convert the contacts list to ContactModels list:
                contactsModelsList_FromContacts = new ArrayList<>();
                for (int i = 0; i < contactsList.length; i++)
                {
                    // The Contact that actually got its numbers filled is looked up by ID. Every
                    // input number of that contact then gets a model built from the filled
                    // instance.
                    currContact = contactsList[i];

                    //Fill mobile & WhatsApp stuff - here:
                    if (contactsHashMap_ByContactID.containsKey(currContact.ID))
                        currContact = contactsHashMap_ByContactID.get(currContact.ID);

                    // Models built for the same contact share one PhoneNumbersList. Normalising it
                    // for one model also changes it for the others.
                    ContactModel contactModel = BuildContactModelFromContact(currContact);
                    if (contactModel != null)
                    {
                        //Add contact's E164 phone numbers:
                        FillContactDetailsFromPhoneNumberUtils(contactModel, region);
                        contactsModelsList_FromContacts.add(contactModel);

                        //Add to the final hashmap of all phone numbers:
                        currPhoneNumber = phoneNumbersList[i];
                        // Uses the number paired with this contact, not the contact's own numbers.
                        // A contact whose model cannot be built gets no key in the result.
                        contactsModelsHashMap.put(currPhoneNumber, contactModel);
                    }

                }

                //Add contact's emails to models which are contacts DB:
                CheckEachContact_HasEmail(context, contactsModelsList_FromContacts);
            }

            Logger.i(TAG, "GetContactModelsByPhoneNumbers Finished");

            return contactsModelsHashMap;
        }
    }


    /**
     * Returns null for a null contact. The phone numbers list is shared by reference, not copied,
     * so later edits through the model also change the Contact's list.
     */
    private ContactModel BuildContactModelFromContact(Contact contact)
    {
        Logger.i(TAG, "BuildContactModelFromContact Started");
        if (contact == null)
        {
            Logger.i(TAG, "BuildContactModelFromContact Finished - contact is null");
            return null;
        }
        else
        {
            ContactModel contactModel = new ContactModel();
            contactModel.ID = contact.ID;
            contactModel.PhotoID = contact.PhotoId;
            contactModel.DisplayName = contact.DisplayName;
            if (!TextUtils.isEmpty(contact.DisplayName))
                contactModel.DisplayNameFirstLetter = contact.DisplayName.substring(0, 1);
            contactModel.PhoneNumbersList = contact.PhoneNumbersList;
            contactModel.ISStarred = contact.Starred;
            contactModel.TimesContacted = contact.TimesContacted;
            contactModel.LastTimeContacted = contact.LastTimeContacted;

            //Build the T9 search key of the display name:
            if (!TextUtils.isEmpty(contactModel.DisplayName))
            {
                String t9Key = T9SearchSupport.buildT9Key(contactModel.DisplayName);
                contactModel.t9Key = t9Key;
            }
            else
            {
                // Empty names become "" with an empty T9 key, matching FillContactsModelsWithData.
                contactModel.DisplayName = "";
                contactModel.t9Key = "";
            }
            Logger.i(TAG, "BuildContactModelFromContact Finished");

            return contactModel;
        }
    }


    /**
     * Holds the value from the last full reload, and 0 before the first one.
     */
    public int GetTotalNumberOfContactsUserHas()
    {
        Logger.i(TAG, "GetTotalNumberOfContactsUserHas Was Called");
        return m_TotalNumberOfContactsUserHas;
    }


    /**
     * Counted before duplicates are removed. Holds 0 before the first full reload.
     */
    public int GetTotalNumberOfPhoneNumbersUserHas()
    {
        Logger.i(TAG, "TotalNumberOfPhoneNumbersUserHas Was Called");
        return m_TotalNumberOfPhoneNumbersUserHas;
    }


    //Returns the contact models matching a partial phone number.
    public List<ContactModel> GetContactsListByPartialPhoneNumber(Context context, String partialPhoneNumber)
    {
        // Returns null, not an empty list, when nothing matches. Unlike the other lookups,
        // duplicate phone numbers are not removed here before WhatsApp matching.
        Logger.i(TAG, "GetContactByPartialPhoneNumber Started");

        //Get contacts (including phone number details):
        List<Contact> contactsList = AndroidContacts.GetContactsListByPartialPhoneNumber(context, partialPhoneNumber);
        List<ContactModel> contactModelsList = null;
        if ((contactsList == null) || (contactsList.isEmpty()))
        {
            Logger.i(TAG, "GetContactByPartialPhoneNumber Finished - no contact");
            return null;
        }
        else
        {
            //Check if each contacts has WhatsApp:
            HashMap<Integer, Contact> contactsHashMap = new HashMap<>(); //Insert contact IDs into a temp HashMap.
            Contact currContact = null;
            int currContactID = -1;
            for (int i = 0; i < contactsList.size(); i++)
            {
                currContact = contactsList.get(i);
                currContactID = currContact.ID;
                if (!contactsHashMap.containsKey(currContactID))
                    contactsHashMap.put(currContactID, currContact);
            }
            CheckEachContact_HasWhatsApp(context, contactsHashMap);

            //Get country region to normalize phone numbers:
            String region = MyStateSharedPreferences.GetUserRegion(context);

            //Convert the contact to Contact Model:
            contactModelsList = new ArrayList<>();
            for (int i = 0; i < contactsList.size(); i++)
            {
                currContact = contactsList.get(i);

                //Convert the contact to a model:
                ContactModel currContactModel = BuildContactModelFromContact(currContact);
                if (currContactModel != null)
                {
                    //Add contact's E164 phone numbers:
                    FillContactDetailsFromPhoneNumberUtils(currContactModel, region);

                    //Add it to contacts list:
                    contactModelsList.add(currContactModel);

                }
            }


            Logger.i(TAG, "ReloadAllContacts_Internal 3");

            //Add contact's emails:
            CheckEachContact_HasEmail(context, contactModelsList);

            Logger.i(TAG, "GetContactByPartialPhoneNumber Finished");
        }

        return contactModelsList;
    }


    /**
     * -1 means no contact. Both that case and a contact with no addresses return null rather than
     * an empty list.
     */
    public List<ContactAddressModel> GetContactAddressModelsListByID(Context context, int contactID)
    {
        Logger.i(TAG, "GetContactAddressModelsListByID Started");

        List<ContactAddressModel> contactsAddressesModelsList = null;
        if (contactID == -1)
        {
            Logger.i(TAG, "GetContactAddressModelsListByID Finished - no contact ID");
            return contactsAddressesModelsList;
        }
        else
        {
            List<ContactAddress> contactAddressesList = AndroidContacts.GetContactAddressesListByID(context, contactID);
            if ((contactAddressesList == null) || (contactAddressesList.isEmpty()))
            {
                Logger.i(TAG, "GetContactAddressModelsListByID Finished - no addresses");
                return contactsAddressesModelsList;
            }
            else
            {
                //Convert each contact address to contact address model:
                contactsAddressesModelsList = new ArrayList<>();
                ContactAddress currContactAddress = null;
                ContactAddressModel currContactAddressModel = null;
                for (int i = 0; i < contactAddressesList.size(); i++)
                {
                    currContactAddress = contactAddressesList.get(i);
                    currContactAddressModel = new ContactAddressModel();
                    currContactAddressModel.AddressPOBox = currContactAddress.AddressPOBox;
                    currContactAddressModel.AddressStreet = currContactAddress.AddressStreet;
                    currContactAddressModel.AddressCity = currContactAddress.AddressCity;
                    currContactAddressModel.AddressState = currContactAddress.AddressState;
                    currContactAddressModel.AddressCountry = currContactAddress.AddressCountry;
                    currContactAddressModel.AddressPostCode = currContactAddress.AddressPostCode;
                    currContactAddressModel.AddressType = currContactAddress.AddressType;
                    currContactAddressModel.AddressLabel = currContactAddress.AddressLabel;

                    contactsAddressesModelsList.add(currContactAddressModel);
                }


                Logger.i(TAG, "GetContactAddressModelByID Finished");

                return contactsAddressesModelsList;
            }
        }
    }


    /**
     * Same convention as for addresses: -1 or no events returns null.
     */
    public List<ContactEventModel> GetContactEventsModelsListByID(Context context, int contactID)
    {
        Logger.i(TAG, "GetContactEventsModelsListByID Started");

        List<ContactEventModel> contactsEventsModelsList = null;
        if (contactID == -1)
        {
            Logger.i(TAG, "GetContactEventsModelsListByID Finished - no contact ID");
            return contactsEventsModelsList;
        }
        else
        {
            List<ContactEvent> contactEventsList = AndroidContacts.GetContactEventsListByID(context, contactID);
            if ((contactEventsList == null) || (contactEventsList.isEmpty()))
            {
                Logger.i(TAG, "GetContactEventsModelsListByID Finished - no addresses");
                return contactsEventsModelsList;
            }
            else
            {
                //Convert each contact event to contact event model:
                contactsEventsModelsList = new ArrayList<>();
                ContactEvent currContactEvent = null;
                ContactEventModel currContactEventModel = null;
                for (int i = 0; i < contactEventsList.size(); i++)
                {
                    currContactEvent = contactEventsList.get(i);
                    currContactEventModel = new ContactEventModel();
                    currContactEventModel.StartDate = currContactEvent.StartDate;
                    currContactEventModel.EventType = currContactEvent.EventType;
                    currContactEventModel.EventLabel = currContactEvent.EventLabel;

                    contactsEventsModelsList.add(currContactEventModel);
                }

                Logger.i(TAG, "GetContactAddressModelByID Finished");

                return contactsEventsModelsList;
            }
        }
    }


    /**
     * Removes repeated phone numbers within each contact, in place. Numbers count as the same only
     * when their NormalizedPhoneNumber strings are equal. Copies from an account type containing
     * "com.google" are never removed. Other copies are removed while the number still occurs more
     * than once. Example: A (Google), B and C (other) share one number, so the count is 3. Going
     * backwards, C is removed (2), B is removed (1), and A stays. With only B and C, C is removed
     * and B, the earliest copy, stays.
     */
    private void RemoveDuplicatePhoneNumbersFromContacts(HashMap<Integer, Contact> contactsHashMap)
    {
        Logger.i(TAG, "RemoveDuplicatePhoneNumbersFromContacts Started");

        //Check if no contacts were reported:
        if ((contactsHashMap == null) || (contactsHashMap.isEmpty()))
            Logger.i(TAG, "RemoveDuplicatePhoneNumbersFromContacts Finished - no contacts");
        else
        {
            //Convert it to list - easier to run on:
            List<Contact> allContacts = new ArrayList<>(contactsHashMap.values());
            Contact currContact = null;
            for (int i = 0; i < allContacts.size(); i++)
            {
                //Get the contact, and his phone numbers list:
                currContact = allContacts.get(i);
                if (currContact.PhoneNumbersList != null)
                {
                    //Get the phone numbers list:
                    List<ContactPhoneNumber> phoneNumbersList = currContact.PhoneNumbersList;

                    //This hashmap is part of the algorithm below, it associates between number (key), and number of times it appears (value):
                    HashMap<String, Integer> numOfTimesNormalizedPhoneNumbersExists = new HashMap<>();

                    //Keep a list of normalized phone numbers which we have from Google accounts.
                    HashSet<String> normalizedPhoneExistingInGoogleAccount = new HashSet<>();

                    //Run over phone numbers - we'll count how many times each normalized phone number exists, and associate it with its Google status:
                    String normalizedPhoneNumber = null;
                    int currNumberCount = 0;
                    String phoneAccountType = null;
                    for (int j = 0; j < phoneNumbersList.size(); j++)
                    {
                        ContactPhoneNumber currContactPhoneNumber = phoneNumbersList.get(j);
                        if (TextUtils.isEmpty(currContactPhoneNumber.NormalizedPhoneNumber))
                            continue; //in case no normalized number
                        else
                        {
                            //Get the phone numner, and the number of times it appears:
                            normalizedPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber;

                            //Get account type to see if its from Google:
                            phoneAccountType = currContactPhoneNumber.AccountType;

                            // Only entries with an account type are counted. An entry without one
                            // is still checked in the removal pass against the count of the other
                            // entries.
                            if (TextUtils.isEmpty(phoneAccountType))
                                continue;

                            else
                            {
                                if (phoneAccountType.contains("com.google"))
                                    normalizedPhoneExistingInGoogleAccount.add(normalizedPhoneNumber);

                                //Increase the phone number counter:
                                currNumberCount = 0;
                                if (numOfTimesNormalizedPhoneNumbersExists.containsKey(normalizedPhoneNumber))
                                    currNumberCount = numOfTimesNormalizedPhoneNumbersExists.get(normalizedPhoneNumber);

                                ++currNumberCount;
                                numOfTimesNormalizedPhoneNumbersExists.put(normalizedPhoneNumber, currNumberCount);
                            }
                        }
                    }

                    //Now loop over phone numbers again - this time remove duplicates:
                    for (int j = phoneNumbersList.size() - 1; j >= 0; j--)
                    {
                        //Again, first get the number and its normalized variation:
                        ContactPhoneNumber currContactPhoneNumber = phoneNumbersList.get(j);

                        if (normalizedPhoneExistingInGoogleAccount.contains(currContactPhoneNumber.NormalizedPhoneNumber))
                        {
                        }


                        // The removal pass runs from the end, so remove(j) only shifts entries
                        // that were already visited. Entries without a normalized number are
                        // always kept.
                        if (TextUtils.isEmpty(currContactPhoneNumber.NormalizedPhoneNumber))
                            continue; //in case no normalized number, just let its stay in the list (it might be WhatsApp as example).
                        else
                        {
                            //Get the phone number, and the number of times it appears:
                            normalizedPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber;
                            currNumberCount = 0;
                            if (numOfTimesNormalizedPhoneNumbersExists.containsKey(normalizedPhoneNumber))
                                currNumberCount = numOfTimesNormalizedPhoneNumbersExists.get(normalizedPhoneNumber);

                            //If the phone number counter is at most 1 (entries without account type are not counted),
                            //Then the current number is no conflict to other number(s) at the contact - so we can let it stay exactly as it is:
                            if (currNumberCount <= 1)
                                continue;

                            //Otherwise, we need to decide which one to show:
                            else
                            {
                                currContactPhoneNumber.PhoneNumber.replace("+", "");
                                phoneAccountType = currContactPhoneNumber.AccountType;
                                // A Google copy is kept without lowering the count, so every other
                                // copy of that number is still treated as a duplicate.
                                if (!TextUtils.isEmpty(phoneAccountType) && phoneAccountType.contains("com.google"))
                                {
                                    //Don't remove phone numbers which are from Google.
                                }
                                else
                                {
                                    if (normalizedPhoneNumber.contains("7716866"))
                                    {
                                    }

                                    //Not from Google - remove the phone number and decrease its counter:
                                    phoneNumbersList.remove(j);
                                    // Lowering the count lets the last remaining copy reach 1 and
                                    // survive.
                                    --currNumberCount;
                                    numOfTimesNormalizedPhoneNumbersExists.put(normalizedPhoneNumber, currNumberCount);
                                }
                            }
                        }
                    }
                }
            }
            Logger.i(TAG, "RemoveDuplicatePhoneNumbersFromContacts Finished");
        }
    }


    /**
     * -1 returns an empty string, not null.
     */
    public String GetVCardByContactID(Context context, int contactID)
    {
        Logger.i(TAG, "GetVCardByContactID Started");

        if (contactID == -1)
        {
            Logger.i(TAG, "GetVCardByContactID Finished - no contact ID");
            return "";
        }
        else
        {
            String vCardData = AndroidContacts.GetVCardByContactID(context, contactID);

            Logger.i(TAG, "GetVCardByContactID Finished");

            return vCardData;
        }
    }



    /**
     * The contact must exist, because its lookup key is read directly. The URI is
     * CONTENT_VCARD_URI with the lookup key appended as the last path segment.
     */
    public Uri GetContactURIForVCardSharing(Context context, int contactID)
    {
        Logger.i(TAG, "GetContactURIForVCardSharing Started");

        //Get the contact from the device:
        Contact contact = AndroidContacts.GetContactByID(context, contactID);

        //Get lookup key:
        String lookupKey = contact.LookupKey;

        //Build the "vCard" sharing URI from the lookup key:
        Uri shareUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

        Logger.i(TAG, "GetContactURIForVCardSharing Finished");

        return shareUri;
    }
    //endregion Methods

    //region Interface Implementations
    //Interface Implentaion - here we get back the RESULTS of the sorting of the contacts after relevancy.
    ISortContactsResult m_SortContactsResult = new ISortContactsResult()
    {
        // Receives the ranking result. This follows the same two-step pattern as the full list:
        // Basic is fired first, then the same list, filled in place, is fired as Full. A null list
        // fires only Full, with null.
        @Override
        public void SortContactsFinished(Context context, List<ContactModel> contactsModelsList)
        {
            //Handle case with absolutely no contact:
            if(contactsModelsList == null)
            {
                ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByRelevancy_Full(null);
            }
            else
            {
                ContactModel currContactModel = null;
                ContactPhoneNumber currContactPhoneNumber = null;
                for (int i = 0; i < contactsModelsList.size(); i++)
                {
                    //Get the model, which also factors the contact's phone numbers:
                    currContactModel = contactsModelsList.get(i);

                    //(Again) Remove "+" from the normalized numbers.
                    if (currContactModel.PhoneNumbersList != null)
                    {
                        for (int j = 0; j < currContactModel.PhoneNumbersList.size(); j++)
                        {
                            currContactPhoneNumber = currContactModel.PhoneNumbersList.get(j);

                            if (!TextUtils.isEmpty(currContactPhoneNumber.NormalizedPhoneNumber))
                            {
                                // The '+' is stripped before the Basic callback, so Basic
                                // listeners already see numbers in the same '+'-less form that
                                // FillContactsModelsWithData produces.
                                currContactPhoneNumber.NormalizedPhoneNumber = currContactPhoneNumber.NormalizedPhoneNumber.replace("+", "");
                            }
                        }
                    }
                }

                //Before we fill the phone numbers with more data - fire event to show contacts asap.
                ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByRelevancy_Basic(contactsModelsList);

                //And now at the end - fire the callback that the result of phone contacts was received:
                FillContactsModelsWithData(context, contactsModelsList);
                // Fired with the same list object that was passed to Basic, now holding E164
                // numbers, emails and T9 keys.
                ContactsModelsCallbacksUpdater.GetInstance().Update_ReceivedContactsModelsList_SortedByRelevancy_Full(contactsModelsList);
            }
        }
    };
    //endregion Interface Implementations


}
