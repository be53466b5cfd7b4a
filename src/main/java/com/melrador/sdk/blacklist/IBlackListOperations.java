package com.melrador.sdk.blacklist;

import java.util.HashSet;

/**
 * Interface to get events of blacklist operations
 * 
 */
public interface IBlackListOperations {
	/**
	 * Get the result of BlockedNumbers operation.
	 * 
	 * @param blockedList
	 *            list of blocked numbers.
	 * @param succeeded
	 *            true on success
	 */
	public void ReceivedBlockedNumbersList(HashSet<String> blockedList,
			boolean succeeded);

	/**
	 * Get the block status of a phone number.
	 * 
	 * @param normalizedPhoneNumber
	 *            the normalized telephone number.
	 * @param blockStatus
	 *            the block status of the number
	 */
	public void ReceivedIsNumberBlockedStatus(String normalizedPhoneNumber,
			PhoneNumberBlockStatus blockStatus);

	/**
	 * Reports a finished block request.
	 */
	public void BlockContactFinished(String phoneNumber, String name,
			boolean succeeded);

	/**
	 * Reports a finished unblock request.
	 */
	public void UnBlockContactFinished(String phoneNumber, String name,
			boolean succeeded);
}
