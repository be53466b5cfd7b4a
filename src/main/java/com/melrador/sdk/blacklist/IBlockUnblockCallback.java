package com.melrador.sdk.blacklist;

/**
 * Interface for BlockedUnblocked callback. The interface will be invoked when a
 * phone number was blocked or unblocked.
 * 
 */
public interface IBlockUnblockCallback {
	/**
	 * Invoked when phone number was blocked or unblocked.
	 * 
	 * @param normalizedPhoneNumber
	 * @param blocked
	 *            True if blocked, false if unblocked
	 */
	void BlockedUnblockedNumber(String normalizedPhoneNumber, boolean blocked);
	
	/**
	 * Called with the number as passed. No reason for the failure is given.
	 */
	void FailedToBlockUnblockNumber(String normalizedPhoneNumber);
}
