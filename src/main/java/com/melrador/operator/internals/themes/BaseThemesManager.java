package com.melrador.operator.internals.themes;

import android.content.Context;

import com.melrador.operator.R;

/**
 * Subclasses pick their theme by overriding GetThemeID. The theme can never be changed by name.
 */
public class BaseThemesManager
{
	/** Themes names (usually saved in preferences as the user selected theme) **/
	public static String THEME_MYSTATE = "mystate";
	
	protected int GetThemeID()
	{
		return R.style.Theme_MyState_MyState;
	}
	
	public int GetCurrentThemeID(Context context)
	{
		// The result is always GetThemeID(), and a null context is accepted.
		int themeID = GetThemeID();
		if(context != null)
			themeID = GetThemeID();
		
		return themeID;
	}
	
	public void SetThemeByStringName(Context context, String themeStringName)
	{
		// We do not allow theme changing for this app, so we do nothing here
	}
	
	public String GetCurrentThemeStringName(Context context)
	{
		return THEME_MYSTATE;// For this application we just return a default theme
	}
	
	/**
	 * activity must not be null. The theme is set on the application context first and then on the
	 * given context, so both resolve the same attributes.
	 */
	public void ApplyTheme(Context activity)
	{
		int themeID = GetCurrentThemeID(activity);
		Context applicationContext = activity.getApplicationContext();
		
		if(applicationContext != null && activity != applicationContext)
		{
			ApplyTheme(applicationContext, themeID);
		}
		
		ApplyTheme(activity, themeID);
	}
	
	private void ApplyTheme(Context context, int themeID)
	{
		Context applicationContext = context.getApplicationContext();
		// Recursion ends at a context that is its own application context.
		if(applicationContext != null && context != applicationContext)
		{
			ApplyTheme(applicationContext, themeID);
		}
		
		context.setTheme(themeID);
	}
}
