/*
 * Holds, as one lazily created shared instance, the current and previous phone state, both
 * starting at Idle until other code assigns them.
 */
package com.melrador.sdk.internals.phonestates.handlers.helpers;

public class RealPhoneState {
	private static RealPhoneState _instance = null;

	private RealPhoneState() {
	}

	public static RealPhoneState GetInstance() {
		if (_instance == null) {
			_instance = new RealPhoneState();
		}

		return _instance;
	}

	public RealPhoneStateEnum CurrentStateEnum = RealPhoneStateEnum.Idle;

	public RealPhoneStateEnum PreviousStateEnum = RealPhoneStateEnum.Idle;


}
