// Stand-in for Google Analytics' hit builders (see GoogleAnalytics beside it).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit maps use plain keys such as "category" here, not the library's Measurement Protocol
 * parameter names.
 */
public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> m_Hit = new HashMap<>();

		public EventBuilder()
		{
			m_Hit.put("type", "event");
		}

		public EventBuilder setCategory(String category)
		{
			m_Hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			m_Hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			m_Hit.put("label", label);
			return this;
		}

		public EventBuilder setCustomDimension(int index, String dimension)
		{
			m_Hit.put("cd" + index, dimension);
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<>(m_Hit);
		}
	}

	public static class AppViewBuilder
	{
		public Map<String, String> build()
		{
			Map<String, String> hit = new HashMap<>();
			hit.put("type", "screenview");
			return hit;
		}
	}
}
