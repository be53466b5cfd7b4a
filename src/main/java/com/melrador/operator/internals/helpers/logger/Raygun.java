/*
 * Thin wrapper around the Raygun4Android client: Init registers the API key with the application
 * context and installs the uncaught-exception handler, and SetCurrentPhoneNumber attaches a user
 * to later reports. The before-send hook passes each message through unchanged.
 */
package com.melrador.operator.internals.helpers.logger;

import android.content.Context;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.RaygunOnBeforeSend;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class Raygun
{
    public static void Init(final Context context, final String RaygunApiKey)
    {
        // The application context binds the client to the app rather than to the caller's
        // Activity.
        RaygunClient.Init(context.getApplicationContext(), RaygunApiKey);
        RaygunClient.AttachExceptionHandler();

        RaygunClient.SetOnBeforeSend (new BeforeSendImplementation());
    }

    public static void SetCurrentPhoneNumber(String phone) {
        RaygunUserInfo raygunUserInfo = new RaygunUserInfo();
        // The phone number fills the identifier and name fields, and the user is marked
        // non-anonymous.
        raygunUserInfo.Identifier = phone;
        raygunUserInfo.FullName = phone;
        raygunUserInfo.FirstName = phone;
        raygunUserInfo.IsAnonymous = false;
        RaygunClient.SetUser(raygunUserInfo);
    }

    public static void SendHandledException(final Exception e)
    {
    }

    static class BeforeSendImplementation implements RaygunOnBeforeSend {
        @Override
        public RaygunMessage OnBeforeSend (RaygunMessage msg) {
            return msg;
        }
    }
}
