// Stand-in for Raygun's (raygun4android) crash report: the error and the user it happened to.
package main.java.com.mindscapehq.android.raygun4android.messages;

public class RaygunMessage
{
	private final Throwable m_Error;
	private final RaygunUserInfo m_User;

	public RaygunMessage(Throwable error, RaygunUserInfo user)
	{
		m_Error = error;
		m_User = user;
	}

	@Override
	public String toString()
	{
		return "Crash report for " + (m_User == null ? "anonymous" : m_User) + ": " + m_Error;
	}
}
