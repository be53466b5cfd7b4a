/*
 * Listener called with the number of each newly detected missed call.
 */
package com.melrador.logics.missedcalls;

public interface IMissedCallsCallback
{
	void NewMissedCallWasDetected(String newCallNumber);
}
