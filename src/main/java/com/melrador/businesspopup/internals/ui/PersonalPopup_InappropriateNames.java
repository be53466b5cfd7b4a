/*
 * Shows a dialog that lists a number's names, each with a checkbox, plus a comment field, and
 * sends the checked names to the business logic as an inappropriate-names report. The calling
 * popup view is hidden while the dialog is up. A local RecyclerView adapter renders the names and
 * records each toggle in a shared boolean array, which the Report button reads to build its list.
 * A static flag, cleared only by Report, tells the dismiss listener whether to make the popup
 * visible again, so Cancel restores it and Report leaves it hidden.
 */
package com.melrador.businesspopup.internals.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.sdk.businesspopup.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * This dialog lets the user report a number's names as being inappropriate.<br>
 */

public class PersonalPopup_InappropriateNames
{
    private static String TAG()
    {
        return PersonalPopup_InappropriateNames.class.getSimpleName();
    }

    /**
     * Read by the dismiss listener: true means the hidden popup is shown again when the dialog
     * closes. It is static, so it is reset at each display and cleared only by a Report.
     */
    private static boolean s_ReShowPopupOnDismiss = true;

    /*********************************************************************************************
     *
	 * @purpose		Display the inappropriate names dialog
	 *
	 * @param		context - the activity's context
	 * @param		outgoingCallNumber_NormalizedNumber - the number to report
     * @param       namesList - the names to report
     * @param       inflatedView - the actual popup
	 *
	 *********************************************************************************************/
    public static void DisplayInappropriateNamesDialog(final Context context, final String outgoingCallNumber_NormalizedNumber, final List<String> namesList,
                                                       final View inflatedView)
    {
        // Reset first so that an earlier Report, which left the flag false, does not keep this
        // dialog's popup hidden after a plain cancel.
        s_ReShowPopupOnDismiss = true;

        // Hide the popup
        //
        if (inflatedView != null)
            inflatedView.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Get the layout for the message
        //
        View actionItemView = inflater.inflate(R.layout.personal_popup_inappropriate_names, null, false);

        // Holds which names were actually checked by the user
        //
        final Boolean[] checkedIndicesArray = new Boolean[namesList.size()];
        // One entry per name, all starting unchecked; namesList must not be null, since its size
        // sizes the array. The array, not the row views, holds the checked state because
        // RecyclerView reuses row views across positions.
        for (int i = 0; i < namesList.size(); i++)
            checkedIndicesArray[i] = false;

        final RecyclerView namesRecyclerView = (RecyclerView)actionItemView.findViewById(R.id.popup_inappropriate_names_recylcler_view);

        // Populate the recycler view given the adapter
        //
        class NamesRecylcerViewAdapter extends RecyclerView.Adapter<NamesRecyclerViewHolder>
        {
            Context m_Context;
            List<String> list;
            LayoutInflater inflater;
            int resourceId;

            /**
             * @param context
             * @param resource
             * @param textViewResourceId
             * @param list
             */
            public NamesRecylcerViewAdapter(Context context, int resource, int textViewResourceId,
                                              List<String> list) {
                this.m_Context = context;
                this.list = list;
                this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.resourceId = resource;
            }

            @Override
            public NamesRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // Each row is built from the item layout and wrapped in a holder that caches its
                // container, checkbox and name text.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.personal_popup_inappropriate_names_item, null);
                NamesRecyclerViewHolder viewHolder = new NamesRecyclerViewHolder(view);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final NamesRecyclerViewHolder holder, final int position)
            {
                final String name = namesList.get(position);

                // Restores the checkbox from the array on every bind; without this a recycled row
                // would keep the check mark of the name it showed before.
                boolean isChecked = checkedIndicesArray[position];
                holder.selectedCheckBox.setChecked(isChecked);
                holder.itemLinearLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap anywhere on the row flips the checkbox and stores the new state in
                        // that row's slot, e.g. tapping the unchecked row at position 2 sets
                        // checkedIndicesArray[2] to true.
                        boolean shouldCheck = !holder.selectedCheckBox.isChecked();
                        holder.selectedCheckBox.setChecked(shouldCheck);
                        checkedIndicesArray[position] = shouldCheck;
                    }
                });

                holder.nameTextView.setText(name);
            }

            @Override
            public int getItemCount() {
                // A null list gives zero rows instead of failing.
                return (null == list ? 0 : list.size());
            }
        }

        // Populate the RecyclerView with the adapter.
        //
        NamesRecylcerViewAdapter namesRecylcerViewAdapter = new NamesRecylcerViewAdapter(context, R.layout.personal_popup_settings_name_layout,
                R.id.txt, namesList);
        namesRecyclerView.setAdapter(namesRecylcerViewAdapter);
        namesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(namesRecyclerView.getContext());
        namesRecyclerView.setLayoutManager(linearLayoutManager);
        namesRecylcerViewAdapter.notifyDataSetChanged();

        // Prepare the material dialog. Include the layout and add the action buttons.
        //
        final MaterialEditText commentEditText = (MaterialEditText)actionItemView.findViewById(R.id.commentEditText);
        commentEditText.setBaseColor(Color.parseColor("#000000"));
        commentEditText.setPrimaryColor(Color.parseColor("#000000"));
        commentEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.mystate_caller_id);
        // false means the custom view is not wrapped in a scroll view, so the RecyclerView scrolls
        // the names itself.
        builder.customView(actionItemView, false);
        builder.positiveText(R.string.personal_popup_report);
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                // Keeps the order of namesList: with names A, B, C and only B and C checked the
                // list is [B, C]; with nothing checked it stays empty and the report is still
                // sent.
                List<String> allTheNamesToReport = new ArrayList<String>();

                // Iterate through the names array and add each checked one
                //
                for (int i = 0 ; i < checkedIndicesArray.length ; i++)
                {
                    if (checkedIndicesArray[i])
                    {
                        String nameToReport = namesList.get(i);
                        allTheNamesToReport.add(nameToReport);
                    }
                }

                // The comment is sent as typed, and may be empty.
                String comment = commentEditText.getText().toString();
                BusinessPopupLogics.GetInstance().ReportInappropriateName(context, outgoingCallNumber_NormalizedNumber, allTheNamesToReport, comment);

                // Report the number of names the user choosed to report
                //
                HashMap<String, String> eventParameters = new HashMap<>();
                // The count goes out as a string, e.g. "2" for the example above, or "0" when
                // nothing was checked.
                eventParameters.put(AnalyticsParams.HOW_MANY_NAMES.toString(), String.valueOf(allTheNamesToReport.size()));
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_REPORTED_NAMES.toString(), eventParameters);

                // Cleared before dismiss() because dismissing runs the dismiss listener, which
                // must already see false to keep the popup hidden after a report.
                s_ReShowPopupOnDismiss = false;
                dialog.dismiss();
            }
        });
        builder.negativeText(R.string.personal_popup_cancel);
        // Cancel leaves the flag true, so the popup reappears when the dialog closes.
        builder.onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                dialog.dismiss();
            }
        });
        builder.autoDismiss(true);

        final MaterialDialog materialDialog = builder.build();
        // The system alert window type lets the dialog show above other apps from a context that
        // has no activity window.
        materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // ADJUST_PAN shifts the window when the keyboard opens, so the focused comment field stays
        // visible.
        materialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Show the dialog
        //
        materialDialog.show();

        // Runs however the dialog closes: Report, Cancel or any other dismissal.
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Reshow the popup (unless the popup was dismissed as a result of a report)
                //
                if (s_ReShowPopupOnDismiss && inflatedView != null)
                    inflatedView.setVisibility(View.VISIBLE);
            }
        });
    }
}
