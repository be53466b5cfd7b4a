/*
 * Callback reporting the requested time zone visibility and whether the server accepted it.
 */
package com.melrador.sdk.internals.logics.privacy;

public interface IChangeTimeZoneVisibility
{
	void ChangeTimeZoneVisiblityFinished(boolean isVisible, boolean saved);
}
