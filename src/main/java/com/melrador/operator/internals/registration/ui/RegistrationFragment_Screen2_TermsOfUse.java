/*
 * Shows the terms-of-use document in a WebView under a title bar, loading it through Google Docs'
 * embedded viewer after the activity has been created. Tapping the back arrow spins it half a
 * turn, and when the animation ends the fragment removes itself with its own transaction. Pausing
 * also pops any back stack entry named after this class, together with everything above it.
 */
package com.melrador.operator.internals.registration.ui;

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

import com.melrador.operator.R;
import com.melrador.operator.internals.helpers.logger.Raygun;

public class RegistrationFragment_Screen2_TermsOfUse
		extends Fragment
{
	private static String TAG = "RegistrationFragment_Screen2_TermsOfUse";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_web_view, container, false);
		String title = getResources().getString(R.string.terms_of_use);

		final ImageView backImageView = (ImageView) view.findViewById(R.id.leftTitleOperationImageView);
		// The layout may lack the back arrow, so the listener is attached only if the view exists.
		if (backImageView != null)
			backImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TimeInterpolator mInterpolator = new LinearInterpolator();

					AnimatorSet animSet = new AnimatorSet();
					// Rotates from 180 to 360 degrees over 180 ms at a constant rate. The fragment
					// is removed only in onAnimationEnd, so the spin is visible before the screen
					// closes.
					Animator[] anims = new Animator[] { ObjectAnimator.ofFloat(backImageView, "rotation", 180, 360) };
					animSet.playTogether(anims);
					animSet.setDuration(180);
					animSet.setInterpolator(mInterpolator);

					animSet.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							RegistrationFragment_Screen2_TermsOfUse.this.CloseThisFragment();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});


					animSet.start();

					getFragmentManager().getBackStackEntryAt(0);
				}
			});

		TextView leftTitlePartTextView = (TextView) view.findViewById(R.id.leftTitlePartTextView);
		leftTitlePartTextView.setText(title);
		leftTitlePartTextView.setVisibility(View.VISIBLE);
		// Assigned here and configured in onActivityCreated, which the framework calls after
		// onCreateView, so the field is already set when it is used there.
		webView = (WebView) view.findViewById(R.id.webView);
		// A plain WebViewClient keeps pages that links lead to inside this WebView instead of
		// passing them to another app.
		webView.setWebViewClient(new WebViewClient());

		LinearLayout rlWholePage = (LinearLayout) view.findViewById(R.id.rlWholePage);
		rlWholePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swallows clicks on the page background
			}
		});

		return view;
	}
	WebView webView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport combined with overview mode scales the rendered document to fit the
		// screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		String link = getResources().getString(R.string.terms_and_conditions_hyperlink);
		// The resource string is appended as-is as the viewer's url parameter, without
		// URL-encoding.
		String url = "https://docs.google.com/gview?embedded=true&url=" + link;
		webView.loadUrl(url);
	}


		@Override
	public void onPause()
	{
		super.onPause();

		// Remove this fragment from the back stack on pause.
		String name = this.getClass().getName();
		FragmentManager fm = this.getFragmentManager();
		// Looks up the back stack entry by this class's name. If no entry has that name, nothing
		// is popped.
		fm.popBackStack (name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	protected void CloseThisFragment()
	{
		try
		{
			// commit throws IllegalStateException once the activity state has been saved. The
			// exception is caught and reported instead of crashing.
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(this);
			fragmentTransaction.commit();
		}
		catch(Exception ex)
		{
			Raygun.SendHandledException(ex);
		}
	}
}
