/*
 * Shows the final registration screen. onCreateView inflates the welcome layout and logs a
 * moved-to-welcome analytics event. onActivityCreated wires up the start button and picks the hint
 * visibility and button text from a theme attribute. A tap finishes the registration activity and,
 * when the global settings allow it, opens the configured main activity in a fresh task.
 */
package com.melrador.registration.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.analytics.AnalyticsManager_Registration;
import com.melrador.helpers.logger.Logger;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.ui.registration.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public class RegistrationFragment_Screen6_Welcome extends Fragment
{
	private static String TAG = "RegistrationFragment_Screen6_FirstCrunchTutorial";
	private LayoutInflater _inflater;
	/**
	 * Host activity, cast in onCreateView. The cast fails if this fragment is attached to any
	 * other activity type. It is later used by the click listener and by the theme lookup.
	 */
	private RegistrationActivity m_RegistrationActivity;
	
	/**
	 * Inflated root, kept so that onActivityCreated can look up child views. This relies on
	 * onCreateView running before onActivityCreated.
	 */
	View  view;
	TextView letsStartTextView;

	LinearLayout letsStartLinearLayout;

	private TextView registration_slide_down_your_notification_textview;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Logger.i(TAG, "OnCreateView Started");
		super.onCreateView(inflater, container, savedInstanceState);
		
		_inflater = inflater;
		m_RegistrationActivity = (RegistrationActivity)getActivity();
		
        // Define the inflated view
        view = inflater.inflate(R.layout.registration_activity_screen6_welcome, container, false);
        
        // Sent each time the view is created, so a recreated fragment logs the event again.
        AnalyticsManager_Registration.Registration_MovedToWelcome(m_RegistrationActivity);
        
		Logger.i(TAG, "OnCreateView Finished");
        return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
        super.onActivityCreated(savedInstanceState);
        
        // =================================================================================================
        // BUTTONS
        // =================================================================================================
        
        letsStartLinearLayout = (LinearLayout) view.findViewById(R.id.letsStartLinearLayout);
        
        // The listener captures m_RegistrationActivity as it was set in onCreateView.
        letsStartLinearLayout.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
			    
				// Starting the main activity
				m_RegistrationActivity.finish();
				// Both the flag and a non-null activity class are required. Otherwise the tap only
				// finishes the registration activity and nothing new is shown.
				if(GlobalLogics.s_DisplayMainActivityAfterRegistration && GlobalLogics.s_MainActivityType != null)
				{
					Intent intent = new Intent( m_RegistrationActivity, GlobalLogics.s_MainActivityType );
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // in case the action task is there - it is killed
					
					m_RegistrationActivity.startActivity(intent);
				}
			}
		});
        
        letsStartTextView = (TextView)view.findViewById(R.id.letsStartTextView);
        
        // =================================================================================================
        
        registration_slide_down_your_notification_textview = (TextView)view.findViewById(R.id.registration_slide_down_your_notification_textview);
        
        // =================================================================================================
        
        boolean displaySlideDownNotificationText = false;
        // Any non-zero resolved value turns the hint on. For example, 1 shows the hint and puts
        // the "ok" string on the button, while 0 hides the hint and uses the "lets start" string.
        int displaySlideDownNotificationTextInt = ThemesValuesRetriever.resolveData(m_RegistrationActivity, R.attr.registration_display_slide_down_notification_text);
		if(displaySlideDownNotificationTextInt != 0) 
			displaySlideDownNotificationText = true;
		
		if(displaySlideDownNotificationText)
        {
			registration_slide_down_your_notification_textview.setVisibility(View.VISIBLE);
			letsStartTextView.setText(getString(R.string.ok));
        }
		else
		{
			// INVISIBLE rather than GONE keeps the hint's space reserved in the layout.
			registration_slide_down_your_notification_textview.setVisibility(View.INVISIBLE);
			letsStartTextView.setText(getString(R.string.lets_start));
		}
    }
}
