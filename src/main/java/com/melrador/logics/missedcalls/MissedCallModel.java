/*
 * Serializable record of one phone number and its missed-call count, saved to file.
 */
package com.melrador.logics.missedcalls;

import java.io.Serializable;

public class MissedCallModel implements Serializable
{
	public String NormalizedPhoneNumber;
	public int countRelevantCalls;
}
