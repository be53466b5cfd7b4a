/*
 * Drives phone registration in three steps: CheckPhoneNumber validates and normalizes a number,
 * RequestVerificationCode sends a four-digit code, and VerifyPhoneCode checks the code the user
 * typed and marks the app registered. Each public method runs its worker on a new lowest-priority
 * thread when called from the main looper and inline otherwise, and reports every outcome through
 * the caller's callback, which may be null. State between steps lives in MyStateSharedPreferences:
 * the generated code, the last send result and the last number. The m_VerifyCodeThruSelfSMS flag
 * chooses between a locally generated code sent by SmsManager and server calls through
 * Global.GetServerAccessLayer().
 */
package com.melrador.registration.logics;

import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.communication.Global;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.Enums.SmsStatus;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.communication.objects.communicationobjects.SendPhoneVerificationResponse;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.sdkintegration.ISDKInitCallback;
import com.melrador.logics.sdkintegration.SDKIntegrationLogics;
import com.melrador.ui.registration.R;

import java.security.SecureRandom;

public class RegistrationLogics
{
    private static String TAG = "RegistrationLogics";

    /**
     * Read by both RequestVerificationCodeInThread and VerifyPhoneCodeInThread and not assigned
     * anywhere in this class. Both must see the same value, because the self-SMS verify branch
     * compares against a code that only the self-SMS request stores.
     */
    private static boolean m_VerifyCodeThruSelfSMS = true;

    /**
     * Validates phoneNumber against region; countryNumber is only logged. Off the main looper the
     * check runs on the caller's thread, so the callback fires before this returns. From the main
     * looper this returns at once, and the callback later runs on the worker thread, so callers
     * that touch views must switch threads themselves.
     */
    public static void CheckPhoneNumber(final Context context, final String region, final String countryNumber, final String phoneNumber, final ICheckPhoneNumberOperations checkPhoneNumberOperationsCallback)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            final Thread thread = new Thread(){
                public void run() {
                    // Sets the OS-level priority of the running thread, which is why it is called
                    // inside run(). Thread.setPriority below only sets the Java priority.
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                    CheckPhoneNumberInThread(context, region, countryNumber, phoneNumber, checkPhoneNumberOperationsCallback);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }else
        {
            CheckPhoneNumberInThread(context, region, countryNumber, phoneNumber, checkPhoneNumberOperationsCallback);
        }
    }

