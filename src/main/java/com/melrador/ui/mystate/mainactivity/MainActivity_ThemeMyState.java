/*
 * Main activity variant for the MyState theme. Before the base onCreate runs, it stores
 * THEME_MYSTATE as the current theme and records its own class in GlobalLogics.s_MainActivityType,
 * so both are already set during base creation. It reports "MyState" as its analytics name.
 */
package com.melrador.ui.mystate.mainactivity;

import android.os.Bundle;

import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;

public class MainActivity_ThemeMyState extends MainActivity {

	private final String TAG = "MainActivity_ThemeMyState";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		MyStateSharedPreferences
				.SetMyStateCurrentTheme(this, MyStateThemesManager.THEME_MYSTATE);

		//Call the base onCreate implementation
		GlobalLogics.s_MainActivityType = MainActivity_ThemeMyState.class;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String GetAnalyticsActivityName() {

		return "MyState";
	}


}
