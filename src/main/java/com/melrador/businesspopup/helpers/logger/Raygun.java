/*
 * Sets up Raygun crash reporting through the static RaygunClient. Init must run first: it
 * registers the key, attaches the uncaught-exception handler and installs a before-send hook.
 * SetCurrentPhoneNumber then attaches a user to later reports, and SendHandledException reports
 * exceptions the app has already caught.
 */
package com.melrador.businesspopup.helpers.logger;

import android.content.Context;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.RaygunOnBeforeSend;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class Raygun {
	
	public static void Init(Context context, String key){
		RaygunClient.Init(context.getApplicationContext(), key);
		RaygunClient.AttachExceptionHandler();
		// The hook returns each message unchanged.
		RaygunClient.SetOnBeforeSend(new BeforeSendImplementation());
	}

    public static void SetCurrentPhoneNumber(String phoneNumber){
        RaygunUserInfo userInfo = new RaygunUserInfo();
        // The one phone number fills the identifier, full name and first name, and
        // setAnonymous(false) marks the user as identified.
        userInfo.setIdentifier(phoneNumber);
        userInfo.setFullName(phoneNumber);
        userInfo.setFirstName(phoneNumber);
        userInfo.setAnonymous(false);
        RaygunClient.SetUser(userInfo);
    }

    public static void SendHandledException(Exception ex){
        // Any Exception thrown while sending is swallowed, so a failed report never reaches the
        // caller as an Exception.
        try
        {
            RaygunClient.Send(ex);
        }
        catch(Exception ignore){

        }
    }
	
	static class BeforeSendImplementation implements RaygunOnBeforeSend{

		@Override
		public RaygunMessage onBeforeSend(RaygunMessage message) {
			return message;
		}

		@Override
		public RaygunMessage OnBeforeSend(RaygunMessage message) {
			return message;
			
		}

	}
}
