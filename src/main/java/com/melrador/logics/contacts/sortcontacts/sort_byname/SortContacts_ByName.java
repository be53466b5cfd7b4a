/*
 * Turns a list of Contact objects into ContactModel entries, keeping the incoming order and taking
 * at most numOfContactsToReturn from the front; no sorting by name happens in this code.
 * SortContacts does the work synchronously through SortContacts_Syncronous and then hands the
 * result to the callback. BuildContactModelFromContact copies the fields of one Contact into a new
 * model.
 */
package com.melrador.logics.contacts.sortcontacts.sort_byname;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.communicationwithcontacts.DialedPhoneNumberData;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.sortcontacts.ISortContactsResult;
import com.melrador.logics.contacts.sortcontacts.SortContacts_Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortContacts_ByName extends SortContacts_Base
{
	private static String TAG = "SortContacts_ByName";
		
	// -----------------------------------------------------------------
	// SortContacts
	// -----------------------------------------------------------------
	public long SortContacts(Context context, List<Contact> contactList, HashMap<String, DialedPhoneNumberData> latestPhoneCalls, int numOfContactsToReturn, ISortContactsResult callback)
	{
		Logger.i(TAG, "SortContacts Started");
		
		// A null list reaches the callback as null, not as an empty list.
		if (contactList == null)
		{	
			if (callback != null)
				callback.SortContactsFinished(context, null);
			
			Logger.i(TAG, "SortContacts Finished - no contacts");
		}
		else
		{
			// Runs on the caller's thread, so the callback fires before SortContacts returns;
			// latestPhoneCalls is not read by this ordering.
			List<ContactModel> contactModel = SortContacts_Syncronous(context, contactList, numOfContactsToReturn);
			
			if (callback != null)
				callback.SortContactsFinished(context, contactModel);
			
			Logger.i(TAG, "SortContacts Finished");
		}
		
		// Returns -1 on both paths; the result goes out only through the callback.
		return -1;
	}
	
	// -----------------------------------------------------------------
	// SortContacts_Syncronous
	// -----------------------------------------------------------------
	public List<ContactModel> SortContacts_Syncronous(Context context, List<Contact> contactList, int numOfContactsToReturn)
	{
		Logger.i(TAG, "SortContacts_Syncronous Started");
		
		List<ContactModel> list;
		
		if (contactList == null)
		{	
			list = null;
			Logger.i(TAG, "SortContacts_Syncronous Finished - no contacts");
		}
		else
		{
			int count;
		
			Contact contact;
			
			ContactModel model;
			
			list = new ArrayList<ContactModel>();;
			
			count = 0;
			// Stops at the shorter of the list and the limit: 10 contacts with a limit of 3 give
			// the first 3 models, and a limit of 0 or less gives an empty list rather than null.
			while (count < contactList.size() && count < numOfContactsToReturn)
			{
				contact = contactList.get(count);
				
				// Each element must be non-null, because the builder reads its fields directly.
				model = BuildContactModelFromContact(contact);
				
				list.add(model);
				
				count++;
			}
		
			Logger.i(TAG, "SortContacts_Syncronous Finished");
		}
		
		return list;
	}
	
	// -----------------------------------------------------------------
	// BuildContactModelFromContact
	// -----------------------------------------------------------------
	private ContactModel BuildContactModelFromContact(Contact contact)
	{
		Logger.i(TAG, "BuildContactModelFromContact Started");
		
		// build contactModel
		ContactModel contactModel = new ContactModel();
		
		// Values are copied by assignment, so PhoneNumbersList ends up as the same list object in
		// both the Contact and the model.
		contactModel.ID = contact.ID;
		
		// DisplayNameFirstLetter below is set only for a non-empty name, e.g. "Xyz" gives "X"; for
		// null or "" it keeps the model's default value.
		contactModel.PhotoID = contact.PhotoId;
		
		// -- display name --
		contactModel.DisplayName = contact.DisplayName;
		
		// -- display name first letter --
		if (!TextUtils.isEmpty(contact.DisplayName))
			contactModel.DisplayNameFirstLetter = contact.DisplayName.substring(0, 1);
		
		// -- phone numbers list --
		contactModel.PhoneNumbersList = contact.PhoneNumbersList;
		
		// -- times contacted --
		contactModel.TimesContacted = contact.TimesContacted;
		
		// -- starred --
		contactModel.ISStarred = contact.Starred;
		
		Logger.i(TAG, "BuildContactModelFromContact Finished");
		
		return contactModel;
	}
}
