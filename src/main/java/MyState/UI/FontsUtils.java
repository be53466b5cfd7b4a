/*
 * Loads typefaces from the app's font assets and caches each in a static field so later calls
 * reuse the same Typeface. Each getter builds its font on the first call and returns the cached
 * object after that; GetTypeface maps a single flag value to one of those getters.
 */
package MyState.UI;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtils
{
	/**
	 * Cached fonts, null until their getter first runs; static, so they last for the whole
	 * process.
	 */
	static Typeface m_RobotoLight = null;
	static Typeface m_RobotoMedium = null;
	
	static Typeface m_RobotoThin = null; 
	static Typeface m_RobotoRegular = null; 
	
	static Typeface m_SwingDancer = null; 

	static Typeface m_Comixno2 = null; 
	
	public static Typeface GetRobotoRegularTypeface(Context context)
	{
		// If createFromAsset throws, the field stays null, so the next call tries the load again.
		if ( m_RobotoRegular == null )
		{
			m_RobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_regular.ttf");
		}
		return m_RobotoRegular;
	}
	
	public static Typeface GetRobotoMediumTypeface(Context context)
	{
		if ( m_RobotoMedium == null )
		{
			m_RobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_medium.ttf");
		}
		return m_RobotoMedium;
	}
	
	public static Typeface GetRobotoThinTypeface(Context context)
	{
		if ( m_RobotoThin == null )
		{
			m_RobotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_thin.ttf");
		}
		return m_RobotoThin;
	}
	
	public static Typeface GetRobotoLightTypeface(Context context)
	{
		if ( m_RobotoLight == null )
		{
			m_RobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_light.ttf");
		}
		return m_RobotoLight;
	}
	
	public static Typeface GetSwingDancerTypeface(Context context)
	{
		if ( m_SwingDancer == null )
		{
			m_SwingDancer = Typeface.createFromAsset(context.getAssets(), "fonts/font_swingdancer.ttf");
		}
		return m_SwingDancer;
	}
	
	public static Typeface GetComixno2Typeface(Context context)
	{
		if ( m_Comixno2 == null )
		{
			m_Comixno2 = Typeface.createFromAsset(context.getAssets(), "fonts/font_comixno2.ttf");
		}
		return m_Comixno2;
	}
	
	// aType is a single font flag: 0x1 regular, 0x2 medium, 0x4 thin, 0x8 light, 0x10 swingdancer, 0x20 comixno2
	public static Typeface GetTypeface(Context context , int aType)
	{
		try
		{
			// Only exact single flags match; a combined value such as 3 falls through and yields
			// null.
			switch ( aType )
			{
				case 1:
					return GetRobotoRegularTypeface(context);
				
				case 2:
					return GetRobotoMediumTypeface(context);
				
				case 4:
					return GetRobotoThinTypeface(context);
					
				case 8:
					return GetRobotoLightTypeface(context);
					
				case 16:
					return GetSwingDancerTypeface(context);
					
				case 32:
					return GetComixno2Typeface(context);
			}
		}
		catch (Throwable e)
		{
			// Any failure while loading, such as a missing asset, gives null instead of an
			// exception.
			return null;
		}
		return null;
	}
}
