/*
 * Callback reporting the requested battery visibility and whether the server accepted it.
 */
package com.melrador.sdk.internals.logics.privacy;

public interface IChangeBatteryVisibility
{
	void ChangeBatteryVisiblityFinished(boolean isVisible, boolean saved);
}
