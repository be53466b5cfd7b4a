/*
 * Keeps the chosen theme as a name in MyState shared preferences and maps that name to a style
 * resource. Setting an empty name is ignored, and reading falls back to THEME_MYSTATE when nothing
 * is stored. GetThemeID turns the stored name into one of four styles.
 */
package com.melrador.ui.mystate.mainactivity;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.BaseThemesManager;

public class MyStateThemesManager extends BaseThemesManager {

	public static String THEME_MYSTATE_RED = "Light Red";

	public static String THEME_MYSTATE_BLUE = "Light Blue";

	public static String THEME_MYSTATE_WHITE = "Light White";

	@Override
	public void SetThemeByStringName(Context context, String themeStringName) {

		// A null or empty name leaves the stored theme unchanged.
		if (TextUtils.isEmpty(themeStringName) == false) {
			MyStateSharedPreferences.SetMyStateCurrentTheme(context, themeStringName);
		}
	}

  @Override
  public String GetCurrentThemeStringName(Context context) {

    String resultStringName = MyStateSharedPreferences.GetMyStateCurrentTheme(context);
    if (TextUtils.isEmpty(resultStringName) == true) {
      resultStringName = BaseThemesManager.THEME_MYSTATE;
    }

    return resultStringName;
  }

	@Override
	protected int GetThemeID (Context context) {

		final String currentThemeStringName = MyStateSharedPreferences.GetMyStateCurrentTheme(context);

    // Names are compared exactly. For example, a stored "Light Blue" gives
    // Theme_MyState_Light_Blue, while an empty or unrecognized name gives Theme_MyState_MyState.
    if(TextUtils.isEmpty(currentThemeStringName)) {
      return R.style.Theme_MyState_MyState;
    } else if (currentThemeStringName.equals(MyStateThemesManager.THEME_MYSTATE_BLUE) == true) {
			return R.style.Theme_MyState_Light_Blue;
		} else if (currentThemeStringName.equals(MyStateThemesManager.THEME_MYSTATE_RED) == true) {
			return R.style.Theme_MyState_Light_Red;
		} else if (currentThemeStringName.equals(MyStateThemesManager.THEME_MYSTATE_WHITE) == true) {
      return R.style.Theme_MyState_Light_White;
    } else {
      return R.style.Theme_MyState_MyState;
    }
	}
}
