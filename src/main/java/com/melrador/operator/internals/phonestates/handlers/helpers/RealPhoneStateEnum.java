/*
 * Lists the three phone states tracked: idle, off hook, ringing.
 */
package com.melrador.operator.internals.phonestates.handlers.helpers;

public enum RealPhoneStateEnum
{
	Idle,
	OffHook,
	Ringing,
}
