/*
 * Caches per-number details as JSON text together with a blacklist expiry in milliseconds, one row
 * per normalized number. UpdateDetailsJson and SetAsBlackList both write with replace, so each
 * call overwrites the whole row for that number. Storing details therefore clears the blacklist
 * (expiry 0), and blacklisting clears the details (empty text). IsNumberBlackListed and
 * GetDetailsJson read the row back, and DeleteBlacklistExpiredPhoneNumbers prunes blacklist rows
 * whose time has passed. The handle lives in a static field set by the constructor and shared by
 * all instances.
 */
package com.melrador.businesspopup.internals.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;

import org.json.JSONObject;

public class BusinessPhoneNumbersTable
{
	private static String TAG() { return BusinessPhoneNumbersTable.class.getSimpleName(); }
	public static SQLiteDatabase s_BusinessPopupDB; 	
		
	public static final String BUSINESS_PHONES_TABLE_NAME = "business_phones";
	public static final String BUSINESS_COLUMN_NORMALIZED_NUMBER = "normalized_number";
	public static final String BUSINESS_COLUMN_REGION = "region";
	public static final String BUSINESS_COLUMN_DETAILS_JSON = "details_json";
	public static final String BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE = "black_list_expiration_date";

	public BusinessPhoneNumbersTable(SQLiteDatabase i_BusinessPopupDB)
	{
		s_BusinessPopupDB = i_BusinessPopupDB;
	}
	
	public static void CreateTable(SQLiteDatabase db)
	{
		Logger.i(TAG(), "CreateTable Started");					
		// normalized_number is the primary key, which lets replace overwrite an existing row
		// rather than add a second one.
		db.execSQL("create table " + BUSINESS_PHONES_TABLE_NAME + " (" + BUSINESS_COLUMN_NORMALIZED_NUMBER + " text primary key, " + BUSINESS_COLUMN_REGION + " text, " + BUSINESS_COLUMN_DETAILS_JSON + " text, " + BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE + " long" + ")");
		Logger.i(TAG(), "onCreate Finished");					
	}
	
	public static void UpgradeTable(SQLiteDatabase db, int i_OldVersion, int i_NewVersion)
	{
		Logger.i(TAG(), "UpgradeTable Started");					
		// Drops and recreates the table, discarding all cached details and blacklist entries. The
		// version numbers are ignored.
		db.execSQL("DROP TABLE IF EXISTS " + BUSINESS_PHONES_TABLE_NAME);
		CreateTable(db);
		Logger.i(TAG(), "UpgradeTable Finished");					
	}
	
