/*
 * Decides at launch whether the user must register, and if so hands over to RegistrationActivity
 * and finishes. Otherwise it fills the screen from stored preferences: phone number, current
 * score, joined business names and the available / not available choice. Every availability change
 * goes through SetStateInUIAndUpdateService. That method updates the views, saves is_available and
 * time_till_available in "MyPrefsFile", calls ServerUpdater.UpdateServer, and starts or stops
 * KeepAliveService. A score callback registered with ScoreChangedCallbacksUpdater keeps the score
 * view current until onDestroy removes it.
 */
package com.melrador.operator.internals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrador.operator.R;
import com.melrador.operator.internals.helpers.ActivityUtils;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.registration.ui.RegistrationActivity;
import com.melrador.operator.internals.themes.ThemesValuesRetriever;

import java.util.List;

public class MainActivity extends AppCompatActivity 
{

    /*******************************************************/
    /*************** Private Members Section ***************/
    /*******************************************************/

    private final String TAG = "MainActivity";
    MainActivity m_ThisActivity;
    TextView m_MyPhoneMumberTextView;
    TextView m_MyCurrentScoreTextView;
    TextView m_CurrentStatusTextView;
    TextView m_BusinessesTextView;
    RadioButton m_AvailableRadioButton;
    RadioButton m_NotAvailableRadioButton;
    boolean m_ChangingAvailabilityNow = false;
    IScoreChangedCallback m_ScoreChangedCallback;

    /*******************************************************/
    /***************** Overriding  Section ***************/
    /*******************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme is set before setContentView so that the layout inflates with it.
        int activityTheme = R.style.Theme_MyState_MyState;
        setTheme(activityTheme);
        setContentView(R.layout.activity_main);
        m_ThisActivity = this;
        int themePrimaryColor = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color);
        ActivityUtils.SetStatusBarBackground(this, themePrimaryColor);
        ActivityUtils.SetAppTitle(this, themePrimaryColor, R.drawable.app_icon);

        // Runs the registration check and the whole screen setup directly from onCreate.
        SplashScreenAnimationFinished();
    }

    @Override
    protected void onDestroy()
    {
        // The score callback added at setup goes with the activity.
        ScoreChangedCallbacksUpdater.GetInstance().RemoveScoreChangedCallback(m_ScoreChangedCallback);
        super.onDestroy();
    }


    /*******************************************************/
    /***************** Private Method Section ***************/
    /*******************************************************/

