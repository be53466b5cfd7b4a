/*
 * Caches one settings row's subviews, filled in once by
 * SettingsActivity_ListAdapter.onCreateViewHolder so that binding needs no view lookups.
 */
package com.melrador.ui.mystate.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsActivity_ListHolder extends RecyclerView.ViewHolder {

    /**
     * The row's root view, which the adapter gives each item's click handler.
     */
    public View view;
    public ImageView itemImageView;
    public LinearLayout itemImageLinearLayout;
    public TextView itemTextView;
    public View separatorImageView;
    public LinearLayout headerLinearLayout;
    public TextView headerTextView;
    
    public SettingsActivity_ListHolder(View itemView) {
		
        super(itemView);
    }
}
