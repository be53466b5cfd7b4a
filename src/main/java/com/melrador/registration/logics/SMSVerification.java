/*
 * Turns server SMS statuses into localized error strings and reads a recent verification code from
 * the device's SMS inbox. RequestSMS_GetFailureReason serves the send step of RegistrationLogics
 * and VerifyReceivedSMS_GetFailureReason the verify step. Each starts from a generic message and
 * overrides it per status. GetCodeFromSms works on its own and returns an empty string when
 * nothing matches.
 */
package com.melrador.registration.logics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melrador.communication.objects.communicationobjects.SendPhoneVerificationResponse;
import com.melrador.communication.objects.communicationobjects.VerifyPhoneResponse;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.ui.registration.R;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSVerification
{
    private static String TAG = "SMSVerification";

    /**
     * Starts from error_sending_sms_code, which is returned for a null response and for any status
     * without a case here. RegistrationLogics appends the server's raw error text to the result.
     */
    public static String RequestSMS_GetFailureReason(Context context, SendPhoneVerificationResponse sendVerifyingCodeToDeviceResponse)
    {
        Logger.i(TAG, "RequestSMS_FailureReason Started");

        String failureReason = context.getResources().getString(R.string.error_sending_sms_code);
        if (sendVerifyingCodeToDeviceResponse != null)
        {
            switch (sendVerifyingCodeToDeviceResponse.SmsResponseStatus)
            {
                case CodeDoesntMatch:
                    failureReason = context.getResources().getString(R.string.wrong_code);
                    break;

                case DestinationNumberInUnsupportedNetwork:
                    failureReason = context.getResources().getString(R.string.your_number_is_not_in_a_supported_network);
                    break;

                case GeneralError:
                    // The text is lowercased before the "concurrent" check, so the check is
                    // case-insensitive here. Any other GeneralError text maps to the expired-code
                    // message.
                    if (sendVerifyingCodeToDeviceResponse.SmsResponseErrorText != null && (!sendVerifyingCodeToDeviceResponse.SmsResponseErrorText.isEmpty()) && sendVerifyingCodeToDeviceResponse.SmsResponseErrorText.toLowerCase().contains("concurrent"))
                        failureReason = context.getResources().getString(R.string.concurrent_attempts_resend_in_10_minutes);
                    else failureReason = context.getResources().getString(R.string.code_time_expired_try_to_resend);
                    break;

                case TooManyAttempts:
                    failureReason = context.getResources().getString(R.string.too_many_attempts_try_to_resend);
                    break;
            }

            Logger.i(TAG, "RequestSMS_FailureReason Finished");
        }

        return failureReason;
    }

    /**
     * Starts from error_in_registration. DestinationNumberInUnsupportedNetwork and Success keep
     * that default, and any status not named gets it again through the default branch.
     */
    public static String VerifyReceivedSMS_GetFailureReason(Context context, VerifyPhoneResponse verifyPhoneResponse)
    {
        Logger.i(TAG, "VerifyReceivedSMS_GetFailureReason Started");

        String failureReason = context.getResources().getString(R.string.error_in_registration);
        if (verifyPhoneResponse != null)
        {
            switch (verifyPhoneResponse.SmsResponseStatus)
            {
                case CodeDoesntMatch:
                    failureReason = context.getResources().getString(R.string.code_doesnt_match);
                    break;

                case DestinationNumberInUnsupportedNetwork:
                    break;

                case GeneralError:
                    // Unlike the send-side check, this contains() is case-sensitive, so text
                    // reading "Concurrent" falls through to the expired-code message.
                    if (verifyPhoneResponse.SmsResponseErrorText != null && verifyPhoneResponse.SmsResponseErrorText.contains("concurrent"))
                        failureReason = context.getResources().getString(R.string.concurrent_attempts_resend_in_10_minutes);
                    else failureReason = context.getResources().getString(R.string.code_time_expired_try_to_resend);
                    break;

                case Success:
                    break;

                case TooManyAttempts:
                    failureReason = context.getResources().getString(R.string.too_many_attempts_try_to_resend);
                    break;

                case InvalidValue:
                    failureReason = context.getResources().getString(R.string.invalid_code);
                    break;

                default:
                    failureReason = context.getResources().getString(R.string.error_in_registration);
                    break;
            }

            Logger.i(TAG, "VerifyReceivedSMS_GetFailureReason Finished");
        }

        return failureReason;
    }

    /**
     * Returns the newest inbox message from the last five minutes whose whole body is four digits,
     * or an empty string.
     */
    public static String GetCodeFromSms(Context context)
    {
        Logger.i(TAG, "GetCodeFromSms Started");

        //Get the inbox text messages received in the last five minutes:
        String strTime = "date";
        String[] selectionArgs = new String[1];
        String query = strTime+">?";

        TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long fiveMinutesInMs = 1000 * 60 * 5;
        // Messages are filtered on the provider's date column in epoch milliseconds. For example,
        // now = 1,000,000,000 gives a bound of 999,700,000, and only messages dated later are
        // returned.
        long yourTime = now - fiveMinutesInMs;
        String milliSeconds = String.valueOf(yourTime);
        selectionArgs[0] = milliSeconds;

        ContentResolver cr = context.getContentResolver();
        // Only address and body are projected, and rows come newest first, so the first match is
        // the most recent code. The query runs outside the try, so an exception it throws reaches
        // the caller instead of being logged here.
        Cursor c = cr.query( Uri.parse("content://sms/inbox"),  new String[] { "address", "body" }, query, selectionArgs, "date desc" );

        try
        {
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    do
                    {
                        String msgData  = c.getString(1);

                        Pattern pattern = Pattern.compile("\\d{4}");
                        Matcher matcher = pattern.matcher(msgData);
                        // matches() requires the entire body to be exactly four digits. A message
                        // with any other text, even around a code, is skipped.
                        if (matcher.matches())
                        {
                            String code = matcher.group();
                            return  code;
                        }
                    }
                    while (c.moveToNext());
                }
            }
        } catch (Exception ex)
        {
            Logger.e(TAG, "GetCodeFromSms Failed", ex);
            Raygun.SendHandledException(ex);
        }
        finally
        {
            // Closes the cursor after the early return from the loop as well as after a caught
            // failure.
            if (c != null)
            {
                c.close();
            }
        }

        Logger.i(TAG, "GetCodeFromSms Finished");

        return "";
    }
}
