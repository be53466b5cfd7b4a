/*
 * Stores one row per phone number holding a name and two toggle times, which are read back into
 * BusinessCrunchesModel objects. The database handle comes from the constructor and goes into a
 * static field used by every method, so an instance must be built before any query runs. Writes go
 * through AddOrUpdateBusinessCrunchNotificationDetails, which checks the phone list, deletes any
 * matching row and then inserts the new one. The data methods log failures and report them to
 * Raygun rather than throwing.
 */
package com.melrador.businesspopup.internals.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;
import com.melrador.businesspopup.internals.logics.businesscrunchesmodel.BusinessCrunchesModel;

import java.util.ArrayList;
import java.util.List;

public class BusinessCrunchNotificationsTable
{

	private static String TAG() { return BusinessCrunchNotificationsTable.class.getSimpleName(); }
	public static final String BUSINESS_CRUNCHES_TABLE_NAME = "business_crunches";
	public static final String PHONE_NUMBER_COLUMN = "phone_number";
	public static final String NAME_COLUMN = "name";
	public static final String NEXT_TOGGLE_TIME_COLUMN = "next_toggle_time";
	public static final String NEXT_AFTER_NEXT_TOGGLE_TIME_COLUMN = "next_after_next_toggle_time";


	/**
	 * Static, so each constructor call replaces the handle seen by every instance of this class.
	 */
	public static SQLiteDatabase s_BusinessPopupDB;	
	
	public BusinessCrunchNotificationsTable(SQLiteDatabase i_BusinessPopupDB)
	{
		s_BusinessPopupDB = i_BusinessPopupDB;
	}
	
	public static void  CreateTable(SQLiteDatabase db)
	{
		Logger.i(TAG(), "CreateTable Started");					
		// The phone number is the primary key, so at most one row exists per number. The two times
		// are declared "long", which gives those columns numeric affinity in SQLite.
		db.execSQL("create table " + BUSINESS_CRUNCHES_TABLE_NAME + " (" + PHONE_NUMBER_COLUMN + " text primary key, " + NAME_COLUMN + " text, " + NEXT_TOGGLE_TIME_COLUMN + " long, " + NEXT_AFTER_NEXT_TOGGLE_TIME_COLUMN + " long)");
		Logger.i(TAG(), "CreateTable Finished");					
		
	}
	
	/**
	 * Drops the table and recreates it empty, so every stored row is lost on an upgrade. The
	 * version arguments are not consulted.
	 */
	public static void UpgradeTable(SQLiteDatabase db, int i_OldVersion, int i_NewVersion)
	{
		Logger.i(TAG(), "UpgradeTable Started");					
		db.execSQL("DROP TABLE IF EXISTS " + BUSINESS_CRUNCHES_TABLE_NAME);
		CreateTable(db);
		Logger.i(TAG(), "UpgradeTable Finished");					
	}

