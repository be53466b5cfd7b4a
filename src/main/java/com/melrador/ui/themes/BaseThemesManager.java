/*
 * Supplies a fixed theme: in this class the id and name getters return one style and one name, and
 * ApplyTheme sets that style on the application context and then on the given context. GetThemeID
 * is protected, so a subclass can override it to change what GetCurrentThemeID and ApplyTheme use.
 */
package com.melrador.ui.themes;

import android.content.Context;

import com.melrador.ui.R;

/**
 * Utility class for applying themes to the application.
 */
public class BaseThemesManager {

	public static String THEME_MYSTATE = "mystate";
	
    protected int GetThemeID(Context context)
    {
    	return R.style.Theme_MyState;
    }

    public int GetCurrentThemeID(Context context)
    {
    	int currentThemeID = GetThemeID(context);
    	if (context!=null)
    	{
    		currentThemeID = GetThemeID(context);
    	}
    	
        return currentThemeID;
    }
    
    public void SetThemeByStringName(Context context, String themeName)
    {
    	
    }
    
    public String GetCurrentThemeStringName(Context context)
    {
    	return THEME_MYSTATE;
    }    

    /**
     * Applies the current theme to the given context and to its application context.
     */
    public void ApplyTheme(Context context) {
    	
    	int currentThemeID = GetCurrentThemeID(context);
    	
    	Context userContext = context.getApplicationContext();
        // The application context is themed first, and this step is skipped when the given context
        // already is the application context.
        if (userContext != null && context != userContext)
        	ApplyTheme(userContext, currentThemeID);

        ApplyTheme(context, currentThemeID);

        
    }
    
    private void ApplyTheme(Context context, int theme)
    {
    	Context userContext = context.getApplicationContext();
        if (userContext != null && context != userContext)
        	ApplyTheme(userContext, theme);

        context.setTheme(theme);
    }

}
