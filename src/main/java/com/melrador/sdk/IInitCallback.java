package com.melrador.sdk;

/**
 * Receives the result of MyState_2.Init. Success can arrive on a background thread.
 */
public interface IInitCallback
{
      /**
     * 
     * Init process failed
     * @param initFailureReason	the reason why the init process failed
     */
    public void InitSDKFailed(InitFailureReason initFailureReason);
    
    /**
	 * 
	 * Init process succeeded
	 */
    public void InitSDKSSucceeded();
}
