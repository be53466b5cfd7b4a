/*
 * Reads the Android call log through ContentResolver queries and turns the rows into three
 * results: per-number call-day maps, contact-matched call lists and per-contact call histories.
 * Each public method asks one of the private cursor builders for a cursor, walks its rows by fixed
 * column index and closes the cursor in a finally block, so each projection's column order must
 * match the indices its caller reads. The first two public methods normalize numbers to E164 with
 * libphonenumber, using the region from MyStateSharedPreferences; a number that fails to parse
 * keeps its earlier value. Query and row failures are logged and sent through Raygun, and the
 * method returns what it had built so far.
 */
package com.melrador.logics.contacts.communicationwithcontacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CommuncationsWithContactsLogics_Calls
{
	/**********************************************************
	 * Class variables
	 **********************************************************/
	private static final String TAG = "CommuncationsWithContactsLogics_Calls"; 

	/**********************************************************
	 * Calls data access functions
	 **********************************************************/
	public static HashMap<String, DialedPhoneNumberData> GetLatestPhoneCalls_Numbers(Context context)
	{
		Logger.i(TAG, "GetLatestPhoneCalls_Numbers Started");
		
		// Keyed by normalized number. Each value marks in callDays which of the last 28 days had
		// at least one outgoing call to that number, with index 0 for today and 27 for the oldest
		// day.
		HashMap<String, DialedPhoneNumberData> latestPhoneCallsNumbers = new HashMap<String, DialedPhoneNumberData>();
		// Rows come newest first with columns 0 NUMBER, 1 CACHED_NAME, 2 DATE and 3 TYPE. They
		// cover only outgoing calls from today's midnight minus 27 days up to now.
		Cursor cursor = CreateCursorForRecentNumbers_28Days(context);
		if(cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						String  phoneNumAsDialed = cursor.getString(0);
						// Starts as the raw text, so a row that fails to parse is still keyed by
						// what was dialed.
						String normalizedPhoneNumber = cursor.getString(0);
						try
						{
							// Parsing uses the user's region for numbers written without a country
							// code. Any exception leaves normalizedPhoneNumber as the raw text.
							Phonenumber.PhoneNumber phoneNumberObj = PhoneNumberUtil.getInstance().parse(phoneNumAsDialed, MyStateSharedPreferences.GetUserRegion(context));
							// Two dialed forms that parse to the same E164 string fall into one
							// map entry.
							normalizedPhoneNumber = PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
							normalizedPhoneNumber = normalizedPhoneNumber.replace("-", "").replace(" ", "");
						}
						catch (Exception e)
						{
						}
	
						// Rows with no number at all are skipped.
						if(!TextUtils.isEmpty(normalizedPhoneNumber))
						{
							String callType = cursor.getString(3);
							// The query already filters on OUTGOING_TYPE, so this check passes for
							// every row it returns.
							Boolean isOutgoingCallType = callType.equals(String.valueOf(CallLog.Calls.OUTGOING_TYPE));
							if(isOutgoingCallType)
							{
								if(!latestPhoneCallsNumbers.containsKey(normalizedPhoneNumber))
								{
									// A new Boolean[28] starts full of nulls, so each slot is set
									// to false explicitly before use.
									Boolean[] callDays = new Boolean[28];
									for(int i = 0; i < 28; i++)
									{
										callDays[i] = false;
									}
									
									DialedPhoneNumberData dialedPhoneNumberData = new DialedPhoneNumberData();
									dialedPhoneNumberData.callDays = callDays;
									// Rows are newest first, so this keeps the dialed form of the
									// most recent call to the number.
									dialedPhoneNumberData.phoneNumberAsDialed = phoneNumAsDialed;
									latestPhoneCallsNumbers.put(normalizedPhoneNumber, dialedPhoneNumberData);
								}
								
								// Read back from the map, so new and existing entries take the
								// same path.
								DialedPhoneNumberData dialedPhoneNumberData = latestPhoneCallsNumbers.get(normalizedPhoneNumber);
								long callDate = cursor.getLong(2);
								int numOfDaysSinceCall = GetNumOfDaysSinceCall(callDate);
								// The query's lower bound keeps the index within 0..27; a call at
								// today's midnight minus 27 days gives 27. An exception here or
								// elsewhere in the loop ends the walk, and the map built so far is
								// returned.
								dialedPhoneNumberData.callDays[numOfDaysSinceCall] = true;
							}
						}
					} while (cursor.moveToNext());
				}
			}
			catch(Exception ex)
			{
				Logger.i(TAG, "GetLatestPhoneCalls_Numbers Failed " + ex.getMessage());
				Raygun.SendHandledException(ex);
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		Logger.i(TAG, "GetLatestPhoneCalls_Numbers Finished");
		return latestPhoneCallsNumbers;
	}
	
	public static List<CommunicationWithContact> GetLatestPhoneCalls_Contacts(Context context, boolean getListFromTheBegining, long recentCallsLastRecordDate)
	{
		Logger.i(TAG, "GetLatestPhoneCalls_Contacts Started");	
		
		@SuppressWarnings("unused")
		PreviousCall prevCall = new PreviousCall();
		List<CommunicationWithContact> latestPhoneCallsByContact = new ArrayList<CommunicationWithContact>();
		HashSet<String> phoneNumbersToGetContactsModels = new HashSet<String>();
		
		// Get the call logs ContentProvider cursor
		Cursor cursor = null;
		// The first page takes the 50 newest calls of any type. Later pages take the 30 newest
		// calls strictly older than recentCallsLastRecordDate, so passing the timeOfConnection of
		// the last item already received continues the list without repeating that item.
		if(getListFromTheBegining)
			cursor = CreateCursorForRecentNumbers(context, 50);
		else
			cursor = CreateCursorForNextRecentNumbers(context, 30, recentCallsLastRecordDate);
		
		// Read once, outside the loop, and reused for every row.
		String myRegion = MyStateSharedPreferences.GetUserRegion(context);
		if(cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						// Columns are 0 _ID, 1 NUMBER, 2 CACHED_NAME, 3 DATE, 4 TYPE and 5
						// CACHED_NORMALIZED_NUMBER, the same in both page queries.
						int communicationID = cursor.getInt(0);
						String phoneNum = cursor.getString(1);
						// Rows with an empty number are skipped, so the list can be shorter than
						// the page size.
						if(!TextUtils.isEmpty(phoneNum))
						{
							CommunicationWithContact communicationWithContact = new CommunicationWithContact();
							// A set, so a number dialed many times is looked up only once.
							phoneNumbersToGetContactsModels.add(phoneNum);
							communicationWithContact.communicationDetails.communicationID = communicationID;
							communicationWithContact.communicationDetails.dialedPhoneNumber = phoneNum;
							communicationWithContact.communicationDetails.cachedName = cursor.getString(2);
							communicationWithContact.communicationDetails.timeOfConnection = cursor.getLong(3);
							communicationWithContact.communicationDetails.connectionType = cursor.getString(4);
							// Holds the provider's cached normalized number unless the parse below
							// succeeds and replaces it.
							communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber = cursor.getString(5);
							try
							{
								Phonenumber.PhoneNumber phoneNumberObj = PhoneNumberUtil.getInstance().parse(phoneNum, myRegion);
								communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber = PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
								communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber = communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber.replace("-", "").replace(" ", "");
								// The stored result is E164 without the plus, e.g. +15551234567
								// becomes 15551234567.
								communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber = communicationWithContact.communicationDetails.dialedNormalizedPhoneNumber.replace("+", "");
							}
							catch (Exception e)
							{
							}
							
														
							latestPhoneCallsByContact.add(communicationWithContact);
						}
						
					} while (cursor.moveToNext());
	
				}
			}
			catch(Exception ex)
			{
				Logger.i(TAG, "GetLatestPhoneCalls_Contacts Failed " + ex.getMessage());
				Raygun.SendHandledException(ex);
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		//Get contact models
		HashMap<String, ContactModel> contactModelsHashMap = ContactsLogics.GetInstance().GetContactModelsByPhoneNumbers(context, phoneNumbersToGetContactsModels);
		// Matching uses the raw dialed number as the key, not the normalized one. Calls with no
		// match keep contactModel null.
		if(contactModelsHashMap != null && !contactModelsHashMap.isEmpty())
		{
			CommunicationWithContact communicationWithContact = null;
			String phoneNumber = null;
			for(int i = 0; i < latestPhoneCallsByContact.size(); i++)
			{
				communicationWithContact = latestPhoneCallsByContact.get(i);
				phoneNumber = communicationWithContact.communicationDetails.dialedPhoneNumber;
				if(contactModelsHashMap.containsKey(phoneNumber))
				{
					communicationWithContact.contactModel = contactModelsHashMap.get(phoneNumber); 
				}
			}
		}
		
		Logger.i(TAG, "GetLatestPhoneCalls_Contacts Finished");
		return latestPhoneCallsByContact;
	}
	
	/**********************************************************
	 * Aid functions
	 **********************************************************/
	private static int GetNumOfDaysSinceCall(long callDate)
	{
		Logger.i(TAG, "GetLatestPhoneCalls_Numbers Started");
		
		// Get midnight for current date
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		long currentDayMidnight = currentCalendar.getTimeInMillis();
		
		// Get midnight for call date
		Calendar callCalendar = Calendar.getInstance();
		callCalendar.setTimeInMillis(callDate);
		callCalendar.set(Calendar.HOUR_OF_DAY, 0);
		callCalendar.set(Calendar.MINUTE, 0);
		callCalendar.set(Calendar.SECOND, 0);
		callCalendar.set(Calendar.MILLISECOND, 0);
		long callDayMidnight = callCalendar.getTimeInMillis();
		
		// Get the difference in days
		long ONE_DAY_IN_MILLISECONDS = (1000*60*60*24);
		// Both times are cut to local midnight first, so the time of day is ignored. A call at
		// 23:50 yesterday gives 1 when checked at 00:10 today, and a call at 00:05 today gives 0.
		long diffInMillisSeconds = currentDayMidnight - callDayMidnight;
		// Integer division by 86,400,000 ms per day.
		int daysSinceCall = (int)(diffInMillisSeconds/ONE_DAY_IN_MILLISECONDS);
		
		Logger.i(TAG, "GetLatestPhoneCalls_Numbers Finished");
		return daysSinceCall;
	}
	
	/** Returns a cursor to retrieve the outgoing calls made since 27 days before today's midnight.
	 * @param c Context, make sure it's non-null!
	 * @return Cursor with the result.
	 */
	private static Cursor CreateCursorForRecentNumbers_28Days(Context c)
	{
		Logger.i(TAG, "CreateCursorForRecentNumbers Started");
		
		String[] strFields = { 
				CallLog.Calls.NUMBER, 
				CallLog.Calls.CACHED_NAME, 
				CallLog.Calls.DATE, 
				CallLog.Calls.TYPE
		};

		// Create the sort by part of the query
		String strOrder = CallLog.Calls.DATE + " DESC";

		// Create the where part of the query
		String selection = CallLog.Calls.TYPE + " = ?" + " AND " + CallLog.Calls.DATE + " BETWEEN ?" + " AND ?";

		// Today's midnight minus 27 days, so that today and the 27 days before it are covered
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		// 27 × 86,400,000 = 2,332,800,000 ms is larger than the int maximum of 2,147,483,647, so
		// the 1000L literal keeps the product in long arithmetic.
		long time28DaysAgo = currentCalendar.getTimeInMillis() - (1000L*60*60*24)*27;
		
		// Bound in order: the outgoing type, the window start, and the current time as the BETWEEN
		// upper bound.
		String[] selectionArgs = {String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(time28DaysAgo), String.valueOf(System.currentTimeMillis())};

		// Go for it
		Cursor cursor = null;
		try
		{
			// The cursor stays null when the query throws, and callers check for null before
			// reading it.
			cursor = c.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, selection, selectionArgs, strOrder);
		}
		catch(Exception ex)
		{
			Logger.e(TAG, "CreateCursorForRecentNumbers Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG, "CreateCursorForRecentNumbers Finished");
		return cursor;
	}
	
	/** Returns a cursor to retrieve list of numbers by the most recent calls.
	 * @param c Context, make sure it's non-null!
	 * @param limitOfRecentCalls limit of calls (e.g. 10 means that 10 records will be retrieved)
	 * @return Cursor with the result.
	 */
	private static Cursor CreateCursorForRecentNumbers(Context c, int limitOfRecentCalls)
	{
		Logger.i(TAG, "CreateCursorForRecentNumbers Started");
		
		String[] strFields = { 
				CallLog.Calls._ID,	
				CallLog.Calls.NUMBER, 
				CallLog.Calls.CACHED_NAME, 
				CallLog.Calls.DATE, 
				CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NORMALIZED_NUMBER
		};

		// Create the sort by part of the query, including the limit.
		String strOrder = CallLog.Calls.DATE + " DESC LIMIT "
				+ limitOfRecentCalls;

		// Go for it
		Cursor cursor = null;
		try
		{
			// The LIMIT goes into the sort order string, so the provider receives it as part of
			// ORDER BY. With no selection, calls of every type are returned.
			cursor = c.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, null, null, strOrder);
		}
		catch(Exception ex)
		{
			Logger.e(TAG, "CreateCursorForRecentNumbers Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG, "CreateCursorForRecentNumbers Finished");
		return cursor;
	}
	
	/** Returns a cursor to retrieve list of numbers by the most recent calls made before the given date.
	 * @param c Context, make sure it's non-null!
	 * @param limitOfRecentCalls limit of calls (e.g. 10 means that 10 records will be retrieved)
	 * @param fromDate only calls older than this timestamp are retrieved
	 * @return Cursor with the result.
	 */
	private static Cursor CreateCursorForNextRecentNumbers(Context c, int limitOfRecentCalls, long fromDate)
	{
		Logger.i(TAG, "CreateCursorForNextRecentNumbers Started");
		
		String[] strFields = { 
				CallLog.Calls._ID,	
				CallLog.Calls.NUMBER, 
				CallLog.Calls.CACHED_NAME, 
				CallLog.Calls.DATE, 
				CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NORMALIZED_NUMBER
		};

		// Create the sort by part of the query, including the limit.
		String strOrder = CallLog.Calls.DATE + " DESC LIMIT "
				+ limitOfRecentCalls;
		
		// Create the where part of the query
		String strWhere = CallLog.Calls.DATE + " < ?";

		// Go for it
		Cursor cursor = null;
		try
		{
			String[] selectionArgs = { String.valueOf(fromDate)};
			// The strict less-than keeps the boundary call itself out of the next page.
			cursor = c.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, strWhere, selectionArgs, strOrder);
		}
		catch(Exception ex)
		{
			Logger.e(TAG, "CreateCursorForNextRecentNumbers Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG, "CreateCursorForNextRecentNumbers Finished");
		return cursor;
	}
	
	public static List<CommunicationDetails> GetRecentPhoneCallsForContact(Context context, ContactModel contactModel)
	{
		Logger.i(TAG, "GetRecentPhoneCallsForContact Started");
		
		// Stays null when there is no contact or no phone numbers. Otherwise it is a list, which
		// is empty if nothing matched or the query failed.
		List<CommunicationDetails> latestPhoneCallsByContact = null;	
		
		if(contactModel == null || contactModel.PhoneNumbersList == null || contactModel.PhoneNumbersList.isEmpty())
		{
			Logger.i(TAG, "GetRecentPhoneCallsForContact Finished - no contact, or no phone numbers");
		}
		else
		{
			latestPhoneCallsByContact = new ArrayList<CommunicationDetails>();
			// Get the call logs ContentProvider cursor
			Cursor cursor = null;
			try
			{
				// Parse the phone numbers
				List<String> phoneNumbers = new ArrayList<String>();
				// Each stored number adds four candidates: the normalized form, its cleaned form,
				// the raw form and its cleaned form. A contact with 2 numbers yields 8 entries,
				// duplicates included, so the query matches whichever form the call log holds.
				for(int i = 0; i < contactModel.PhoneNumbersList.size(); i++)
				{
					String normalizedPhoneNumber = contactModel.PhoneNumbersList.get(i).NormalizedPhoneNumber;
					phoneNumbers.add(normalizedPhoneNumber);
					
					normalizedPhoneNumber = GetValidPhoneNumberFromString(normalizedPhoneNumber);
					phoneNumbers.add(normalizedPhoneNumber);
					
					String phoneNumber = contactModel.PhoneNumbersList.get(i).PhoneNumber;
					phoneNumbers.add(phoneNumber);
					
					phoneNumber = GetValidPhoneNumberFromString(phoneNumber);
					phoneNumbers.add(phoneNumber);
				}
				
				cursor = CreateCursorForRecentNumbers_ByPhoneNumbers(context, phoneNumbers);
				// Columns are 0 NUMBER, 1 CACHED_NORMALIZED_NUMBER, 2 CACHED_NUMBER_LABEL, 3 DATE,
				// 4 TYPE, 5 DURATION and 6 CACHED_NAME. At most the 20 newest matching calls are
				// returned.
				if(cursor != null && cursor.moveToFirst())
				{
					
					do
					{
						String phoneNum = cursor.getString(0);
						cursor.getString(4);
						cursor.getLong(3);
						if(!TextUtils.isEmpty(phoneNum))
						{
							CommunicationDetails communicationDetails = new CommunicationDetails();
							communicationDetails.dialedPhoneNumber = cursor.getString(0);
							communicationDetails.dialedNormalizedPhoneNumber = cursor.getString(1);
							communicationDetails.dialedLabel = cursor.getString(2);
							communicationDetails.timeOfConnection = cursor.getLong(3);
							communicationDetails.connectionType = cursor.getString(4);
							// DURATION is in seconds, and multiplying by 1000 gives milliseconds,
							// e.g. 65 becomes 65000.
							communicationDetails.callDuration = cursor.getLong(5) * 1000;
							latestPhoneCallsByContact.add(communicationDetails);
						}
						
					} while (cursor.moveToNext());
				}
			}
			catch(Exception ex)
			{
				Logger.e(TAG, "GetRecentPhoneCallsForContact Failed", ex);
				Raygun.SendHandledException(ex);
			}
			finally
			{
				// Closed here because CreateCursorForRecentNumbers_ByPhoneNumbers returns the
				// cursor open and leaves closing it to the caller.
				if(cursor != null)
				{
					cursor.close();
				}
			}
			
			Logger.i(TAG, "GetRecentPhoneCallsForContact Finished");
		}
		
		return latestPhoneCallsByContact;
	}
	
	// Keeps only digits, '*', '#' and a leading '+'; empty or null input is returned unchanged
	private static String GetValidPhoneNumberFromString(String phoneNumberText)
	{
		String formattedPhoneNumber = phoneNumberText;
		if(!TextUtils.isEmpty(phoneNumberText))
		{
			formattedPhoneNumber = "";
			char[] phoneNumberAsSubString = phoneNumberText.toCharArray();
			for(int i = 0; i < phoneNumberAsSubString.length; i++)
			{
				char numberChar = phoneNumberAsSubString[i];
				
				if(Character.isDigit(numberChar))
				{
					formattedPhoneNumber += numberChar;
				}
				
				// A plus is kept only at index 0, so "+1 555-0100" becomes "+15550100" while " +1"
				// loses its plus. '*' and '#' are kept anywhere, as in "*21#".
				if(i == 0 && numberChar == '+')
				{
					formattedPhoneNumber += numberChar;
				}
				
				if(numberChar == '*')
				{
					formattedPhoneNumber += numberChar;
				}
				
				if(numberChar == '#')
				{
					formattedPhoneNumber += numberChar;
				}
			}
		}
		
		return formattedPhoneNumber;
	}
	
	/** Returns a cursor to retrieve list of numbers by the most recent calls.
	 * @param context Context, make sure it's non-null!
	 * @param phoneNumbersList the phone numbers to bring the recent calls for
	 * @return Cursor with the result.
	 */
	private static Cursor CreateCursorForRecentNumbers_ByPhoneNumbers(Context context, List<String> phoneNumbersList)
	{
		Logger.i(TAG, "CreateCursorForRecentNumbers_ByPhoneNumbers Started");
		Cursor cursor = null;
		
		// Returns null for a null or empty list without querying.
		if(phoneNumbersList == null || phoneNumbersList.isEmpty())
		{
			Logger.i(TAG, "CreateCursorForRecentNumbers_ByPhoneNumbers Finished - no phone numbers");
		}
		else
		{
			String[] strFields = { 
					CallLog.Calls.NUMBER, 
					CallLog.Calls.CACHED_NORMALIZED_NUMBER,
					CallLog.Calls.CACHED_NUMBER_LABEL, 
					CallLog.Calls.DATE, 
					CallLog.Calls.TYPE,
					CallLog.Calls.DURATION,
					CallLog.Calls.CACHED_NAME
					};

			// Create the sort by part of the query, including the limit.
			String strOrder = CallLog.Calls.DATE + " DESC LIMIT 20";

			// Go for it
			cursor = null;
			try
			{
				// Phone numbers are passed as bound arguments
				List<String> selectionArgs = new ArrayList<String>();
				// For two candidates this builds "<normalized column> IN (?, ?) OR <number column>
				// IN (?, ?)". The list is bound twice, so n candidates give 2n arguments, in that
				// order.
				String strWhere = CallLog.Calls.CACHED_NORMALIZED_NUMBER + " IN (";
				int i = 0;
				for(i = 0; i < phoneNumbersList.size(); i++)
				{
					if(i != 0)
					{
						strWhere += ", ";
					}
					
					strWhere += "?";
					// String.valueOf turns a null candidate into the text "null" rather than a SQL
					// NULL.
					selectionArgs.add(String.valueOf(phoneNumbersList.get(i)));
				}
				strWhere += ")";
				strWhere += " OR ";
				strWhere += CallLog.Calls.NUMBER + " IN (";
				for(i = 0; i < phoneNumbersList.size(); i++)
				{
					if(i != 0)
					{
						strWhere += ", ";
					}
					
					strWhere += "?";
					selectionArgs.add(String.valueOf(phoneNumbersList.get(i)));
				}
				strWhere += ")";
				
				// The cursor is returned open for the caller to close; it is null if the query
				// throws.
				cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, strWhere, selectionArgs.toArray(new String[0]), strOrder);
			}
			catch(Exception ex)
			{
				Logger.e(TAG, "CreateCursorForRecentNumbers_ByPhoneNumbers Failed", ex);
				Raygun.SendHandledException(ex);
			}
	
			Logger.i(TAG, "CreateCursorForRecentNumbers_ByPhoneNumbers Finished");
		}
		
		return cursor;
	}
}
