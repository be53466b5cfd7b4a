/*
 * A plain settings holder: an SDK key plus four follow flags, each defaulting to true.
 */
package com.melrador.sdk.internals.logics.other.Options;

public class Options
{
	public String SdkKey;
	
	public boolean FollowPhoneCalls = true;
	public boolean FollowRinger = true;
	public boolean FollowBattery = true;
	
	public boolean FollowBootCompleted = true;
}
