/*
 * Final registration screen with a single button that marks the user as registered, opens
 * MainActivity and finishes the registration activity, so going back does not return to
 * registration.
 */
package com.melrador.operator.internals.registration.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrador.operator.R;
import com.melrador.operator.internals.MainActivity;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;

public class RegistrationFragment_Screen6_Welcome extends Fragment
{
	private static String TAG = "RegistrationFragment_Screen6_FirstCrunchTutorial";
	private RegistrationActivity m_RegistrationActivity;
	private LayoutInflater _inflater;
	View view;
	LinearLayout letsStartLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.i(TAG, "OnCreateView Started");
		
		super.onCreateView(inflater, container, savedInstanceState);		
		_inflater = inflater;
		// Used as the Context for preferences and the intent; the cast fails if another activity
		// hosts this fragment.
		m_RegistrationActivity = (RegistrationActivity) getActivity();
		view = inflater.inflate(R.layout.registration_activity_screen6_welcome, container, false);

		Logger.i(TAG, "OnCreateView Finished");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// ************************************************
		// Add listener to "Let's start button" 
		// ************************************************

		letsStartLinearLayout = (LinearLayout) view.findViewById(R.id.letsStartLinearLayout);
		letsStartLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is stored before MainActivity is started.
				MyStateSharedPreferences.SetIsRegistered(m_RegistrationActivity,	true);
				
				Intent intent = new Intent(m_RegistrationActivity, MainActivity.class);
				m_RegistrationActivity.startActivity(intent);
				
				// Finishing after startActivity removes registration from the back stack.
				m_RegistrationActivity.finish();
			}
		});
	}
}
