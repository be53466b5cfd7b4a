/*
 * Callback reporting the requested color visibility and whether the server accepted it.
 */
package com.melrador.sdk.internals.logics.privacy;

public interface IChangeColorVisibility
{
	void ChangeColorVisiblityFinished(boolean isVisible, boolean saved);
}
