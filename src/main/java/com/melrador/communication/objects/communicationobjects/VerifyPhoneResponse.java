/*
 * Verification result with an SMS status, an error text and a token string.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.SmsStatus;

public class VerifyPhoneResponse
{
		public SmsStatus SmsResponseStatus;
		public String SmsResponseErrorText;
		public String Token;		
}
