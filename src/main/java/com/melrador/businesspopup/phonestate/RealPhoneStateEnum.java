/*
 * Names the three call states that RealPhoneState records.
 */
package com.melrador.businesspopup.phonestate;

public enum RealPhoneStateEnum {
	Idle, OffHook, Ringing
}
