/*
 * Looks in the SMS inbox for a recent message whose entire body is a four-digit code, the form
 * RequestVerificationCode sends. It queries messages from the last five minutes, newest first, and
 * returns the first match. It returns an empty string when nothing matches, the cursor is null, or
 * reading fails.
 */
package com.melrador.operator.internals.registration.logics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.logger.Raygun;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSVerification 
{

	private static String TAG = "SMSVerification";
	
	public static String GetCodeFromSms(final Context context)
	{
		Logger.i(TAG, "GetCodeFromSms Started");
		
		Uri mSmsInboxQueryUri = Uri.parse("content://sms/inbox");
		String[] reqCols = new String[] { "address" ,"body" };
		String filter = "date>?";
		TimeZone.getDefault();
		
		//Check last 5 minutes of date
		Long date = System.currentTimeMillis() - 5 * 60 * 1000 ;  
		String stringDate = String.valueOf(date);
		String[] strdt =new String[]{ stringDate }; 
		ContentResolver cr = context.getContentResolver();
		
		// Fetch SMS Message from Built-in Content Provider 
		Cursor c = cr.query(mSmsInboxQueryUri,reqCols,filter, strdt, "date desc"); 
		
		if (c != null) 
		{
			try 
			{
				if (c.moveToFirst())
				{
					do 
					{
						//Get the SMS text
						String body = c.getString(1);
						
						// Check the SMS code
						Pattern smsCodePattern = Pattern.compile("\\d{4}");
						Matcher smsMatcher = smsCodePattern.matcher(body);
						// matches() needs the whole body to be four digits: 4456 matches, Code
						// 4456 does not.
						if (smsMatcher.matches())
						{
							return smsMatcher.group(); 
						} 
						// next SMS in queue
					} while (c.moveToNext());
				}
			} 
			catch (Exception ex) 
			{
				//Log
				Logger.e(TAG, "GetCodeFromSms Failed", ex);
				Raygun.SendHandledException(ex);
			} 
			finally 
			{
				//Close the cursor
				if (c != null) 
				{
					c.close();
				}
			}
		}
		
		Logger.i(TAG, "GetCodeFromSms Finished");
		return "";
	}
	
	
	
}
