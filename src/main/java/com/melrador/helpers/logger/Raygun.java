/*
 * Wraps the Raygun crash reporting client. Init configures the client with the application
 * context, catches uncaught exceptions and installs a before-send hook. The other methods then use
 * that client to attach a user identity to reports and to send caught exceptions.
 */
package com.melrador.helpers.logger;

import android.content.Context;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.RaygunOnBeforeSend;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class Raygun {

    public static void Init(Context objContext, String apikey) {
        //Initialise the client.
        RaygunClient.Init(objContext.getApplicationContext(), apikey);

        //Intercept unhandled exceptions
        RaygunClient.AttachExceptionHandler();

        //Add a callback invoked before each message is sent
        RaygunClient.SetOnBeforeSend(new BeforeSendImplementation());

    }

    /**
     * The phone number fills the identifier, full name and first name, and the user is marked as
     * not anonymous, so reports are tied to that number.
     */
    public static void SetCurrentPhoneNumber(String phoneNumber) {
        RaygunUserInfo UserTempInfo = new RaygunUserInfo();
        UserTempInfo.setIdentifier(phoneNumber);
        UserTempInfo.setFullName(phoneNumber);
        UserTempInfo.setFirstName(phoneNumber);
        UserTempInfo.setAnonymous(false);

        RaygunClient.SetUser(UserTempInfo);
    }

    public static void SendHandledException(Throwable objThrowable) {
        RaygunClient.Send(objThrowable);
    }

    /**
     * Both spellings of the hook return the message unchanged, so every report is sent as built.
     */
    static class BeforeSendImplementation implements RaygunOnBeforeSend {
        @Override
        public RaygunMessage OnBeforeSend(RaygunMessage successMessage) {
            return successMessage;
        }

        @Override
        public RaygunMessage onBeforeSend(RaygunMessage successMessage) {
            return successMessage;
        }

    }

}
