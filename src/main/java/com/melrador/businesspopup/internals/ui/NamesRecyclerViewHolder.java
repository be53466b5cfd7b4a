/*
 * Holds the three child views of one name row (clickable container, checkbox, name text) so the
 * adapter can bind a row without looking them up again; the constructor finds each by id once,
 * when the row is created.
 */
package com.melrador.businesspopup.internals.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.businesspopup.sdk.businesspopup.R;

/**
 *
 * ViewHolder for the recycler view
 *
 */

class NamesRecyclerViewHolder extends RecyclerView.ViewHolder
{
    LinearLayout itemLinearLayout;
    CheckBox selectedCheckBox;
    TextView nameTextView;

    public NamesRecyclerViewHolder(View itemView) {
        super(itemView);
        itemLinearLayout = (LinearLayout)itemView.findViewById(R.id.itemLinearLayout);
        selectedCheckBox = (CheckBox)itemView.findViewById(R.id.selectedCheckBox);
        nameTextView = (TextView)itemView.findViewById(R.id.nameTextView);
    }
}
