/*
 * Stores a push message's JSON and its response text, with a creation time.
 */
package com.melrador.communication.objects.dataobjects;

public class PushResponse {
	public long Id;
	public long CreatedDate;
	public String Json;
	public String Response;
}
