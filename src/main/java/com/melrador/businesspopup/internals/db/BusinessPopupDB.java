/*
 * Opens the single SQLite database that holds the pictures, phone numbers and crunch notification
 * tables, through SQLiteOpenHelper. GetInstance lazily builds one shared helper, and onCreate and
 * onUpgrade hand the schema work to each table's static methods. The three getters build a table
 * wrapper on first use from getWritableDatabase, which is where the file is actually opened,
 * created or upgraded.
 */
package com.melrador.businesspopup.internals.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.businesspopup.helpers.logger.Logger;

public class BusinessPopupDB extends SQLiteOpenHelper
{
	private static String TAG() { return BusinessPopupDB.class.getSimpleName(); }
		
    private static final String DATABASE_NAME = "BusinessPopupDB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open. That wipes the phone
     * and crunch tables but keeps the pictures.
     */
    private static final int DATABASE_VERSION = 4;    
    private static BusinessPopupDB _instance = null;
    private BusinessCrunchNotificationsTable m_BusinessCrunchNotificationsTable;
    private BusinessPicturesTable m_BusinessPicturesTable;
    private BusinessPhoneNumbersTable m_BusinessPhoneNumbersTable;
    
    private BusinessPopupDB(Context i_Context)
    {
            super(i_Context, DATABASE_NAME, null, DATABASE_VERSION);
            Logger.i(TAG(), "C'tor Called");                    
    }

    /**
     * The first Context passed is kept for the life of the process. Later calls return the same
     * object and ignore their argument.
     */
    public static BusinessPopupDB GetInstance(Context i_Context)
    {
        if (_instance == null)
        {
            _instance = new BusinessPopupDB(i_Context);
        }
        return _instance;
    }
    /**
     * Runs only when the database file does not exist yet, and creates all three tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
            Logger.i(TAG(), "onCreate Started");                    
            BusinessPicturesTable.CreateTable(db);
            BusinessPhoneNumbersTable.CreateTable(db);
            BusinessCrunchNotificationsTable.CreateTable(db);
            Logger.i(TAG(), "onCreate Finished");                    
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int i_OldVersion, int i_NewVersion)
    {
    	Logger.i(TAG(), "onUpgrade Started");					
    	BusinessPicturesTable.UpgradeTable(db, i_OldVersion, i_NewVersion);
    	BusinessPhoneNumbersTable.UpgradeTable(db, i_OldVersion, i_NewVersion);
    	BusinessCrunchNotificationsTable.UpgradeTable(db, i_OldVersion, i_NewVersion);
    	Logger.i(TAG(), "onUpgrade Finished");					
    }
    //------------------------------------------------------------------------------------------------------------------------
    // DB Tables management
    //------------------------------------------------------------------------------------------------------------------------
    public BusinessCrunchNotificationsTable GetCrunchNotificationsTable()
    {
		Logger.i(TAG(), "GetCrunchNotificationsTable Started");					
    	// getWritableDatabase is called only on first use. The wrapper's constructor also stores
    	// the handle in its static field.
    	if (m_BusinessCrunchNotificationsTable == null)
    		m_BusinessCrunchNotificationsTable = new BusinessCrunchNotificationsTable(this.getWritableDatabase());
		Logger.i(TAG(), "GetCrunchNotificationsTable Finished");					
    	return m_BusinessCrunchNotificationsTable;
    }
    
    public BusinessPicturesTable GetPicturesTable()
    {
		Logger.i(TAG(), "GetPicturesTable Started");					
    	// Same lazy pattern: one wrapper per helper, built on the first call.
    	if (m_BusinessPicturesTable == null)
    		m_BusinessPicturesTable = new BusinessPicturesTable(this.getWritableDatabase());
		Logger.i(TAG(), "GetPicturesTable Finished");					
    	return m_BusinessPicturesTable;
    }
    
    public BusinessPhoneNumbersTable GetPhoneNumbersTable()
    {
    	Logger.i(TAG(), "GetPhoneNumbersTable Started");					
    	
    	if (m_BusinessPhoneNumbersTable == null)
    		m_BusinessPhoneNumbersTable = new BusinessPhoneNumbersTable(this.getWritableDatabase());

    	Logger.i(TAG(), "GetPhoneNumbersTable Finished");					
    	
    	return m_BusinessPhoneNumbersTable;
    }
}
