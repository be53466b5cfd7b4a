/*
 * Receives the outcome of an unblock request for a number and name.
 */
package com.melrador.sdk.blacklist;

public interface IUnBlockContactCallback
{
	public void onFinished(String phoneNumber, String name,
			boolean succeeded);
}
