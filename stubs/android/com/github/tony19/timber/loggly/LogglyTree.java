// Stand-in for the Loggly tree of Timber (timber-loggly), which no registry serves here: what Timber logs
// goes to the device log under the tag "Loggly" instead of Loggly's servers.
package com.github.tony19.timber.loggly;

import android.util.Log;

import timber.log.Timber;

public class LogglyTree extends Timber.Tree
{
	private final String m_Token;

	public LogglyTree(String token)
	{
		m_Token = token;
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable throwable)
	{
		Log.println(priority, "Loggly", tag + " " + message);
	}
}
