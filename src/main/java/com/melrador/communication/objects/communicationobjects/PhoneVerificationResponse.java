/*
 * Extends BaseRequest and carries Ttl as an int plus an OptionalCode string.
 */
package com.melrador.communication.objects.communicationobjects;

public class PhoneVerificationResponse extends BaseRequest {
	public int Ttl;
	public String OptionalCode;
}
