/*
 * Sets up the main screen's side drawer: where it sits, what its menu holds, what each entry does,
 * and what the drawer header shows. SetNavigationMenu picks the drawer's side and rebuilds the
 * menu, partly based on registration and whether the app is debuggable. It installs one selection
 * listener that starts screens, opens web or store links, or shows popups. It also fills the
 * header's version text, which has hidden click gestures, plus the register button and the
 * device-status icons. SetMyProfile wires the profile area and calls SetMyAvatarAndName, which
 * loads the user's photo and name off the UI thread and applies them on it. The static drawer
 * reference and click counters are set by SetNavigationMenu and read by the listeners it installs.
 */
package com.melrador.ui.mystate.mainactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.analytics.AnalyticsManager_AppContacts;
import com.melrador.helpers.logger.ELogger;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.operator.sdk.Operator;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.ContactStateModel.PhoneRingerModeEnum;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.ImageColors;
import com.melrador.ui.mystate.fragments.contacts.StatersListActivity;
import com.melrador.ui.mystate.letsgo.LetsGoActivity_TermsOfUse;
import com.melrador.ui.mystate.settings.SettingsActivity_Experimental;
import com.melrador.ui.mystate.settings.SettingsActivity_Privacy;
import com.melrador.ui.mystate.settings.SettingsActivity_Settings;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_SideBar
{
	private static final String TAG = "MainActivity_SideBar";
	
	/**
	 * Request code passed to startActivityForResult when opening the system profile editor, so the
	 * result returns to the activity's onActivityResult tagged with 2.
	 */
	public static final int EDIT_PROFILE_CODE = 2;
	
	/**
	 * Static and shared: assigned on each SetNavigationMenu call and used by the menu and register
	 * listeners to close the drawer, so it must be set before any of those listeners fire.
	 */
	public static DrawerLayout m_DrawerLayout;
	
	/**
	 * Must run after the activity's layout is inflated, because every view here is found by id on
	 * mainActivity. Calling it again rebuilds the menu and resets both version-click counters.
	 */
	public static void SetNavigationMenu(final MainActivity mainActivity)
	{
		Logger.i(TAG, "SetNavigationMenu Started");
		
		/// <------- Set the SideBar.
		{
			// Set the side bar side.
			{
				// The drawer content's gravity in its DrawerLayout params decides which edge the
				// drawer slides in from.
				LinearLayout main_activity_side_bar_linearlayout = (LinearLayout)mainActivity.findViewById(R.id.main_activity_side_bar_linearlayout);
				DrawerLayout.LayoutParams lllp = (DrawerLayout.LayoutParams)main_activity_side_bar_linearlayout.getLayoutParams();
				// The theme attribute resolves to an int; any nonzero value counts as true.
				int isSubtitleVisibleInt = ThemesValuesRetriever.resolveData(mainActivity, R.attr.is_subtitle_visible);
				boolean isSubtitleVisible = isSubtitleVisibleInt == 0 ? false : true;
				
				Configuration config = mainActivity.getResources().getConfiguration();
                // The subtitle flag flips the side relative to the layout direction. For example,
                // LTR with the flag off gives LEFT, and LTR with the flag on gives RIGHT; RTL
                // reverses both.
                if(config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                {
                	if(isSubtitleVisible == true)
                	{
                		lllp.gravity = Gravity.LEFT;
                	}
                	else
                	{
                		lllp.gravity = Gravity.RIGHT;
                	}
                }
                else 
                {
                	if(isSubtitleVisible == true)
                	{
                		lllp.gravity = Gravity.RIGHT;
                	}
                	else
                	{
                		lllp.gravity = Gravity.LEFT;
                	}
                }
                
                // The params are reapplied because changing the gravity field alone does not
                // relayout the view.
                main_activity_side_bar_linearlayout.setLayoutParams(lllp);
			}
			
			m_DrawerLayout = (DrawerLayout)mainActivity.findViewById(R.id.drawer_layout);

			// Restarting both counters means clicks made before a rebuild do not carry over toward
			// the third-click trigger.
			m_NumOfClicksOnAppVersion = 0;
			m_NumOfLongClicksOnAppVersion = 0;
		
			final NavigationView navigationView = (NavigationView)mainActivity.findViewById(R.id.side_bar_navigation_view);
			
			boolean isRegistered;
			
			// Final so the version-text click listener below can reveal this same menu item later.
			final MenuItem experimentalItem;
	
			/// <---- Set the list of the items to display.
			{
				///	<---- Set the items.
				Menu navigationMenu = navigationView.getMenu();//For adding items
				
				// Clearing first keeps repeated calls from piling up duplicate entries and
				// sections.
				navigationMenu.clear();
				
	    		SubMenu subMenu = null;
	    		
	    		MenuItem item;
	    		
	    		// Each item uses its title's string resource id as its item id too, and the
	    		// selection listener matches on those ids.
	    		subMenu = navigationMenu.addSubMenu(R.string.settings_header_your_account);
	    		// Read once here; it decides whether the privacy and staters items exist and,
	    		// further down, whether the register button is hidden.
	    		isRegistered = MyStateSharedPreferences.GetIsRegisteredToApp(mainActivity);
	    		if(isRegistered == true)
	    		{
	    			item = subMenu.add(0, R.string.privacy, 0, R.string.privacy);
		    		item.setIcon(R.drawable.settings_menu_icon_privacy);
		    		
		    		item = subMenu.add(0, R.string.staters, 0, R.string.staters);
		    		item.setIcon(R.drawable.settings_menu_icon_staters);
	    		}
	    		
	    		item = subMenu.add(0, R.string.settings_caller_id, 0, R.string.settings_caller_id);
	    		item.setIcon(R.drawable.settings_menu_icon_who_r_u);
	    		
	    		subMenu = navigationMenu.addSubMenu(R.string.settings_header_help);
	    		item = subMenu.add(0, R.string.help_video, 0, R.string.help_video);
	    		item.setIcon(R.drawable.settings_menu_icon_watch_video);
	    		
	    		item = subMenu.add(0, R.string.the_crunching_game, 0, R.string.the_crunching_game);
	    		item.setIcon(R.drawable.settings_menu_icon_game);
	    		
	    		item = subMenu.add(0, R.string.terms_of_use, 0, R.string.terms_of_use);
	    		item.setIcon(R.drawable.settings_menu_terms_of_use);
	    		
	    		subMenu = navigationMenu.addSubMenu(R.string.settings_headers_service_for_business_owners);
	    		item = subMenu.add(0, R.string.advertise_for_free, 0, R.string.advertise_for_free);
	    		item.setIcon(R.drawable.settings_menu_icon_advertise_for_free);
	    		
	    		subMenu = navigationMenu.addSubMenu(R.string.settings_headers_feedback);
				
	    		item = subMenu.add(0, R.string.rate_us, 0, R.string.rate_us);
	    		item.setIcon(R.drawable.settings_menu_icon_rate_us);
	    		
	    		item = subMenu.add(0, R.string.contact_us_and_beta_test, 0, R.string.contact_us_and_beta_test);
	    		item.setIcon(R.drawable.settings_menu_icon_contact_us);

	    		// Nonzero only when the manifest marks the app debuggable; that is typically a
	    		// debug build.
	    		boolean isDebuggable =  ( 0 != ( mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
	    		
	    		MenuItem operatorItem = subMenu.add(0, R.string.operator, 0, R.string.operator);
	    		operatorItem.setIcon(R.drawable.settings_menu_icon_operator);
	    		
	    		experimentalItem = subMenu.add(0, R.string.experimental, 0, R.string.experimental);
	    		experimentalItem.setIcon(R.drawable.settings_menu_icon_experimental);
	    		
	    		// In non-debug builds both items are added but hidden, not omitted. That lets the
	    		// experimental item be revealed later by clicking the version text.
	    		if(isDebuggable == false)
	    		{
	    			operatorItem.setVisible(false);
	    			experimentalItem.setVisible(false);
	    		}

	    		subMenu = navigationMenu.addSubMenu(R.string.settings_headers_more_apps);
	    		item = subMenu.add(0, R.string.settings_headers_more_apps_klika, 0, R.string.settings_headers_more_apps_klika);
	    		item.setIcon(R.drawable.settings_menu_icon_more_apps_klika);
	    		
	    		item = subMenu.add(0, R.string.settings_headers_more_apps_mystate, 0, R.string.settings_headers_more_apps_mystate);
	    		item.setIcon(R.drawable.settings_menu_icon_more_apps_mystate);
			}
			
			/// <---- Handle navigation events
			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() 
	        {
	            @Override
	            public boolean onNavigationItemSelected(final MenuItem menuItem) 
	            {
	            	// Every selection closes the drawer before dispatching, whatever item was
	            	// chosen.
	            	m_DrawerLayout.closeDrawers();
	                if(menuItem.getItemId() == R.string.myProfile)
	                {
	                	
	                }

	                // Several independent ifs rather than else-ifs are used, but each item id
	                // equals only one resource, so at most one branch runs.
	                if(menuItem.getItemId() == R.string.staters)
	                {
	                	Intent intent = new Intent(mainActivity, StatersListActivity.class);
	                	mainActivity.startActivity(intent);
	                	
	                	m_DrawerLayout.closeDrawers();
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Staters");
	                }

	                if(menuItem.getItemId() == R.string.privacy)
	                {
	                	Intent intent = new Intent(mainActivity, SettingsActivity_Privacy.class);
	                	mainActivity.startActivity(intent);
	                	
	                	m_DrawerLayout.closeDrawers();
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Privacy");
	                }
	                
	                if(menuItem.getItemId() == R.string.settings_caller_id)
	                {
	                	// Shows the popup from the shared BusinessPopupImplementation instance
	                	// rather than starting a new activity.
	                	BusinessPopupImplementation.GetInstance(mainActivity).DisplaySettings(mainActivity);
	                	
	                	m_DrawerLayout.closeDrawers();
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Who-r-u Settings");
	                }
	                
	                if(menuItem.getItemId() == R.string.preferences)
	                {
	                }
	                
	                if(menuItem.getItemId() == R.string.sync_calendar_events_to_state)
	                {
	                }
	                
	                if(menuItem.getItemId() == R.string.help_video)
	                {
	                	String webSiteAddress = mainActivity.getString(R.string.help_video_website_address);
	    		    	// ACTION_VIEW with an http(s) address lets the system pick a browser or a
	    		    	// matching app.
	    		    	Intent openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(webSiteAddress));
	    		    	mainActivity.startActivity(openWebsite);
	    		    	
	    		    	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Watch video");
	                }
	                
	                if(menuItem.getItemId() == R.string.the_crunching_game)
	                {
	                	String url = mainActivity.getString(R.string.the_crunching_game_link);
	                	Intent i = new Intent(Intent.ACTION_VIEW);
	                	i.setData(Uri.parse(url));
	                	mainActivity.startActivity(i);
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Play the crunching game");
	                }

	                if(menuItem.getItemId() == R.string.terms_of_use)
	                {
	    		    	Intent intent = new Intent(mainActivity, LetsGoActivity_TermsOfUse.class);
	                	mainActivity.startActivity(intent);
	    		    	
	    		    	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Terms of use");
	                }

	                if(menuItem.getItemId() == R.string.settings)
	                {
	                	Intent intent = new Intent(mainActivity, SettingsActivity_Settings.class);
	                	// Launched for a result with request code 4, which the activity's
	                	// onActivityResult receives when the settings screen finishes.
	                	mainActivity.startActivityForResult(intent, 4);
	                	
	                	m_DrawerLayout.closeDrawers();
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, mainActivity.getString(R.string.settings));
	                }
	                
	                if(menuItem.getItemId() == R.string.advertise_for_free)
	                {
	                	BusinessPopupImplementation.GetInstance(mainActivity).DisplayFreeAdvertismentSuggestion(mainActivity);
	                	
	                	m_DrawerLayout.closeDrawers();
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Advertise for free");
	                }
	                
	                if(menuItem.getItemId() == R.string.contact_us)
	                {
	                	String webSiteAddress = mainActivity.getString(R.string.contact_us_website_address);
	    		    	Intent openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(webSiteAddress));
	    		    	mainActivity.startActivity(openWebsite);
	    		    	
	    		    	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Contact us");
	                }
	                
	                if(menuItem.getItemId() == R.string.rate_us)
	                {
	                	final String appPackageName = mainActivity.getApplicationContext().getPackageName();
	                	try 
	                	{
	                	    // Tries the store app's market scheme first. If no app handles it,
	                	    // startActivity throws, and the catch opens the same listing on the
	                	    // store's website.
	                	    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName)));
	                	} 
	                	catch (Exception ex) 
	                	{
	                		mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)));
	                	}
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Rate us");
	                }
	                
	                if(menuItem.getItemId() == R.string.contact_us_and_beta_test)
	                {
	                	String webSiteAddress = mainActivity.getString(R.string.contact_us_and_beta_test_website_address);
	    		    	Intent openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(webSiteAddress));
	    		    	mainActivity.startActivity(openWebsite);
	    		    	
	    		    	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Write us / Beta test");
	                }
	                
	                if(menuItem.getItemId() == R.string.experimental)
	                {
	                	Intent experimentalSettings = new Intent(mainActivity, SettingsActivity_Experimental.class);
	                	mainActivity.startActivity(experimentalSettings);
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Experimental");
	                }
	                
	                if(menuItem.getItemId() == R.string.operator)
	                {
	                	String userPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(mainActivity);
	            		String userRegion = MyStateSharedPreferences.GetUserRegion(mainActivity);
	            		// Initialises the operator SDK with the phone number and region saved in
	            		// shared preferences and a false flag.
	            		Operator.Init
	            		(
	            				mainActivity, 
	            				userPhoneNumber,
	            				userRegion,
	    	                	false
	    				);
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Operator");
	                }

	                // == More Apps ==
	                
	                if(menuItem.getItemId() == R.string.settings_headers_more_apps_klika)
	                {
	                	try 
	                	{
	                	    // Same store-first, web-fallback pattern as rate us, but for a fixed
	                	    // package id instead of this app's own.
	                	    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melrador.klika")));
	                	} 
	                	catch (Exception ex) 
	                	{
	                		mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrador.klika")));
	                	}
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Install Klika");
	                }
	                
	                if(menuItem.getItemId() == R.string.settings_headers_more_apps_mystate)
	                {
	                	try 
	                	{
	                	    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melrador.original")));
	                	} 
	                	catch (Exception ex) 
	                	{
	                		mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrador.original")));
	                	}
	                	
	                	AnalyticsManager_AppContacts.UsedSideBarActionButton(mainActivity, "Install MyState");
	                }
	                
	                m_DrawerLayout.postDelayed(new Runnable() 
	                {
		                @Override
		                public void run() 
		                {
		                	
		                }
	                }, 100);
	                
	                // Returning true marks the selection as handled, so NavigationView shows the
	                // item as selected.
	                return true;
	            }
	        });
	        
	        // Index 0 is the first header view; the version text, register button and status icons
	        // all live in it.
	        View headerLayout = navigationView.getHeaderView(0);
	        
	        String versionName = "";
	        
	        TextView appVersionTextView = (TextView)headerLayout.findViewById(R.id.app_version_textview);
	        String applicationVersionString = mainActivity.getString(R.string.application_version);
	        
	        try
	        {
	            // getPackageInfo throws if the package is not found; the catch then leaves the
	            // version empty, so the formatted text shows no version.
	            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
	            versionName = pInfo.versionName;
	        } 
	        catch(Exception ex)
	        {
	        	versionName = "";
	        }
	        
	        // application_version is used as a format string, with the version name filling its
	        // placeholder.
	        applicationVersionString = String.format(applicationVersionString, versionName);
	        
	        appVersionTextView.setText(applicationVersionString);
	        
	        // Three clicks on the version reveal the experimental item.
	        appVersionTextView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The counter is static, so clicks across the screen's lifetime add up until
					// the third one.
					m_NumOfClicksOnAppVersion++;
					
					// Third click: the count goes 1, 2, 3, then resets to 0 and the hidden
					// experimental item is shown. The next reveal needs three more clicks.
					if(m_NumOfClicksOnAppVersion == 3)
					{
						m_NumOfClicksOnAppVersion = 0;
						
						experimentalItem.setVisible(true);
					}
				}
				
			});
	        
	        // Three long clicks on the version open the logger toggle dialog.
	        appVersionTextView.setOnLongClickListener(new OnLongClickListener() 
	        {
				@Override
				public boolean onLongClick(View v) 
				{
					// Counts long presses separately from normal clicks, so mixing the two does
					// not advance either toward its trigger.
					m_NumOfLongClicksOnAppVersion++;
					
					if(m_NumOfLongClicksOnAppVersion == 3)
					{
						m_NumOfLongClicksOnAppVersion = 0;
						
						// The dialog offers only the opposite of the current stored state. If
						// logging is enabled, the one action button disables it, and the reverse.
						boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(mainActivity);
						AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						AlertDialog alertDialog = builder.create();
						
						if(isLogEnabled == true)
						{
							alertDialog.setTitle("Logger Is Enabled");
							alertDialog.setButton("Disable", new DialogInterface.OnClickListener() 
							{
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	// Both the saved preference and the live logger are updated,
						        	// so the choice takes effect now and persists across launches.
						        	MyStateSharedPreferences.SetIsLogEnabled(mainActivity, false);
									ELogger.SetEnable(false);
						        }
						    }); 
						}
						else
						{
							alertDialog.setTitle("Logger Is Disabled");
							alertDialog.setButton("Enable", new DialogInterface.OnClickListener() 
							{
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	MyStateSharedPreferences.SetIsLogEnabled(mainActivity, true);
									ELogger.SetEnable(true);
						        }
						    });
						}
						
						// setButton2 sets the dialog's second button, which closes it without
						// changing anything.
						alertDialog.setButton2("Not Now", new DialogInterface.OnClickListener() 
							{
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	//Do Nothing
						        }
						    }); 
						
						alertDialog.show();
					}
					
					// Returning true consumes the long press, so no ordinary click, and no step of
					// the click counter, follows it.
					return true;
				}
	        });
	        
	     // Set the event for the Register linear layout.
			final LinearLayout registerButtonLinearLayout = (LinearLayout)headerLayout.findViewById(R.id.registerButtonLinearLayout);
			registerButtonLinearLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Re-read on each tap instead of using the value captured at build time, so a
					// registration finished after the menu was built is respected.
					boolean isRegistered = MyStateSharedPreferences.GetIsRegisteredToApp(mainActivity);
					
					if(isRegistered == false)
					{
						// The registration screen class is held in a static field; while it is
						// null, a tap only closes the drawer.
						if(GlobalLogics.s_RegistrationActivityType != null)
						{
							Intent intent = new Intent(mainActivity, GlobalLogics.s_RegistrationActivityType);
							mainActivity.startActivity(intent);
						}
					}
					
					m_DrawerLayout.closeDrawers();
				}
			});
			
			// Uses the flag read when the menu was built, so the button stays visible until
			// SetNavigationMenu runs again after registering.
			if(isRegistered == true)
			{
				registerButtonLinearLayout.setVisibility(View.GONE);
			}
			
			// Set the icons according to the statuses
			{
				// All status icons start hidden so that a rebuild never leaves an icon from an
				// earlier state; only the checks below turn them back on.
				final ImageView myProfileDeviceIsAppleImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsAppleImageView);
				myProfileDeviceIsAppleImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsInConversationImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsInConversationImageView);
				myProfileDeviceIsInConversationImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsOffImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsOffImageView);
				myProfileDeviceIsOffImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsSilentImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsSilentImageView);
				myProfileDeviceIsSilentImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsVibrateImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsVibrateImageView);
				myProfileDeviceIsVibrateImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsAbsortionImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsAbsortionImageView);
				myProfileDeviceIsAbsortionImageView.setVisibility(View.GONE);
				
				final ImageView myProfileDeviceIsInAnotherTimezoneImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsInAnotherTimezoneImageView);
				myProfileDeviceIsInAnotherTimezoneImageView.setVisibility(View.GONE);

				final ImageView myProfileDeviceIsChargingImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsChargingImageView);
				myProfileDeviceIsChargingImageView.setVisibility(View.GONE);

				final ImageView myProfileDeviceIsBatteryLowImageView = (ImageView)headerLayout.findViewById(R.id.myProfileDeviceIsBatteryLowImageView);
				myProfileDeviceIsBatteryLowImageView.setVisibility(View.GONE);
				
				if(isRegistered == false)
				{
					/// TODO - I need to see how to show if the user is non state and not register state (for example get the default state image and if the edit state button was clicked show a message to ask the user if he wants to register to MyState).
				}
				else
				{
					String phoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(mainActivity);
					
					/// <---- Get My State.
	        		ContactStateModel myFullStateModel = ContactsHolder.GetContactFullStateModel_IfExists(phoneNumber);
	        		if(myFullStateModel != null)
	        		{
	        			// Set the kind of the Device.
	        			{
	        				// isEmpty guards against a null or empty device type before the exact,
	        				// case-sensitive string comparison.
	        				if(TextUtils.isEmpty(myFullStateModel.DeviceType) == false && myFullStateModel.DeviceType.equals("Apple") == true)
	        				{
	        					myProfileDeviceIsAppleImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device In A Conversation At The Moment?
	        			{
	        				if(myFullStateModel.IsInConversation == true)
	        				{
	        					myProfileDeviceIsInConversationImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device Currently Powered Off?
	        			{
	        				if(myFullStateModel.IsPhoneOff == true)
	        				{
	        					myProfileDeviceIsOffImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device Ringer Mode Is At Silent?
	        			{
	        				// The silent and vibrate checks test the same ringer field, so at most
	        				// one of those two icons shows.
	        				if(myFullStateModel.PhoneRingerMode == PhoneRingerModeEnum.Silent)
	        				{
	        					myProfileDeviceIsSilentImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device Ringer Mode Is At Vibrate?
	        			{
	        				if(myFullStateModel.PhoneRingerMode == PhoneRingerModeEnum.Vibrate)
	        				{
	        					myProfileDeviceIsVibrateImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device Currently Charging?
	        			{
	        				if(myFullStateModel.IsCharging == true)
	        				{
	        					myProfileDeviceIsChargingImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        			
	        			// Is the Device Currently Batter is low?
	        			{
	        				if(myFullStateModel.IsBatteryLow == true)
	        				{
	        					myProfileDeviceIsBatteryLowImageView.setVisibility(View.VISIBLE);
	        				}
	        			}
	        		}
				}
			}
		}
		
		Logger.i(TAG, "SetNavigationMenu Finished");
	}

	/**
	 * Wires the header's profile area and starts the asynchronous avatar and name load. It works
	 * on the same header as SetNavigationMenu but does not depend on it.
	 */
	public static void SetMyProfile(final MainActivity mainActivity)
	{
		Logger.i(TAG, "SetMyProfile Started");
		
		final NavigationView navigationView = (NavigationView)mainActivity.findViewById(R.id.side_bar_navigation_view);
		
		final View headerLayout = navigationView.getHeaderView(0);
		
		// Set the event for the My Profile linear layout.
		final LinearLayout myProfileLinearLayout = (LinearLayout)headerLayout.findViewById(R.id.myProfileLinearLayout);
		myProfileLinearLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The profile is checked on every tap, so a profile created after setup is found
				// without re-running this method.
				boolean profileExists = DoesProfileExist(mainActivity);
				if(profileExists)
				{
					// ACTION_EDIT on the profile URI asks the system contacts editor to edit the
					// device owner's profile entry.
					Intent intent = new Intent(Intent.ACTION_EDIT, ContactsContract.Profile.CONTENT_URI);
					mainActivity.startActivityForResult(intent, EDIT_PROFILE_CODE);
				}
				else
				{
					// With no profile there is nothing to edit, so the user only gets a long
					// toast.
					Toast.makeText(mainActivity, mainActivity.getString(R.string.no_profile), Toast.LENGTH_LONG).show();
				}
			}
       });
		 
		/// <---- Set the my avatar.
		CircleImageView userImageView = (CircleImageView)headerLayout.findViewById(R.id.myAvatar);
		final TextView contactFirstLetterTextView = (TextView)headerLayout.findViewById(R.id.contactFirstLetterTextView);
		final TextView nameTextView = (TextView)headerLayout.findViewById(R.id.myNameTextView);
		// Returns straight away; the avatar and name appear later, once the background query has
		// posted its results.
		SetMyAvatarAndName(mainActivity, userImageView, contactFirstLetterTextView, nameTextView);
			
		Logger.i(TAG, "SetMyProfile Finished");
		///</-------------------------------------->///
	}
	
	/**
	 * Returns true only when the profile query yields a cursor with at least one row. A null
	 * cursor, an empty result or any exception, such as missing contacts permission, gives false.
	 */
	private static boolean DoesProfileExist(final MainActivity mainActivity)
	{
		Logger.i(TAG, "DoesProfileExist Started");
		
		final Uri contactUri = ContactsContract.Profile.CONTENT_URI;
	    // One column is enough, since only the presence of a row matters, not its contents.
	    final String[] projection = new String[]{ContactsContract.Profile.IS_USER_PROFILE};
	    final Cursor cursor;
	    
	    try
	    {
		    cursor = mainActivity.getContentResolver().query(contactUri, projection, null, null, null);
		    
		    // If the cursor returned is valid and contains a row, the user's profile exists
		    boolean profileExists = cursor != null && cursor.moveToFirst();
		    if(cursor != null)
		    {
		    	cursor.close();
		    }
		    
		    if(profileExists) 
		    {
		    	Logger.i(TAG, "DoesProfileExist Finished - Exists");
		        return true;
		    }
	    }
	    catch(Exception exp)
	    {
	    	Logger.e(TAG, "DoesProfileExist Failed", exp);
	    }
	    
	    Logger.i(TAG, "DoesProfileExist Finished - Doesnt Exist");
	    return false;
	}
	
	/**
	 * Queries the profile's photo URI and display name on a low-priority thread, then applies them
	 * on the UI thread. Either view argument for the letter or the name may be null, and those are
	 * skipped.
	 */
	private static void SetMyAvatarAndName(final MainActivity mainActivity, final CircleImageView userImageView, final TextView meTextView, final TextView nameTextView)
	{
		Logger.i(TAG, "SetMyAvatarAndName Started");
		
		Thread getAvatarAndNameThread = new Thread() 
		{
      	  	@Override
      	  	public void run() 
      	  	{
      	  		// Lowers the Linux scheduling priority of this thread so the contacts query
      	  		// competes less with UI work.
      	  		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
      	  		Logger.i(TAG, "SetMyAvatarAndName - Thread - Started");
      	  		
      	  		// Empty defaults mean a failed or empty query falls through to the no-photo branch
      	  		// and leaves the name text unchanged.
      	  		String imageURI = "";
	      		String name = "";
	      		
      	  		String[] projection = new String[] 
	    		{
					ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
	    			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	    		};
      	  		
      	  		Cursor cursor = null;
      	  		try
      	  		{
      	  			cursor = mainActivity.getContentResolver().query 
		    	  	(
		    	  			ContactsContract.Profile.CONTENT_URI,
		    	  			projection,
		    	  			null,
		    	  			null,
		    	  			null
	    	  		);
      	  			
      	  			if(cursor != null && cursor.moveToFirst()) 
	    	  		{
      	  				// Indexes 0 and 1 follow the projection order: photo URI, then display
      	  				// name. Either may come back null, which isEmpty later treats as empty.
      	  				imageURI = cursor.getString(0);
      	  				name = cursor.getString(1);
	    			}		
      	  		} 
      	  		catch(Exception ex) 
      	  		{
      	  			Logger.e(TAG, "SetMyAvatarAndName - Thread - Failed", ex);
      	  		} 
      	  		finally 
      	  		{
      	  			// The finally block closes the cursor whether the query succeeded, returned no
      	  			// rows or threw.
      	  			if(cursor != null)
      	  			{	
      	  				cursor.close();
      	  			}
      	  		}
      	  		
      	  		// Copied into finals so the Runnable posted to the UI thread can capture them.
      	  		final String imageURIFinal = imageURI;
      	  		final String nameFinal = name;
      	  		
      	  		// The views may only be changed on the UI thread, so the results are posted there
      	  		// instead of applied from this worker thread.
      	  		mainActivity.runOnUiThread
      	  		(
	      			new Runnable() 
	      	  		{
	      	  			@Override
	        	  		public void run()
	        	  		{
	      	  				// An empty name keeps whatever text the layout already shows instead
	      	  				// of blanking it.
	      	  				if(TextUtils.isEmpty(nameFinal) == false && nameTextView != null)// TODO - add if necessary
	      	  				{
	      	  					nameTextView.setText(nameFinal);
	      	  				}
	      	  				
	      	  				if(TextUtils.isEmpty(imageURIFinal) == false)
	      	  	  			{
	      	  					userImageView.setImageURI(Uri.parse(imageURIFinal));// TODO - check that this is the contact's image.
	      	  	    			
	      	  					if(meTextView != null)
	      	  					{
	      	  						// A real photo hides the letter placeholder that sits over the
	      	  						// avatar.
	      	  						meTextView.setVisibility(View.GONE);
	      	  					}
	      	  	    		}
	      	  	    		else
	      	  	    		{
	      	  	    			if(meTextView != null)
	      	  	    			{
	      	  	    				meTextView.setVisibility(View.VISIBLE);
	      	  	    			}
	      	  	    			
	      	  	    			// Without a photo, the avatar becomes a tinted background
	      	  	    			// drawable. The tint and border colour come from ImageColors for
	      	  	    			// the fixed key "avatar", parsed by Color.parseColor.
	      	  	    			String colorString = ImageColors.GetNameColor("avatar");
		      	  				int color = Color.parseColor(colorString);
		      	  				
	      	  	    			userImageView.setImageResource(R.drawable.contact_image_background);
	      	  	    			userImageView.setBorderWidth(2);
	      	  	    			// MULTIPLY tints the background drawable with the chosen colour,
	      	  	    			// and the 2-pixel border uses the same colour.
	      	  	    			userImageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	      	  	    			userImageView.setBorderColor(color);
	      	  	    		}
	        	  		}
					}
	      		);
	    		
	    		Logger.i(TAG, "SetMyAvatarAndName - Thread - Finished");
      	  	}
		};
		
		// The Java thread priority is set before start, separately from the process-level priority
		// the thread sets on itself once it runs.
		getAvatarAndNameThread.setPriority(Thread.MIN_PRIORITY);// Check this priority use.
		getAvatarAndNameThread.start();
		
		Logger.i(TAG, "SetMyAvatarAndName Finished");
		///</-------------------------------------->///
	}
	
	/**
	 * Static click counters shared by the version-text listeners. They persist between clicks and
	 * are reset to zero on each SetNavigationMenu call and after each third-click trigger.
	 */
	static int m_NumOfClicksOnAppVersion = 0;
	static int m_NumOfLongClicksOnAppVersion = 0;
}
