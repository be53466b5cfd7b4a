package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents a navigation action, if we have a location, we can navigate by it, 
 * this is the class that represents the popup navigate action.
 *
 */
public class BusinessAction_Navigate extends BaseBusinessPopupAction
{
	@Override
	public void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		final String SCHEME = "geo";
		// Builds a geo URI from the coordinates, e.g. 10.5 and 20.25 give "geo:10.5,20.25"; unset
		// coordinates give "geo:0.0,0.0".
		String locationStr = SCHEME + ":"
		        + modelBusinessDetails.Location_Latitude + ","
		        + modelBusinessDetails.Location_Longtitude;

		Intent navigateIntent = new Intent(Intent.ACTION_VIEW);
		navigateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse(locationStr);
		navigateIntent.setData(uri);
        context.startActivity(navigateIntent);
	}

	@Override
	public void PermissionGranted() {
		
	}
	
	@Override
	public void SetActionImage(Context context, ImageView ivwActionImage, String actionLinkStr, boolean isCrunched, boolean isFromClick) 
	{
		ivwActionImage.setImageDrawable(null);
	}
}
