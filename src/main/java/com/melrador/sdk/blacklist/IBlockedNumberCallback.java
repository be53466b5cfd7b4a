package com.melrador.sdk.blacklist;

/**
 * Interface for BlockedNumber callback. The interface will be invoked when the
 * blocked status of phone number was received
 * 
 */
public interface IBlockedNumberCallback {

	/**
	 * isBlocked is true only when the cached set contains the exact string.
	 */
	void ReceivedIsNumberBlocked(String normalizedPhoneNumber, boolean isBlocked);
	
	void FailedToReceiveIsNumberBlocked(String normalizedPhoneNumber);
}
