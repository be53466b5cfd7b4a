// Stand-in for Raygun's (raygun4android) callback before a report is sent.
package main.java.com.mindscapehq.android.raygun4android;

import main.java.com.mindscapehq.android.raygun4android.messages.RaygunMessage;

public interface RaygunOnBeforeSend
{
	RaygunMessage OnBeforeSend(RaygunMessage message);

	RaygunMessage onBeforeSend(RaygunMessage message);
}
