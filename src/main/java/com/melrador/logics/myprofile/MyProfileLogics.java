/*
 * Supplies profile data through static calls: one returns a newly built profile model with no
 * fields set, the other returns a fixed language code.
 */
package com.melrador.logics.myprofile;

import com.melrador.helpers.logger.Logger;

public class MyProfileLogics
{
		
	//Members
	private static String TAG = "MyProfileLogics";
	
	
	public static MyProfileModel GetMyProfileProperties()
	{
		Logger.i(TAG, "GetMyProfileProperties Started");
		MyProfileModel retVal = new MyProfileModel();
		
		Logger.i(TAG, "GetMyProfileProperties Finished");
		return retVal;
	}
	
	public static String GetMyShortLanguage()
	{
		Logger.i(TAG, "GetMyShortLanguage Started");
		
		String retVal = "EN-US";
		
		Logger.i(TAG, "GetMyShortLanguage Finished");
		return retVal;
	}
}
