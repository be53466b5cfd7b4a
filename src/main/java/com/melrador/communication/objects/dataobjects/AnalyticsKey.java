/*
 * Record that pairs a phone number with a numeric key and an integer id.
 */
package com.melrador.communication.objects.dataobjects;

public class AnalyticsKey {
	public int Id;
	public String PhoneNumber;
	public long Key;
}
