package com.melrador.sdk.blacklist;

import java.util.HashSet;

/**
 * Interface for Blocked List callback. The interface will be invoked when the list of
 * blocked numbers was received
 * 
 */
public interface IBlockedListCallback {

	/**
	 * When successed is false the set is null. When it is true the set is the shared cache.
	 */
	void ReceivedBlockedNumbersList(HashSet<String> blockedList,
			boolean successed);
}
