/*
 * Result of a verification send, with SMS status, error text, request id and an alpha-list flag.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.SmsStatus;

public class SendPhoneVerificationResponse
{
    public SmsStatus SmsResponseStatus;
    public boolean NotInAlphaList;
    public String SmsResponseErrorText;
    public String RequestId;

    /**
     * Both texts are final instance fields, so every response object carries them; DoesntExist is
     * only a fragment, not a full sentence.
     */
    public final String ConcurrentRequests = "The Nexmo platform was unable to process this message for the following reason: Concurrent verifications to the same number are not allowed";
    public final String DoesntExist =  "was not found or it has been verified already";
}
