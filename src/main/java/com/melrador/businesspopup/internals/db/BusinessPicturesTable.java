/*
 * Caches downloaded images as PNG blobs keyed by their link, stamping each row with a last-access
 * time in milliseconds. GetPictureBitmap decodes the blob and refreshes that time, and
 * DeleteUnusedPictures removes rows whose time is more than 30 days old, so only pictures read
 * recently are kept. The link column has no key or unique constraint, so repeated
 * AddPictureDetails calls for one link add more rows. Reads then use the first row, while updates
 * and deletes apply to all of them. The database handle is a static field set by the constructor.
 */
package com.melrador.businesspopup.internals.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;

import java.io.ByteArrayOutputStream;

public class BusinessPicturesTable
{
	private static String TAG() { return BusinessPicturesTable.class.getSimpleName();	}
	public static SQLiteDatabase s_BusinessPopupDB; 	

	public static final String BUSINESS_PICTURES_TABLE_NAME = "business_pictures";
	public static final String BUSINESS_COLUMN_LINK_TO_IMAGE = "link_to_image";
	public static final String BUSINESS_COLUMN_BLOB = "blob";
	public static final String BUSINESS_COLUMN_LAST_ACCESS_TIME = "last_access_time";

	public BusinessPicturesTable(SQLiteDatabase i_BusinessPopupDB)
	{
		s_BusinessPopupDB = i_BusinessPopupDB;
	}
	
	public static void  CreateTable(SQLiteDatabase db)
	{
		Logger.i(TAG(), "CreateTable Started");					
		db.execSQL("create table " + BUSINESS_PICTURES_TABLE_NAME + " (" +  BUSINESS_COLUMN_LINK_TO_IMAGE + " text, " + BUSINESS_COLUMN_BLOB + " blob" + ", " + BUSINESS_COLUMN_LAST_ACCESS_TIME + " long)");
		Logger.i(TAG(), "CreateTable Finished");					
	}
	
	/**
	 * Leaves the table and its rows untouched across a version change, unlike the other two
	 * tables.
	 */
	public static void UpgradeTable(SQLiteDatabase db, int i_OldVersion, int i_NewVersion)
	{
		Logger.i(TAG(), "UpgradeTable Started");					
		Logger.i(TAG(), "UpgradeTable Finished");					

	}

	/**
	 * Returns true in every case, including when the insert throws, so the result cannot signal
	 * failure. A null bitmap stores a null blob.
	 */
	public boolean AddPictureDetails(String i_LinkToImage, Bitmap i_Bitmap)
	{
		Logger.i(TAG(), "AddPictureDetails Started");					
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(BUSINESS_COLUMN_LINK_TO_IMAGE, i_LinkToImage);
			
			byte[] bytesArray = ConvertBitmapToByteArray(i_Bitmap);
			contentValues.put(BUSINESS_COLUMN_BLOB, bytesArray);
			contentValues.put(BUSINESS_COLUMN_LAST_ACCESS_TIME, System.currentTimeMillis());
	
			s_BusinessPopupDB.insert(BUSINESS_PICTURES_TABLE_NAME, null, contentValues);

		}
		catch(Exception exp)
		{				
			Logger.e(TAG(), "AddPictureDetails Failed", exp);
			Raygun.SendHandledException(exp);
		}
		
