/*
 * Shows contact search results for a typed pattern in place of the tab bar, keeping the activity,
 * views and adapter in static fields that SetSearchLayout must fill before any other method runs.
 * SearchHasChanged sends a non-empty pattern to DisplaySearchResults, which filters contacts on a
 * low-priority background thread and posts the result back to the UI thread. An empty pattern goes
 * to HideSearchResults, which restores the tabs. The last requested pattern is shared state:
 * results that arrive for any other pattern are dropped.
 */
package com.melrador.ui.mystate.fragments.dialer;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsLayout 
{
	private static final String TAG = "SearchResultsLayout";
	
	/**
	 * All state is static, so it belongs to whichever activity last called SetSearchLayout.
	 */
	private static MainActivity m_ContextActivity;
	
	private static final int MIN_NUMBER_OF_CHARS_FOR_SEARCH_CONTACT = 3;
	
	private static TabLayout m_TabLayout;
	
	private static RelativeLayout m_SearchResultsRelativeLayout;
	private static RecyclerView m_SearchResultsRecyclerView;
	private static SearchContactsListAdapter m_SearchResultsListAdapter;
	
	private static TextView m_NoResultsTextView;
	private static ImageView m_WhoAreYouResultsNotFoundImageView;
	
	/**
	 * Pattern of the most recent search, or null after HideSearchResults; background results are
	 * applied only while their pattern still equals it, and the not-found image passes it to the
	 * popup.
	 */
	private static String m_LastSearchedPattern;
	
	/**
	 * Looks up the views, gives the list a linear layout manager and the search adapter, and hides
	 * the no-results text and not-found image until a search sets them.
	 */
	public static void SetSearchLayout(MainActivity activity)
	{
		Logger.i(TAG, "SetDialerLayout Started");
		
		m_ContextActivity = activity;
		
		m_TabLayout = (TabLayout) m_ContextActivity.findViewById(R.id.tabs);
		
		m_SearchResultsRelativeLayout = (RelativeLayout) m_ContextActivity.findViewById(R.id.search_results_relative_layout);
		m_SearchResultsRecyclerView = (RecyclerView) m_ContextActivity.findViewById(R.id.search_results_recycler_view);
		LinearLayoutManager llm = new LinearLayoutManager(m_SearchResultsRecyclerView.getContext());
		m_SearchResultsRecyclerView.setLayoutManager(llm);
		m_SearchResultsRecyclerView.setVisibility(View.GONE);
		
		m_SearchResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    	{
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) 
            {
        		// Every state other than idle, that is dragging or settling, counts as scrolling
        		// for the adapter.
        		boolean isScrollingNow = (newState != RecyclerView.SCROLL_STATE_IDLE);
        		m_SearchResultsListAdapter.SetIsScrollingNow(isScrollingNow);
        		super.onScrollStateChanged(recyclerView, newState);
        		// The soft keyboard is hidden as soon as the user starts dragging the list.
        		if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
        		{
	        		InputMethodManager imm = (InputMethodManager)m_ContextActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(m_SearchResultsRecyclerView.getWindowToken(), 0);
        		}
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) 
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
		
		m_SearchResultsListAdapter = new SearchContactsListAdapter(activity);
		m_SearchResultsRecyclerView.setAdapter(m_SearchResultsListAdapter);
		
		m_SearchResultsRecyclerView.setVisibility(View.VISIBLE);
		
		m_NoResultsTextView = (TextView) m_ContextActivity.findViewById(R.id.no_results_textview);
		m_NoResultsTextView.setVisibility(View.GONE);
		
		m_WhoAreYouResultsNotFoundImageView = (ImageView) m_ContextActivity.findViewById(R.id.whoAreYouResultsNotFoundImageView);
		
		m_WhoAreYouResultsNotFoundImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Sends the pattern of the latest search, which found no contacts, to the popup
				// with a fixed label.
				BusinessPopupImplementation.GetInstance(m_ContextActivity).RequestPopup(m_LastSearchedPattern, "Unknown Searched Number");
				
			}
		});
		
		m_WhoAreYouResultsNotFoundImageView.setVisibility(View.GONE);
		
		Logger.i(TAG, "SetDialerLayout Finished");
	}
	
	/**
	 * Reads the adapter's flag; before SetSearchLayout the adapter field is null and this throws
	 * NullPointerException.
	 */
	public static boolean GetIsWhoAreYouOptionDisplayedNow()
	{
		return m_SearchResultsListAdapter.GetIsDisplayingWhoAreYouNow();
	}
	
	/**
	 * Flips the adapter's flag and redraws the list so the option appears or disappears at once.
	 */
	public static void ToggleDisplayWhoAreYouOption()
	{
		boolean isDisplayingSearchResultsNow = m_SearchResultsListAdapter.GetIsDisplayingWhoAreYouNow();
		m_SearchResultsListAdapter.SetDisplayWhoAreYouOption(!isDisplayingSearchResultsNow);
		m_SearchResultsListAdapter.notifyDataSetChanged();
	}
	
	public static void SearchHasChanged(String searchedPattern)
	{
		Logger.i(TAG, "SearchHasChanged Started");
		// Null and the empty string both count as empty and hide the results.
		if (!TextUtils.isEmpty(searchedPattern))
		{
			DisplaySearchResults(searchedPattern);
		}
		else
		{
			HideSearchResults();
		}
		Logger.i(TAG, "SearchHasChanged Finished");
	}
	
	private static void DisplaySearchResults(final String searchPattern)
	{
		Logger.i(TAG, "DisplaySearchResults Started");
		
		// The panel is shown and the tabs hidden straight away, before matching finishes, so the
		// previous results stay on screen until the new ones arrive.
		m_SearchResultsRelativeLayout.setVisibility(View.VISIBLE);
		m_TabLayout.setVisibility(View.GONE);
		
		// Recorded before the thread starts, so a result from an earlier, slower search fails the
		// check on the UI thread.
		m_LastSearchedPattern = searchPattern;
		Thread thread = new Thread()
		{
		    @Override
		    public void run() 
		    {
		    	Logger.i(TAG, "GetBestMatchedContact Thread Started");
		    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				// A null result counts as no candidates; the contacts are copied into a new list
				// so the filter below removes entries from the copy, not from the returned list.
				List<ContactModel> bestMatchedContactsList = ContactsLogics.GetInstance().GetContactsListByPartialPhoneNumber(m_ContextActivity, searchPattern);
				
				final List<ContactModel> contactsModelsList = new ArrayList<ContactModel>();
				if (bestMatchedContactsList != null)
				{
					contactsModelsList.addAll(bestMatchedContactsList);
				}
				
				// Walks backwards because entries are removed inside the loop; a contact is kept
				// only if its name or one of its phone numbers contains the pattern.
				for (int i = contactsModelsList.size() - 1; i >= 0; i--)
				{
					boolean relevantContactModel = false;
					
					// The name test ignores case and spaces on both sides: pattern "Jo hn" becomes
					// "john" and matches display name "John Smith", reduced to "johnsmith".
					final ContactModel contactModel = contactsModelsList.get(i);
					
					//NAME
					if (contactModel.DisplayName.toLowerCase().replace(" ", "").contains(searchPattern.toLowerCase().replace(" ", "")))
					{
						relevantContactModel = true;
					}
					
					//PHONE NUMBERS
					
					if (!relevantContactModel)
					{
						if (contactModel.PhoneNumbersList != null)
						{
							for (int j = 0; j < contactModel.PhoneNumbersList.size(); j++)
							{
								ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(j);
								// Null numbers are skipped; spaces and dashes are removed from the
								// number and the pattern, so pattern "050-123" becomes "050123"
								// and matches "050 123 4567", reduced to "0501234567".
								if (contactPhoneNumber.PhoneNumber != null && 
										contactPhoneNumber.PhoneNumber.replace(" ", "").replace("-", "").contains(searchPattern.toLowerCase().replace(" ", "").replace("-", "")))
								{
									relevantContactModel = true;
								}
							}
						}
					}
					
					if (!relevantContactModel)
					{
						contactsModelsList.remove(contactModel);
					}
				}
				final List<ContactModel> bestMatchedContactsListFinal = contactsModelsList;

			    m_ContextActivity.runOnUiThread(new Runnable() 
			    {
					public void run() 
					{
						// Skips the update if a newer search or HideSearchResults changed the last
						// pattern after this thread started; the null left by HideSearchResults
						// never equals a non-null pattern.
						if (searchPattern.equals(m_LastSearchedPattern))
						{
							m_SearchResultsListAdapter.SetStringForEmphasis(searchPattern);
							m_SearchResultsListAdapter.SetContactsModels(contactsModelsList);
							m_SearchResultsListAdapter.notifyDataSetChanged();
							
							// The filtered list is a new ArrayList and never null here, so only
							// emptiness selects the no-results branch.
							if (bestMatchedContactsListFinal == null || bestMatchedContactsListFinal.isEmpty())
							{
								m_NoResultsTextView.setVisibility(View.VISIBLE);
								String no_results_found_string = m_ContextActivity.getString(R.string.no_search_results);
								// The resource string takes the searched pattern as its format
								// argument.
								no_results_found_string = String.format(no_results_found_string, m_LastSearchedPattern);
								m_NoResultsTextView.setText(no_results_found_string);
								m_SearchResultsRecyclerView.setVisibility(View.GONE);
								
								// The not-found image is offered only for patterns that pass
								// isValidPhoneNumber, and only when the theme does not have the
								// option always on.
								if (isValidPhoneNumber(m_LastSearchedPattern))
								{
									// Any non-zero value of the theme attribute means always on,
									// which keeps the image hidden.
									int isWhoAreYouAlwaysOnInt = ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on);
									boolean isWhoAreYouAlwaysOn = (isWhoAreYouAlwaysOnInt != 0);
									
									if (isWhoAreYouAlwaysOn)
									{
										m_WhoAreYouResultsNotFoundImageView.setVisibility(View.GONE);
									}
									else
									{
										m_WhoAreYouResultsNotFoundImageView.setVisibility(View.VISIBLE);
									}
								}
								else
								{
									m_WhoAreYouResultsNotFoundImageView.setVisibility(View.GONE);
								}
							}
							else
							{
								m_NoResultsTextView.setVisibility(View.GONE);
								m_WhoAreYouResultsNotFoundImageView.setVisibility(View.GONE);
								
								m_SearchResultsRecyclerView.setVisibility(View.VISIBLE);
							}
						}
					}
				});	
			    
			    Logger.i(TAG, "DisplaySearchResults Thread Finished");
		    }
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		Logger.i(TAG, "DisplaySearchResults Finished");
	}
	
	/**
	 * Restores the tabs and resets the adapter to no contacts, no emphasis and the option off;
	 * clearing the last pattern makes any search still in flight drop its result.
	 */
	private static void HideSearchResults()
	{
		Logger.i(TAG, "HideSearchResults Started");
		m_SearchResultsRelativeLayout.setVisibility(View.GONE);
		m_TabLayout.setVisibility(View.VISIBLE);
		m_LastSearchedPattern = null;
		m_NoResultsTextView.setVisibility(View.GONE);
		m_SearchResultsListAdapter.SetStringForEmphasis("");
		m_SearchResultsListAdapter.SetContactsModels(null);
		m_SearchResultsListAdapter.notifyDataSetChanged();
		// The list is made visible again because an empty-result search may have hidden it.
		m_SearchResultsRecyclerView.setVisibility(View.VISIBLE);
		m_SearchResultsListAdapter.SetDisplayWhoAreYouOption(false);
		
		Logger.i(TAG, "HideSearchResults Finished");
	}
	
	/**
	 * Rejects null and lengths outside 6 to 13 inclusive before the Android phone pattern runs:
	 * "12345" fails on length, while "0541234567" has 10 characters and goes on to the pattern
	 * match.
	 */
	public final static boolean isValidPhoneNumber(final CharSequence target) 
	{
	     if (target == null || target.length() < 6 || target.length() > 13) 
	     {
	         return false;
	     } 
	     else 
	     {
	         return Patterns.PHONE.matcher(target).matches();
	     }
	}
}
