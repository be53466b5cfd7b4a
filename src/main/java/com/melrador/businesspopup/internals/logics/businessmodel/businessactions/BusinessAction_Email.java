package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents an email action, if we have an email we can represent
 * it as an email link the user can contact by pressing on it, this is the
 * class that represents the popup email action.
 */
public class BusinessAction_Email extends BaseBusinessPopupAction
{
	@Override
	public void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		// ACTION_SEND with type message/rfc822 targets email apps. The link is passed as a
		// one-element recipient array in EXTRA_EMAIL.
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Needed because the context may not be an Activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{m_BPAction_LinkToAction});

        emailIntent.setType("message/rfc822");
        context.startActivity(emailIntent);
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
