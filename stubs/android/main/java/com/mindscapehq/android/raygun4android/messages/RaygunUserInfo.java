// Stand-in for Raygun's (raygun4android) user of a crash report.
package main.java.com.mindscapehq.android.raygun4android.messages;

public class RaygunUserInfo
{
	private String m_Identifier;
	private String m_FullName;
	private String m_FirstName;
	private boolean m_IsAnonymous = true;

	public void setIdentifier(String identifier)
	{
		m_Identifier = identifier;
	}

	public void setFullName(String fullName)
	{
		m_FullName = fullName;
	}

	public void setFirstName(String firstName)
	{
		m_FirstName = firstName;
	}

	public void setAnonymous(boolean isAnonymous)
	{
		m_IsAnonymous = isAnonymous;
	}

	@Override
	public String toString()
	{
		return m_IsAnonymous ? "anonymous" : m_Identifier + " (" + m_FullName + ", " + m_FirstName + ")";
	}
}
