/*
 * Parses the raw text of a finished HTTP request as a JSONObject for the subclass's onDone. An
 * error flagged by hasError, or a parse exception, yields success false and a null object.
 */
package com.melrador.businesspopup.httpagent;

import org.json.JSONObject;

public abstract class JsonCallback extends HttpAgentResults
{
	protected abstract void onDone(boolean success, int responseCode, String errorMessage, JSONObject jsonObject);

	@Override
	protected void notify(int responseCode, String errorMessage, String results)
	{
		if (hasError())
		{
			onDone(false, responseCode, errorMessage, null);
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(results);
				onDone(!hasError(), responseCode, errorMessage, jsonObject);
			}
			catch (Exception ex)
			{
				// Replaces the inherited message with the parse error's text so onDone reports why
				// parsing failed.
				this.errorMessage = ex.getMessage();
				onDone(false, responseCode, this.errorMessage, null);
			}
		}
	}

}
