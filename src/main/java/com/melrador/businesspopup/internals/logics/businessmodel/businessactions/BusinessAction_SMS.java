package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents an SMS action, if we have an SMS active number 
 * we can represent it as an SMS link the user can contact by pressing on it,
 * this is the class that represents the popup sms action.
 */
public class BusinessAction_SMS extends BaseBusinessPopupAction
{
	@Override
	public void SetLinkToAction(String actionLink) 
	{
		super.SetLinkToAction(actionLink);
		// Same "+" prefix as the call action, e.g. "12345" becomes "+12345"; an empty link stays
		// empty.
		if(!TextUtils.isEmpty(m_BPAction_LinkToAction) && !m_BPAction_LinkToAction.startsWith("+"))
		{
			m_BPAction_LinkToAction = "+" + m_BPAction_LinkToAction;
		}
	}

	Context m_Context;
	Intent m_Intent;
	
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	@Override
	public void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment) 
	{
		// smsto: with ACTION_SENDTO opens a messaging app addressed to the number. setFlags
		// replaces any other flags with NEW_TASK only.
		final Uri smsURI = Uri.parse("smsto:" + m_BPAction_LinkToAction);
		final Intent intentSMS = new Intent(Intent.ACTION_SENDTO, smsURI);
		intentSMS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          
        	// Kept for PermissionGranted, which returns early while either is null.
        	m_Context = context;
            m_Intent = intentSMS;
            
            m_Context.startActivity(m_Intent);
	}
	@Override
	public void PermissionGranted()
	{
		if(m_Context == null || m_Intent == null)
			return;
	}
	
	@Override
	public void SetActionImage(Context context, ImageView ivwActionImage, String actionLinkStr, boolean isCrunched, boolean isFromClick) 
	{
		ivwActionImage.setImageDrawable(null);
	}
}
