/*
 * Receives a phone number together with its block status.
 */
package com.melrador.sdk.blacklist;

public interface IGetIsNumberBlockedStatusCallback {

	void onFinished(String normalizedPhoneNumber,
			PhoneNumberBlockStatus blockStatus);

}
