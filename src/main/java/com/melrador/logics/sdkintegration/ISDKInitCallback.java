/*
 * Callback pair through which SDKIntegrationLogics.InitSDK reports success or failure.
 */
package com.melrador.logics.sdkintegration;

public interface ISDKInitCallback 
{
	public void SDKInitedSuccesfully();
	public void SDKInitFailed();
}