    /**
     * Checks if the user is already registered on this device.
     * If not, or if a reset of the previous registration was requested,
     * starts the RegistrationActivity and finishes this activity.
     */
    private boolean ShouldGoToRegistration()
    {
        Logger.i(TAG, "ShouldGoToRegistration Started");
        boolean appWasRegistered = false;
        boolean isRegistered = MyStateSharedPreferences.GetIsRegistered(this);

        boolean resetPrevRegistration = false;
        String userPhoneNumber = "";
        String userRegion = "";

        // Without extras, a registered user skips registration, and an unregistered one is sent on
        // with empty phone and region strings.
        if(this.getIntent().getExtras() != null)
        {
            resetPrevRegistration = this.getIntent().getExtras().getBoolean("resetPrevRegistration", false);
            userPhoneNumber = this.getIntent().getExtras().getString("userPhoneNumber");
            // getString gives null for an absent key, and that null is passed on to
            // RegistrationActivity as is.
            userRegion = this.getIntent().getExtras().getString("userRegion");
        }

        if (!isRegistered || resetPrevRegistration)
        {           
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("userPhoneNumber", userPhoneNumber);
            intent.putExtra("userRegion", userRegion);
            startActivity(intent); 
            // The activity is finishing here, so true is returned and
            // SplashScreenAnimationFinished stops before any view lookup.
            this.finish();
            appWasRegistered = true;
            Logger.i(TAG, "ShouldGoToRegistration Finished - will register");
        }
        else
        {      	
        	Logger.i(TAG, "ShouldGoToRegistration Finished - no need to register");
        }
        return appWasRegistered;
    }

 
    private void SplashScreenAnimationFinished()
    {
    	Logger.i(TAG, "SplashScreenAnimationFinished Started");
    	        
        // The root view stays hidden unless the registration check passes.
        if (ShouldGoToRegistration())
        {        
        	Logger.i(TAG, "SplashScreenAnimationFinished Finished - Not Registered");
        	return;
        }
        else
        {
            View rlActivityMain = findViewById(R.id.activity_main);
            rlActivityMain.setVisibility(View.VISIBLE);
        	Logger.i(TAG, "SplashScreenAnimationFinished 1");        	
        }
        
    	String myPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber_Local(this);
        // Mode 0 is MODE_PRIVATE; SetStateInUIAndUpdateService reads and writes the same file and
        // keys.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        boolean isAvailable = settings.getBoolean("is_available", false);
        long timeTillAvailable = settings.getLong("time_till_available", 0);
        long currentTime = System.currentTimeMillis();
        // time_till_available defaults to 0, so a never-set or cleared expiry always reads as not
        // available; a stored true with an expiry of now plus ten years stays true.
        if(timeTillAvailable < currentTime)
        {
        	isAvailable = false;
        }
        
        /********** m_MyPhoneMumberTextView ********/
        m_MyPhoneMumberTextView = (TextView) findViewById(R.id.my_phone_number_value_text_view);
        m_MyPhoneMumberTextView.setText(myPhoneNumber);
        
        /********** m_MyCurrentScoreTextView ********/
        m_MyCurrentScoreTextView = (TextView) findViewById(R.id.my_score_value_text_view);
        m_MyCurrentScoreTextView.setText(String.valueOf(ServerUpdater.GetCurrentScore()));
        
        
        /********** my_phone_number_button ********/
        Button myPhoneNumberButton = (Button) findViewById(R.id.my_phone_number_button);
        // Re-sends the current choice: saves it again, calls UpdateServer, and starts or stops the
        // service.
        myPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetStateInUIAndUpdateService(m_AvailableRadioButton.isChecked());
			}
		});
                
        /********** m_CurrentStatusTextView ********/
        m_CurrentStatusTextView = (TextView) findViewById(R.id.current_status_textview);
        
        /********** m_BusinessesTextView ********/
        m_BusinessesTextView = (TextView) findViewById(R.id.my_businesses_value_text_view);
        List<String> myBusinessesNamesList = MyStateSharedPreferences.GetRegistrationJoinedBusinessNames(this);
        String businessesText = "";
        // Joins names with ", ", so ["A","B"] gives "A, B"; the separator test looks at the text
        // built so far, so ["","B"] gives "B".
        for(int businessIndex = 0; businessIndex < myBusinessesNamesList.size(); businessIndex++)
        {
        	String businessName = myBusinessesNamesList.get(businessIndex);
        	if(!TextUtils.isEmpty(businessesText))
        	{
        		businessesText += ", ";
        	}
        	businessesText += businessName;
        }
        m_BusinessesTextView.setText(businessesText);
        
        /********** m_AvailableRadioButton ********/
        m_AvailableRadioButton = (RadioButton)findViewById(R.id.available_radio_button);
        // The state is set before this button's listener is attached, so setup itself triggers no
        // update.
        m_AvailableRadioButton.setChecked(isAvailable);
        m_AvailableRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {	
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	// isChecked is ignored, so a check or an uncheck on this button both request the
            	// available state; calls caused by setChecked inside SetStateInUIAndUpdateService
            	// return early at its guard.
            	SetStateInUIAndUpdateService(true);
            }
        });
        
        /********** m_NotAvailableRadioButton ********/
        m_NotAvailableRadioButton = (RadioButton)findViewById(R.id.not_available_radio_button);
        // As with the available button, the listener is attached only after the initial state is
        // set.
        m_NotAvailableRadioButton.setChecked(!isAvailable);
        m_NotAvailableRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {	
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	// Any change on this button requests the not-available state, and nested calls are
            	// dropped by the m_ChangingAvailabilityNow guard.
            	SetStateInUIAndUpdateService(false);
            }
        });
        
        m_ScoreChangedCallback = new IScoreChangedCallback() {
            
            @Override
            public void ScoreChanged(final int newScore) {
                // runOnUiThread moves the TextView write onto the UI thread, whatever thread calls
                // ScoreChanged.
                runOnUiThread(new Runnable() {
                    public void run() {
                        /********** m_MyCurrentScoreTextView ********/
                        m_MyCurrentScoreTextView.setText(String.valueOf(newScore));
                    }
                });
            }
            
        };
        // Registered only on the path that does not go to registration; onDestroy removes it.
        ScoreChangedCallbacksUpdater.GetInstance().AddScoreChangedCallback(m_ScoreChangedCallback);
        
        // Applies the loaded state once, which rewrites the preferences, updates the server and
        // starts or stops KeepAliveService.
        SetStateInUIAndUpdateService(isAvailable);   
        
        Logger.i(TAG, "SplashScreenAnimationFinished 4");
        Logger.i(TAG, "SplashScreenAnimationFinished Finished");
    }

    /**
     * Sets the status text and both radio buttons for the requested state. If a normalized phone
     * number exists, it then saves is_available and time_till_available, calls
     * ServerUpdater.UpdateServer, and starts KeepAliveService when available or stops it
     * otherwise. m_ChangingAvailabilityNow turns nested calls into no-ops, because the setChecked
     * calls below fire both radio listeners, which call straight back in.
     */
    private void SetStateInUIAndUpdateService(boolean isAvailable)
    {    	
    	if(!m_ChangingAvailabilityNow)
    	{
    		m_ChangingAvailabilityNow = true;
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        	long timeTillAvailable = settings.getLong("time_till_available", 0);
	    	if(isAvailable)
	    	{
	            m_CurrentStatusTextView.setText(R.string.available);
	            m_AvailableRadioButton.setChecked(true);
	            m_NotAvailableRadioButton.setChecked(false);
	    		// An existing non-zero expiry is kept; only 0 is replaced, so a never-set value
	    		// becomes now plus 314496000000 ms.
	    		if(timeTillAvailable == 0)
		    	{
	                // Available for 3640 days (about ten years)
	                timeTillAvailable = System.currentTimeMillis() + 314496000000L;
		    	}
	    	}
	    	else
	    	{
	            m_CurrentStatusTextView.setText(R.string.not_available);
	            m_AvailableRadioButton.setChecked(false);
	            m_NotAvailableRadioButton.setChecked(true);
	            // 0 marks not available, and SplashScreenAnimationFinished reads it as expired on
	            // the next launch.
	            timeTillAvailable = 0;
	    	}

	    	
	    	/*************************************************************************/
	    	String myPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber_Normalized(this);
	    	// Without a normalized number, the UI has already changed but nothing is saved, sent
	    	// or started; the flag is reset so later calls still run.
	    	if(TextUtils.isEmpty(myPhoneNumber))
	    	{
	    		m_ChangingAvailabilityNow = false;
	    		return;
	    	}
	    	
	    	        
	        SharedPreferences.Editor settingsEditor = settings.edit();
	        settingsEditor.putBoolean("is_available", isAvailable);	   
	        settingsEditor.putLong("time_till_available", timeTillAvailable);	     
	        // commit writes synchronously, so the values are stored before UpdateServer is called.
	        settingsEditor.commit();    
	        
	        ServerUpdater.UpdateServer(this);	
	        
	        Intent i = new Intent(this, KeepAliveService.class);
	        if(isAvailable)
	        {
	            // startService on a running service delivers another onStartCommand, which
	            // rebuilds the notification.
	            startService(i);
	        }
	        else
	        {
	        	stopService(i);
	        }   
	        
	        
	        // The flag is reset on this path and on the early return, so a completed call leaves
	        // the guard cleared.
	        m_ChangingAvailabilityNow = false;
    	}	    	
    }
}
