/*
 * Body carrying the client's current version as a double.
 */
package com.melrador.communication.objects.communicationobjects;

public class IsVersionValidRequest {
	public double ClientCurrentVersion;
}
