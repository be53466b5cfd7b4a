/*
 * Sets and reads the app icon's badge count. Setting first finds the launcher activity of this
 * app's own package. It then broadcasts a badge-count update that names that package and activity,
 * and stores the count in shared preferences. Reading returns the stored count and does not query
 * the launcher.
 */
package com.melrador.logics.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;

import java.util.List;

public class ApplicationBadge
{
	//Members
	private static String TAG = "ApplicationBadge";
	
	
	public static void SetBadgeCount(Context context, int iCount)
	{
		Logger.i(TAG, "SetBadgeCount Started, Count = " + iCount);
		
		String sLaunchClassName = GetLauncherClassName(context);
		// Without a launcher activity, no broadcast is sent and the stored count stays as it was.
		if (sLaunchClassName == null)
		{
			Logger.i(TAG, "SetBadgeCount Finished - no launch class name");
			return;
		}
		
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    	intent.putExtra("badge_count", iCount);
    	
    	
    	intent.putExtra("badge_count_package_name", context.getPackageName());
    	
    	
    	intent.putExtra("badge_count_class_name", sLaunchClassName);
    	context.sendBroadcast(intent);

		// The count is saved only after the broadcast, so GetBadgeCount reports the last count
		// that was broadcast.
		MyStateSharedPreferences.SetBadgeCount(context, iCount);
		
		Logger.i(TAG, "SetBadgeCount Finished");
	}
	
	public static int GetBadgeCount(Context context)
	{
		int iRetVal = MyStateSharedPreferences.GetBadgeCount(context);
    	
    	return iRetVal;
	}
	
	private static String GetLauncherClassName(Context context)
	{
		Logger.i(TAG, "GetLauncherClassName Started");
		
	    PackageManager pm = context.getPackageManager();

	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);

	    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
	    for (ResolveInfo resolveInfo : resolveInfos)
	    {
	        String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
	        
	        // Package names are compared without regard to case. The first matching launcher
	        // activity is returned, and null is returned if none matches.
	        if (pkgName.toLowerCase().equals(context.getPackageName().toLowerCase()) )
	        {
	            String className = resolveInfo.activityInfo.name;
	    		Logger.i(TAG, "GetLauncherClassName Finished - returning class name");
	            return className;
	        }
	    }
	    
	    Logger.i(TAG, "GetLauncherClassName Finished - no class name");
	    return null;
	}
}
