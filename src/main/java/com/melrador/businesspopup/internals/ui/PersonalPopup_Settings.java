/*
 * Shows a settings dialog over the hidden popup view with three switches and two spinners. Each
 * control starts from its stored preference, saves its own change at once and fires an analytics
 * event for it. There is no confirm step: closing the dialog makes the popup visible again and
 * then calls the optional ISettingsDialogDismissed callback. Each control gets its stored value
 * before its listener is attached, and the spinner listeners come only 500 ms later, so the
 * initial state is never written back or reported as a user change. Spinner positions are stored
 * as indexes, so the order of each item list defines what a stored index means.
 */
package com.melrador.businesspopup.internals.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * This dialog lets the user change the popup's behavior
 *
 */

public class PersonalPopup_Settings
{
    private static String TAG()
    {
        return PersonalPopup_Settings.class.getSimpleName();
    }

    /*********************************************************************************************
     *
     * @purpose		Display the settings dialog
     *
     * @param		context - the activity's context
	 * @param		inflatedView - the parent view
     *
     *********************************************************************************************/
    public static void DisplaySettings(final Context context, final View inflatedView, final ISettingsDialogDismissed settingsDialogDismissed)
    {
        // Hide the popup
        //
        if (inflatedView != null)
            inflatedView.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Get the layout for the message
        //
        View actionItemView = inflater.inflate(R.layout.personal_popup_settings, null, false);

        // Get the user preferences from SharedPrefs
        //
        boolean displayingPopupForUnknownCallers = MyStateSharedPreferences.GetDisplayPopupForUnknownCallers(context);
        boolean displayingPopupForPhonebookCallers = MyStateSharedPreferences.GetDisplayPopupForPhonebookCallers(context);
        boolean allowDisconnectWhileInACall = MyStateSharedPreferences.GetAllowDisconnectWhileInACall(context);
        // Index into the list from GetNamesLayoutItemsList: 0 most popular name, 1 names list, 2
        // flying names.
        int namesLayoutIndex = MyStateSharedPreferences.GetNamesLayoutIndex(context);

        // Set the unknown callers switch title
        //
        TextView showUnknownCallersTextView = (TextView)actionItemView.findViewById(R.id.show_unknown_callers_textview);
        String showUnknownCallersText = context.getString(R.string.who_r_u_shows_unknown_callers);
        // Fills the title template's format placeholder with the mystate_caller_id string, the
        // same string used as the dialog title.
        showUnknownCallersText = String.format(showUnknownCallersText, context.getString(R.string.mystate_caller_id));
        showUnknownCallersTextView.setText(showUnknownCallersText);

        // Prepare the unknown callers' switch
        //
        Switch displayPopupForUnknownCallers = (Switch)actionItemView.findViewById(R.id.show_unknown_callers_switch);
        // Set before the listener is attached, so showing the stored value triggers no save and no
        // analytics event.
        displayPopupForUnknownCallers.setChecked(displayingPopupForUnknownCallers);
        displayPopupForUnknownCallers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Saved on every toggle with no confirm step; the analytics event that follows
                // names the new state in its HAS_SET text.
                MyStateSharedPreferences.SetDisplayPopupForUnknownCallers(context, isChecked);

                // Report the change to analytics
                //
                HashMap<String, String> eventParameters = new HashMap<>();
                // Only the HAS_SET text differs between the two states; every settings change uses
                // the same event name.
                if (isChecked)
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Display For Unknown Callers");
                else
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Don't Display For Unknown Callers");

                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CHANGED_SETTINGS.toString(), eventParameters);
            }
        });

        // Prepare the phonebook callers' switch
        //
        Switch displayPopupForPhonebookCallers = (Switch)actionItemView.findViewById(R.id.show_phonebook_callers_switch);
        // Same order as the unknown-callers switch, initial value first and listener second, so
        // only user toggles are saved and reported.
        displayPopupForPhonebookCallers.setChecked(displayingPopupForPhonebookCallers);
        displayPopupForPhonebookCallers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                MyStateSharedPreferences.SetDisplayPopupForPhonebookCallers(context, isChecked);

                // Report the change to analytics
                //
                HashMap<String, String> eventParameters = new HashMap<>();
                if (isChecked)
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Display For Phonebook Callers");
                else
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Don't Display For Phonebook Callers");

                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CHANGED_SETTINGS.toString(), eventParameters);
            }
        });

        // Call disconnect settings
        //
        Switch allowDisconnectWhileInACallSwitch = (Switch)actionItemView.findViewById(R.id.allow_call_disconnect_switch);
        // Initial state is set before the listener; each later toggle saves the flag and reports
        // which way it was set.
        allowDisconnectWhileInACallSwitch.setChecked(allowDisconnectWhileInACall);
        allowDisconnectWhileInACallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                MyStateSharedPreferences.SetAllowDisconnectWhileInACall(context, isChecked);

                HashMap<String, String> eventParameters = new HashMap<>();
                if (isChecked)
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Allow Disconnect While In A Call");
                else
                    eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Don't Allow Disconnect While In A Call");

                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CHANGED_SETTINGS.toString(), eventParameters);
            }
        });

        // Three fixed entries whose order matches the stored names layout index.
        ArrayList<NamesLayoutItemData> namesLayoutItemDataArrayList = GetNamesLayoutItemsList(context);

        final Spinner namesLayoutSpinner = (Spinner)actionItemView.findViewById(R.id.names_layout_spinner);

        // Populate the spinner with the adapter.
        //
        class NameLayoutsSpinnerAdapter extends ArrayAdapter<NamesLayoutItemData>
        {
            Context m_Context;
            ArrayList<NamesLayoutItemData> list;
            LayoutInflater inflater;
            int resourceId;

            /**
             * The list passed to ArrayAdapter is the same list the rows are drawn from, so the
             * item count follows it.
             */
            public NameLayoutsSpinnerAdapter(Context context, int resource, int textViewResourceId,
                                            ArrayList<NamesLayoutItemData> list) {
                super(context, textViewResourceId, list);
                this.m_Context = context;
                this.list = list;
                this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.resourceId = resource;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Inflates a fresh row from the settings row layout on every call, ignoring
                // convertView, then hides the icon so only the entry text shows.
                View itemView = inflater.inflate(resourceId, parent, false);

                ImageView iconImageView = (ImageView) itemView.findViewById(R.id.img);
                iconImageView.setVisibility(View.GONE);

                TextView txtTitle = (TextView) itemView.findViewById(R.id.txt);
                txtTitle.setText(list.get(position).getText());

                return itemView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows reuse getView, so the open list looks the same as the closed
                // spinner.
                return getView(position, convertView, parent);
            }
        }

        NameLayoutsSpinnerAdapter actionIconsSpinnerAdapter = new NameLayoutsSpinnerAdapter(context, R.layout.personal_popup_settings_name_layout,
                R.id.txt, namesLayoutItemDataArrayList);
        namesLayoutSpinner.setAdapter(actionIconsSpinnerAdapter);
        // The stored index is used directly as the position, so it has to stay within the three
        // entries.
        namesLayoutSpinner.setSelection(namesLayoutIndex);

        // Set the selection listener only after a delay
        //
        namesLayoutSpinner.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is attached 500 ms after setSelection, so the selection callback
                // Spinner delivers once its initial position is laid out finds no listener, and
                // opening the dialog does not write back or report the stored index.
                namesLayoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(final android.widget.AdapterView<?> adapterView, final View view, final int position, long id)
                    {
                        // Report the change to analytics
                        //
                        HashMap<String, String> eventParameters = new HashMap<>();
                        // Positions map to event text in the list's order; a position outside 0 to
                        // 2 leaves the map empty, but the event still fires and the index is still
                        // saved.
                        if (position == 0)
                            eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Names Layout = Single Name");
                        if (position == 1)
                            eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Names Layout = List Of Names");
                        if (position == 2)
                            eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Names Layout = Flying Names");

                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CHANGED_SETTINGS.toString(), eventParameters);

                        // Saves the position itself, e.g. choosing the names list stores 1.
                        MyStateSharedPreferences.SetNamesLayoutIndex(context, position);
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> adapterView)
                    {
                    }
                });
            }
        }, 500);

        // Prepare the window type spinner
        //
        ArrayList<String> windowTypeItemDataArrayList = new ArrayList<String>();
        // The add order defines the stored window type index, 0 full and 1 minimal, matching the
        // event text in the listener below.
        windowTypeItemDataArrayList.add(context.getString(R.string.personal_popup_window_type_full));
        windowTypeItemDataArrayList.add(context.getString(R.string.personal_popup_window_type_minimal));

        final Spinner windowTypeSpinner = (Spinner)actionItemView.findViewById(R.id.window_type_spinner);
        class WindowTypeSpinnerAdapter extends ArrayAdapter<String>
        {
            Context m_Context;
            ArrayList<String> list;
            LayoutInflater inflater;
            int resourceId;

            /**
             * @param context
             * @param textViewResourceId
             * @param list
             */
            public WindowTypeSpinnerAdapter(Context context, int resource, int textViewResourceId,
                                           ArrayList<String> list) {
                // As in the names layout adapter, the rows come from the list passed to super;
                // getCount is also overridden to return that same list's size.
                super(context, textViewResourceId, list);
                this.m_Context = context;
                this.list = list;
                this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.resourceId = resource;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Same row rendering as the names layout spinner: a new row per call, the icon
                // hidden and the entry string as the text.
                View itemView = inflater.inflate(resourceId, parent, false);

                ImageView iconImageView = (ImageView) itemView.findViewById(R.id.img);
                iconImageView.setVisibility(View.GONE);

                TextView txtTitle = (TextView) itemView.findViewById(R.id.txt);
                txtTitle.setText(list.get(position));

                return itemView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        }

        WindowTypeSpinnerAdapter windowTypeSpinnerAdapter = new WindowTypeSpinnerAdapter(context, R.layout.personal_popup_settings_name_layout,
                R.id.txt, windowTypeItemDataArrayList);
        windowTypeSpinner.setAdapter(windowTypeSpinnerAdapter);

        int windowTypeIndex = MyStateSharedPreferences.GetPopupWindowTypeIndex(context);
        // The stored index is used directly, so it has to be 0 or 1 for the two entries.
        windowTypeSpinner.setSelection(windowTypeIndex);

        windowTypeSpinner.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // Same 500 ms deferral as the names layout spinner, which keeps the initial
                // selection from being saved or reported.
                windowTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(final android.widget.AdapterView<?> adapterView, final View view, final int position, long id)
                    {
                        // Report the change to analytics
                        //
                        HashMap<String, String> eventParameters = new HashMap<>();
                        // Only 0 and 1 get event text; any other position fires the event with an
                        // empty map and is still stored.
                        if (position == 0)
                            eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Popup Type = Full");
                        if (position == 1)
                            eventParameters.put(AnalyticsParams.HAS_SET.toString(), "Popup Type = Minimal");

                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CHANGED_SETTINGS.toString(), eventParameters);

                        // e.g. picking minimal stores 1.
                        MyStateSharedPreferences.SetPopupWindowTypeIndex(context, position);
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                    }
                });
            }
        }, 500);

        // No action buttons are added; each control has already saved its change, so closing the
        // dialog in any way keeps every change.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.mystate_caller_id);
        // false means the dialog does not wrap the settings layout in a scroll view.
        builder.customView(actionItemView, false);
        builder.autoDismiss(true);

        final MaterialDialog materialDialog = builder.build();
        // The system alert window type lets the dialog show above other apps from a context that
        // has no activity window.
        materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Show the dialog
        //
        materialDialog.show();

        // Runs on any dismissal. Unlike the report dialog there is no flag here, so the popup is
        // made visible again before the callback runs.
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                // Re show the popup
                //
                if (inflatedView != null)
                    inflatedView.setVisibility(View.VISIBLE);

                // The callback is optional; a null one is skipped.
                if (null != settingsDialogDismissed)
                    settingsDialogDismissed.SettingsDialogWasDismissed();
            }
        });
    }

    /*********************************************************************************************
     *
     * @purpose		Create the list of items to place in the layout's spinner
     *
     * @param		context - the activity's context
     *
     *********************************************************************************************/
    private static ArrayList<NamesLayoutItemData> GetNamesLayoutItemsList(Context context)
    {
        // The add order must match the position-to-text mapping in the names layout listener. Each
        // entry's image id is -1, and the adapter hides the icon and shows only the text.
        ArrayList<NamesLayoutItemData> namesLayoutItemDataArrayList = new ArrayList<>();
        NamesLayoutItemData normalNamesLayoutItemData = new NamesLayoutItemData(context.getString(R.string.most_popular_name), -1);
        NamesLayoutItemData listNamesLayoutItemData = new NamesLayoutItemData(context.getString(R.string.names_list), -1);
        NamesLayoutItemData flyingNamesLayoutItemData = new NamesLayoutItemData(context.getString(R.string.flying_names), -1);
        namesLayoutItemDataArrayList.add(normalNamesLayoutItemData);
        namesLayoutItemDataArrayList.add(listNamesLayoutItemData);
        namesLayoutItemDataArrayList.add(flyingNamesLayoutItemData);

        return namesLayoutItemDataArrayList;
    }

    /**
     * Handles the spinner data
     *
     */
    protected static class NamesLayoutItemData
    {
        String text;
        /**
         * Holds -1 in every entry built here.
         */
        Integer imageId;

        public NamesLayoutItemData(String text, Integer imageId)
        {
            this.text = text;
            this.imageId = imageId;
        }

        public String getText() {
            return text;
        }

        public Integer getImageId() {
            return imageId;
        }
    }

    /**
     * Lets the caller run code after the settings dialog closes, once the popup view is visible
     * again.
     */
    public interface ISettingsDialogDismissed
    {
        public void SettingsDialogWasDismissed();
    }
}
