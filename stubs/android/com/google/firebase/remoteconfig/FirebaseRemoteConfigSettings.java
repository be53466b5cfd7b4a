// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig beside it).
package com.google.firebase.remoteconfig;

/**
 * Immutable settings built through Builder, carrying only the developer-mode flag.
 */
public class FirebaseRemoteConfigSettings
{
	private final boolean m_IsDeveloperModeEnabled;

	private FirebaseRemoteConfigSettings(boolean isDeveloperModeEnabled)
	{
		m_IsDeveloperModeEnabled = isDeveloperModeEnabled;
	}

	public boolean isDeveloperModeEnabled()
	{
		return m_IsDeveloperModeEnabled;
	}

	public static class Builder
	{
		private boolean m_IsDeveloperModeEnabled;

		public Builder setDeveloperModeEnabled(boolean isDeveloperModeEnabled)
		{
			m_IsDeveloperModeEnabled = isDeveloperModeEnabled;
			return this;
		}

		public FirebaseRemoteConfigSettings build()
		{
			return new FirebaseRemoteConfigSettings(m_IsDeveloperModeEnabled);
		}
	}
}
