/*
 * Obtains a GCM registration token from Google Play services, stores it in shared preferences and
 * reports it to the server, keeping a second preference that records whether the server accepted
 * the stored token. Both refresh entry points go through AcquireGCMCodeFromGoogleComponent, which
 * moves the blocking fetch off the main thread, checks Play services, asks InstanceID for a token
 * and reports the outcome to an IOperationResultCallback. The two callback classes then call
 * SendGCMCodeToServer, which reads the token back from preferences and sets the flag from the
 * server's reply. A fetch that throws or returns empty clears both preferences, a new token clears
 * the flag, and RefreshGcmCodeIfNeeded_Silently reads both to skip work already done.
 */
package com.melrador.sdk.internals.notifications;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.melrador.sdk.R;
import com.melrador.sdk.internals.helpers.SharedPrefsManager;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;

public class GCMNotificationsLogics
{
    //region Members

        public static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        /**
         * Shared-preference keys for the stored token and for the flag saying the server accepted
         * it; an empty token and a false flag are what the getters return when either is missing.
         */
        static final String KEY_USER_GCM_CODE = "usergcmcode";
        static final String KEY_USER_GCM_CODE_WAS_ALREADY_SENT_TO_SERVER = "usergcmcode_wasalreadysenttoserver";

    //endregion Members

    //region Private Methods

        //region Private Methods - Misc

            private static String TAG() {
                // The tag differs from the class name, so log filters for this class must match
                // this string.
                return "GCMRegistrationsLogics";
            }

        //endregion Private Methods - Misc

    //endregion Private Methods

    //region Public Methods

        public interface IOperationResultCallback
        {
            /**
             * Called once per acquisition attempt, on whatever thread ran the fetch, which is a
             * background thread when the attempt started on the main thread.
             */
            void OperationFinished(boolean succeeded);
        }

        //region Public Methods - Gen

            //region Gen - Check if services are installed

                private static boolean CheckPlayServices(Context context)
                {
                    // Returns true only when isGooglePlayServicesAvailable reports SUCCESS; it
                    // neither reads nor changes the stored token or flag.
                    Logger.i(TAG(),"CheckPlayServices Started");

                    boolean result = false;
                    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                    int resultCode = googleAPI.isGooglePlayServicesAvailable(context);
                    if (resultCode != ConnectionResult.SUCCESS)
                    {
                        // Both non-success branches return false and differ only in the text
                        // reported to Raygun and logged; no resolution dialog is shown, and the
                        // Finished log appears only on success.
                        if (googleAPI.isUserResolvableError(resultCode))
                        {
                            final String errorMessage = googleAPI.getErrorString(resultCode);
                            Exception exp = new Exception("GCM: Recoverable Error: " + errorMessage);
                            Raygun.SendHandledException(exp);
                            Logger.i(TAG(), "CheckPlayServices - Recoverable Error " + errorMessage);
                        }
                        else
                        {
                            Exception exp = new Exception("GCM: This device is not supported");
                            Raygun.SendHandledException(exp);
                            Logger.i(TAG(), "CheckPlayServices - This device is not supported.");
                        }
                    }
                    else
                    {
                        result = true;
                        Logger.i(TAG(),"CheckPlayServices Finished");
                    }

                    return result;
                }

            //endregion Gen - Check if services are installed

            //region Gen - Acquire GCM Code