	/**
	 * Region is not put, so the replaced row has a null region. Example: blacklisting a number
	 * that had details and a region loses both, keeping only the number and the expiry.
	 */
	public void SetAsBlackList(String i_NormalizedNumber, long i_BlackListExpirationTime)
	{
		Logger.i(TAG(), "SetAsBlackList Started");					
		ContentValues contentValues = new ContentValues();
		contentValues.put(BUSINESS_COLUMN_NORMALIZED_NUMBER, i_NormalizedNumber);
		contentValues.put(BUSINESS_COLUMN_DETAILS_JSON, "");
		contentValues.put(BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE, i_BlackListExpirationTime);
		try
		{
			s_BusinessPopupDB.replace(BUSINESS_PHONES_TABLE_NAME, null, contentValues);
		}
		catch (Exception ex)
		{
			Logger.e(TAG(), "UpdateDetailsJson Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "SetAsBlackList Finished");					
	}
	
	/**
	 * Returns true only while the current time is strictly before the stored expiry. Example: with
	 * expiry 5000 and now 4000 the result is true. With now 5000, or with expiry 0 as written by
	 * UpdateDetailsJson, the result is false, as it is for a missing row or a query error.
	 */
	public boolean IsNumberBlackListed(String i_NormalizedNumber)
	{
		Logger.i(TAG(), "IsNumberBlackListed Started");					
		boolean isBlackList = false;
		Cursor cursor = null;
		try
		{
			String sqlquery = "SELECT * FROM " + BUSINESS_PHONES_TABLE_NAME + " WHERE " 
			+ BUSINESS_COLUMN_NORMALIZED_NUMBER + " = ?";
			
			String[] selectionArgs2 = new String[] { i_NormalizedNumber };
			

			cursor = s_BusinessPopupDB.rawQuery(sqlquery, selectionArgs2);

			if (cursor != null && cursor.getCount() != 0)
			{			
				int columnIndexBlackListValue = cursor.getColumnIndex(BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE);			
				if (cursor.moveToFirst())
				{
					long blackListExpirationTime = cursor.getLong(columnIndexBlackListValue);
					
					long currentTimeMillis = System.currentTimeMillis();
					
					if (currentTimeMillis < blackListExpirationTime)
					{
						isBlackList = true;
					}
				}
			}

		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "GetDetailsJsson Failed", exp);
			Raygun.SendHandledException(exp);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		Logger.i(TAG(), "IsNumberBlackListed Finished");					
		return isBlackList;
	}
	
	/**
	 * i_DetailsJson must be non-null, because toString runs before the try and a null would throw
	 * out of this method. Writing expiry 0 removes any blacklist for the number.
	 */
	public void UpdateDetailsJson(String i_NormalizedNumber, String i_Region, JSONObject i_DetailsJson)
	{
		Logger.i(TAG(), "UpdateDetailsJson Started");					
		ContentValues contentValues = new ContentValues();
		contentValues.put(BUSINESS_COLUMN_REGION, i_Region);
		contentValues.put(BUSINESS_COLUMN_NORMALIZED_NUMBER, i_NormalizedNumber);
		contentValues.put(BUSINESS_COLUMN_DETAILS_JSON, i_DetailsJson.toString());
		contentValues.put(BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE, 0);
		try
		{
			s_BusinessPopupDB.replace(BUSINESS_PHONES_TABLE_NAME, null, contentValues);
		}
		catch (Exception ex)
		{
			Logger.e(TAG(), "UpdateDetailsJson Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "UpdateDetailsJson Finished");					

	}
	
	/**
	 * Returns null when no row exists, when the stored text is empty (as SetAsBlackList writes
	 * it), when the query fails, or when the text does not parse.
	 */
	public JSONObject GetDetailsJson(String i_NormalizedNumber)
	{
		Logger.i(TAG(), "GetDetailsJson Started");					
		String detailsJson = "";
		Cursor cursor = null;
		try
		{
			String sqlquery = "SELECT * FROM " + BUSINESS_PHONES_TABLE_NAME + " WHERE " 
							+ BUSINESS_COLUMN_NORMALIZED_NUMBER + " = ?";
			String[] selectionArgs = new String[] { i_NormalizedNumber };
			cursor = s_BusinessPopupDB.rawQuery(sqlquery, selectionArgs);

			if (cursor != null && cursor.getCount() != 0)
			{			
				int columnIndexJson = cursor.getColumnIndex(BUSINESS_COLUMN_DETAILS_JSON);			
				if (cursor.moveToFirst())
				{
					detailsJson = cursor.getString(columnIndexJson);
				}
			}

		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "GetDetailsJson Failed", exp);
			Raygun.SendHandledException(exp);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		Logger.i(TAG(), "GetDetailsJson Finished");					
		
		JSONObject json = null;
	    try
	    {
	    	// A null column value would throw here as well, and the surrounding catch turns that
	    	// into a null result.
	    	if(!detailsJson.equals(""))
	    		json = new JSONObject(detailsJson);
	    }
	    catch (Exception ex)
	    {
	    }
	    return json;
	}
	
	/**
	 * Deletes rows whose expiry is positive and already past, while rows with expiry 0 hold
	 * details only and survive. Example: with now at 2000, an expiry of 1500 is removed, but 0 and
	 * 2500 are kept.
	 */
	public void DeleteBlacklistExpiredPhoneNumbers()
	{
		Logger.i(TAG(), "DeleteBlacklistExpiredPhoneNumbers Started");					
		long dateInMillis = System.currentTimeMillis();
		try
		{
			// The value is bound as text, but the column's numeric affinity makes SQLite compare
			// it as a number.
			s_BusinessPopupDB.delete(BUSINESS_PHONES_TABLE_NAME, BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE + " > 0 AND " + BUSINESS_COLUMN_BLACKLIST_EXPRIRATION_DATE + " < ? ", new String[] { String.valueOf(dateInMillis) });
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteBlacklistExpiredPhoneNumbers Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG(), "DeleteBlacklistExpiredPhoneNumbers Finished");					
	}

	/**
	 * Empties the table without dropping it.
	 */
	public void DeleteAll()
	{
		Logger.i(TAG(), "DeleteAll Started");					
		try
		{
			s_BusinessPopupDB.delete(BUSINESS_PHONES_TABLE_NAME, null, null);
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteAll Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "DeleteAll Finished");					
	}

}
