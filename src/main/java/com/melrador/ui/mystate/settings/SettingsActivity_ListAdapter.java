/*
 * Feeds SettingsActivity_ListItem rows into a RecyclerView. The owning activity replaces the whole
 * list through SetMenuItems and then notifies the adapter. onCreateViewHolder inflates one row
 * layout and caches its subviews in a SettingsActivity_ListHolder. onBindViewHolder picks one of
 * three row styles from the item's imageResourceID and attaches the item's click handler to the
 * row.
 */
package com.melrador.ui.mystate.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity_ListAdapter extends RecyclerView.Adapter<SettingsActivity_ListHolder> {
    
    /**
     * Used only to resolve the header text color from the theme.
     */
    private Activity m_Activity;
    /**
     * Starts empty, so getItemCount returns 0 if the view binds before the first SetMenuItems
     * call.
     */
    private List<SettingsActivity_ListItem> m_SettingsMenuItemsList = new ArrayList<SettingsActivity_ListItem>();
    
    public SettingsActivity_ListAdapter(Activity activity) {
        m_Activity = activity;
    }

    public void SetMenuItems(List<SettingsActivity_ListItem> settingsMenuItemsList) {
        // Stores the caller's list reference and sends no notification, so the caller must call
        // notifyDataSetChanged afterwards.
        m_SettingsMenuItemsList = settingsMenuItemsList;
    }

    @Override
    public int getItemCount() {
        return m_SettingsMenuItemsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the position, not the item, when the list is
        // rebuilt.
        return position;
    }
    
    @Override
    public SettingsActivity_ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_bar_settings_menu_item, parent, false);
		
        SettingsActivity_ListHolder contactsListViewHolder = new SettingsActivity_ListHolder(convertView);
        contactsListViewHolder.view = convertView;
        contactsListViewHolder.itemImageView = (ImageView)convertView.findViewById(R.id.itemImageView);
        contactsListViewHolder.itemImageLinearLayout = (LinearLayout)convertView.findViewById(R.id.itemImageLinearLayout);
        contactsListViewHolder.itemTextView = (TextView)convertView.findViewById(R.id.itemTextView);
        contactsListViewHolder.separatorImageView = convertView.findViewById(R.id.separatorImageView);
        contactsListViewHolder.headerLinearLayout = (LinearLayout)convertView.findViewById(R.id.headerLinearLayout);
        contactsListViewHolder.headerTextView = (TextView)convertView.findViewById(R.id.headerTextView);
		
        return contactsListViewHolder;
    }

    @Override
    public void onBindViewHolder(SettingsActivity_ListHolder holder, int position) { 

        SettingsActivity_ListItem settingsMenuItemClass = m_SettingsMenuItemsList.get(position);

        // Holders are reused for other positions, so visibilities are reset on every bind. Without
        // this, a row last bound as a header would keep its header showing.
        holder.itemImageView.setVisibility(View.VISIBLE);
        holder.itemTextView.setVisibility(View.VISIBLE);
        holder.separatorImageView.setVisibility(View.GONE);
        holder.headerLinearLayout.setVisibility(View.GONE);
        // -1, the default, means a text-only row, 0 means a header row, and any other value is a
        // drawable id shown beside the text. For example, an item left at -1 with text "Enable
        // Logs" has its image area hidden and only the text shown.
        if (settingsMenuItemClass.imageResourceID == -1)
        {
        	holder.itemImageLinearLayout.setVisibility(View.GONE);
        }
        else if (settingsMenuItemClass.imageResourceID == 0)
        {
            // An image resource of 0 marks a header item.
            holder.headerTextView.setText(settingsMenuItemClass.text);
        	int colorPrimary = ThemesValuesRetriever.resolveData(m_Activity, R.attr.status_bar_background_color);
        	holder.headerTextView.setTextColor(colorPrimary);
        	
            holder.headerTextView.setVisibility(View.VISIBLE);
            holder.separatorImageView.setVisibility(View.GONE);
            holder.headerLinearLayout.setVisibility(View.VISIBLE);
            holder.itemTextView.setVisibility(View.GONE);
            holder.itemImageLinearLayout.setVisibility(View.GONE);
        }
        else
        {
        	holder.itemImageView.setImageResource(settingsMenuItemClass.imageResourceID);
        	holder.itemImageLinearLayout.setVisibility(View.VISIBLE);
        }
        
        // Set for every style, including header rows, where itemTextView has just been hidden.
        holder.itemTextView.setText(settingsMenuItemClass.text);

        // Assigned on every bind, so a null clickFunction replaces the listener left over from the
        // holder's previous position.
        holder.view.setOnClickListener(settingsMenuItemClass.clickFunction);
    }
}
