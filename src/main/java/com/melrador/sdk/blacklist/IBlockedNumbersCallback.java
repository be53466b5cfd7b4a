package com.melrador.sdk.blacklist;

import java.util.HashSet;

/**
 * Interface for Blocked Numbers callback. The interface will be invoked when the list of
 * blocked numbers was received
 * 
 */
public interface IBlockedNumbersCallback {

	
	/**
	 * Receives the shared cached set, not a copy.
	 */
	void ReceivedBlockedNumbersList(HashSet<String> blockedList);
	
	/**
	 * Called when the server returned no content.
	 */
	void FailedToReceiveBlockedNumbersList();
}