                private static void AcquireGCMCodeFromGoogleComponent(final Context context, final IOperationResultCallback operationResultCallback)
                {
                    // Looper.myLooper() is null on threads without a Looper, so those count as off
                    // the main thread too. On the main thread the fetch moves to a new thread and
                    // this method returns at once, before the callback fires.
                    boolean activityIsRunningOnMainThread = Looper.myLooper() == Looper.getMainLooper();
                    if (activityIsRunningOnMainThread)
                    {
                        Thread thread = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                // Both the process-level and the Java thread priority are set to
                                // lowest, so the fetch competes as little as possible with the UI
                                // thread.
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                                AcquireGCMCodeFromGoogleComponentInThread(context,operationResultCallback);
                            }
                        };

                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                    }
                    else
                    {
                        // Off the main thread the fetch runs inline, so the callback has already
                        // been called when this method returns.
                        AcquireGCMCodeFromGoogleComponentInThread(context, operationResultCallback);
                    }
                }

                private static void AcquireGCMCodeFromGoogleComponentInThread(Context context, IOperationResultCallback operationResultCallback)
                {
                    // Each of the four exit paths calls the callback once when it is not null:
                    // false for missing Play services, a thrown exception or an empty token, and
                    // true only for a non-empty token.
                    Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent Started");

                    boolean isVaidPlayServices = CheckPlayServices(context);
                    // This failure leaves the stored token and flag as they were, unlike the two
                    // failures below, which clear them.
                    if (isVaidPlayServices == false)
                    {
                        if (operationResultCallback != null)
                        {
                            operationResultCallback.OperationFinished(false);
                        }

                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent Finished - not valid play services");
                        return;
                    }

                    String registrationId = "";
                    InstanceID instanceID = InstanceID.getInstance(context);
                    try
                    {
                        // getToken blocks on a network round trip, which is why the caller keeps
                        // it off the main thread; the sender ID comes from the GCM_SENDER_ID
                        // string resource.
                        registrationId = instanceID.getToken(context.getString(R.string.GCM_SENDER_ID), "GCM", null);
                    }
                    catch (Exception e)
                    {
                        Logger.e(TAG(), "AcquireGCMCodeFromGoogleComponent Failed", e);
                        Raygun.SendHandledException(e);

                        // Clearing both keys means the next RefreshGcmCodeIfNeeded_Silently finds
                        // no token and fetches again rather than resending an old one.
                        SaveUserGCMCode(context, "");
                        SetWasGCMCodeAlreadySentToServer(context, false);

                        if (operationResultCallback != null)
                        {
                            operationResultCallback.OperationFinished(false);
                        }

                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent Finished - failed to register");

                        return;
                    }

                    // TextUtils.isEmpty treats null and empty alike, so a null token also takes
                    // the failure branch.
                    if (!TextUtils.isEmpty(registrationId))
                    {
                        SaveUserGCMCode(context, registrationId);
                        // The flag is cleared before any upload, so if the upload then fails, the
                        // next non-forced refresh finds a stored but unsent token and only resends
                        // it.
                        SetWasGCMCodeAlreadySentToServer(context,false);

                        if (operationResultCallback != null)
                        {
                            operationResultCallback.OperationFinished(true);
                        }

                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent Finished");
                    }
                    else
                    {
                        Exception exp = new Exception("Gcm code was not registered");
                        Raygun.SendHandledException(exp);

                        SaveUserGCMCode(context, "");
                        SetWasGCMCodeAlreadySentToServer(context, false);

                        if (operationResultCallback != null)
                        {
                            operationResultCallback.OperationFinished(false);
                        }

                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent Finished - failed to register");
                    }
                }

                /**
                 * Chains the fetch result to the server upload and reports the combined outcome
                 * outward: a fetch failure passes false straight through, otherwise the upload
                 * result is passed on. Being a non-static inner class, it needs an enclosing
                 * GCMNotificationsLogics instance to be created.
                 */
                private class AcquireGCMCodeFromGoogleComponent_WithAnswer implements IOperationResultCallback
                {
                    private Context m_Context;
                    IOperationResultCallback m_OperationResultCallback_External;

                    public AcquireGCMCodeFromGoogleComponent_WithAnswer(Context context, IOperationResultCallback operationResultCallback)
                    {
                        m_Context = context;
                        m_OperationResultCallback_External = operationResultCallback;
                    }

                    @Override
                    public void OperationFinished(boolean succeeded)
                    {
                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_WithAnswer - OperationFinished - Started");

                        if (succeeded == false)
                        {
                            if (m_OperationResultCallback_External != null)
                            {
                                m_OperationResultCallback_External.OperationFinished(false);
                            }

                            Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_WithAnswer - OperationFinished Finished - didnt succeed to register GCM");

                            return;
                        }

                        //send gcm code to server
                        boolean resultIsSuccess = SendGCMCodeToServer(m_Context);
                        // True here means the token was both fetched and accepted by the server;
                        // the upload runs synchronously on the fetch thread before this call.
                        if (m_OperationResultCallback_External != null)
                        {
                            m_OperationResultCallback_External.OperationFinished(resultIsSuccess);
                        }

                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_WithAnswer - RegisterGcmCodeFinished - Finished");

                        return;
                    }
                }

                /**
                 * Same chain as the answering variant, but it reports nothing outward; the only
                 * visible outcome is the delivered flag that SendGCMCodeToServer writes, plus the
                 * logs.
                 */
                private static class AcquireGCMCodeFromGoogleComponent_Silently  implements  IOperationResultCallback
                {
                    private Context m_Context;

                    public AcquireGCMCodeFromGoogleComponent_Silently(Context context)
                    {
                        m_Context = context;
                    }

                    @Override
                    public void OperationFinished(boolean succeeded)
                    {
                        Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_Silently - OperationFinished - Started");

                        if (succeeded == false)
                        {
                            Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_Silently - OperationFinished Finished - didnt succeed to register GCM");
                            return;
                        }

                        //send gcm code to server
                        boolean resultIsSuccess = SendGCMCodeToServer(m_Context);
                        // No retry happens here; SendGCMCodeToServer has already set the flag to
                        // false, so the next non-forced refresh resends the stored token.
                        if (resultIsSuccess == false)
                        {
                            Logger.i(TAG(), "AcquireGCMCodeFromGoogleComponent_Silently - OperationFinished Finished - failed to send to server");
                            return;
                        }
                    }
                }

            //endregion Gen - Acquire GCM Code

        //endregion Public Methods - Gen

        //region Public Methods - RefreshGCMCode

            public void RefreshGcmCode_Force_WithAnswer(final Context context, final IOperationResultCallback operationResultCallback_External)
            {
                // Unlike the forced silent refresh, this does not clear the stored token or flag
                // first; they change only when the fetch ends, and they stay as they were if Play
                // services are unavailable. The callback may run after this method returns.
                Logger.i(TAG(), "RefreshGcmCode_Force_WithAnswer Started");

                AcquireGCMCodeFromGoogleComponent(context, new AcquireGCMCodeFromGoogleComponent_WithAnswer(context, operationResultCallback_External));

                Logger.i(TAG(),"RefreshGcmCode_Force_WithAnswer Finished");
            }

            // region Public Methods - RefreshGCMCode - Silent

                public static void RefreshGcmCodeIfNeeded_Silently(final Context context, boolean forceRefresh)
                {
                    Logger.i(TAG(), "RefreshGcmCodeIfNeeded_Silently Started");

                    if (forceRefresh == true)
                    {
                        // Clearing the flag and the token before fetching means even a failed
                        // fetch, including a Play services failure, leaves nothing stored, so the
                        // next non-forced call fetches again.
                        SetWasGCMCodeAlreadySentToServer(context,false);
                        SaveUserGCMCode(context, "");

                        AcquireGCMCodeFromGoogleComponent(context, new AcquireGCMCodeFromGoogleComponent_Silently(context));

                        Logger.i(TAG(), "RefreshGcmCodeIfNeeded_Silently Finished - forced refresh");

                        return;
                    }

                    // A true flag ends the call, so a token the server already accepted is not
                    // refetched or resent; only forceRefresh replaces it. For example, flag false
                    // with a stored token only resends, flag false with no token fetches then
                    // sends, and flag true does nothing.
                    boolean wasGCMCodeAlreadySentToServer = GetWasGCMCodeAlreadySentToServer(context);
                    if (wasGCMCodeAlreadySentToServer == true)
                    {
                        Logger.i(TAG(), "RefreshGcmCodeIfNeeded_Silently Finished - no need to refresh");
                        return;
                    }

                    //if we already *have* a gcm code then we can just send it to the server
                    String myGCMID = GetUserGCMCode(context);
                    if (TextUtils.isEmpty(myGCMID) == false)
                    {
                        // SendGCMCodeToServer waits for the server reply, so on the main thread it
                        // runs on a throwaway thread; its result is dropped and survives only in
                        // the delivered flag.
                        if (Looper.myLooper() == Looper.getMainLooper())
                        {
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    SendGCMCodeToServer(context);
                                }
                            }.start();
                        }
                        else
                        {
                            SendGCMCodeToServer(context);
                        }

                        Logger.i(TAG(), "RefreshGcmCodeIfNeeded_Silently Finished - sent gcm code to server");

                        return;
                    }

                    //now we need to acquire a gcm code from Google and then send it to the server
                    AcquireGCMCodeFromGoogleComponent(context, new AcquireGCMCodeFromGoogleComponent_Silently(context));

                    Logger.i(TAG(), "RefreshGcmCodeIfNeeded_Silently Finished");
                }

            //endregion Public Methods - RefreshGCMCode - Silent

        //endregion Public Methods - RefreshGCMCode

    //endregion Public Methods

    //region Communication With Server

        private static boolean SendGCMCodeToServer(Context context)
        {
            // Sends whatever token is stored at call time, read back from preferences rather than
            // passed in, and returns whether the server replied with Success.
            Logger.i(TAG(), "SendGCMCodeToServer Started");

            String registrationId = GetUserGCMCode(context);
            BaseResponse response = Global.GetServerAccessLayer(context).Account.UpdateGcmCode(context, registrationId);
            // Status is an int compared with the ordinal of Success, so the order of the
            // ResponseStatus constants decides which replies count; a null response is a failure.
            if ((response == null) || (response.Status != BaseResponse.ResponseStatus.Success.ordinal()))
            {
                Exception exp = new Exception("Gcm code was not sent to server");
                Raygun.SendHandledException(exp);

                SetWasGCMCodeAlreadySentToServer(context, false);

                Logger.i(TAG(), "SendGCMCodeToServer Finished - failed to send to server");

                return false;
            }

            // This is the only place the flag becomes true, so it is set only after a successful
            // reply for the token read at the start of this call.
            SetWasGCMCodeAlreadySentToServer(context, true);

            Logger.i(TAG(), "SendGCMCodeToServer Finished");

            return true;
        }

    //endregion Communication With Server

    //region Shared Preferences Related

        private static String GetUserGCMCode(Context context)
        {
            // An absent key reads as an empty string, which RefreshGcmCodeIfNeeded_Silently treats
            // as no token.
            String userGCMCode = SharedPrefsManager.GetInstance(context).GetPrefs(KEY_USER_GCM_CODE,"");
            return userGCMCode;
        }

        private static void SaveUserGCMCode(Context context, String userGCMCode)
        {
            SharedPrefsManager.GetInstance(context);
            SharedPrefsManager.SavePrefs(KEY_USER_GCM_CODE,userGCMCode);
        }

        private static boolean GetWasGCMCodeAlreadySentToServer(Context context)
        {
            // Defaults to false, so a first run with nothing stored counts as not yet sent.
            boolean wasGCMCodeAlreadySentToServer = SharedPrefsManager.GetInstance(context).GetBoolean(KEY_USER_GCM_CODE_WAS_ALREADY_SENT_TO_SERVER,false);
            return wasGCMCodeAlreadySentToServer;
        }

        private static void SetWasGCMCodeAlreadySentToServer(Context context, boolean wasGCMCodeAlreadySentToServer)
        {
            SharedPrefsManager.GetInstance(context).SaveBooleanPrefs(KEY_USER_GCM_CODE_WAS_ALREADY_SENT_TO_SERVER, wasGCMCodeAlreadySentToServer);
        }

    //endregion Shared Preferences Related
}
