package com.melrador.registration.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.analytics.AnalyticsManager_Registration;
import com.melrador.analytics.googleanalytics.Analytics_Google_Registration;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.ui.registration.R;

/**
 * Screen shown while the app waits for the registration SMS. From here the user can type the code
 * by hand, or leave registration if skipping is allowed.
 */
public class RegistrationFragment_Screen5_SyncingContacts extends Fragment
{
	private static String TAG = RegistrationFragment_Screen5_SyncingContacts.class.getSimpleName();
	
	ViewGroup m_ContainerViewGroup;
	LayoutInflater m_LayoutInflater;
	
	View m_RootView;
	private RegistrationActivity m_RegistrationActivity;
	
	private ImageView m_WelcomeAnimationImageView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        Logger.i(TAG, "OnCreateView Started");
        
        // The host must be a RegistrationActivity; any other activity makes this cast throw.
        m_RegistrationActivity = (RegistrationActivity)getActivity();
        
        m_LayoutInflater = inflater;
        m_ContainerViewGroup = container;
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_RootView = inflater.inflate(R.layout.registration_activity_screen5_syncing_contacts, container, false);
        
        Analytics_Google_Registration.TrackScreenContactsSynchronization();
        
        // =================================================================================================
        // Syncing contacts info
        // =================================================================================================
        
        TextView btnProblem = (TextView) m_RootView.findViewById(R.id.btnProblem);
        btnProblem.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Logger.i(TAG, "skipVerifyButton_Click Started");
				
				m_RegistrationActivity.ShowFragment_ManuallyInsertCode();
				
				Logger.i(TAG, "skipVerifyButton_Click Finished");
			}
		});
        
        // =================================================================================================
        // BUTTONS
        // =================================================================================================
	    
	    final TextView skipRegistrationButton = (TextView) m_RootView.findViewById(R.id.skip_registration_button);
        skipRegistrationButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Logger.i(TAG, "skipRegistrationButton_Click Started");
				
				// The skip flag is saved before the activity finishes, so later launches can see
				// that registration was skipped.
				MyStateSharedPreferences.SetIsSkippedRegistrationToApp(m_RegistrationActivity, true);
				
				m_RegistrationActivity.finish();
				
				AnalyticsManager_Registration.Registration_SkippedRegistration(m_RegistrationActivity, "Waiting For SMS");
				
				// The main activity is opened only when both globals allow it; with a null type,
				// skipping just closes registration.
				if(GlobalLogics.s_DisplayMainActivityAfterRegistration && GlobalLogics.s_MainActivityType != null)
				{
					Intent intent = new Intent(m_RegistrationActivity, GlobalLogics.s_MainActivityType);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // in case the action task is there - it is killed
	
					m_RegistrationActivity.startActivity(intent);
				}
				
				Logger.i(TAG, "skipRegistrationButton_Click Finished");
			}
		});
        
        // GONE rather than INVISIBLE, so a hidden skip button takes no room in the layout.
        boolean isSkipRegistrationAllowed = MyStateSharedPreferences.GetIsSkipRegistrationToAppAllowed(m_RegistrationActivity);
        if(isSkipRegistrationAllowed)
        {
        	skipRegistrationButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	skipRegistrationButton.setVisibility(View.GONE);
        }
        
        Logger.i(TAG, "OnCreateView Finished");
        
        AnalyticsManager_Registration.Registration_MovedToWaitForSMS(m_RegistrationActivity);
        
        return m_RootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);
	    
		// m_RootView is set in onCreateView, which always runs before onActivityCreated, so the
		// lookup here is on an inflated view.
		m_WelcomeAnimationImageView = (ImageView) m_RootView.findViewById(R.id.registration_welcome_animation_image_view);
		
		// The layout must give this ImageView an AnimationDrawable; any other drawable makes the
		// cast throw.
		AnimationDrawable frameAnimation = (AnimationDrawable)m_WelcomeAnimationImageView.getDrawable();
		
		// The drawable redraws each frame through this callback, so it is tied to the view that
		// shows it.
		frameAnimation.setCallback(m_WelcomeAnimationImageView);
		
		// Start the animation looping
		frameAnimation.setVisible(true, true);
		
		// The animation is stopped again in onDestroy.
		frameAnimation.start();
	}
	
	@Override
    public void onDestroy()
    {
		super.onDestroy();
		
		// This can be null if the fragment is destroyed before onActivityCreated has run.
		if(m_WelcomeAnimationImageView != null)
		{
			// This frameAnimation variable is the same referenced in the frameAnimation variable in onActivityCreated function, 
			// therefore I'm using the stop() function of it without the pointer in the class
			AnimationDrawable frameAnimation = (AnimationDrawable)m_WelcomeAnimationImageView.getDrawable();
			
			if(frameAnimation != null)
				frameAnimation.stop();
		}
    }
}
