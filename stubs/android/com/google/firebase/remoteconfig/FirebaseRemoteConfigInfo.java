// Stand-in for Firebase Remote Config's state information (see FirebaseRemoteConfig beside it).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo
{
	private final FirebaseRemoteConfigSettings m_ConfigSettings;

	FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings)
	{
		m_ConfigSettings = configSettings;
	}

	public FirebaseRemoteConfigSettings getConfigSettings()
	{
		return m_ConfigSettings;
	}
}
