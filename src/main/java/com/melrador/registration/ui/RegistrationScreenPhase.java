/*
 * Lists the registration phases: number entry, two manual code-entry variants, contacts sync and
 * welcome.
 */
package com.melrador.registration.ui;

public enum RegistrationScreenPhase
{
	INSERT_NUMBER,
	MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY,
	MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER,
	SYNC_CONTACTS,
	WELLCOME;
}
