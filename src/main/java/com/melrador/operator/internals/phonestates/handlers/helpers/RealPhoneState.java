/*
 * Holds one shared instance, created on the first GetInstance call, whose public current and
 * previous phone states both start at Idle for callers to read and overwrite.
 */
package com.melrador.operator.internals.phonestates.handlers.helpers;

public class RealPhoneState
{
	//Singleton
	private static RealPhoneState _instance = null;
	
	public RealPhoneStateEnum CurrentStateEnum = RealPhoneStateEnum.Idle;
	public RealPhoneStateEnum PreviousStateEnum = RealPhoneStateEnum.Idle;

	// Singleton
	public static RealPhoneState GetInstance()
	{
		// Singleton
		if ( null == _instance ) {
			_instance = new RealPhoneState();
		}
		return _instance;
	}
	
	// Singleton
	private RealPhoneState() {
	}

}
