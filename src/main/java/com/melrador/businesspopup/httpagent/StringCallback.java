/*
 * Passes the raw response text to the subclass's onDone unchanged, or null with success false when
 * hasError reports an error.
 */
package com.melrador.businesspopup.httpagent;

public abstract class StringCallback extends HttpAgentResults
{
	protected abstract void onDone(boolean success, int responseCode, String errorMessage, String results);
	
	@Override
	protected void notify(int responseCode, String errorMessage, String results)
	{
		if (hasError())
		{
			onDone(false, responseCode, errorMessage, null);
		}
		else
		{
			onDone(!hasError(), responseCode, errorMessage, results);
		}
	}
}
