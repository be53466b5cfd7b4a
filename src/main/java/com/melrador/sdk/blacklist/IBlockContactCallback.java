/*
 * Receives the outcome of a block or unblock request, echoing back the number and name.
 */
package com.melrador.sdk.blacklist;

public interface IBlockContactCallback {
	public void BlockContactFinished(String phoneNumber, String name,
			boolean succeeded);
	
	public void UnBlockContactFinished(String phoneNumber, String name,
			boolean succeeded);
}
