/*
 * Purposes of an SMS: an invitation or a verification message.
 */
package com.melrador.communication.objects.dataobjects;

public enum SmsType {
	Invite,
	Verification
}
