package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents an open other application action, if we have an application id we can open it for the user, 
 * this is the class that represents the popup open application action.
 * If the user doesn't have the application installed we prompt him to install it
 * 
 */
public class BusinessAction_OpenApp extends BaseBusinessPopupAction
{
	@Override
	public void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		PackageManager pkgManager = context.getPackageManager();
        // The link holds a package name. A null launch intent means the package is not installed
        // or has no launchable activity.
        final Intent intent = pkgManager.getLaunchIntentForPackage(m_BPAction_LinkToAction);
        if (intent != null)
        {
            // We found the activity now start the activity
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
        } 
        else 
        {
            // Not installed, open the application's store page
            final Intent appintent = new Intent(Intent.ACTION_VIEW);
            
            appintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // Tries the store app's market: URI first. If no activity handles it, the web store
            // page is tried, and if that also fails nothing is shown.
            appintent.setData(Uri.parse("market://details?id=" + m_BPAction_LinkToAction));
            try {
            	context.startActivity(appintent);
            } 
            catch (Exception e) 
            {
            	appintent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + m_BPAction_LinkToAction));
            	try {
					context.startActivity(appintent);
				} catch (Exception e1) {}
            }
        }
	}

	@Override
	public void PermissionGranted() {
		
	}

	@Override
	public void SetActionImage(Context context, ImageView ivwActionImage, String actionLinkStr, boolean iscrunched, boolean isFromClick) 
	{
		ivwActionImage.setImageDrawable(null);
	}
}
