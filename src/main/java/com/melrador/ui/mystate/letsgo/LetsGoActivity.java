/*
 * First-run screen that records acceptance of the privacy policy and then replaces itself with the
 * main activity; a link text opens the terms-of-use screen on top of it.
 */
package com.melrador.ui.mystate.letsgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.helpers.ActivityUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mystate.mainactivity.MyStateThemesManager;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public class LetsGoActivity extends AppCompatActivity 
{
	private final String TAG = "LetsGoActivity";
	
	LetsGoActivity m_ThisActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Logger.i(TAG, "onCreate Started");
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, and the theme is applied first
		// so the layout inflates with its attributes.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
    	MyStateThemesManager myStateThemesManager = new MyStateThemesManager();			
		myStateThemesManager.ApplyTheme(this);
		
		// The status bar colour comes from the theme just applied.
		int statusBarColor = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color);
		ActivityUtils.SetStatusBarBackground(this, statusBarColor);
		ActivityUtils.SetAppTitle(this, statusBarColor, R.drawable.app_icon);
		
		m_ThisActivity = this;
		setContentView(R.layout.lets_go_activity);
		
		Button letsGoButton = (Button) findViewById(R.id.letsGoButton);
		letsGoButton.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Saved before the main activity is launched, so the acceptance is already stored
				// when it starts.
				MyStateSharedPreferences.SetIsPrivacyPolicyAlreadyAccepted(m_ThisActivity, true);
				
            	Intent mainActivityIntent = new Intent(m_ThisActivity, MainActivity.class);
            	// NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and removes
            	// this screen from the back stack; finish ends this activity as well.
            	mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			m_ThisActivity.startActivity(mainActivityIntent);
    			m_ThisActivity.finish();
			}
		});
		
		TextView viewPrivacyPolicyTextView = (TextView) findViewById(R.id.tv_link);
		viewPrivacyPolicyTextView.setOnClickListener(new View.OnClickListener()
		{
			 @Override
             public void onClick(View v)
			 {
				 // Started without finishing this screen, so Back returns here from the terms
				 // page.
				 Intent viewTermOfUsesIntent = new Intent(m_ThisActivity, LetsGoActivity_TermsOfUse.class);
				 m_ThisActivity.startActivity(viewTermOfUsesIntent);
             }
		});
		
		Logger.i(TAG, "onCreate Finished");
	}
	
	
}
