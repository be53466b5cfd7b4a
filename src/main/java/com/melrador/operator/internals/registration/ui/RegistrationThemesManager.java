/*
 * Supplies the registration theme style to BaseThemesManager's theme-applying logic by overriding
 * GetThemeID.
 */
package com.melrador.operator.internals.registration.ui;

import com.melrador.operator.R;
import com.melrador.operator.internals.themes.BaseThemesManager;

public class RegistrationThemesManager extends BaseThemesManager
{
	@Override
	protected int GetThemeID()
	{
		return R.style.Theme_MyState_Registration;
	}
}
