package com.melrador.businesspopup.httpagent;

/**
 * What an HttpAgent request answered: the status code, the body, and an error message when the
 * request failed or the status was not 2xx.
 */
public abstract class HttpAgentResults
{
	protected String errorMessage;
	private int m_ResponseCode;
	private String m_StringResults;

	protected abstract void notify(int responseCode, String errorMessage, String results);

	protected boolean hasError()
	{
		return errorMessage != null;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getResponseCode()
	{
		return m_ResponseCode;
	}

	public String getStringResults()
	{
		return m_StringResults;
	}

	void Deliver(int responseCode, String error, String results)
	{
		m_ResponseCode = responseCode;
		errorMessage = error;
		m_StringResults = results;
		notify(responseCode, error, results);
	}
}
