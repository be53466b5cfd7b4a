/*
 * Defines theme name strings and style resource ids for the popup, and applies a chosen style
 * resource to a context. ApplyTheme sets the theme on the application context as well as on the
 * context passed in.
 */
package com.melrador.businesspopup.internals.ui.themes;

import android.content.Context;

import com.melrador.businesspopup.sdk.businesspopup.R;

public class ThemesManager {

	public static String THEME_MYSTATE_POPUP_BUSINESS = "mystate.popup.business";
	public static String THEME_MYSTATE_POPUP_PERSONAL = "mystate.popup.personal";

	public static int THEME_ID_MYSTATE_POPUP_BUSINESS = R.style.Theme_MyState_Popup_Business;
	public static int THEME_ID_MYSTATE_POPUP_PERSONAL_DARK = R.style.Theme_MyState_Popup_Personal_Dark;
	public static int THEME_ID_MYSTATE_POPUP_PERSONAL_LIGHT = R.style.Theme_MyState_Popup_Personal_Light;

	public ThemesManager() {
		super();
	}

	public void ApplyTheme(Context aContext, int aTheme) {
		Context tAppContext = aContext.getApplicationContext();
		// The identity check stops the recursive call when the context passed in is already the
		// application context, so the recursion goes at most one level deep.
		if (tAppContext != null && aContext != tAppContext) {
			ApplyTheme(tAppContext, aTheme);
		}

		aContext.setTheme(aTheme);

	}
}
