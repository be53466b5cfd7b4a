/*
 * Supplies the main screen's three pages in a fixed order: favorites, contacts, recents. The title
 * list filled in the constructor gives both the page count and the tab titles, so its order must
 * match the positions in getItem's switch. Each getItem call creates a new fragment instance, and
 * the adapter saves and restores no state of its own.
 */
package com.melrador.ui.mystate.mainactivity;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrador.ui.mystate.fragments.contacts.ContactsListFragment;
import com.melrador.ui.mystate.fragments.contacts.FavoritesListFragment;
import com.melrador.ui.mystate.fragments.contacts.RecentsListFragment;
import com.melrador.ui.mytstate.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivityFragmentsAdapter extends FragmentPagerAdapter {

	private final List<String> mFragmentTitles = new ArrayList<String>();
	public MainActivityFragmentsAdapter(Activity activity, FragmentManager supportFragmentManager) {
		super(supportFragmentManager);

		mFragmentTitles.add(activity.getString(R.string.favorites));
		mFragmentTitles.add(activity.getString(R.string.contacts));
		mFragmentTitles.add(activity.getString(R.string.recents));
	}

	/**
	 * Returning POSITION_NONE makes the pager treat every current page as removed whenever
	 * notifyDataSetChanged is called, so it drops each page and instantiates it again.
	 */
	@Override
	public int getItemPosition(Object object) {return POSITION_NONE;}

	@Override
	public Fragment getItem(int position) {
		Fragment result = null;
		switch (position) {
			case 0:
				result = new FavoritesListFragment();
				break;
			case 1:
				result = new ContactsListFragment();
				break;
			case 2:
				result = new RecentsListFragment();
				break;
		}

		// Positions outside 0 to 2 return null.
		return result;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// do nothing
	}

	@Override
	public int getCount() {
		return mFragmentTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragmentTitles.get(position);
	}
}
