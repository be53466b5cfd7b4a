/*
 * Verification code issued for a phone and device, with its creation and expiry times.
 */
package com.melrador.communication.objects.dataobjects;

public class PhoneVerification {
	public long Id;
	public String Phone;
	public String DeviceId;
	public String VerificationCode;
	public String DeviceType;
	public long ExpireDate;
	public long CreationDate;
}