		return true;
	}
	
	/**
	 * Returns the number of rows deleted, which can exceed 1 for a duplicated link, or 0 on
	 * failure.
	 */
	public Integer DeleteImage(String i_LinkToImage)
	{
		Logger.i(TAG(), "DeleteImage Started");					
		
		int status = 0;
		
		try
		{
			status = s_BusinessPopupDB.delete(BUSINESS_PICTURES_TABLE_NAME, BUSINESS_COLUMN_LINK_TO_IMAGE + " = ? ", new String[] { i_LinkToImage });

		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteImage Failed", ex);
			Raygun.SendHandledException(ex);
		}		
		
		Logger.i(TAG(), "DeleteImage Finished");					
		
		return status;
		
	}
	
	/**
	 * Updates every row with the given link.
	 */
	private void UpdatePictureLastAccessTime(String i_LinkToImage, long i_LastAccessTime)
	{
		Logger.i(TAG(), "UpdatePictureDetails Started");					
        ContentValues cv = new ContentValues();
        cv.put(BUSINESS_COLUMN_LAST_ACCESS_TIME, i_LastAccessTime);
        try 
        {
        	s_BusinessPopupDB.update(BUSINESS_PICTURES_TABLE_NAME, cv, BUSINESS_COLUMN_LINK_TO_IMAGE + " = ?", new String[] { String.valueOf(i_LinkToImage) });
        }
        catch (Exception ex) 
        {
			Logger.e(TAG(), "UpdatePictureDetails Failed", ex);
			Raygun.SendHandledException(ex);
        }

		Logger.i(TAG(), "UpdatePictureDetails Finished");					
	}
	
	/**
	 * Returns null when no row matches, the blob is null, the bytes do not decode, or the query
	 * fails.
	 */
	public Bitmap GetPictureBitmap(String i_LinkToImage)
	{
		Logger.i(TAG(), "GetPictureBitmap Started");					
		Bitmap bitmap = null;
		Cursor cursor = null;
		try
		{
			String sqlquery = "SELECT " + BUSINESS_COLUMN_BLOB + " FROM " + BUSINESS_PICTURES_TABLE_NAME + " WHERE " + BUSINESS_COLUMN_LINK_TO_IMAGE + " = ?";
			
			cursor = s_BusinessPopupDB.rawQuery(sqlquery, new String[] { String.valueOf(i_LinkToImage) });

			if (cursor != null && cursor.getCount() != 0)
			{			
				// Refreshing the access time here is what keeps a viewed picture from being
				// removed by DeleteUnusedPictures. It runs before the blob is read.
				UpdatePictureLastAccessTime(i_LinkToImage, System.currentTimeMillis());
				int blobColumnIndex = cursor.getColumnIndex(BUSINESS_COLUMN_BLOB);

				if (cursor.moveToFirst())
				{
					byte[] bytesArray = cursor.getBlob(blobColumnIndex);
					if (bytesArray != null)
					{
						bitmap = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
					}
				}
			}
		}
		catch (Exception exp)
		{
			Logger.e(TAG(), "GetPictureBitmap Failed", exp);
			Raygun.SendHandledException(exp);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		Logger.i(TAG(), "GetPictureBitmap Finished");					
		
		return bitmap;
	}
	
	public void DeleteUnusedPictures()
	{
		Logger.i(TAG(), "DeleteUnusedPictures Started");					
		// pictures not accessed in the last 30 days
		long dateInMillis = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30);
		// The cutoff above is now minus 1000*60*60*24*30 = 2,592,000,000 ms. That exceeds the int
		// range, which is why the 1000L keeps the product in long arithmetic. Example: now
		// 3,000,000,000 gives a cutoff of 408,000,000, and rows last accessed at or before it are
		// deleted.
		try
		{
			s_BusinessPopupDB.delete(BUSINESS_PICTURES_TABLE_NAME, BUSINESS_COLUMN_LAST_ACCESS_TIME + " <= ? ", new String[] { String.valueOf(dateInMillis) });
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteUnusedPictures Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG(), "DeleteUnusedPictures Finished");					
	}
	
	/**
	 * Removes every cached picture but keeps the table.
	 */
	public void DeleteAll()
	{
		Logger.i(TAG(), "DeleteAll Started");					
		try
		{
			s_BusinessPopupDB.delete(BUSINESS_PICTURES_TABLE_NAME, null, null);
		}
		catch(Exception ex)
		{
			Logger.e(TAG(), "DeleteAll Failed", ex);
			Raygun.SendHandledException(ex);
		}
		Logger.i(TAG(), "DeleteAll Finished");					
	}
	
	/**
	 * Encodes as PNG, which is lossless, so the quality value of 100 has no effect. A null bitmap
	 * yields null.
	 */
	private byte[] ConvertBitmapToByteArray(Bitmap i_Bitmap)
	{
		Logger.i(TAG(), "ConvertBitmapToByteArray Started");					
		byte[] bytesArray = null;
		if (i_Bitmap == null)
		{
			Logger.i(TAG(), "ConvertBitmapToByteArray Finished - no bitmap");					
		}
		else
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			i_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bytesArray = baos.toByteArray();			
			Logger.i(TAG(), "ConvertBitmapToByteArray Finished");					
		}
		
		return bytesArray;
	}
}
