package com.melrador.sdk.blacklist;

/**
 * The block status of phone number
 */
public enum PhoneNumberBlockStatus
{
	/**
	 * DontKnow means the blocked list could not be loaded.
	 */
	NotBlocked, Blocked, DontKnow
}
