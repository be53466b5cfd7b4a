/*
 * Wraps the Raygun4Android client for crash reporting. Init registers the client with the
 * application context, installs its uncaught-exception handler and sets a before-send hook that
 * passes messages through unchanged. SetCurrentPhoneNumber attaches a user identity to later
 * reports, and SendHandledException reports exceptions the app has already caught.
 */
package com.melrador.sdk.internals.helpers.logger;

import android.content.Context;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.RaygunOnBeforeSend;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class Raygun {

    private static String[] DefaultRayGunArguments = { "HandledException" };


    public static void Init(Context context, String raygunKey)
    {
        // The application context is passed in place of the caller's context, so the client does
        // not hold on to an Activity.
        RaygunClient.Init(context.getApplicationContext(), raygunKey);
        RaygunClient.AttachExceptionHandler();
        RaygunClient.SetOnBeforeSend(new BeforeSendImplementation());
    }

    public static void SetCurrentPhoneNumber(String phoneNumber)
    {
        RaygunUserInfo user = new RaygunUserInfo();
        user.setIdentifier(phoneNumber);
        // The same phone number fills the identifier, full name and first name, and the user is
        // marked as not anonymous.
        user.setFullName(phoneNumber);
        user.setFirstName(phoneNumber);
        user.setAnonymous(false);
        RaygunClient.SetUser(user);
    }

    public  static void SendHandledException(Exception ex)
    {
        RaygunClient.Send(ex);
    }


    /**
     * Both spellings of the hook return the message unchanged, so nothing is filtered or edited
     * before sending.
     */
    static class BeforeSendImplementation implements RaygunOnBeforeSend
    {
        @Override
        public RaygunMessage onBeforeSend(RaygunMessage message) {
            return message;
        }

        @Override
        public RaygunMessage OnBeforeSend(RaygunMessage raygunMessage) { return  raygunMessage; }
    }
}
