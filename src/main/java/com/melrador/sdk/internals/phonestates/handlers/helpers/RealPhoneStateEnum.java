/*
 * Lists the three phone states that the shared phone state object records.
 */
package com.melrador.sdk.internals.phonestates.handlers.helpers;

public enum RealPhoneStateEnum {
	Idle,
	OffHook,
	Ringing
}
