/*
 * Displays the terms and conditions page, whose address is a string resource, in a WebView under a
 * themed title bar. A back icon in the title spins half a turn and closes the screen once the
 * animation ends. Window features and the theme are set before the layout is inflated.
 */
package com.melrador.ui.mystate.letsgo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.helpers.ActivityUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.ui.mystate.mainactivity.MyStateThemesManager;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public class LetsGoActivity_TermsOfUse extends AppCompatActivity
{
	
	private static String TAG = "LetsGoActivity_TermsOfUse";
		
	LetsGoActivity_TermsOfUse m_ThisActivity;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Logger.i(TAG, "onCreate Started");
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
    	MyStateThemesManager myStateThemesManager = new MyStateThemesManager();			
		myStateThemesManager.ApplyTheme(this);
		
		int statusBarColor = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color);
		ActivityUtils.SetStatusBarBackground(this, statusBarColor);
		ActivityUtils.SetAppTitle(this, statusBarColor, R.drawable.app_icon);
		
		m_ThisActivity = this;
		setContentView(R.layout.lets_go_activity_terms_of_use);
		
		String title = getResources().getString(R.string.terms_of_use);
		
		final ImageView backImageView = (ImageView) findViewById(R.id.leftTitleOperationImageView);
    	// The back icon is taken from the current theme's actionBarIconBack attribute.
    	backImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.actionBarIconBack));
		if (backImageView != null)
		{
			backImageView.setOnClickListener(new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					// Rotates the icon from 180 to 360 degrees at a constant rate over 180 ms;
					// finish is called from onAnimationEnd, so the screen closes only after the
					// animation ends.
					TimeInterpolator mInterpolator = new LinearInterpolator();
					AnimatorSet animSet = new AnimatorSet();
					Animator anims[] = new Animator[1];
		    		    
					anims[0] = ObjectAnimator.ofFloat(backImageView, "rotation", 180f, 360f);
		    		    
					animSet.playTogether(anims[0]);
					animSet.setDuration(180);
					animSet.setInterpolator(mInterpolator);
		    		    
					animSet.addListener(new Animator.AnimatorListener() 
					{
					    @Override
					    public void onAnimationStart(Animator animation) 
					    {
					    }

					    @Override
					    public void onAnimationEnd(Animator animation)
					    {
					    	m_ThisActivity.finish();
					    }

					    @Override
					    public void onAnimationCancel(Animator animation) 
					    {
					    }

					    @Override
					    public void onAnimationRepeat(Animator animation) 
					    {
					    }
					});

					animSet.start();
				} 
	    	});
		}
    	
    	// The title text is the terms-of-use string loaded at the start of onCreate.
    	TextView leftTitlePartTextView = (TextView) findViewById(R.id.leftTitlePartTextView);
    	leftTitlePartTextView.setText(title);
    	leftTitlePartTextView.setVisibility(View.VISIBLE);
    	
		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the loaded page; wide viewport together with overview mode
		// zooms out so the page's full width fits the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		String link = getResources().getString(R.string.terms_and_conditions_hyperlink);
		webView.loadUrl(link);
		
		Logger.i(TAG, "onCreate Finished");
	}
}
