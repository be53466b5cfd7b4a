package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents a web site action, if we have a link, the user can open it
 * in the browser, this is the class that represents the popup link action.
 *
 */
public class BusinessAction_WebSite extends BaseBusinessPopupAction
{
	@Override
	public void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		// A link without a scheme, e.g. "www.site.com", is opened as "http://www.site.com".
		String link = m_BPAction_LinkToAction;
		if (!link.regionMatches(true, 0, "http://", 0, 7) && !link.regionMatches(true, 0, "https://", 0, 8))
		{
			link = "http://" + link;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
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
