/*
 * Feeds name items to the tag-cloud library's TagsAdapter, inflating one text tag per item that
 * shows the name and, when it occurred more than once, its count. Every tag has the same
 * popularity, and a theme color change recolors the tag's background.
 */
package com.melrador.businesspopup.internals.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moxun.tagcloudlib.view.TagsAdapter;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalPopupView_NamesTagsAdapter extends TagsAdapter
{
	private List<PersonalPopupView_NamesTagsItem> m_NamesList = new ArrayList<>();
	private Context m_Context;
	private String m_PhoneNumber;

	public PersonalPopupView_NamesTagsAdapter(Context context, String phoneNumber,
			List<PersonalPopupView_NamesTagsItem> namesList)
	{
		m_Context = context;
		m_PhoneNumber = phoneNumber;
		// The caller's list replaces the empty default and is used as-is, so a null list makes
		// getCount throw.
		m_NamesList = namesList;
	}

	@Override
	public int getCount()
	{
		return m_NamesList.size();
	}

	@Override
	public View getView(Context context, int position, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.personal_popup_part_bottom_tagview_item, null);

		TextView tv = (TextView) view.findViewById(R.id.name_textview);

		PersonalPopupView_NamesTagsItem nameToDisplayItem = m_NamesList
				.get(position);

		String nameToDisplay = nameToDisplayItem.name;

		// A name with numOfTimes 3, for example "Home", becomes "Home (3)"; a count of 1 or less
		// shows the plain name.
		if (nameToDisplayItem.numOfTimes > 1)
		{
			nameToDisplay += " (" + nameToDisplayItem.numOfTimes + ")";
		}

		tv.setText(nameToDisplay);

		// Returns the found TextView rather than the inflated root.
		return tv;
	}

	@Override
	public Object getItem(int position)
	{
		return m_NamesList.get(position);
	}

	@Override
	public int getPopularity(int position)
	{
		// Every tag gets popularity 1, so none is weighted above another.
		return 1;
	}

	@Override
	public void onThemeColorChanged(View view, int themeColor)
	{
		view.setBackgroundColor(themeColor);
	}
}
