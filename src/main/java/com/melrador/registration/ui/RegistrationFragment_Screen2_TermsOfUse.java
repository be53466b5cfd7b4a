/*
 * Shows the terms of use in a WebView inside a fragment, with a title bar whose back icon spins
 * before it removes the fragment. The view is built in onCreateView, and onActivityCreated, which
 * runs after it, configures the WebView and loads the terms link from resources. On pause the
 * fragment pops back-stack entries named after its own class.
 */
package com.melrador.registration.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.helpers.logger.Raygun;
import com.melrador.ui.registration.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public class RegistrationFragment_Screen2_TermsOfUse extends Fragment
{
	/**
	 * Set in onCreateView and used in onActivityCreated, so it depends on that lifecycle order.
	 */
	WebView webView;
	private static String TAG = "RegistrationFragment_Screen2_TermsOfUse";
	@Override
	public View onCreateView(	LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState)
	{
		super.onCreateView(	inflater,
							container,
							savedInstanceState);

		final View rootView = inflater.inflate(	R.layout.fragment_web_view,
												container,
												false);

		// get data
		String title = getResources().getString(R.string.terms_of_use);

		// -----find views (action bar) ----- //
		final ImageView backImageView = (ImageView) rootView.findViewById(R.id.leftTitleOperationImageView);
		backImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(	getActivity(),
																				R.attr.actionBarIconBack));
		if (backImageView != null)
		{
			backImageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A click turns the icon half a turn, from 180 to 360 degrees, over 180 ms at
					// a constant speed. Removal waits for onAnimationEnd, so the turn is seen
					// before the fragment goes.
					TimeInterpolator mInterpolator;
					AnimatorSet animSet;
					mInterpolator = new LinearInterpolator();

					animSet = new AnimatorSet();

					Animator[] anims = {ObjectAnimator.ofFloat(	backImageView,
																"rotation",
																180.f,
																360.f)};

					animSet.playTogether(anims);
					animSet.setDuration(180L);
					animSet.setInterpolator(mInterpolator);
					animSet.addListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							CloseThisFragment();
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{}

						@Override
						public void onAnimationRepeat(Animator animation)
						{}
					});

					animSet.start();

					getFragmentManager().getBackStackEntryAt(0);
				}

			});
		}

		TextView leftTitlePartTextView = (TextView) rootView.findViewById(R.id.leftTitlePartTextView);
		leftTitlePartTextView.setText(title);
		leftTitlePartTextView.setVisibility(View.VISIBLE);
		// ----- find views (action bar) ----- //

		webView = (WebView) rootView.findViewById(R.id.webView);
		// A plain WebViewClient keeps links loading inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
        
		// Consumes clicks on the page so they don't reach the views below
		LinearLayout rlWholePage = (LinearLayout) rootView.findViewById(R.id.rlWholePage);
		rlWholePage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{}
		});
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		WebSettings webSettings = webView.getSettings();

		// JavaScript is enabled, and the wide viewport together with overview mode opens the page
		// zoomed out to fit the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        
		String url = getResources().getString(R.string.terms_and_conditions_hyperlink);

		webView.loadUrl(url);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		String tag = this.getClass().getName();
		// Pops down to, and including, the newest back-stack entry named with this class's full
		// name. If no entry has that name, nothing is popped.
		getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * Removes this fragment in its own transaction. A failure such as committing after state was
	 * saved is reported to Raygun instead of crashing.
	 */
	protected void CloseThisFragment()
	{
		try
		{
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(RegistrationFragment_Screen2_TermsOfUse.this);
			fragmentTransaction.commit();
		}
		catch (Exception ex)
		{
			Raygun.SendHandledException(ex);
		}
	}
}
