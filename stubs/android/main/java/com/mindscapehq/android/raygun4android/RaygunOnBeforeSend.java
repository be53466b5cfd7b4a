// Stand-in for Raygun's (raygun4android) callback before a report is sent. Both spellings are called for;
// the lower-case one, which the client calls, hands on to the other unless it is overridden.
package main.java.com.mindscapehq.android.raygun4android;

import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;

public interface RaygunOnBeforeSend
{
	RaygunMessage OnBeforeSend(RaygunMessage message);

	default RaygunMessage onBeforeSend(RaygunMessage message)
	{
		return OnBeforeSend(message);
	}
}
