/*
 * Shows a settings screen where the user picks one of two themes from a spinner. On create it asks
 * MyStateThemesManager for the current theme name and builds two parallel arrays, internal theme
 * names and localized display names. It preselects the spinner entry that matches the current
 * theme. When the user picks a different entry, it stores that theme through the manager, returns
 * RESULT_OK to the caller and closes. The layout and title come from the BaseActivity resource
 * hooks.
 */
package com.melrador.ui.mystate.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.melrador.ui.mystate.mainactivity.MyStateThemesManager;
import com.melrador.ui.mystate.other.BaseActivity;
import com.melrador.ui.mytstate.R;

public class SettingsActivity_Settings extends BaseActivity
{
    private static String TAG = "SettingsActivity_Settings";

    /**
     * Spinner position of the theme that was active when the screen opened; the listener compares
     * against it so only a real change is saved.
     */
    int m_CurrentlySelectedThemeIndex = 0;

    @Override
    protected int GetActivityLayoutResource()
    {
        return R.layout.side_bar_settings_settings;
    }

    @Override
    protected int GetActivityTitleResource()
    {
        return R.string.settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Spinner themesSpinner = (Spinner) findViewById(R.id.themeSpinner);

        final MyStateThemesManager myStateThemesManager = new MyStateThemesManager();
        String currentlySelectedTheme = myStateThemesManager.GetCurrentThemeStringName(this);

        // If the stored name matches neither entry, the spinner falls back to position 0.
        m_CurrentlySelectedThemeIndex = 0;

        // Index i of both arrays describes the same theme, so a spinner position maps straight to
        // its internal name.
        final String[] m_ThemesNamesList = new String[2];
        final String[] m_ThemesDisplayNameList = new String[2];

        m_ThemesNamesList[0] = MyStateThemesManager.THEME_MYSTATE;
        m_ThemesDisplayNameList[0] = getString(R.string.theme_mystate);
        if (currentlySelectedTheme.equals(m_ThemesNamesList[0]))
        {
            m_CurrentlySelectedThemeIndex = 0;
        }

        m_ThemesNamesList[1] = MyStateThemesManager.THEME_MYSTATE_WHITE;
        m_ThemesDisplayNameList[1] = getString(R.string.theme_light_white);
        if (currentlySelectedTheme.equals(m_ThemesNamesList[1]))
        {
            m_CurrentlySelectedThemeIndex = 1;
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.settings_drop_down_item_closed_value_only,
                R.id.drop_down_item_value_textview, m_ThemesDisplayNameList);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(R.layout.settings_drop_down_item);

        // Apply the adapter to the spinner
        themesSpinner.setAdapter(spinnerAdapter);

        // Spinner reports the preselected item to the listener once it is set up; that report
        // carries this same position, so the check in onItemSelected ignores it.
        themesSpinner.setSelection(m_CurrentlySelectedThemeIndex);

        themesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Example: the current theme is the white one, so the index is 1. Picking position
                // 0 saves THEME_MYSTATE and finishes, while picking 1 again does nothing.
                if (position != m_CurrentlySelectedThemeIndex)
                {
                    String newSelectedTheme = m_ThemesNamesList[position];
                    myStateThemesManager.SetThemeByStringName(SettingsActivity_Settings.this, newSelectedTheme);

                    Intent resultIntent = new Intent();
                    // The result intent carries no extras; RESULT_OK alone tells the caller that
                    // the theme was changed.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }
}
