/*
 * Reads the Android contacts provider through the context's ContentResolver and turns its rows
 * into Contact, ContactPhoneNumber, ContactAddress and ContactEvent objects, or into the text of a
 * vCard. Every method is static and keeps no state between calls. Each one opens its own cursor,
 * reads columns either by their position in the projection array or by name through
 * getColumnIndex, and closes the cursor in a finally block. A bulk load takes two calls:
 * GetAllContactsWithLookupKeys lists the contacts, then FillContactsPhoneNumbersToContacts
 * attaches phone numbers to Contacts held in a map keyed by contact ID, using one pass over the
 * phone table. Most methods catch exceptions raised while reading rows, log and report them, and
 * return what was built up to that point.
 */
package com.melrador.logics.contacts.logics.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.contact.ContactAddress;
import com.melrador.logics.contacts.contact.ContactEvent;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AndroidContacts {

    private static String TAG = "AndroidContacts";

    /**
     * Returns one Contact for each aggregated contact that has at least one phone number, ordered
     * by display name without regard to case. Only contact-level fields are set; PhoneNumbersList
     * is not touched here and is meant to be filled afterwards by
     * FillContactsPhoneNumbersToContacts. If the cursor is null the list is empty, and if reading
     * fails partway the list holds only the contacts read before the failure.
     */
    public static List<Contact> GetAllContactsWithLookupKeys(Context context) {
        Logger.i(TAG, "GetAllContactsWithLookupKeys Started");

        // The getters below read by position, so indices 0 to 7 must follow this order; inserting
        // or reordering a column shifts every read after it.
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.PHONETIC_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.LAST_TIME_CONTACTED
        };

        // Contacts with no phone number are excluded, so a contact that has only an email address
        // never appears in the result.
        String selection = "HAS_PHONE_NUMBER = 1";
        String[] selectionArgs = null;
        // The clause ends up as display_name COLLATE NOCASE. Without NOCASE, SQLite compares by
        // byte value and 'Bob' sorts before 'alice' because 'B' is 66 and 'a' is 97; with it,
        // 'alice' comes first.
        String sortOrder = " COLLATE NOCASE";
        sortOrder = ContactsContract.Contacts.DISPLAY_NAME + sortOrder;

        Cursor contactsCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
                selection, selectionArgs, sortOrder);

        Logger.i(TAG, "GetAllContactsWithLookupKeys Queried");

        List<Contact> contactsList = new ArrayList<>();
        try {
            // Checking for null covers a query that returned no cursor; the loop is then skipped
            // and the method returns an empty list.
            while (contactsCursor != null && contactsCursor.moveToNext()) {
                Contact contact = new Contact();

                contact.ID = contactsCursor.getInt(0);
                contact.DisplayName = contactsCursor.getString(1);
                contact.PhotoId = contactsCursor.getInt(2);
                contact.PhoneticName = contactsCursor.getString(3);
                contact.LookupKey = contactsCursor.getString(4);
                // Any non-zero STARRED value counts as starred.
                contact.Starred = contactsCursor.getInt(5) != 0;
                contact.TimesContacted = contactsCursor.getInt(6);
                // The provider stores milliseconds, and integer division turns them into whole
                // seconds with truncation, so 1700000000999 becomes 1700000000.
                contact.LastTimeContacted = (contactsCursor.getLong(7)) / 1000;

                contactsList.add(contact);
            }
        } catch (Exception ex) {
            // A failure ends the loop but keeps the contacts already added, and the finally block
            // below still closes the cursor.
            Logger.e(TAG, "GetAllContactsWithLookupKeys Failed", ex);
            Raygun.SendHandledException(ex);
        } finally {
            if (contactsCursor != null)
                contactsCursor.close();
        }

        Logger.i(TAG, "GetAllContactsWithLookupKeys Finished");

        return contactsList;
    }

    /**
     * Reads every row of the phone table once. Each row whose contact ID is a key of
     * contactsHashMap becomes a new ContactPhoneNumber on that Contact, and the Contact's
     * PhoneNumbersList is created the first time it is needed. Returns the number of entries
     * attached: two contacts in the map with three numbers and one number give 4. A null or empty
     * map returns 0 without running a query. Existing list entries are never removed, so calling
     * this twice on the same map adds each number a second time.
     */
    public static int FillContactsPhoneNumbersToContacts(Context context, HashMap<Integer, Contact> contactsHashMap) {
        Logger.i(TAG, "FillContactsPhoneNumbersToContacts Started");

        int countPhoneNumbers = 0;

        // Skipping the query here avoids scanning the whole phone table when no Contact could
        // receive a number.
        if (contactsHashMap != null && !contactsHashMap.isEmpty()) {
            Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Values are read by position, so the getString and getInt indices from 0 to 19 below
            // follow this order. account_type_and_data_set is given as a raw column name.
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.LABEL,
                    "account_type_and_data_set",
                    ContactsContract.CommonDataKinds.Phone.DATA1,
                    ContactsContract.CommonDataKinds.Phone.DATA4,
                    ContactsContract.CommonDataKinds.Phone.DATA5,
                    ContactsContract.CommonDataKinds.Phone.DATA6,
                    ContactsContract.CommonDataKinds.Phone.DATA7,
                    ContactsContract.CommonDataKinds.Phone.DATA8,
                    ContactsContract.CommonDataKinds.Phone.DATA9,
                    ContactsContract.CommonDataKinds.Phone.DATA10,
                    ContactsContract.CommonDataKinds.Phone.DATA11,
                    ContactsContract.CommonDataKinds.Phone.DATA12,
                    ContactsContract.CommonDataKinds.Phone.DATA13,
                    ContactsContract.CommonDataKinds.Phone.DATA14,
                    ContactsContract.CommonDataKinds.Phone.DATA15
            };

            // There is no selection, so the whole phone table comes back in one query. Matching
            // rows to contacts is done in memory against the map, which avoids running one query
            // per contact.
            String selection = null;
            String[] selectionArgs = null;
            Cursor phoneCursor = null;
            try {
                phoneCursor = context.getContentResolver().query(phoneContentUri, projection, selection, selectionArgs, null);

                while (phoneCursor != null && phoneCursor.moveToNext()) {

                    String normalizedPhoneNumber = phoneCursor.getString(0);
                    // Spaces and hyphens are removed, so "+1 555-0100" becomes "+15550100". A null
                    // or empty value is left as it is.
                    if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
                        normalizedPhoneNumber = normalizedPhoneNumber.replace(" ", "").replace("-", "");
                    }

                    String phoneNumber = phoneCursor.getString(1);

                    if (phoneNumber.contains("370") || (normalizedPhoneNumber != null && normalizedPhoneNumber.contains("370"))) {
                        // debugging hook, no effect
                        int debugMarker = 4;
                    }

                    int contactId = phoneCursor.getInt(2);

                    // IS_SUPER_PRIMARY is read as text and then parsed, so "1" gives true and "0"
                    // gives false. A value that is not an integer throws NumberFormatException,
                    // which the catch below handles by ending the pass.
                    String isSuperPrimaryString = phoneCursor.getString(3);
                    boolean isSuperPrimary = Integer.parseInt(isSuperPrimaryString) != 0;

                    int phoneType = phoneCursor.getInt(4);
                    String phoneLabel = phoneCursor.getString(5);

                    String phoneAccountTypeAndDateSet = phoneCursor.getString(6);

                    String data1 = phoneCursor.getString(7);
                    String data4 = phoneCursor.getString(8);
                    String data5 = phoneCursor.getString(9);
                    String data6 = phoneCursor.getString(10);
                    String data7 = phoneCursor.getString(11);
                    String data8 = phoneCursor.getString(12);
                    String data9 = phoneCursor.getString(13);
                    String data10 = phoneCursor.getString(14);
                    String data11 = phoneCursor.getString(15);
                    String data12 = phoneCursor.getString(16);
                    String data13 = phoneCursor.getString(17);
                    String data14 = phoneCursor.getString(18);
                    String data15 = phoneCursor.getString(19);

                    // Rows for contact IDs that are not in the map are skipped and are not
                    // counted.
                    if (contactsHashMap.containsKey(contactId)) {
                        Contact androidContact = contactsHashMap.get(contactId);

                        //Contact has key but no phone list yet
                        if (androidContact.PhoneNumbersList == null) {
                            androidContact.PhoneNumbersList = new ArrayList<>();
                        }
                        ContactPhoneNumber contactPhoneNumber = new ContactPhoneNumber();
                        contactPhoneNumber.PhoneNumber = phoneNumber;
                        contactPhoneNumber.NormalizedPhoneNumber = normalizedPhoneNumber;
                        contactPhoneNumber.IsSuperPrimary = isSuperPrimary;
                        contactPhoneNumber.Type = phoneType;
                        contactPhoneNumber.Label = phoneLabel;
                        contactPhoneNumber.AccountType = phoneAccountTypeAndDateSet;
                        androidContact.PhoneNumbersList.add(contactPhoneNumber);
                        // This count is the method's return value; it goes up only for rows that
                        // were actually attached.
                        countPhoneNumbers = countPhoneNumbers + 1;
                    }

                }
            } catch (Exception ex) {
                // This catch also covers the query itself. Any failure ends the pass, and the
                // numbers attached before it stay attached and are included in the returned count.
                Logger.e(TAG, "GetContactsPhoneNumberByLookupKey Failed", ex);
                Raygun.SendHandledException(ex);
            } finally {
                if (phoneCursor != null)
                    phoneCursor.close();
            }

            Logger.i(TAG, "GetContactsPhoneNumberByLookupKey Finished");
        } else {
            Logger.i(TAG, "FillContactsPhoneNumbersToContacts Finished - no contacts");
        }


        return countPhoneNumbers;
    }

    /**
     * Looks up a single contact by ID and returns it, or null when no row matches, the query
     * throws, or reading fails. The query runs on the phone data table filtered by CONTACT_ID and
     * keeps only the first row, so a contact with several numbers still produces one Contact, and
     * a contact without a phone number produces null. PhoneticName and PhoneNumbersList are not
     * set.
     */
    public static Contact GetContactByID(Context context, int contactID) {

        Logger.i(TAG, "GetContactByID Started, for id = " + contactID);

        Contact contact = null;

        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.LAST_TIME_CONTACTED
        };

        // This value is bound to the ? placeholder in the selection below.
        String identifier = String.valueOf(contactID);

        Cursor contactsCursor = null;
        try {
            contactsCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{identifier}, null);
        } catch (Exception ex) {
            // a failed query leaves the cursor null and no contact is returned
        }

        // This try is kept separate from the query's try, so a null cursor from a failed query
        // skips straight to returning null.
        try {
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                contact = new Contact();

                // ID comes from the argument and not from column 0, because on the phone table _ID
                // is the ID of the data row, not of the contact.
                contact.ID = contactID;
                contact.DisplayName = contactsCursor.getString(1);
                contact.PhotoId = contactsCursor.getInt(2);
                contact.LookupKey = contactsCursor.getString(3);
                contact.Starred = contactsCursor.getInt(4) != 0;
                contact.TimesContacted = contactsCursor.getInt(5);
                // Milliseconds are truncated to seconds here as well, the same way as in
                // GetAllContactsWithLookupKeys.
                contact.LastTimeContacted = (contactsCursor.getLong(6)) / 1000;
            }
        } catch (Exception ex) {
            Logger.e(TAG, "GetContactByID Failed", ex);
            Raygun.SendHandledException(ex);
        } finally {
            if (contactsCursor != null)
                contactsCursor.close();
        }

        Logger.i(TAG, "GetContactByID Finished");

        return contact;
    }

    /**
     * Returns the first contact that the provider's PhoneLookup filter matches for the given
     * number, or null when nothing matches or reading fails. Rows are sorted by
     * LAST_TIME_CONTACTED with the default ascending order, and moveToFirst takes the first row.
     * Among several matches, the one with the smallest stored time is therefore returned.
     * PhoneNumbersList is not filled.
     */
    public static Contact GetContactByPhoneNumber(Context context, String phoneNumber) {

        Logger.i(TAG, "GetContactByPhoneNumber Started, for phoneNumber = " + phoneNumber);

        // The number is encoded before it is appended, so characters such as '+' or '#' are kept
        // inside one path segment.
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{
                ContactsContract.PhoneLookup._ID,                   //0
                ContactsContract.PhoneLookup.DISPLAY_NAME,          //1
                ContactsContract.PhoneLookup.PHOTO_ID,              //2
                ContactsContract.PhoneLookup.PHONETIC_NAME,         //3
                ContactsContract.PhoneLookup.LOOKUP_KEY,            //4
                ContactsContract.PhoneLookup.STARRED,               //5
                ContactsContract.PhoneLookup.TIMES_CONTACTED,       //6
                ContactsContract.PhoneLookup.LAST_TIME_CONTACTED    //7
        };

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.PhoneLookup.LAST_TIME_CONTACTED;

        Cursor contactsCursor = context.getContentResolver().query(
                contactUri, projection, selection, selectionArgs, sortOrder);

        Contact contact = null;
        try {
            // Only the first row is read; any further matches are ignored.
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                contact = new Contact();

                contact.ID = contactsCursor.getInt(0);
                contact.DisplayName = contactsCursor.getString(1);
                contact.PhotoId = contactsCursor.getInt(2);
                contact.PhoneticName = contactsCursor.getString(3);
                contact.LookupKey = contactsCursor.getString(4);
                contact.Starred = contactsCursor.getInt(5) != 0;
                contact.TimesContacted = contactsCursor.getInt(6);
                contact.LastTimeContacted = (contactsCursor.getLong(7)) / 1000;
            }
        } catch (Exception ex) {
            Logger.e(TAG, "GetContactByPhoneNumber Failed", ex);
            Raygun.SendHandledException(ex);
        } finally {
            if (contactsCursor != null)
                contactsCursor.close();
        }

        Logger.i(TAG, "GetContactByPhoneNumber Finished");

        return contact;
    }

    /**
     * Returns one Contact for each phone row that the provider's phone filter matches for
     * partialNumber. Each Contact carries exactly that one number in a new PhoneNumbersList, so a
     * contact with two matching numbers appears twice, once per number. The list is empty when
     * nothing matches or the cursor is null; if reading fails, it keeps the entries built so far.
     * LookupKey and PhoneticName are not filled.
     */
    public static List<Contact> GetContactsListByPartialPhoneNumber(Context context, String partialNumber) {

        Logger.i(TAG, "GetContactsListByPartialPhoneNumber Started");

        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, partialNumber);

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,              //0
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,            //1
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,                //2
                ContactsContract.CommonDataKinds.Phone.STARRED,                 //3
                ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED,         //4
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED,     //5
                ContactsContract.CommonDataKinds.Phone.NUMBER,                  //6
                ContactsContract.CommonDataKinds.Phone.TYPE,                    //7
                ContactsContract.CommonDataKinds.Phone.LABEL,                   //8
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER        //9
        };

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor contactsCursor = context.getContentResolver().query(
                contactUri, projection, selection, selectionArgs, sortOrder);

        List<Contact> contactsList = new ArrayList<>();
        try {
            if (contactsCursor != null) {
                while (contactsCursor.moveToNext()) {
                    Contact contact = new Contact();

                    contact.ID = contactsCursor.getInt(0);
                    contact.DisplayName = contactsCursor.getString(1);
                    contact.PhotoId = contactsCursor.getInt(2);
                    contact.Starred = contactsCursor.getInt(3) != 0;
                    contact.TimesContacted = contactsCursor.getInt(4);
                    contact.LastTimeContacted = (contactsCursor.getLong(5)) / 1000;

                    contact.PhoneNumbersList = new ArrayList<>();
                    ContactPhoneNumber contactPhoneNumber = new ContactPhoneNumber();
                    contactPhoneNumber.PhoneNumber = contactsCursor.getString(6);
                    contactPhoneNumber.Type = contactsCursor.getInt(7);
                    contactPhoneNumber.Label = contactsCursor.getString(8);

                    contactPhoneNumber.NormalizedPhoneNumber = contactsCursor.getString(9);
                    // AccountType is set to an empty string because this projection includes no
                    // account column.
                    contactPhoneNumber.AccountType = "";
                    // When the provider has no normalized form, the raw NUMBER is used in its
                    // place. NormalizedPhoneNumber is therefore null or empty only when NUMBER is
                    // too.
                    if (!TextUtils.isEmpty(contactPhoneNumber.NormalizedPhoneNumber)) {
                        contactPhoneNumber.NormalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
                    } else {
                        contactPhoneNumber.NormalizedPhoneNumber = contactPhoneNumber.PhoneNumber;
                    }

                    contact.PhoneNumbersList.add(contactPhoneNumber);

                    contactsList.add(contact);
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, "GetContactsListByPartialPhoneNumber Failed", ex);
            Raygun.SendHandledException(ex);
        } finally {
            if (contactsCursor != null)
                contactsCursor.close();
        }

        Logger.i(TAG, "GetContactsListByPartialPhoneNumber Finished");

        return contactsList;
    }

    /**
     * Returns every structured postal address row of the contact, in the order the provider gives,
     * as ContactAddress objects; the list is empty when the contact has none. The projection is
     * null, so all columns come back and each field is found by name through getColumnIndex rather
     * than by position.
     */
    public static List<ContactAddress> GetContactAddressesListByID(Context context, int contactID) {

        Logger.i(TAG, "GetContactAddressesListByID Started, for id = " + contactID);

        final List<ContactAddress> contactAddressesList = new ArrayList<>();

        Uri postal_uri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        // The numeric ID is put directly into the selection text, so contactID 42 produces
        // contact_id=42.
        Cursor postal_cursor = context.getContentResolver().query(postal_uri,
                null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + String.valueOf(contactID),
                null, null);

        try {
            while (postal_cursor != null && postal_cursor.moveToNext()) {
                ContactAddress address = new ContactAddress();

                address.AddressPOBox = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
                address.AddressStreet = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                address.AddressCity = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                address.AddressState = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                address.AddressPostCode = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                address.AddressCountry = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                // TYPE is an integer type code, and LABEL holds the text used for a custom type.
                address.AddressType = postal_cursor.getInt(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                address.AddressLabel = postal_cursor.getString(postal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));

                contactAddressesList.add(address);
            }
        } catch (Exception exp) {
            Logger.e(TAG, "GetContactAddressesListByID 2 Failed", exp);
            Raygun.SendHandledException(exp);
        } finally {
            if (postal_cursor != null)
                postal_cursor.close();
        }

        Logger.i(TAG, "GetContactAddressesListByID Finished");

        return contactAddressesList;
    }

    /**
     * Returns the event rows of the contact, such as birthdays or anniversaries, from the generic
     * data table, in provider order. The data table holds rows of every kind, so the selection
     * filters on both the event MIME type and the contact ID. As in the address method, the
     * projection is null and columns are found by name.
     */
    public static List<ContactEvent> GetContactEventsListByID(Context context, int contactID) {

        Logger.i(TAG, "GetContactEventsListByID Started, for id = " + contactID);

        final List<ContactEvent> contactEventsList = new ArrayList<>();

        Uri event_uri = ContactsContract.Data.CONTENT_URI;

        String selection = null;
        // The order of these values matters: the first binds to the MIMETYPE placeholder and the
        // second to the CONTACT_ID placeholder in the selection built below.
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                String.valueOf(contactID)};

        //ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE -> "vnd.android.cursor.item/contact_event"
        selection = ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.Data.CONTACT_ID + " = ? ";

        String sortOrder = null;

        Cursor event_cursor = context.getContentResolver().query(event_uri, null,
                selection,
                selectionArgs, sortOrder);

        try {
            while (event_cursor != null && event_cursor.moveToNext()) {
                ContactEvent contactEvent = new ContactEvent();

                // START_DATE is kept exactly as the provider's text and is not parsed into a date.
                contactEvent.StartDate = event_cursor.getString(event_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                contactEvent.EventType = event_cursor.getInt(event_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
                contactEvent.EventLabel = event_cursor.getString(event_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));

                contactEventsList.add(contactEvent);
            }
        } catch (Exception exp) {
            Logger.e(TAG, "GetContactEventsListByID 2 Failed", exp);
            Raygun.SendHandledException(exp);
        } finally {
            if (event_cursor != null)
                event_cursor.close();
        }

        Logger.i(TAG, "GetContactEventsListByID Finished");

        return contactEventsList;
    }

    /**
     * Returns the vCard text of the contact, or an empty string when no contact has that ID, the
     * cursor is null, or the vCard cannot be opened or read. The method first reads the contact's
     * lookup key, then opens the vCard the provider generates at CONTENT_VCARD_URI plus that key,
     * and reads it to the end. I/O failures here are only printed and are not reported.
     */
    public static String GetVCardByContactID(Context context, int contactID) {

        String vCardText = "";

        Uri vCard_uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor vCard_cursor = context.getContentResolver().query(vCard_uri,
                null,
                ContactsContract.Contacts._ID + "=" + String.valueOf(contactID),
                null, null);

        if (vCard_cursor != null) {
            try {
                if (!vCard_cursor.moveToFirst()) {
                    // Returns the empty string; the outer finally still closes the cursor.
                    return vCardText;
                }

                String lookupKey = vCard_cursor.getString(vCard_cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                // The vCard is addressed by lookup key and not by numeric ID, as CONTENT_VCARD_URI
                // requires.
                Uri vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                try {
                    AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(vCardUri, "r");
                    FileInputStream fis = fd.createInputStream();

                    // The length may be unknown and one read may return part of it, so the vCard is
                    // read to its end.
                    ByteArrayOutputStream vCardBytes = new ByteArrayOutputStream();
                    try {
                        // Bytes are copied in chunks of up to 8192 until read returns -1. For
                        // example, a 20000-byte vCard read in full chunks takes reads of 8192,
                        // 8192 and 3616 bytes.
                        byte[] b = new byte[8192];
                        int count;
                        while ((count = fis.read(b)) != -1) {
                            vCardBytes.write(b, 0, count);
                        }
                    } finally {
                        // Closing in finally releases the stream and the descriptor even if a read
                        // throws. The IOException then reaches the catch below and vCardText stays
                        // empty.
                        fis.close();
                        fd.close();
                    }

                    // The bytes are decoded with the platform's default charset.
                    vCardText = vCardBytes.toString();
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException, so Java requires its
                    // catch to come first for it to be reachable. Both leave vCardText empty.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } finally {
                vCard_cursor.close();
            }
        }

        return vCardText;
    }

}
