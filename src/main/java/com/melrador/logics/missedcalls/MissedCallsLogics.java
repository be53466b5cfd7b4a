/*
 * Keeps an in-memory list of recent missed-call numbers, most recent first, each with a count, and
 * saves it to a private file after each change. Startup fills the list from that file; the
 * phone-state receiver reports new missed calls, which move or add an entry, save, then notify
 * listeners through MissedCallsCallbacksUpdater. Other methods look up, remove or reset entries.
 */
package com.melrador.logics.missedcalls;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MissedCallsLogics
{
	private static String TAG = "MissedCallsLogics";

	private static final String SAVED_MISSED_CALLES_FILENAME = "MissedCalls.saved";
	/**
	 * Shared static model that every method here reads or changes; index 0 is the most recently
	 * missed number.
	 */
	private static List<MissedCallModel> s_ListOfRelevantMissedCalls = new ArrayList<MissedCallModel>();
	
	public static void GetAllMissedCallsFromFileToModel(Context context)
	{
		// Cleared first so repeated initialization replaces the entries instead of appending
		// duplicates.
		s_ListOfRelevantMissedCalls.clear();
		List<MissedCallModel> listRelevantMissedCalls = LoadFromFile(context);
		
		if (listRelevantMissedCalls != null)
			s_ListOfRelevantMissedCalls.addAll(listRelevantMissedCalls);
	}
	
	private static List<MissedCallModel> LoadFromFile(Context context)
	{
		Logger.i(TAG, "LoadFromFile Started");
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
		List<MissedCallModel> listRelevantMissedCalls = null;
        try
        {
        	// getFilesDir is the directory openFileOutput writes to, so this reads the file the
        	// save method produces.
        	fileInputStream = new FileInputStream(context.getFilesDir() + "/" + SAVED_MISSED_CALLES_FILENAME);
        	objectInputStream = new ObjectInputStream(fileInputStream);
    		
    		listRelevantMissedCalls = (List<MissedCallModel>)objectInputStream.readObject();
        }
        catch (FileNotFoundException ex)
        {
        	// Do nothing - create file in set function
        }
        catch (Exception ex)
        {
        	Logger.e(TAG, "LoadFromFile Failed", ex);
        	Raygun.SendHandledException(ex);
        }
        finally
        {
        	// Closing the object stream also closes the file stream under it, so the file stream
        	// is closed directly only when the object stream was never built, for example when
        	// reading its header failed.
        	if (objectInputStream == null && fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch (Exception ex)
				{
				}
			}
        	if (objectInputStream != null)
			{
				try
				{
            		objectInputStream.close();
				}
				catch (Exception ex)
				{
				}	 
			}
        }
        // Never returns null: a missing file or a read failure yields an empty list.
        if (listRelevantMissedCalls == null)
        	listRelevantMissedCalls = new ArrayList<MissedCallModel>();
        Logger.i(TAG, "LoadFromFile Finished");
        return listRelevantMissedCalls;
	}
	
	private static void SetAllMissedCallsFromModelToFile(Context context)
	{
		Logger.i(TAG, "SetAllMissedCallsFromModelToFile Started");
		if (s_ListOfRelevantMissedCalls == null)
			s_ListOfRelevantMissedCalls = new ArrayList<MissedCallModel>();
		
		ObjectOutputStream objectOutputStream = null;
		FileOutputStream fileOutputStream = null;
    	try
    	{
        	// MODE_PRIVATE truncates the file, so each save rewrites the whole current list.
        	fileOutputStream = context.openFileOutput(SAVED_MISSED_CALLES_FILENAME, Context.MODE_PRIVATE);
    		objectOutputStream = new ObjectOutputStream(fileOutputStream);		        		         
    		objectOutputStream.writeObject(s_ListOfRelevantMissedCalls);    	
    	}
        catch (Exception ex)
        {
        	Logger.e(TAG, "SetAllMissedCallsFromModelToFile Failed", ex);
        	Raygun.SendHandledException(ex);
        }
        finally
        {
        	if (objectOutputStream == null && fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (Exception ex)
				{
				}
			}
        	if (objectOutputStream != null)
			{
				try
				{	
					objectOutputStream.close();
				}
				catch (Exception ex)
				{
				}	 
			}
        }
    	Logger.i(TAG, "SetAllMissedCallsFromModelToFile Finished");
	}
	
	public static MissedCallModel GetContactInList(String phoneNum) 
	{
    	for (Iterator<MissedCallModel> iter = s_ListOfRelevantMissedCalls.iterator(); iter.hasNext();) { 
    		MissedCallModel element = iter.next();  
    		// Entries with a null or empty number are skipped and can never match.
    		if (!TextUtils.isEmpty(element.NormalizedPhoneNumber))
    		{
	    		if (element.NormalizedPhoneNumber.equals(phoneNum))
	    			return element;
    		}
    	}
		return null;		
	}
	
	public static void DeleteAllMissedCalls(Context context)
	{
		
		// Resets every count to zero but keeps the entries, so GetAllRelevantMissedCalls2 then
		// returns false while the numbers stay listed.
		for(int i = 0; i < s_ListOfRelevantMissedCalls.size(); i++)
		{
			s_ListOfRelevantMissedCalls.get(i).countRelevantCalls = 0;
		}
		SetAllMissedCallsFromModelToFile(context);
	}
	
	public static void DeleteContactFromList(Context context, String phoneNum)
	{
		MissedCallModel contactToDelete = GetContactInList(phoneNum);
		if (contactToDelete != null)
		{
			s_ListOfRelevantMissedCalls.remove(contactToDelete);
			SetAllMissedCallsFromModelToFile(context);
		}
	}
	
	public static void DeleteContactFromListByIndex(Context context, int indexContact)
	{
		// An index at or past the end is ignored; a valid index zeroes that entry's count instead
		// of removing it.
		if (indexContact < s_ListOfRelevantMissedCalls.size())
		{
			s_ListOfRelevantMissedCalls.get(indexContact).countRelevantCalls = 0;
			SetAllMissedCallsFromModelToFile(context);
		}
	}
	
	public static void NewMissedCallDetected(Context context, String newCallNumber)
	{
		boolean isContactAlreadyInList = false;
		if (s_ListOfRelevantMissedCalls != null && s_ListOfRelevantMissedCalls.size() > 0)
		{
			for (Iterator<MissedCallModel> iter = s_ListOfRelevantMissedCalls.iterator(); iter.hasNext();)
			{
				MissedCallModel element = iter.next();
				if (!TextUtils.isEmpty(element.NormalizedPhoneNumber) && element.NormalizedPhoneNumber.equals(newCallNumber))
				{
					element.countRelevantCalls += 1;
					isContactAlreadyInList = true;
					// Moves the matched entry to the front; the loop breaks right after, since
					// advancing an ArrayList iterator after a structural change throws
					// ConcurrentModificationException.
					s_ListOfRelevantMissedCalls.remove(element);
					s_ListOfRelevantMissedCalls.add(0, element);
					break;
				}
			}
		}
	
		if (isContactAlreadyInList == false)
		{
			// With [A,B,C,D,E] and a new F, index 4 (E) is dropped and F goes to the front:
			// [F,A,B,C,D], F's count 1. A null number never matches an entry, so it is always
			// added as new.
			if (s_ListOfRelevantMissedCalls.size() >= 5)
				s_ListOfRelevantMissedCalls.remove(4);
			MissedCallModel newCall = new MissedCallModel();
			newCall.NormalizedPhoneNumber = newCallNumber;
			newCall.countRelevantCalls = 1;
			s_ListOfRelevantMissedCalls.add(0, newCall);
		}
		// Saved before listeners are notified, so the file already holds the change when they run.
		SetAllMissedCallsFromModelToFile(context);
		MissedCallsCallbacksUpdater.GetInstance().Update_NewMissedCallWasDetected(newCallNumber);
	}
	
	
	public static List<MissedCallModel> GetAllRelevantMissedCalls(Context context)
	{
		
		// Returns the live list, not a copy; changes made through it are saved only on this
		// class's next write.
		return s_ListOfRelevantMissedCalls;
	}
	
	public static boolean GetAllRelevantMissedCalls2(Context context)
	{
		// True as soon as any entry has a count above zero; false for an empty list.
		for(int i = 0; i < s_ListOfRelevantMissedCalls.size(); i++)
		{
			if(s_ListOfRelevantMissedCalls.get(i).countRelevantCalls > 0){
				return true;
			}
		}
		return false;
	}
	
	public static void SetIsInsertMissedCalls(boolean isInsert)
	{
		MyStateSharedPreferences.SetInsertMissedCalls(isInsert);
	}
	public static boolean GetIsInsertMissedCalls()
	{
		return MyStateSharedPreferences.GetInsertMissedCalls();
	}
	
	
}
