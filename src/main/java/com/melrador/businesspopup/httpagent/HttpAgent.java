package com.melrador.businesspopup.httpagent;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request, sent on its own thread with a JSON body; the answer reaches the callback on
 * the main thread.
 */
public class HttpAgent
{
	private final String m_Method;
	private final String m_Address;
	private String m_Body;

	private HttpAgent(String method, String address)
	{
		m_Method = method;
		m_Address = address;
	}

	public static HttpAgent get(String address)
	{
		return new HttpAgent("GET", address);
	}

	public static HttpAgent post(String address)
	{
		return new HttpAgent("POST", address);
	}

	public static HttpAgent put(String address)
	{
		return new HttpAgent("PUT", address);
	}

	public HttpAgent withBody(String body)
	{
		m_Body = body;
		return this;
	}

	public void goJson(JsonCallback callback)
	{
		Send(callback);
	}

	public void goJsonArray(JsonArrayCallback callback)
	{
		Send(callback);
	}

	public void go(SuccessCallback callback)
	{
		Send(callback);
	}

	private void Send(final HttpAgentResults callback)
	{
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			public void run()
			{
				int responseCode = 0;
				String error = null;
				String results = null;
				HttpURLConnection connection = null;
				try
				{
					connection = (HttpURLConnection) new URL(m_Address).openConnection();
					connection.setRequestMethod(m_Method);
					connection.setRequestProperty("Content-Type", "application/json");
					if (m_Body != null)
					{
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(m_Body.getBytes("UTF-8"));
						out.close();
					}
					responseCode = connection.getResponseCode();
					boolean succeeded = responseCode >= 200 && responseCode < 300;
					results = ReadAll(succeeded ? connection.getInputStream() : connection.getErrorStream());
					if (!succeeded)
					{
						error = "HTTP " + responseCode;
					}
				}
				catch (Exception ex)
				{
					error = String.valueOf(ex.getMessage());
				}
				finally
				{
					if (connection != null)
					{
						connection.disconnect();
					}
				}

				final int finalResponseCode = responseCode;
				final String finalError = error;
				final String finalResults = results;
				mainHandler.post(new Runnable()
				{
					public void run()
					{
						callback.Deliver(finalResponseCode, finalError, finalResults);
					}
				});
			}
		}.start();
	}

	private static String ReadAll(InputStream in) throws java.io.IOException
	{
		if (in == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
