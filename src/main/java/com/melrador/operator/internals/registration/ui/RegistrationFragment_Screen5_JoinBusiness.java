/*
 * Fragment for the registration step that asks the server which businesses the user's normalized
 * phone number has joined and shows the result. The view is inflated in onCreateView and its
 * children are looked up in onActivityCreated, which relies on the framework calling onCreateView
 * first. Until the asynchronous callback returns, only the waiting panel is visible. The callback
 * then shows either the comma-separated business names or the not-joined panel, and records the
 * outcome in MyStateSharedPreferences. The start button completes registration and opens
 * MainActivity, while the not-joined button restarts RegistrationActivity in a fresh task.
 */
package com.melrador.operator.internals.registration.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.operator.R;
import com.melrador.operator.internals.MainActivity;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.registration.logics.IGetListOfMyBusinessesOperations;
import com.melrador.operator.internals.registration.logics.RegistrationLogics;

import java.util.List;

public class RegistrationFragment_Screen5_JoinBusiness extends Fragment
{
	private static String TAG = "RegistrationFragment_Screen5_JoinBusiness";
	/**
	 * Set by casting getActivity() in onCreateView, so hosting this fragment in any other activity
	 * throws ClassCastException; it serves as the Context for preferences, toasts, intents and
	 * runOnUiThread.
	 */
	private RegistrationActivity m_RegistrationActivity;
	private LayoutInflater _inflater;
	View view;
	LinearLayout m_LetsStartLinearLayout;
	TextView m_BusinessesNamesTextView;
	
	LinearLayout m_businesses_list_linear_layout;
	LinearLayout m_waiting_for_server_answer_linear_layout;
	LinearLayout m_not_joined_to_any_business;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.i(TAG, "OnCreateView Started");
		super.onCreateView(inflater, container, savedInstanceState);
		_inflater = inflater;
		m_RegistrationActivity = (RegistrationActivity) getActivity();
		// attachToRoot is false because the framework attaches the returned view itself; the field
		// keeps it so onActivityCreated can find the child views.
		view = inflater.inflate(R.layout.registration_activity_screen5_join_business, container, false);
		
		Logger.i(TAG, "OnCreateView Finished");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// ************************************************
		// Add listeners to the buttons
		// ************************************************
		
		m_BusinessesNamesTextView = (TextView)view.findViewById(R.id.businessesNamesTextView);
		
		// These lookups need the view from onCreateView, which is why they happen here rather than
		// in a constructor.
		m_LetsStartLinearLayout = (LinearLayout)view.findViewById(R.id.letsStartLinearLayout);
		m_LetsStartLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyStateSharedPreferences.SetIsRegistered(m_RegistrationActivity,	true);
				
				//*****************************************************************
				// Add property is_available and initialize it
				//*****************************************************************		
				
				SharedPreferences sharedPreferences = m_RegistrationActivity.getSharedPreferences("MyPrefsFile", 0);
				SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
				//mark the user as available
				sharedPreferencesEditor.putBoolean("is_available", true);
				//mark the user as available for about 10 years
				long millisInYear = 31449600000L;
				// For a current time T, the stored deadline is T + 10 × 31449600000 = T +
				// 314496000000 ms.
				final long time_till_available = System.currentTimeMillis() + (10 * millisInYear);
				sharedPreferencesEditor.putLong("time_till_available", time_till_available);
				// commit() writes synchronously, so the availability values are stored before
				// MainActivity is started.
				sharedPreferencesEditor.commit();
				
				m_RegistrationActivity.finish();
				
				Intent intent = new Intent(m_RegistrationActivity, MainActivity.class);
				m_RegistrationActivity.startActivity(intent);
				
				m_RegistrationActivity.finish();
			}
		});
		
		LinearLayout not_joined_any_business_button_LinearLayout = (LinearLayout)view.findViewById(R.id.not_joined_any_business_button_LinearLayout);
		not_joined_any_business_button_LinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				m_RegistrationActivity.finish();
				// Shows the phone-number step, then the new intent below starts
				// RegistrationActivity over again.
				m_RegistrationActivity.ShowFragment_InsertPhoneNumber();
				
				Intent intent = new Intent(m_RegistrationActivity, RegistrationActivity.class);
				// NEW_TASK together with CLEAR_TASK removes the existing task's activities, so the
				// new RegistrationActivity becomes the root.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				m_RegistrationActivity.startActivity(intent);
			}
		});
		
		// ************************************************
		// Get joined businesses list
		// ************************************************
		
		m_businesses_list_linear_layout = (LinearLayout)view.findViewById(R.id.businesses_list_linear_layout);
		// Starting state: only the waiting panel is visible; the callback decides which of the
		// other two panels to reveal.
		m_businesses_list_linear_layout.setVisibility(View.GONE);
		
		m_waiting_for_server_answer_linear_layout = (LinearLayout)view.findViewById(R.id.waiting_for_server_answer_linear_layout);
		m_waiting_for_server_answer_linear_layout.setVisibility(View.VISIBLE);
		
		m_not_joined_to_any_business = (LinearLayout)view.findViewById(R.id.not_joined_to_any_business_linear_layout);
		m_not_joined_to_any_business.setVisibility(View.GONE);
		
		String phoneNumber = MyStateSharedPreferences.GetUserPhoneNumber_Normalized(m_RegistrationActivity);
		
		// The request is asynchronous, so this method returns before any result arrives.
		RegistrationLogics.GetMyBusinessesList(m_RegistrationActivity, phoneNumber, new IGetListOfMyBusinessesOperations()
		{
			@Override
			public void OperationFinished(final boolean succeeded, final List<String> businessesIDsList, final List<String> businessesNamesList)
			{
				// The callback may run outside of the UI thread, so the UI is updated on the UI thread
				m_RegistrationActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Failure, a null list and an empty list all lead to the not-joined panel,
						// but only failure shows a toast; for example, success with an empty list
						// shows the panel with no toast.
						if (succeeded == false || businessesNamesList == null || businessesNamesList.size() == 0)
						{
							if(succeeded == false)
							{
								Toast.makeText(m_RegistrationActivity, m_RegistrationActivity.getString(R.string.failed), Toast.LENGTH_SHORT).show();
							}
							
							m_not_joined_to_any_business.setVisibility(View.VISIBLE);
							// The registered flag is cleared whenever no business is found.
							MyStateSharedPreferences.SetIsRegistered(m_RegistrationActivity, false);
						}
						else
						{							
							String allBusinessNamesText="";
							// Joins the names with ", ", adding the separator only once the text
							// is non-empty; ["A","B","C"] becomes "A, B, C".
							for (int i=0; i<businessesNamesList.size(); i++)
							{
								String businessName = businessesNamesList.get(i);
								if(TextUtils.isEmpty(allBusinessNamesText) == false)
								{
									allBusinessNamesText += ", ";
								}
								allBusinessNamesText += businessName;
							}
		
							m_BusinessesNamesTextView.setText(allBusinessNamesText);
							m_businesses_list_linear_layout.setVisibility(View.VISIBLE);
							
							// IDs and names are stored as two separate lists in the order the
							// server returned them.
							MyStateSharedPreferences.SetRegistrationJoinedBusinessIDs(m_RegistrationActivity, businessesIDsList);							
							MyStateSharedPreferences.SetRegistrationJoinedBusinessNames(m_RegistrationActivity, businessesNamesList);
						}
						
						// Runs on both branches, so the waiting panel is always hidden once an
						// answer arrives.
						m_waiting_for_server_answer_linear_layout.setVisibility(View.GONE);
					}
				});
			}
		});
	}
}
