/*
 * Reads contacts and phone numbers from the Android contacts provider through the ContentResolver
 * and turns the rows into BasicContactDetails, Phone and Contact objects. GetContactsWhoHavePhones
 * builds a map keyed by each contact's name raw contact id. FillContactsWithPhoneNumbers takes
 * that map, attaches numbers to its entries and returns the matching Phone list, so it has to be
 * called after GetContactsWhoHavePhones. GetPhonesFromDevice and GetContactByLookupKey stand
 * alone. When reading rows fails, each method logs and reports the exception, closes the cursor
 * and returns what it had built so far.
 */
package com.melrador.logics.contacts.logics.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.logics.contacts.contact.BasicContactDetails;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.contact.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AndroidContacts_SyncProcess
{
    private static String TAG = "AndroidContacts_SyncProcess";

    /**
     * Returns a map from NAME_RAW_CONTACT_ID to the contact's basic details, for contacts the
     * provider marks as having a phone number. The map is empty when the query gives no cursor or
     * no rows, and a later row with the same id replaces the earlier one.
     */
    public static HashMap<Integer, BasicContactDetails> GetContactsWhoHavePhones(Context context)
    {
        Logger.i(TAG, "GetContactsWhoHavePhones Started");

        // Run query
        String[] PROJECTION = new String[] {
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.STARRED};

        String SELECTION = "HAS_PHONE_NUMBER = 1";

        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, SELECTION, selectionArgs, sortOrder);

        // Extract contacts information
        HashMap<Integer, BasicContactDetails> dic = new HashMap<>();
        try {
            while (cursor != null && cursor.moveToNext())
            {
                BasicContactDetails basicContact = new BasicContactDetails();
                // Column indexes follow the PROJECTION order, so reordering that array means
                // changing these reads.
                basicContact.Id = cursor.getInt(0);
                basicContact.LookupKey = cursor.getString(1);
                basicContact.DisplayName = cursor.getString(2);
                basicContact.TimesContacted = cursor.getInt(3);
                int starred = cursor.getInt(4);
                // STARRED is read as an integer, and any nonzero value counts as starred.
                basicContact.Starred = starred != 0;
                dic.put(basicContact.Id, basicContact);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "GetContactsWhoHavePhones Failed", ex);
            Raygun.SendHandledException(ex);
        } finally {
            // Closing in finally releases the cursor even when a row read throws; the null check
            // covers a query that returned no cursor.
            if (cursor != null)
                cursor.close();
        }

        Logger.i(TAG, "GetContactsWhoHavePhones Finished");
        return dic;
    }

    /**
     * Looks up each phone row's RAW_CONTACT_ID in dic. Rows with id 0, or with an id not in dic, are
     * skipped. Matched entries are changed in place by appending the number. Returns one Phone per
     * matched row.
     */
    public static List<Phone> FillContactsWithPhoneNumbers(Context context, HashMap<Integer, BasicContactDetails> dic)
    {
        Logger.i(TAG, "FillContactsWithPhoneNumbers Started");

        // Run query
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
        ContentResolver resolver = context.getContentResolver();


        List<Phone> phones = new ArrayList<>();
        // No selection is passed, so every phone row on the device is read and the loop filters by
        // dic's keys. When dic comes from GetContactsWhoHavePhones, only numbers stored on the raw
        // contact that supplies each contact's name will match.
        Cursor phonesCursor = resolver.query(uri, projection, null, null, null);
        if(phonesCursor != null)
        {
            try {
                while (phonesCursor.moveToNext()) {
                    int nameContactID = phonesCursor.getInt(0);
                    if (nameContactID != 0) {

                        if (dic.containsKey(nameContactID)) {
                            // PhoneNumbers is created on an entry's first matched number and
                            // reused for its later numbers.
                            if (dic.get(nameContactID).PhoneNumbers == null)
                                dic.get(nameContactID).PhoneNumbers = new ArrayList<String>();

                            dic.get(nameContactID).PhoneNumbers.add(phonesCursor.getString(2));
                            Phone newContact = new Phone();
                            // Phone.Id holds the raw contact id from column 0, not a phone row id.
                            // Example: raw contact 42 with two numbers yields two Phones, both
                            // with Id 42 and the same lookup key.
                            newContact.Id = phonesCursor.getInt(0);
                            newContact.Number = phonesCursor.getString(2);
                            newContact.ContactLookupKey = dic.get(nameContactID).LookupKey;
                            phones.add(newContact);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.e(TAG, "FillContactsWithPhoneNumbers Failed", ex);
                Raygun.SendHandledException(ex);
            } finally {
                if (phonesCursor != null)
                    phonesCursor.close();
            }
        }
        Logger.i(TAG, "FillContactsWithPhoneNumbers Finished");

        return phones;
    }

    public static List<Phone> GetPhonesFromDevice(Context context)
    {
        Logger.i(TAG, "GetPhonesFromDevice Started");

        // Run query
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
        ContentResolver resolver = context.getContentResolver();


        List<Phone> phones = new ArrayList<>();
        // Sorting by RAW_CONTACT_ID places all numbers of one raw contact next to each other in
        // the returned list.
        Cursor phonesCursor = resolver.query(uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
        if(phonesCursor != null)
        {
            try {
                while (phonesCursor.moveToNext())
                {
                    Phone newPhone = new Phone();
                    // These reads follow this method's own projection, where LOOKUP_KEY is at 2
                    // and NUMBER at 3, unlike FillContactsWithPhoneNumbers.
                    newPhone.Id = phonesCursor.getInt(0);
                    newPhone.ContactId = phonesCursor.getInt(1);
                    newPhone.ContactLookupKey = phonesCursor.getString(2);
                    newPhone.Number = phonesCursor.getString(3);

                    phones.add(newPhone);
                }
            } catch (Exception ex) {
                Logger.e(TAG, "GetPhonesFromDevice Failed", ex);
                Raygun.SendHandledException(ex);
            } finally {
                if (phonesCursor != null)
                    phonesCursor.close();
            }
        }
        Logger.i(TAG, "GetPhonesFromDevice Finished");

        return phones;
    }

    /**
     * Resolves one contact through the provider's lookup URI and reads only the first row. Returns
     * null when the key matches nothing, when the selection filters out a contact with no phone,
     * when the cursor is null, or when moveToFirst throws. A read that fails partway returns the
     * partly filled Contact.
     */
    public static Contact GetContactByLookupKey(Context context, String lookupKey)
    {
        Logger.i(TAG, "GetContactByLookupKey Started");

        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        String[] projection = new String[] {
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.PHONETIC_NAME,
                ContactsContract.Contacts.LOOKUP_KEY};

        String selection = "HAS_PHONE_NUMBER = 1";

        String[] selectionArgs = null;

        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME;

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        Contact contact = null;
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    contact = new Contact();
                    contact.ID = cursor.getInt(0);
                    contact.DisplayName = cursor.getString(1);
                    contact.PhotoId = cursor.getInt(2);
                    contact.PhoneticName = cursor.getString(3);
                    contact.LookupKey = cursor.getString(4);
                }
            } catch (Exception ex) {
                Logger.e(TAG, "GetContactByLookupKey Failed", ex);
                Raygun.SendHandledException(ex);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        Logger.i(TAG, "GetContactByLookupKey Finished");

        return contact;
    }


}
