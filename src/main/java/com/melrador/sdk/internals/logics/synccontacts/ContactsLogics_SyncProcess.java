package com.melrador.sdk.internals.logics.synccontacts;

import android.content.Context;

import com.melrador.sdk.internals.helpers.SharedPrefsManager;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.logics.synccontacts.models.BasicContactDetails;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.ContactWithOriginalNumbers;
import com.melrador.sdk.internals.server.communicationobjects.ContactsResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.SyncContactsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Sync of the phone's contacts with the server, which answers which of them are in MyState
public class ContactsLogics_SyncProcess
{
	private static String TAG()
	{
		return ContactsLogics_SyncProcess.class.getSimpleName();
	}

	private static final String LAST_SYNC_TIME = "com.melrador.sdk.LastContactsSyncTime";

	/**
	 * Runs on its own thread. Without force, only the first sync is made. With no recent numbers
	 * given, the latest numbers of the call log are sent. The callback may be null.
	 */
	public static void SyncContacts_IfNeeded(final Context context, final String myPhoneNumber, final String myRegion, final List<String> recents, final boolean force, final IContactsCallback contactsCallback)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

				SyncContactsInThread(context, myPhoneNumber, myRegion, recents, force, contactsCallback);
			}
		};

		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private static void SyncContactsInThread(Context context, String myPhoneNumber, String myRegion, List<String> recents, boolean force, IContactsCallback contactsCallback)
	{
		Logger.i(TAG(), "SyncContactsInThread Started");

		SharedPrefsManager.GetInstance(context);
		if (!force && SharedPrefsManager.GetLong(LAST_SYNC_TIME) != 0)
		{
			Logger.i(TAG(), "SyncContactsInThread Finished - already synced");
			return;
		}

		boolean bSuccess = false;
		try
		{
			HashMap<Integer, BasicContactDetails> contacts = AndroidContacts_SyncProcess.GetContactsWhoHavePhones(context);
			AndroidContacts_SyncProcess.FillContactsWithPhoneNumbers(context, contacts);

			SyncContactsRequest request = new SyncContactsRequest();
			request.UserPhoneNumber = myPhoneNumber;
			request.Region = myRegion;
			request.Contacts = new ArrayList<>();
			request.FavoritesList = new ArrayList<>();
			for (BasicContactDetails contactDetails : contacts.values())
			{
				ContactWithOriginalNumbers contact = new ContactWithOriginalNumbers();
				contact.ID = contactDetails.Id;
				contact.DisplayName = contactDetails.DisplayName;
				contact.Numbers = contactDetails.PhoneNumbers.toArray(new String[0]);
				contact.Starred = contactDetails.Starred;
				contact.TimesContacted = contactDetails.TimesContacted;
				request.Contacts.add(contact);

				if (contactDetails.Starred)
				{
					request.FavoritesList.addAll(contactDetails.PhoneNumbers);
				}
			}
			request.RecentsList = new ArrayList<>(recents.isEmpty() ? CommuncationsWithContactsLogics_Calls.GetLatestPhoneCalls_Numbers(context) : recents);

			MyStateResponse<ContactsResponse> response = Global.GetServerAccessLayer(context).Action.SyncContacts(context, request);
			if (response.Status == BaseResponse.ResponseStatus.Success.ordinal())
			{
				SharedPrefsManager.SaveLongPrefs(LAST_SYNC_TIME, System.currentTimeMillis());
				bSuccess = true;
			}
		}
		catch (Exception ex)
		{
			Logger.e(TAG(), "SyncContactsInThread Failed", ex);
			Raygun.SendHandledException(ex);
		}

		if (contactsCallback != null)
		{
			if (bSuccess)
			{
				contactsCallback.SyncContactsSucceded();
			}
			else
			{
				contactsCallback.SyncContactsFailed();
			}
		}

		Logger.i(TAG(), "SyncContactsInThread Finished");
	}
}
