// Stand-in for Raygun's (raygun4android) user of a crash report, set through its fields or its setters.
package main.java.com.mindscapehq.android.raygun4android.messages;

public class RaygunUserInfo
{
	public String Identifier;
	public String FullName;
	public String FirstName;
	public boolean IsAnonymous = true;

	public void setIdentifier(String identifier)
	{
		Identifier = identifier;
	}

	public void setFullName(String fullName)
	{
		FullName = fullName;
	}

	public void setFirstName(String firstName)
	{
		FirstName = firstName;
	}

	public void setAnonymous(boolean isAnonymous)
	{
		IsAnonymous = isAnonymous;
	}

	@Override
	public String toString()
	{
		return IsAnonymous ? "anonymous" : Identifier + " (" + FullName + ", " + FirstName + ")";
	}
}
