/*
 * Call action that turns its link into a number with a leading plus, ends any current call, then
 * places a call to that number. Run returns as soon as it starts a low-priority thread. That
 * thread waits 100 ms, builds a tel: URI from the link and starts ACTION_CALL.
 * FLAG_ACTIVITY_NEW_TASK is set because the given Context may not be an Activity.
 */
package com.melrador.businesspopup.internals.logics.businessmodel.businessactions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

/***
 * 
 * Represents a call action, if we have a phone number we can represent
 * it as a phone link the user can call by pressing on it, this is the
 * class that represents the popup call action.
 */
public class BusinessAction_Call extends BaseBusinessPopupAction
{
	@Override
	public void SetLinkToAction(String actionLink) 
	{
		super.SetLinkToAction(actionLink);
		// Example: "123" becomes "+123", while "+123" is left as it is. An empty link stays ""
		// because the base sets it to "" and isEmpty skips this branch.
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
		EndCurrentCall(context);
		
		Thread t = new Thread(){
		    @Override
		    public void run ()
		    {
		        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

		            try
		            {
		            	// Waits 100 ms after EndCurrentCall before the new call is placed. An
		            	// interrupt only cuts the wait short.
		            	Thread.sleep(100);
		            }
		            catch(Exception ex){}

		            Uri callURI = Uri.parse("tel:" + m_BPAction_LinkToAction);
		      	  	final Intent intentCall = 
		      	  		new Intent(Intent.ACTION_CALL, callURI);
		      	  	intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      	  	
		            // The context and intent are kept in fields that PermissionGranted checks for
		            // null.
		            m_Context = context;
		      	  	m_Intent = intentCall;
		      	  	
		      	  	m_Context.startActivity(m_Intent);
		    }
		};

		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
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
