/*
 * Supplies the registration theme; GetThemeID returns the same style whatever context it is given.
 */
package com.melrador.registration.ui;

import android.content.Context;

import com.melrador.ui.registration.R;
import com.melrador.ui.themes.BaseThemesManager;

public class RegistrationThemesManager extends BaseThemesManager
{
	protected int GetThemeID(final Context context)
	{
		int themeID = R.style.Theme_MyState_Registration;
		
		return themeID;
	}
}
