package com.melrador.logics.contacts.sortcontacts.sort_bysmartalgorithm;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.analytics.AnalyticsManager;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.communicationwithcontacts.DialedPhoneNumberData;
import com.melrador.logics.contacts.contact.Contact;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.sortcontacts.ISortContactsResult;
import com.melrador.logics.contacts.sortcontacts.SortContacts_Base;
import com.melrador.logics.contacts.sortcontacts.sort_byfavorites.SortContacts_ByFavorites;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Ranks phone numbers by how often they were called over a rolling 28-day window. The window and
 * scores are kept in a static map shared by all instances and persisted to a private file between
 * runs.
 */
public class SortContacts_SmartAlgorithm extends SortContacts_Base
{
	private static String TAG = "SortContacts_SmartAlgorithm";
	/**
	 * The same name is used to write through openFileOutput and to read from getFilesDir(), so
	 * both point at one file in the app's private storage.
	 */
	private static String MONTHLY_ACTIVITY_FILENAME = "MonthlyActivityFileName" + ".saved";

	//Data object used for serialization
	private static HashMap<String, SortedContactData> s_MonthlyActivity;

	/**
	* Sort the contacts
	* */
	@Override
	public long SortContacts(Context context, List<Contact> allContacts, HashMap<String, DialedPhoneNumberData> latestPhoneCalls, int numOfContactsToReturn, ISortContactsResult sortContactsResult)
	{
		Logger.i(TAG, "SortContacts Started");

		//build the algorithm if needed, or update it
		long nextTimeToUpdateTheAlgorithm = BuildOrUpdateAgorithm_IfNeeded(context, allContacts, latestPhoneCalls);

		//Get the persistency data of the algorithm
		if(s_MonthlyActivity == null)
			s_MonthlyActivity = RetriveMonthlyActivity(context);

		//Initialize the contactsList
		List<ContactModel> contactsListToReturn = new ArrayList<ContactModel>();

		//use this variable to make sure we take the numbers in order
		double biggestScoreInLastIteration = FindBiggestScrollOfWholeMonthlyActivityAndAddOneToIt();

        //Get keys array
        String[] phoneNumbersArray = s_MonthlyActivity.keySet().toArray(new String[0]);
        //Numbers already taken, so a number whose score equals the last winner's is taken once
        HashSet<String> takenPhoneNumbers = new HashSet<String>();

		//Find the winner contact
		for(int i=0; i<numOfContactsToReturn ; i++)
		{
			// Starting at 0 means a pass that finds only zero-score entries, or an empty map, ends
			// the loop below. Zero-score numbers are never returned.
			double biggestScoreInThisIteration = 0;
			String winnerPhoneNumber = "";
            String phoneNumberAsDialed = ""; //for phone numbers which don't exist in the phone book, but we dialed them

			//Find biggest score for contact
            for(String phoneNumber : phoneNumbersArray)
			{
                final SortedContactData contactData = s_MonthlyActivity.get(phoneNumber);

                double currentPhoneNumberScore = contactData.Score;
				if(currentPhoneNumberScore >= biggestScoreInThisIteration && currentPhoneNumberScore <= biggestScoreInLastIteration && !takenPhoneNumbers.contains(phoneNumber))
				{
					biggestScoreInThisIteration = currentPhoneNumberScore;
					winnerPhoneNumber = phoneNumber;
                    phoneNumberAsDialed = contactData.phoneNumberAsDialed;
				}
			}

			//We have no more numbers with score
			if(biggestScoreInThisIteration==0)
				break;

			//Update biggestScoreInLastIteration
			biggestScoreInLastIteration = biggestScoreInThisIteration;
			takenPhoneNumbers.add(winnerPhoneNumber);

			// If parsing fails, the stored key is used unchanged for matching against the phone
			// book.
			String normalizedPhoneNumberString = winnerPhoneNumber;
			try
			{
				String myRegion = MyStateSharedPreferences.GetUserRegion(context);
				Phonenumber.PhoneNumber normalizedPhoneNumber = PhoneNumberUtil.getInstance().parse(winnerPhoneNumber, myRegion);
				normalizedPhoneNumberString = PhoneNumberUtil.getInstance().format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164); //standard format
				normalizedPhoneNumberString = normalizedPhoneNumberString.replace("-", "").replace(" ", ""); //Some libraries remove the "+", some don't. So remove just the symbols
			}catch(Exception ex)
			{
			}

			//Try to match between this number and the phone book. Use the one with higher chance
			AddWinnerNumberContact(context, allContacts, contactsListToReturn, normalizedPhoneNumberString, phoneNumberAsDialed, biggestScoreInThisIteration);

		}