	/**
	 * Returns an empty list, not null, when the table is empty or the query throws.
	 */
	public List<String> GetAllBusinessCrunchesPhones()
	{
		Logger.i(TAG(), "GetAllBusinessCrunchesPhones Started");
		List<String>  listOfBusinessesPhones = new ArrayList<String>();
	
		try
		{
			String sqlquery = "SELECT " + PHONE_NUMBER_COLUMN + " FROM " + BUSINESS_CRUNCHES_TABLE_NAME;
			Cursor cursor = s_BusinessPopupDB.rawQuery(sqlquery, null);
	
			if (cursor != null && cursor.getCount() != 0)
			{			
				while (cursor.moveToNext())
				{
					// Index 0 is the only selected column, the phone number.
					listOfBusinessesPhones.add(cursor.getString(0));
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
	
		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "GetAllBusinessCrunchesPhones Failed", exp);
			Raygun.SendHandledException(exp);
		}
	
		Logger.i(TAG(), "GetAllBusinessCrunchesPhones Started");
		return listOfBusinessesPhones;
	}
	
	public List<BusinessCrunchesModel> GetAllBusinessCrunchesNotifications()
	{
		Logger.i(TAG(), "GetAllBusinessCrunchesNotifications Started");					
		List<BusinessCrunchesModel>  listOfBusinessesCrunches = new ArrayList<BusinessCrunchesModel>();
		
		try
		{
			// The column order here fixes the indexes 0 to 3 read below: name, phone, next toggle
			// time, next-after-next toggle time.
			String sqlquery = "SELECT " + NAME_COLUMN + ", " + PHONE_NUMBER_COLUMN + ", " + NEXT_TOGGLE_TIME_COLUMN + ", " + NEXT_AFTER_NEXT_TOGGLE_TIME_COLUMN + " FROM " + BUSINESS_CRUNCHES_TABLE_NAME;
			Cursor cursor = s_BusinessPopupDB.rawQuery(sqlquery, null);
	
			if (cursor != null && cursor.getCount() != 0)
			{			
				while (cursor.moveToNext())
				{
					BusinessCrunchesModel crunch = new BusinessCrunchesModel();
					crunch.Name = cursor.getString(0);
					crunch.PhoneNumber = cursor.getString(1);
					crunch.NextToggleTime = cursor.getLong(2);
					crunch.NextAfterNextToggleTime = cursor.getLong(3);
				
					listOfBusinessesCrunches.add(crunch);
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
	
		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "GetIsBusinessNumber Failed", exp);
			Raygun.SendHandledException(exp);
		}
	
		Logger.i(TAG(), "GetAllBusinessCrunchesNotifications Started");					
		return listOfBusinessesCrunches;
	}
	
	/**
	 * Deleting a number that has no row changes nothing.
	 */
	public void RemoveBusinessCrunchNotificationDetails(String i_PhoneNumber)
	{
		Logger.i(TAG(), "RemoveBusinessCrunchNotificationDetails Started");					
		try
		{
			s_BusinessPopupDB.delete(BUSINESS_CRUNCHES_TABLE_NAME, PHONE_NUMBER_COLUMN + " = ? ", new String[] { i_PhoneNumber });
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "RemoveBusinessCrunchNotificationDetails Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "RemoveBusinessCrunchNotificationDetails Finished");					
	}
	
	/**
	 * Emulates an upsert. A plain insert of an existing number would hit the primary key, and
	 * SQLiteDatabase.insert then returns -1 instead of updating. So any existing row is deleted
	 * first and the new values are inserted. Example: saving the same phone twice leaves one row
	 * holding the second call's values.
	 */
	public void  AddOrUpdateBusinessCrunchNotificationDetails(BusinessCrunchesModel i_BusinessCrunchesModel)
	{
		Logger.i(TAG(), "AddOrUpdateBusinessCrunchNotificationDetails Started");					
		try
		{
			List<String> businessesPhones = GetAllBusinessCrunchesPhones();
			// The phone list is read from the table on each call, which means a full scan per
			// write.
			if (businessesPhones != null && businessesPhones.size() > 0 && businessesPhones.contains(i_BusinessCrunchesModel.PhoneNumber))
			{
				RemoveBusinessCrunchNotificationDetails(i_BusinessCrunchesModel.PhoneNumber);
			}

			AddNotificationDetails(i_BusinessCrunchesModel);
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "AddOrUpdateBusinessCrunchNotificationDetails Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "AddOrUpdateBusinessCrunchNotificationDetails Finished");					
	}

	/**
	 * Has no try block of its own, so an exception is caught by
	 * AddOrUpdateBusinessCrunchNotificationDetails. The return value of insert, which is -1 on
	 * failure, is ignored.
	 */
	private void AddNotificationDetails(BusinessCrunchesModel i_BusinessCrunchesModel)
	{
		Logger.i(TAG(), "AddNotificationDetails Started");					
		ContentValues contentValues = new ContentValues();
		contentValues.put(NAME_COLUMN, i_BusinessCrunchesModel.Name);
		contentValues.put(PHONE_NUMBER_COLUMN, i_BusinessCrunchesModel.PhoneNumber);
		contentValues.put(NEXT_TOGGLE_TIME_COLUMN, i_BusinessCrunchesModel.NextToggleTime);
		contentValues.put(NEXT_AFTER_NEXT_TOGGLE_TIME_COLUMN, i_BusinessCrunchesModel.NextAfterNextToggleTime);
	
	
		s_BusinessPopupDB.insert(BUSINESS_CRUNCHES_TABLE_NAME, null, contentValues);
		Logger.i(TAG(), "AddNotificationDetails Finished");					
	}
	
	/**
	 * A null where clause makes delete remove every row while keeping the table.
	 */
	public void DeleteAll()
	{
		Logger.i(TAG(), "DeleteAll Started");					
		try
		{
			s_BusinessPopupDB.delete(BUSINESS_CRUNCHES_TABLE_NAME, null, null);
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteAll Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "DeleteAll Finished");					
	}
	
	
	
}
