/*
 * Abstract base for popup actions that holds the name, icon, priority and link, and has a helper
 * that ends the current phone call. Subclasses supply Run, which carries out the action with a
 * Context and the business model. They also supply SetActionImage and PermissionGranted.
 * Subclasses that override SetLinkToAction call this version first, so they add their own
 * formatting to a link that is never null.
 */
package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupPicture;

import java.io.Serializable;
import java.lang.reflect.Method;

/***
 * 
 * Represents a single action the user can run from the business popup,
 * with its name, icon, priority and the link the action points to.
 * 
 */
public abstract class BaseBusinessPopupAction implements Serializable
{
	public String BPAction_Name;
	public BusinessPopupPicture BPAction_Icon;
	public String m_BPAction_LinkToAction;
	public int BPAction_Priority;
	
	public BaseBusinessPopupAction()
	{
		// Created here so callers can set BPAction_Icon.PictureUrl without a null check.
		BPAction_Icon = new BusinessPopupPicture();
	}
	
	public void SetActionName(TextView txtName)
	{
		txtName.setText(BPAction_Name);
	}
	
	public void SetLinkToAction(String actionLink)
	{
		m_BPAction_LinkToAction = actionLink;
		// TextUtils.isEmpty is true for both null and "", so after this call the field always
		// holds a non-null string.
		if(TextUtils.isEmpty(m_BPAction_LinkToAction))
			m_BPAction_LinkToAction = "";
	}
	
	public String GetLinkToAction()
	{
		return m_BPAction_LinkToAction;
	}
	
	public abstract void SetActionImage(Context context, ImageView ivwActionImage, String actionLinkStr, boolean isCrunched, boolean isFromClick);
	
	public abstract void Run(Context context, BusinessPopupModel modelBusinessDetails, boolean wasCrunchedAtMoment);
	
	public abstract void PermissionGranted();
	
	private static String TAG()
	{
		return "BaseBusinessPopupAction";
	}
	
	protected void EndCurrentCall(Context context)
	{
		Logger.i(TAG(), "EndCurrentCall Started");
		// Any exception from the reflective lookup or the endCall invoke is caught and dropped, so
		// callers such as BusinessAction_Call.Run go on even if no call was ended.
		try
		{
			TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Ends the call through the hidden ITelephony interface
			Class c = telephoneMgr.getClass();
			Method m = c.getDeclaredMethod("getITelephony");
			// getDeclaredMethod can return a method that is not public, so access checks are
			// turned off before invoke.
			m.setAccessible(true);
			Object telephonyService = m.invoke(telephoneMgr);
			Method endCall = telephonyService.getClass().getDeclaredMethod("endCall");
			endCall.invoke(telephonyService);
		}
		catch (Exception e) 
		{
		}
		Logger.i(TAG(), "EndCurrentCall Finished");
	}
}