    private static void CheckPhoneNumberInThread(Context context, String region, String countryNumber, String phoneNumber, ICheckPhoneNumberOperations checkPhoneNumberOperationsCallback)
    {
        Logger.i(TAG, "CheckPhoneNumberInThread Started, for region = " + region + ", countryNumber = " + countryNumber + ", phoneNumber = " + phoneNumber);

        // Stays null when parse throws, for example on null or non-numeric input. That sends the
        // flow to the failure callback with empty strings.
        Phonenumber.PhoneNumber normalizedPhoneNumberObject = null;
        try {
            normalizedPhoneNumberObject = PhoneNumberUtil.getInstance().parse(phoneNumber, region);
        }catch (Throwable exp)
        {
            Logger.e(TAG, "CheckPhoneNumberInThread Failed", exp);
            Raygun.SendHandledException(exp);
        }

        if (normalizedPhoneNumberObject == null)
        {
            if (checkPhoneNumberOperationsCallback != null)
                checkPhoneNumberOperationsCallback.OperationFinished(false, "", "");

            Logger.i(TAG, "CheckPhoneNumberInThread - Number Not Verified 1");
        }
        else
        {
            Logger.i(TAG, "CheckPhoneNumberInThread 1");

            // Parsing alone accepts numbers that cannot exist in the region. This check rejects,
            // for instance, a number of the wrong length for region, again reporting empty
            // strings.
            boolean isValid = PhoneNumberUtil.getInstance().isValidNumberForRegion(normalizedPhoneNumberObject, region);
            if (!isValid)
            {
                Logger.i(TAG, "CheckPhoneNumberInThread 2");

                if (checkPhoneNumberOperationsCallback != null)
                    checkPhoneNumberOperationsCallback.OperationFinished(false, "", "");

                Logger.i(TAG, "CheckPhoneNumberInThread - Number Not Verified 2");
            }
            else
            {
                Logger.i(TAG, "CheckPhoneNumberInThread 3");

                // E164 is a plus sign followed by digits, so after the replaces the result is
                // digits only. For example, region "US" and "(201) 555-0123" give "+12015550123",
                // reported as "12015550123", while the display form below is "+1 201-555-0123".
                String normalizedPhoneNumber = PhoneNumberUtil.getInstance().format(normalizedPhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.E164);
                normalizedPhoneNumber = normalizedPhoneNumber.replace("-", "");
                normalizedPhoneNumber = normalizedPhoneNumber.replace("+", "");
                normalizedPhoneNumber = normalizedPhoneNumber.replace(" ", "");

                String phoneNumberToDisplay = PhoneNumberUtil.getInstance().format(normalizedPhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

                if (checkPhoneNumberOperationsCallback != null)
                    checkPhoneNumberOperationsCallback.OperationFinished(true, normalizedPhoneNumber, phoneNumberToDisplay);

                Logger.i(TAG, "CheckPhoneNumberInThread Finished");
            }
        }
    }

    /**
     * Sends a verification code to phoneNumber. Threading matches CheckPhoneNumber: inline off the
     * main looper, otherwise on a lowest-priority worker.
     */
    public static void RequestVerificationCode(final Context context, final String phoneNumber, final IRegistrationOperations registrationOperations)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            final Thread thread = new Thread(){
                public void run() {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                    RequestVerificationCodeInThread(context, phoneNumber, registrationOperations);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }else
        {
            RequestVerificationCodeInThread(context, phoneNumber, registrationOperations);
        }
    }

    private static void RequestVerificationCodeInThread(Context context, String phoneNumber, IRegistrationOperations registrationOperations)
    {
        Logger.i(TAG, "RequestVerificationCodeInThread Started");

        if (m_VerifyCodeThruSelfSMS)
        {
            // nextInt(9000) yields 0 to 8999, so adding 1000 always gives a four-digit code from
            // 1000 to 9999. For example, 0 becomes "1000" and 8999 becomes "9999".
            String random4DigitsNumber = "" + (new SecureRandom().nextInt(9000) + 1000);
            // Saved before sending so VerifyPhoneCode can compare against it. It replaces any
            // earlier code, so only the latest request's code is accepted, and it stays saved even
            // when the send below fails.
            MyStateSharedPreferences.SetRegistrationGeneratedSelfSMSCode(context, random4DigitsNumber);

            try {
                SmsManager smsManager = SmsManager.getDefault();
                // Texts the code as the whole message body with no sent or delivery intents, so
                // success here only means the call did not throw. A body of exactly four digits is
                // the shape GetCodeFromSms looks for in the inbox.
                smsManager.sendTextMessage(phoneNumber, null, random4DigitsNumber, null, null);
            } catch (Throwable exp) {
                Logger.e(TAG, "RequestVerificationCodeInThread Failed", exp);
                Raygun.SendHandledException(exp);
                // A failed send records FAILED and reports an empty error string; the last
                // inserted phone number is left unchanged.
                MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(context, MyStateSharedPreferences.RequestVerificationCodeSMSResult.FAILED);
                if (registrationOperations != null)
                    registrationOperations.OperationFinished(false, "");
                return;
            }

            // The number is stored only on success, in both branches.
            MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(context, MyStateSharedPreferences.RequestVerificationCodeSMSResult.SUCCEEDED);
            MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(context, phoneNumber);

            if (registrationOperations != null)
                registrationOperations.OperationFinished(true, "");
        }
        else
        {
            SendPhoneVerificationResponse sendVerifyingCodeToDeviceResponse = Global.GetServerAccessLayer().Account.SendVerifyingCodeToDevice(context, phoneNumber);
            // A null response and any status other than Success both count as failure.
            if (sendVerifyingCodeToDeviceResponse == null || sendVerifyingCodeToDeviceResponse.SmsResponseStatus != SmsStatus.Success)
            {
                MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(context, MyStateSharedPreferences.RequestVerificationCodeSMSResult.FAILED);

                String errorString = "";
                // The localized reason is followed directly by the server's error text, with no
                // separator. A null response leaves the error string empty.
                if (sendVerifyingCodeToDeviceResponse != null)
                    errorString = SMSVerification.RequestSMS_GetFailureReason(context, sendVerifyingCodeToDeviceResponse) + sendVerifyingCodeToDeviceResponse.SmsResponseErrorText;

                if (registrationOperations != null)
                    registrationOperations.OperationFinished(false, errorString);

                Logger.i(TAG, "RequestVerificationCode Failed, failureReason = " + errorString);
            }
            else
            {
                MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(context, MyStateSharedPreferences.RequestVerificationCodeSMSResult.SUCCEEDED);
                MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(context, phoneNumber);

                if (registrationOperations != null)
                    registrationOperations.OperationFinished(true, "");
            }
        }

        Logger.i(TAG, "RequestVerificationCode Finished");
    }

    /**
     * Checks the code the user entered and, on success, marks the app registered and starts SDK
     * initialization. smsCode must not be null, because the worker reverses it before choosing a
     * branch.
     */
    public static void VerifyPhoneCode(final Context context, final String phoneNumber, final String region, final String smsCode, final IRegistrationOperations registrationOperations)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            final Thread thread = new Thread(){
                public void run() {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                    VerifyPhoneCodeInThread(context, phoneNumber, region, smsCode, registrationOperations);
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }else
        {
            VerifyPhoneCodeInThread(context, phoneNumber, region, smsCode, registrationOperations);
        }
    }

    private static void VerifyPhoneCodeInThread(final Context context, final String phoneNumber, final String region, final String smsCode, final IRegistrationOperations registrationOperations)
    {
        Logger.i(TAG, "VerifyPhoneCodeInThread Started");

        String tokenString;
        // The reversed code is also accepted on the self-SMS path. With a stored "1234", both
        // "1234" and "4321" pass.
        String reverseSmsCode = new StringBuilder(smsCode).reverse().toString();

        if (m_VerifyCodeThruSelfSMS)
        {
            String generatedSMSCode = MyStateSharedPreferences.GetRegistrationGeneratedSelfSMSCode(context);
            // If no code was stored, as when RequestVerificationCode has not run, every input
            // fails with the wrong-code message.
            if (TextUtils.isEmpty(generatedSMSCode) || (!generatedSMSCode.equals(smsCode) && !generatedSMSCode.equals(reverseSmsCode)))
            {
                String failureReason = context.getResources().getString(R.string.wrong_code);
                if (registrationOperations != null)
                    registrationOperations.OperationFinished(false, failureReason);

                Logger.i(TAG, "VerifyPhoneCodeInThread Finished - not verified thru self sms");
                return;
            }

            // The self-SMS path gets no token from a server, so a fixed token string is passed to
            // InitSDK instead.
            tokenString = "SELF_SMS_TOKEN";
        }
        else
        {
            MyStateResponse<VerifyPhoneResponse> registrationResponse = Global.GetServerAccessLayer().Account.VerifyPhoneCode(context, phoneNumber, smsCode);
            OperationResult operationResult = new OperationResult();

            // No response is reported with the same wrong-code message as a mismatch on the
            // self-SMS path.
            if (registrationResponse == null)
            {
                String failureReason = context.getResources().getString(R.string.wrong_code);
                if (registrationOperations != null)
                    registrationOperations.OperationFinished(false, failureReason);

                Logger.i(TAG, "VerifyPhoneCode Finished - no responce from server");
                return;
            }
            else
            {
                // Status is an int, compared with the enum constant's ordinal.
                if (registrationResponse.Status != BaseResponse.ResponseStatus.Success.ordinal())
                {
                    // Content supplies the SMS status used to pick the localized reason. A
                    // non-empty reason gets a trailing space before it is reported.
                    String failureReason = SMSVerification.VerifyReceivedSMS_GetFailureReason(context, registrationResponse.Content);

                    if (!TextUtils.isEmpty(failureReason))
                        failureReason = failureReason + " ";

                    if (registrationOperations != null)
                        registrationOperations.OperationFinished(false, failureReason);

                    Logger.i(TAG, "VerifyPhoneCode Failed, failureReason = " + failureReason);
                    return;
                }
                else
                {
                    // Every failing branch above returns first, so tokenString is always set once
                    // control passes this block.
                    tokenString = registrationResponse.Content.Token;
                }
            }
        }

        // App registration is recorded before SDK initialization starts, so it holds whatever
        // InitSDK later reports.
        Raygun.SetCurrentPhoneNumber(phoneNumber);
        MyStateSharedPreferences.SetIsRegisteredToApp(context, true);

        // The SDK flag is set only by these callbacks. The success report below does not depend on
        // which callback fires or when it fires.
        SDKIntegrationLogics.InitSDK(context, phoneNumber, region, tokenString, new ISDKInitCallback() {
            @Override
            public void SDKInitedSuccesfully() {
                MyStateSharedPreferences.SetIsRegisteredToSdk(context, true);
            }

            @Override
            public void SDKInitFailed() {
                MyStateSharedPreferences.SetIsRegisteredToSdk(context, false);
            }
        });

        if (registrationOperations != null)
            registrationOperations.OperationFinished(true, "");

        Logger.i(TAG, "VerifyPhoneCode Finished");
    }

    public static class OperationResult
    {
        public boolean succeeded;
        public String errorString;
    }
}
