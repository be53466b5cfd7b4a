/*
 * Holds the current and previous call states in one lazily created, process-wide instance. Both
 * states start as Idle.
 */
package com.melrador.businesspopup.phonestate;

public class RealPhoneState {

    private static RealPhoneState _instance = null;

    public RealPhoneStateEnum CurrentStateEnum = RealPhoneStateEnum.Idle;

    /**
     * Public and writable, so keeping it in step with CurrentStateEnum depends on the code that
     * sets them.
     */
    public RealPhoneStateEnum PreviousStateEnum = RealPhoneStateEnum.Idle;

    /**
     * The instance is created on first call without locking and is then returned on every later
     * call.
     */
    public static RealPhoneState GetInstance() {
        if (_instance == null) {
            _instance = new RealPhoneState();
        }
        return _instance;
    }

    private RealPhoneState() {
        super();
    }

}
