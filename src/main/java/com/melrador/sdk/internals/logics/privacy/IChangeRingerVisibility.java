/*
 * Callback reporting the requested ringer visibility and whether the server accepted it.
 */
package com.melrador.sdk.internals.logics.privacy;

public interface IChangeRingerVisibility
{
	void ChangeRingerVisiblityFinished(boolean isVisible, boolean saved);
}
