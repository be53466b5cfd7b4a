/*
 * Shows a list of toggles for experimental options. onCreate attaches a
 * SettingsActivity_ListAdapter to the layout's RecyclerView, and RefreshSettingsMenuItems then
 * builds the whole item list from MyStateSharedPreferences and hands it to the adapter. Each row's
 * label names the action opposite to the stored flag. Its click handler flips that flag, saves it,
 * and calls RefreshSettingsMenuItems again so every label follows the stored values.
 */
package com.melrador.ui.mystate.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrador.helpers.logger.ELogger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.ui.mystate.other.BaseActivity;
import com.melrador.ui.mytstate.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity_Experimental extends BaseActivity {

    private static String TAG = "SettingsActivity_Experimental";
	
    @Override
    protected int GetActivityLayoutResource() {
        return R.layout.side_bar_settings_experimental;
    }
	
    @Override
    protected int GetActivityTitleResource() {
        return R.string.experimental;
    }
	
    /**
     * Hides the base class field of the same name. CreateMenuItems and the click handlers read
     * this one, so it must be assigned before the first refresh.
     */
    private SettingsActivity_Experimental m_ThisActivity;
    
    private RecyclerView m_SettingsMenuRecyclerView;
    protected SettingsActivity_ListAdapter m_SettingsMenuListAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		
        // The base onCreate sets the content view, so the RecyclerView lookup below only succeeds
        // after it.
        super.onCreate(savedInstanceState);

        m_ThisActivity = this;

        m_SettingsMenuRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        m_SettingsMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        m_SettingsMenuListAdapter = new SettingsActivity_ListAdapter(this);
        m_SettingsMenuRecyclerView.setAdapter(m_SettingsMenuListAdapter); 

        // Runs after m_ThisActivity is assigned, because building the items passes it to the
        // preference reads.
        RefreshSettingsMenuItems();
    }
    
    /**
     * Rebuilds every item rather than editing one, so after any click all labels are reread from
     * storage. notifyDataSetChanged is needed because SetMenuItems only swaps the list.
     */
    protected void RefreshSettingsMenuItems() {
		
        List<SettingsActivity_ListItem> m_SettingsMenuItemsList = CreateMenuItems();
        m_SettingsMenuListAdapter.SetMenuItems(m_SettingsMenuItemsList);
        m_SettingsMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns three rows in a fixed order: times contacted, demo always in call, then logs. Each
     * item keeps imageResourceID at its default of -1, so the adapter draws them as text-only rows
     * with no image and no header.
     */
    protected List<SettingsActivity_ListItem> CreateMenuItems() {

        List<SettingsActivity_ListItem> settingsMenuItemsList = new ArrayList<SettingsActivity_ListItem>();

        // Show\Hide Times Contacted
        {
            SettingsActivity_ListItem settingsMenuItemClass_ToggleTimesContacted = new SettingsActivity_ListItem();
			
            boolean showTimesContactedNumbers = MyStateSharedPreferences.GetShowTimesContactedNumbers(m_ThisActivity);

            // The label names what a click will do. For example, a stored true gives "Hide 'Times
            // Contacted'", and clicking it stores false.
            if (showTimesContactedNumbers)
            {
                settingsMenuItemClass_ToggleTimesContacted.text = "Hide 'Times Contacted'";
            }
            else
            {
                settingsMenuItemClass_ToggleTimesContacted.text = "Show 'Times Contacted'";
            }

            settingsMenuItemClass_ToggleTimesContacted.clickFunction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					
                    // The flag is read again at click time instead of reusing the value from build
                    // time, so the toggle always starts from the stored value.
                    boolean showTimesContactedNumbers = MyStateSharedPreferences.GetShowTimesContactedNumbers(m_ThisActivity);
                    if (!showTimesContactedNumbers)
                        showTimesContactedNumbers = true;
                    else
                        showTimesContactedNumbers = false;
					
                    MyStateSharedPreferences.SetShowTimesContactedNumbers(m_ThisActivity, showTimesContactedNumbers);
					
                    // Rebuilding makes the label flip. For example, stored true becomes false, and
                    // the row then reads "Show 'Times Contacted'".
                    RefreshSettingsMenuItems();
                }
            };
			
            settingsMenuItemsList.add(settingsMenuItemClass_ToggleTimesContacted);
        }
		
        // Enable\Disable Demo Always In Call
        {
            SettingsActivity_ListItem settingsMenuItemClass_DemoAlwaysInCall = new SettingsActivity_ListItem();
			
            // Unlike the other two flags, this one is read and written without a context argument.
            boolean isDemoAlwaysInCallEanbled = MyStateSharedPreferences.GetIsDemoAlwaysInCallEnabled();
			
            if (isDemoAlwaysInCallEanbled)
            {
                settingsMenuItemClass_DemoAlwaysInCall.text = "Disable Demo Always In Call";
            }
            else
            {
                settingsMenuItemClass_DemoAlwaysInCall.text = "Enable Demo Always In Call";
            }

            settingsMenuItemClass_DemoAlwaysInCall.clickFunction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same read, invert, store, refresh sequence as the times-contacted toggle.
                    boolean isDemoAlwaysInCallEanbled = MyStateSharedPreferences.GetIsDemoAlwaysInCallEnabled();
                    if (!isDemoAlwaysInCallEanbled)
                        isDemoAlwaysInCallEanbled = true;
                    else
                        isDemoAlwaysInCallEanbled = false;

                    MyStateSharedPreferences.SetIsDemoAlwaysInCallEnabled(isDemoAlwaysInCallEanbled);

                    RefreshSettingsMenuItems();
                }
            };
			
            settingsMenuItemsList.add(settingsMenuItemClass_DemoAlwaysInCall);
        }

        // Logs on\off.
        {
            SettingsActivity_ListItem settingsMenuItemClass_EnableDisableLogs = new SettingsActivity_ListItem();

            boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(m_ThisActivity);

            if (isLogEnabled)
            {
                settingsMenuItemClass_EnableDisableLogs.text = "Disable Logs";
            }
            else
            {
                settingsMenuItemClass_EnableDisableLogs.text = "Enable Logs";
            }

            settingsMenuItemClass_EnableDisableLogs.clickFunction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(m_ThisActivity);
                    if (!isLogEnabled)
                        isLogEnabled = true;
                    else
                        isLogEnabled = false;

                    MyStateSharedPreferences.SetIsLogEnabled(m_ThisActivity, isLogEnabled);
                    // Besides storing the new value, the value is handed to ELogger directly, so
                    // the logger gets the change from this handler rather than from a later
                    // preference read.
                    ELogger.SetEnable(isLogEnabled);

                    RefreshSettingsMenuItems();
                }
            };

            settingsMenuItemsList.add(settingsMenuItemClass_EnableDisableLogs);
        }

        // Unregister (built but not added to the list)
        {
            SettingsActivity_ListItem settingsMenuItemClass_Unregister = new SettingsActivity_ListItem();
			
            settingsMenuItemClass_Unregister.text = "Unregister";

            settingsMenuItemClass_Unregister.clickFunction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        }
		
        // A new list is built on every call, and the adapter keeps this exact list as its data.
        return settingsMenuItemsList;

    }

}
