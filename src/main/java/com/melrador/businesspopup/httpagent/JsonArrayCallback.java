/*
 * Turns the raw text of a finished HTTP request into a JSONArray for the subclass's onDone. An
 * error flagged by hasError, or a parse exception, yields success false and a null array.
 */
package com.melrador.businesspopup.httpagent;

import org.json.JSONArray;

public abstract class JsonArrayCallback extends HttpAgentResults
{
	protected abstract void onDone(boolean success, int responseCode, String errorMessage, JSONArray jsonArray);
	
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
				JSONArray jsonArray = new JSONArray(results);
				onDone(!hasError(), responseCode, errorMessage, jsonArray);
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
