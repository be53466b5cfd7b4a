/*
 * Reports only whether the request succeeded, as judged by hasError, and ignores the response
 * body.
 */
package com.melrador.businesspopup.httpagent;

public abstract class SuccessCallback extends HttpAgentResults
{
	protected abstract void onDone(boolean success, int responseCode, String errorMessage);
	
	@Override
	protected void notify(int responseCode, String errorMessage, String results)
	{
		onDone(!hasError(), responseCode, errorMessage);
	}
}