		//Add favorites if there are not enough contacts
		if(contactsListToReturn.size() < numOfContactsToReturn)
		{
			// Favorites are appended after the scored numbers, so after de-duplication the scored
			// entries keep their place ahead of them.
			AddFavoriteContactsIfNotEnough(context, allContacts, numOfContactsToReturn, contactsListToReturn);
		}

		// The result is delivered only through the callback. The return value is only the delay
		// until the next update.
		if(sortContactsResult != null)
			sortContactsResult.SortContactsFinished(context, contactsListToReturn);

		Logger.i(TAG, "SortContacts Finished");

		//return the next time we should update the sort
		return nextTimeToUpdateTheAlgorithm;
	}

    /** Add favorite contacts to the list if needed
    * */
	private void AddFavoriteContactsIfNotEnough(Context context, List<Contact> allContacts, int numOfContactsToReturn, List<ContactModel> contactsListToReturn)
	{
		Logger.i(TAG, "AddFavoriteContactsIfNotEnough Started");

		//generate favorites list
		SortContacts_ByFavorites sortContacts_byfavorites = new SortContacts_ByFavorites();
		List<ContactModel> favoriteContactsList = sortContacts_byfavorites.SortContacts_Syncronous(context, allContacts, numOfContactsToReturn);

		//add favorites list to contacts list
        contactsListToReturn.addAll(favoriteContactsList);

        //Remove duplicates from original list

        //Go over the list
        int i;
        // This walks backwards and removes the later of two entries with the same ID. Removing
        // index i only shifts entries that were already checked. ID -1 marks numbers not in the
        // phone book, so those are never treated as duplicates.
        for(i=contactsListToReturn.size()-1 ; i>=0 ; i--)
        {
            //Go over the list itself once again
            for(int j=i-1 ; j>=0 ; j--)
            {
                ContactModel iContactModel = contactsListToReturn.get(i);
                ContactModel jContactModel = contactsListToReturn.get(j);

                //If ID exists, and we found a clash, just remove i
                if(iContactModel.ID != -1 && iContactModel.ID == jContactModel.ID)
                {
                    contactsListToReturn.remove(i);

                    j--;

                    break;
                }
            }
        }

        //Trim the list
        for(i=contactsListToReturn.size()-1 ; i>numOfContactsToReturn-1 ; i--)
        {
            contactsListToReturn.remove(i);
        }

        Logger.i(TAG, "AddFavoriteContactsIfNotEnough Finished");
	}

	/**
	 * Make sure the algorithm is built
	* */
	private static long BuildOrUpdateAgorithm_IfNeeded(Context context, List<Contact> allContacts, HashMap<String, DialedPhoneNumberData> latestPhoneCalls)
	{
		// 86400000 ms is one day. After a rebuild or update, the next one is due a full day later.
		long numOfMillisecondsTillNextUpdate = 86400000;

		Logger.i(TAG, "BuildOrUpdateAgorithm_IfNeeded Started");

		//Get last time data was saved and build from that point
		long lastTimeAlgorithmWasUpdated = MyStateSharedPreferences.GetLastTimeAlgorithmWasUpdated(context);

		//The difference between now and the last time we updated the algorithm
		long differenceFromNow = System.currentTimeMillis() - lastTimeAlgorithmWasUpdated;

		//The time until the next update in days
		long differenceDays = differenceFromNow / 86400000;

		//if the difference is less than 1 day, do not do anything, we can't update more than once a day
		if(differenceDays < 1)
		{
			Logger.i(TAG, "BuildOrUpdateAgorithm_IfNeeded Finished - already built");

            // Example: last update 6 hours ago gives 86400000 - 21600000 = 64800000 ms still to
            // wait.
            numOfMillisecondsTillNextUpdate = 86400000 - (System.currentTimeMillis() - lastTimeAlgorithmWasUpdated);

			Logger.i(TAG, "BuildOrUpdateAgorithm_IfNeeded Finished - less than 1 day has passed");

			return numOfMillisecondsTillNextUpdate;
		}

		//check if we need to build it or to update it
		if(differenceDays < 30)
		{
			UpdateAlgorithm(context, allContacts, latestPhoneCalls);
		}else
		{
			BuildSort_FirstTime(context, allContacts, latestPhoneCalls);
		}

		Logger.i(TAG, "BuildOrUpdateAgorithm_IfNeeded Finished");

		return numOfMillisecondsTillNextUpdate;
	}

	/**
	* Builds the algorithm for the first time
	* */
	private static void BuildSort_FirstTime(Context context, List<Contact> allContacts, HashMap<String, DialedPhoneNumberData> latestPhoneCalls)
	{
		Logger.i(TAG, "BuildSort_FirstTime Started");

		//Initialize latestPhoneCalls
		if(latestPhoneCalls == null)
			latestPhoneCalls = new HashMap<String, DialedPhoneNumberData>();

		//Initialize the s_MonthlyActivity
		s_MonthlyActivity = new HashMap<String, SortedContactData>();

		//Add the latest phone calls to the persistence so they will be used for the sort in the future
        String[] latestPhoneCallsKeys = latestPhoneCalls.keySet().toArray(new String[0]);
		// callDays is stored as the contact's window, using the same array. It needs at least 28
		// entries, because scoring reads slots 0 to 27. Index 0 is today, matching the day index 0
		// set below.
		for(String phoneNumber : latestPhoneCallsKeys)
		{
			//The data of this phone number
			DialedPhoneNumberData dialedPhoneNumberData = latestPhoneCalls.get(phoneNumber);

			//Add to the monthly activity with the days it was called
			SortedContactData contactData = new SortedContactData();
			contactData.lastMonthCommunications = dialedPhoneNumberData.callDays;
            contactData.phoneNumberAsDialed = dialedPhoneNumberData.phoneNumberAsDialed;

			//Add the contact to the map
			s_MonthlyActivity.put(phoneNumber, contactData);
		}

		//The last day we used, so the next day will be the previous one
		MyStateSharedPreferences.SetSortingAlgorithmLastUsedDay(context, 0);

		//Submit the information from all other days
		UpdateScore_EachContact(context, allContacts, 0);

		//SaveMonthlyActivity
		SaveMonthlyActivity(context);

		//Update the last time the algorithm was updated
		MyStateSharedPreferences.SetLastTimeAlgorithmWasUpdated(context, System.currentTimeMillis());

		//Analytics Manager
		AnalyticsManager.SortAlgorithmHasRun(context);

		Logger.i(TAG, "BuildSort_FirstTime Finished");
	}

	/**
	 * Runs every time before a sort. If needed, update by all past days
	* */
	private static void UpdateAlgorithm(Context context, List<Contact> allContacts, HashMap<String, DialedPhoneNumberData> latestPhoneCalls)
	{
		Logger.i(TAG, "UpdateAlgorithm Started");

		//Initialize s_MonthlyActivity
		if(s_MonthlyActivity == null)
			s_MonthlyActivity = RetriveMonthlyActivity(context);

		//Change the day to the next day
		int sortingAlgorithmCurrentDay = MyStateSharedPreferences.GetSortingAlgorithmLastUsedDay(context);
		// Each full day that passed since the last update moves the window by one day and clears
		// that day's slot. The last of those days is handled below.
		long daysPassed = (System.currentTimeMillis() - MyStateSharedPreferences.GetLastTimeAlgorithmWasUpdated(context)) / 86400000;
		for(long d = 1; d < daysPassed; d++)
		{
			sortingAlgorithmCurrentDay = (sortingAlgorithmCurrentDay == 0) ? 27 : sortingAlgorithmCurrentDay - 1;
			UpdateThisDayToFalseAndRemoveDaysWithoutScore(sortingAlgorithmCurrentDay);
		}
		// The day index counts down and wraps from 0 to 27. Slot d+1 therefore holds the day
		// before slot d, and the slot being reused holds the oldest day.
		if(sortingAlgorithmCurrentDay == 0)
			sortingAlgorithmCurrentDay = 27;
		else
			sortingAlgorithmCurrentDay--;

		//Save today as the new last day
		MyStateSharedPreferences.SetSortingAlgorithmLastUsedDay(context, sortingAlgorithmCurrentDay);

		//Update today, similarly to first time when all days are already updated
		UpdateThisDayToFalseAndRemoveDaysWithoutScore(sortingAlgorithmCurrentDay);
		// latestPhoneCalls must not be null here, unlike on the first-time build path.
		UpdateThisDayByLatestCallsAndAddAbsentDays(latestPhoneCalls, sortingAlgorithmCurrentDay);

		//Submit the information from all other days
		UpdateScore_EachContact(context, allContacts, sortingAlgorithmCurrentDay);

		//SaveMonthlyActivity
		SaveMonthlyActivity(context);

		//Update the last time the algorithm was updated
		MyStateSharedPreferences.SetLastTimeAlgorithmWasUpdated(context, System.currentTimeMillis());

		//Analytics Manager
		AnalyticsManager.SortAlgorithmHasRun(context);

		Logger.i(TAG, "UpdateAlgorithm Finished");
	}

	/** Set today's column to false.
	 *  It also removes every phone number that has no true day left
	* */
	private static void UpdateThisDayToFalseAndRemoveDaysWithoutScore(int sortingAlgorithmCurrentDay)
	{
		Logger.i(TAG, "UpdateThisDayToFalseAndRemoveDaysWithoutScore Started");

		//get keys
        String[] keysEarlierSaved = s_MonthlyActivity.keySet().toArray(new String[0]);

        // Iterating over a copied key array lets entries be removed from the map inside the loop.
        for(int i=keysEarlierSaved.length-1 ; i>=0; i--)
        {
            final String phoneNumber = keysEarlierSaved[i];

            //get phoneNumber contact data
            final SortedContactData contactData = s_MonthlyActivity.get(phoneNumber);

            //Check if at least one day is true
            boolean isAnyDayTrue = false;

            // The reused slot still holds the day from 28 days ago. It is cleared before the
            // check, so numbers whose only call was that day are dropped.
            contactData.lastMonthCommunications[sortingAlgorithmCurrentDay] = false;

            for(int j=0; j<28 ; j++)
            {
                boolean currentDay = contactData.lastMonthCommunications[j];

                //There is at least 1 true day
                if(currentDay == true)
                {
                    isAnyDayTrue = true;
                    break;
                }
            }

            //There is no single true day, thus, this contact doesn't deserve to be in the monthly activity
            if(!isAnyDayTrue)
                s_MonthlyActivity.remove(phoneNumber);
        }

		Logger.i(TAG, "UpdateThisDayToFalseAndRemoveDaysWithoutScore Finished");
	}

	/** Generate today's column but don't add a whole column to phonenumbers that were not called, as they already have a column saved
	* */
	private static void UpdateThisDayByLatestCallsAndAddAbsentDays(HashMap<String, DialedPhoneNumberData> latestPhoneCalls, int sortingAlgorithmCurrentDay)
	{
		Logger.i(TAG, "UpdateThisDayByLatestCallsAndAddAbsentDays Started");

		//keys
        String[] keysLatestPhoneCalls = latestPhoneCalls.keySet().toArray(new String[0]);

        //Update today by the latestPhoneCalls map
        for(String latestCalledPhoneNumber : keysLatestPhoneCalls)
		{
			//get the dialed phone number data
			DialedPhoneNumberData dialedPhoneNumberData = latestPhoneCalls.get(latestCalledPhoneNumber);

			//Update today from latestPhoneCalls true
			if(dialedPhoneNumberData.callDays[0])
			{
				//If it doesn't exist, create it and fill in false in all days
				if(!s_MonthlyActivity.containsKey(latestCalledPhoneNumber))
				{
					//Initialize column
					SortedContactData phoneNumberContactData = new SortedContactData();
					// A number new to the window starts with all 28 days false, so only today
					// counts for it.
					phoneNumberContactData.lastMonthCommunications = new Boolean[28];
					for(int i=0; i<28; i++)
						phoneNumberContactData.lastMonthCommunications[i] = false;
                    phoneNumberContactData.phoneNumberAsDialed = dialedPhoneNumberData.phoneNumberAsDialed;

					//Add the column
					s_MonthlyActivity.put(latestCalledPhoneNumber, phoneNumberContactData);
				}

				//get the phone number column
				SortedContactData contactDataToUpdate = s_MonthlyActivity.get(latestCalledPhoneNumber);
                contactDataToUpdate.lastMonthCommunications[sortingAlgorithmCurrentDay] = true;
                // This refreshes the dialed form, so a dialed-only number is shown as it was last
                // dialed.
                contactDataToUpdate.phoneNumberAsDialed = latestPhoneCalls.get(latestCalledPhoneNumber).phoneNumberAsDialed;
			}
		}

		Logger.i(TAG, "UpdateThisDayByLatestCallsAndAddAbsentDays Finished");
	}

	/** Based on the sorted data,evaluates the contacts score. this is the data that will be used in the sort
	* */
	private static void UpdateScore_EachContact(Context context, List<Contact> allContacts, int sortingAlgorithmCurrentDay)
	{
		Logger.i(TAG, "UpdateScore_EachContact Started");

		if(s_MonthlyActivity==null)
			s_MonthlyActivity = new HashMap<String, SortedContactData>();

		//for favorites
		double sortingAlgorithmFactorFavourites = RemoteConfig_Firebase.Get_SortContacts_FavoritesFactor(context);
		// The list needs at least 28 factors, because index i up to 27 is read below. Factor i
		// weighs a call made i days before today.
		double[] daysFactorsArray = RemoteConfig_Firebase.Get_SortContacts_DaysFactorsList(context);
		HashSet<String> allFavouriteNumbers = GetFavoritesPhoneNumbers(allContacts);
		int scoreToAddToFavorites = RemoteConfig_Firebase.Get_SortContacts_ScoreToAddToFavorites(context);

		//keys
		String[] contactDatasKeys = s_MonthlyActivity.keySet().toArray(new String[0]);

		//Evaluate each contact
        for(String phoneNumber : contactDatasKeys)
		{
			//get contact data
			SortedContactData contactData = s_MonthlyActivity.get(phoneNumber);
			contactData.Score = 0;

			//Get logic
			Boolean[] lastMonthActivityByPhone = s_MonthlyActivity.get(phoneNumber).lastMonthCommunications;

			//Run over all days and get the score. today is [sortingAlgorithmCurrentDay] ad d_day is 0 now
			for(int i=0, realDay = sortingAlgorithmCurrentDay ; i<28 ; i++, realDay++)
			{
				//Cycle over the realDay
				realDay = realDay % 28;

				//Get the previous score
				double prevScore = contactData.Score;

				//if the contact was contacted on that day, add the importance of that day
				double dayScore = lastMonthActivityByPhone[realDay] ? daysFactorsArray[i] : 0;

				//add it to the score
				contactData.Score = prevScore + dayScore;
			}

			//if favorite, change score
			if(allFavouriteNumbers.contains(phoneNumber))
			{
				// The bonus is added before the factor is applied. Example: score 4, bonus 2,
				// factor 1.5 gives 9.
				contactData.Score = (contactData.Score + scoreToAddToFavorites) * sortingAlgorithmFactorFavourites;
			}
		}

		Logger.i(TAG, "UpdateScore_EachContact Finished");
	}

	/** Find the biggest score and add +1 to it, so we can use this number as the max. so the algorithm will not pick more than one contact per iteration
	* */
	private static double FindBiggestScrollOfWholeMonthlyActivityAndAddOneToIt()
	{
		Logger.i(TAG, "FindBiggestScrollOfWholeMonthlyActivityAndAddOneToIt Started");

		// With an empty map this returns 0, so SortContacts picks nothing and falls through to
		// favorites.
		double biggestScoreInLastIteration = -1;

		//get keys
		String[] phoneNumbersArray = s_MonthlyActivity.keySet().toArray(new String[0]);

		for(String phoneNumber : phoneNumbersArray)
		{
			final SortedContactData contactData = s_MonthlyActivity.get(phoneNumber);

			double currentPhoneNumberScore = contactData.Score;
			if(currentPhoneNumberScore > biggestScoreInLastIteration)
				biggestScoreInLastIteration = currentPhoneNumberScore;
		}
		//we need to add one in order to include the biggest score next time
		biggestScoreInLastIteration = biggestScoreInLastIteration+1;

		Logger.i(TAG, "FindBiggestScrollOfWholeMonthlyActivityAndAddOneToIt Finished");

		return biggestScoreInLastIteration;
	}

	/**
	 * Find if and how to use a phone number and add it to the list of contacts
	* */
	private static void AddWinnerNumberContact(Context context, List<Contact> allContacts, List<ContactModel> contactsListToReturn, String winnerPhoneNumber, String phoneNumberAsDialed, double winnerScore)
	{
		Logger.i(TAG, "AddWinnerNumberContact Started");

		// An empty key yields no entry at all, not even a dialed-only one.
		if(!TextUtils.isEmpty(winnerPhoneNumber))
		{
			//Get all contacts that are related to the number
			List<Contact> allContactsRelevantForThisPhoneNumber = new ArrayList<Contact>();
			for(Contact c : allContacts)
			{
				if(c.PhoneNumbersList != null)
				{
					for(ContactPhoneNumber cpm : c.PhoneNumbersList)
					{
						if(!TextUtils.isEmpty(cpm.NormalizedPhoneNumber) && cpm.NormalizedPhoneNumber.equals(winnerPhoneNumber))
						{
							// A contact holding the number twice is added twice. This only repeats
							// it in the comparison below.
							allContactsRelevantForThisPhoneNumber.add(c);
						}
					}
				}
			}

			/**
			* Find the most relevant contact: the one contacted the most times
			* */
			Contact winnerContact = null;
			for(Contact contactRelevantForThisNumber : allContactsRelevantForThisPhoneNumber)
			{
				//If there is already a winner, make sure this contact is more relevant to the number
				if(winnerContact == null)
				{
					winnerContact = contactRelevantForThisNumber;
				}else
				{
					// Strict comparison keeps the earlier contact in allContacts order on a tie.
					if(winnerContact.TimesContacted < contactRelevantForThisNumber.TimesContacted)
					{
						winnerContact = contactRelevantForThisNumber;
					}
				}
			}

			//Create Contact Model from relevant contact
			ContactModel contactModel = BuildContactModelFromContact(context, winnerContact, winnerPhoneNumber, phoneNumberAsDialed, winnerScore);

			//Add contact model to result
			contactsListToReturn.add(contactModel);
		}

		Logger.i(TAG, "AddWinnerNumberContact Finished");
	}

	/**
	* Build contactModel from a winner contact
	* */
	private static ContactModel BuildContactModelFromContact(Context context, Contact contact, String relevantPhoneNumber, String phoneNumberAsDialed, double winnerScore)
	{
		Logger.i(TAG, "BuildContactModelFromContact Started");

		ContactModel contactModel = new ContactModel();

		//if we have a winner
		if(contact != null)
		{
			//Basic
			contactModel.ID = contact.ID;
			contactModel.PhotoID = contact.PhotoId;
			contactModel.DisplayName = contact.DisplayName;
			if(!TextUtils.isEmpty(contact.DisplayName))
				contactModel.DisplayNameFirstLetter = contact.DisplayName.substring(0, 1);
			contactModel.Score = winnerScore;

			//Advanced
			contactModel.TimesContacted = contact.TimesContacted;
			contactModel.ISStarred = contact.Starred;

			//Phone numbers
			contactModel.PhoneNumbersList = new ArrayList<ContactPhoneNumber>();

			//Go over the phone numbers and add the first one matching the normalized number
			for(ContactPhoneNumber contactPhoneNumber : contact.PhoneNumbersList)
			{
				//if equals
				if(!TextUtils.isEmpty(contactPhoneNumber.NormalizedPhoneNumber) && contactPhoneNumber.NormalizedPhoneNumber.equals(relevantPhoneNumber))
				{
					contactModel.PhoneNumbersList.add(contactPhoneNumber);
					break;
				}
			}
		}

		//if we have no winner
		else
		{
			//Basic
			contactModel.ID = -1;
			contactModel.PhotoID = 0;
			contactModel.DisplayName = phoneNumberAsDialed;
			if(!TextUtils.isEmpty(phoneNumberAsDialed))
				contactModel.DisplayNameFirstLetter = phoneNumberAsDialed.substring(0, 1);

			contactModel.PhoneNumbersList = new ArrayList<ContactPhoneNumber>();

			//Basic
			contactModel.Score = winnerScore;
			contactModel.TimesContacted = 0;
			contactModel.ISStarred = false;

			//Phone numbers
			ContactPhoneNumber contactPhoneNumber = new ContactPhoneNumber();

			contactPhoneNumber.NormalizedPhoneNumber = relevantPhoneNumber;
			contactPhoneNumber.PhoneNumber = phoneNumberAsDialed;
			contactPhoneNumber.IsWhatsAppNumber = false;
			contactPhoneNumber.IsSuperPrimary = true;

			//Replace all characters like - and + and space, and return e164 phone number
			String myRegion = MyStateSharedPreferences.GetUserRegion(context);
			try
			{
				// If parsing fails, NormalizedPhoneNumber stays as the key passed in and IsMobile
				// is left unset.
				Phonenumber.PhoneNumber normalizedPhoneNumber = PhoneNumberUtil.getInstance().parse(relevantPhoneNumber, myRegion);

				contactPhoneNumber.NormalizedPhoneNumber = PhoneNumberUtil.getInstance().format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
				// Unlike the matching in SortContacts, this form also drops the "+".
				contactPhoneNumber.NormalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber.replace("-", "").replace("+", "").replace(" ", "");

				//Mobile only:
				PhoneNumberUtil.PhoneNumberType phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(normalizedPhoneNumber);
				if(phoneNumberType == PhoneNumberUtil.PhoneNumberType.MOBILE)
					contactPhoneNumber.IsMobile = true;

			}catch(Exception ex)
			{
				//An exception might be thrown here, but we are OK here, perhaps the phone number is already in the E164 format
			}

			contactModel.PhoneNumbersList.add(contactPhoneNumber);
		}

		Logger.i(TAG, "BuildContactModelFromContact Finished");

		return contactModel;
	}

	/**
	* Retrive the contactsDatasHashMap from the stored file
	* */
	private static HashMap<String, SortedContactData> RetriveMonthlyActivity(Context context)
	{
		Logger.i(TAG, "RetriveMonthlyActivity Started");

		//Initialize result
		HashMap<String, SortedContactData> contactsDatasHashMap = null;

		//Open the file
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			//Read object from the file
			fis = new FileInputStream(context.getFilesDir() + "/" + MONTHLY_ACTIVITY_FILENAME);
			ois = new ObjectInputStream(fis);
			contactsDatasHashMap = (HashMap<String, SortedContactData>) ois.readObject();

		} catch(FileNotFoundException e) {
			//No saved data yet
		} catch (Exception e)
		{
			Logger.e(TAG, "RetriveMonthlyActivity Failed", e);
			Raygun.SendHandledException(e);
		}finally
		{
			if(ois != null)
			{
				try
				{
					ois.close();
				} catch (Exception e)
				{
					// we are OK
				}
			}
			else if(fis != null)
			{
				try
				{
					fis.close();
				} catch (Exception e)
				{
					// we are OK
				}
			}
		}

		//make sure it's not null. if error occurred
		if(contactsDatasHashMap == null)
			contactsDatasHashMap = new HashMap<String, SortedContactData>();

		Logger.i(TAG, "RetriveMonthlyActivity Finished");

		//We are done
		return contactsDatasHashMap;
	}

	/**
	* Clear the algorithm and build it from scratch
	* */
	@Override
	public void ResetAlgorithm(Context context)
	{
		//Update the last time the algorithm was updated
		MyStateSharedPreferences.SetLastTimeAlgorithmWasUpdated(context, 0L);

		//Null the s_MonthlyActivity
		s_MonthlyActivity = null;

		//Delete the file
		try
		{
			// With the file gone, a later load returns an empty map.
			context.deleteFile(MONTHLY_ACTIVITY_FILENAME);
		} catch(Exception ex)
		{

		}
	}

	/**
	* Serialize the HashMap and save it
	* */
	private static void SaveMonthlyActivity(Context context)
	{
		Logger.i(TAG, "SaveMonthlyActivity Started");

		//Initialize map
		if(s_MonthlyActivity == null)
			s_MonthlyActivity = new HashMap<String, SortedContactData>();

		//Save
		FileOutputStream fos;
		ObjectOutputStream os = null;
		try
		{
			// MODE_PRIVATE replaces any earlier file. If writing fails, the in-memory map is still
			// used until the process ends.
			fos = context.openFileOutput(MONTHLY_ACTIVITY_FILENAME, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);

			//Save the data
			os.writeObject(s_MonthlyActivity);

		} catch (Exception e)
		{
			Logger.e(TAG, "SaveMonthlyActivity Failed", e);
			Raygun.SendHandledException(e);
		}finally
		{
			try
			{
				if(os != null)
				{
					os.close();
				}
			} catch (Exception e)
			{
				// we are OK
			}
		}

		Logger.i(TAG, "SaveMonthlyActivity Finished");
	}

	/**
	* return all the favorply starred phone numbers
	* */
	private static HashSet<String> GetFavoritesPhoneNumbers(List<Contact> allContacts)
	{
		Logger.i(TAG, "GetFavoritesPhoneNumbers Started");

		//Initialize result
		HashSet<String> favoritePhoneNumbersHashSet = new HashSet<String>();

		for(int i=0 ; i<allContacts.size() ; i++)
		{
			Contact contact = allContacts.get(i);
			if(contact.Starred)
			{
				if(contact.PhoneNumbersList != null)
				{
					for(ContactPhoneNumber contactPhoneNumber : contact.PhoneNumbersList)
					{
						String normalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
						// Numbers without a normalized form are added as a single null entry.
						if(!favoritePhoneNumbersHashSet.contains(normalizedPhoneNumber))
							favoritePhoneNumbersHashSet.add(normalizedPhoneNumber);
					}
				}
			}
		}

		Logger.i(TAG, "GetFavoritesPhoneNumbers Finished");

		//Return result
		return favoritePhoneNumbersHashSet;
	}

	/** Convert the factors to double array
	* */
	public static double[] GetSortingAlgorithmFactors(String daysFactors)
	{
		// Example: "[1.0, 0.5,x]" gives {1.0, 0.5, 0}. parseDouble ignores the spaces around
		// items. An empty string gives {0}.
		String[] items = daysFactors.replaceAll("\\[", "").replaceAll("\\]", "").split(",");

		double[] results = new double[items.length];

		for (int i = 0; i < items.length; i++)
		{
			try
			{
				results[i] = Double.parseDouble(items[i]);
			}catch (NumberFormatException nfe)
			{
				//malformed items are left as 0
			}
		}

		return results;
	}
}
