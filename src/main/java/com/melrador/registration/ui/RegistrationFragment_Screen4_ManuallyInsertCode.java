/*
 * Collects a verification code typed into four EditText boxes and hands it to the host
 * RegistrationActivity for checking. onCreateView wires each box so that tapping it or its
 * surrounding layout focuses it, selects its text and shows the keyboard. Typing into boxes 1 to 3
 * moves focus forward, and the delete key clears a box and steps focus back. Pressing btnNext or
 * the keyboard's Send action joins the four boxes in order and passes the string to
 * CheckSMSCodeWithGCM and to analytics. The back icon leads to the sync-contacts screen, the Edit
 * button leads to the phone-number screen, and onPause stores the partly or fully typed code under
 * "etCodeSMS".
 */
package com.melrador.registration.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.analytics.AnalyticsManager_Registration;
import com.melrador.analytics.googleanalytics.Analytics_Google_Registration;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.helpers.sharedpreferences.SharedPrefsManager;
import com.melrador.ui.registration.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

/**
 * The fragment must be attached to a RegistrationActivity, because onCreateView casts
 * getActivity() to that type and would throw ClassCastException otherwise.
 */
public class RegistrationFragment_Screen4_ManuallyInsertCode extends Fragment
{
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static String TAG = "RegistrationFragment_Screen4_ManuallyInsertCode";

	/**
	 * Assigned in onCreateView; every click handler and lifecycle method below uses it, so none of
	 * them may run before the view is created.
	 */
	private RegistrationActivity m_RegistrationActivity;
	private LayoutInflater _inflater;

	/**
	 * The code is always read from these boxes in the order 1, 2, 3, 4; they are assigned in
	 * onCreateView, and onActivityCreated, onResume and onPause dereference them afterwards.
	 */
	EditText _etDigit1;
	EditText _etDigit2;
	EditText _etDigit3;
	EditText _etDigit4;
	LinearLayout btnNext;

	/**
	 * Obtained in onCreateView and shared by the box listeners, onResume, HideKeyboard and
	 * OnEditorAction.
	 */
	InputMethodManager _keyboard;

	LayoutInflater m_LayoutInflater;
	ViewGroup m_ContainerViewGroup;
	
	/**
	 * Defaults to true; its only reader is the analytics call at the end of onCreateView, so the
	 * setter changes the reported value only if called before the view is created.
	 */
	private boolean  m_WasScreenOpenedAutomatically=true;

	/**
	 * Stores the flag that onCreateView forwards to AnalyticsManager_Registration; it has no
	 * effect on the screen's behaviour.
	 */
	public void SetWasScreenOpenedAutomatically(boolean wasScreenOpenedAutomatically)
	{
		Logger.i(TAG, "SetWasScreenOpenedAutomatically Started");
		
		m_WasScreenOpenedAutomatically=wasScreenOpenedAutomatically;
		
		Logger.i(TAG, "SetWasScreenOpenedAutomatically Finished");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.i(TAG, "OnCreateView Started");

		_inflater = inflater;
		
		m_RegistrationActivity = (RegistrationActivity) getActivity();
		Analytics_Google_Registration.TrackScreenManualValidation();

		View view = inflater.inflate(R.layout.registration_activity_screen4_manually_insert_code, container, false);

		// Fix the top ActionBar layout
		LinearLayout myActionBar = (LinearLayout) view.findViewById(R.id.screensTitleActionBarLinearView);
		myActionBar.setBackground(null);

		// Fix the action bar shadow
		LinearLayout layActionBarShadow = (LinearLayout) view.findViewById(R.id.action_bar_shadow_linear_layout);
		layActionBarShadow.setVisibility(View.GONE);

		// Fix the top ActionBar icons
		final ImageView backImageView = (ImageView) view.findViewById(R.id.leftTitleOperationImageView);
		// The back icon is a drawable resource id resolved from the current theme's
		// actionBarIconBack attribute, so it follows whichever theme the activity uses.
		backImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_RegistrationActivity,
				R.attr.actionBarIconBack));
		if (backImageView != null)
		{
			backImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A linear half turn from 180 to 360 degrees over 180 ms. CloseThisFragment
					// runs only from onAnimationEnd, so the screen change waits until the icon has
					// finished turning.
					TimeInterpolator mInterpolator = new LinearInterpolator();
					AnimatorSet animSet = new AnimatorSet();
					animSet.playTogether(new Animator[]
					{ ObjectAnimator.ofFloat(backImageView, "rotation", 180f, 360f) });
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
							CloseThisFragment();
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

					getFragmentManager().getBackStackEntryAt(0);
				}
			});
		}

		TextView _backTextView = (TextView) view.findViewById(R.id.leftTitlePartTextView);
		_backTextView.setText(getString(R.string.back));
		_backTextView.setVisibility(View.VISIBLE);

		// Used to show the keyboard for a specific box and to hide it by window token.
		_keyboard = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// for listening the KeyboardDone Event
		EditorActionListener editorActionListener = new EditorActionListener(this);

		// Edit Button
		Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
		// Goes back to the phone-number entry screen so the user can correct the number shown
		// below.
		btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.i(TAG, "editPhoneNumberButton_Click Started");

				m_RegistrationActivity.ShowFragment_InsertPhoneNumber();

				Logger.i(TAG, "editPhoneNumberButton_Click Finished");
			}
		});

		// Display the Phone number on screen
		TextView phoneNumDisplay = (TextView) view.findViewById(R.id.phoneNumDisplay);
		// Text is the localized prompt, one space, then the phone number stored in
		// MyStateSharedPreferences.
		phoneNumDisplay.setText(getResources().getString(R.string.is_this_your_number) + " "
				+ MyStateSharedPreferences.GetUserPhoneNumber(m_RegistrationActivity));

		// TextEdit1
		RelativeLayout etDigit1RelativeLayout = (RelativeLayout) view.findViewById(R.id.etDigit1RelativeLayout);
		// Tapping the padding around a box forwards focus to it; _etDigit1 is read when the click
		// happens, so it being assigned a few lines later is fine.
		etDigit1RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_etDigit1.requestFocus();
				_etDigit1.selectAll();

				_keyboard.showSoftInput(_etDigit1, 0);
			}
		});

		_etDigit1 = (EditText) view.findViewById(R.id.etDigit1);

		// Returns false so the EditText still receives the touch and handles it normally after
		// focus and selection are set.
		_etDigit1.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				_etDigit1.requestFocus();
				_etDigit1.selectAll();

				_keyboard.showSoftInput(_etDigit1, 0);
				return false;
			}
		});

		_etDigit1.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Any non-empty text moves on to box 2; selectAll runs first so the next typed
			// character replaces what box 2 held. Example: typing 7 here focuses box 2 with its
			// old content selected, and typing 3 there overwrites it.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String text = _etDigit1.getText().toString();
				if (TextUtils.isEmpty(text))
				{
				}
				else
				{
					_etDigit2.selectAll();
					_etDigit2.requestFocus();
				}
			}
		});

		_etDigit1.setOnEditorActionListener(editorActionListener);

		// Delete in box 1 only clears it, since there is no earlier box; the event is consumed so
		// the EditText's own backspace handling does not also run.
		_etDigit1.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handledKey = false;
				// Reacting only on ACTION_DOWN keeps the matching key-up from clearing the box a
				// second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_DEL)
					{
						EditText textView = (EditText) v;
						// Clearing fires this box's onTextChanged with empty text, which takes the
						// empty branch and leaves focus where it is.
						textView.setText("");
						handledKey = true;
					}
				}

				return handledKey;
			}
		});

		// TextEdit2
		RelativeLayout etDigit2RelativeLayout = (RelativeLayout) view.findViewById(R.id.etDigit2RelativeLayout);
		etDigit2RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_etDigit2.requestFocus();
				_etDigit2.selectAll();

				_keyboard.showSoftInput(_etDigit2, 0);
			}
		});

		_etDigit2 = (EditText) view.findViewById(R.id.etDigit2);
		_etDigit2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				_etDigit2.requestFocus();
				_etDigit2.selectAll();

				_keyboard.showSoftInput(_etDigit2, 0);
				return false;
			}
		});

		_etDigit2.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String text = _etDigit2.getText().toString();
				if (TextUtils.isEmpty(text))
				{

				}
				else
				{
					_etDigit3.selectAll();
					_etDigit3.requestFocus();
				}
			}
		});

		_etDigit2.setOnEditorActionListener(editorActionListener);

		_etDigit2.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handledKey = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_DEL)
					{
						// Focus moves to box 1 before box 2 is cleared; the clear then reaches box
						// 2's watcher as empty text, so focus stays on box 1, whose own content is
						// untouched.
						_etDigit1.requestFocus();

						EditText textView = (EditText) v;
						textView.setText("");
						handledKey = true;
					}
				}

				return handledKey;
			}
		});

		// TextEdit3
		RelativeLayout etDigit3RelativeLayout = (RelativeLayout) view.findViewById(R.id.etDigit3RelativeLayout);
		etDigit3RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_etDigit3.requestFocus();
				_etDigit3.selectAll();

				_keyboard.showSoftInput(_etDigit3, 0);
			}
		});

		_etDigit3 = (EditText) view.findViewById(R.id.etDigit3);
		_etDigit3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				_etDigit3.requestFocus();
				_etDigit3.selectAll();

				_keyboard.showSoftInput(_etDigit3, 0);
				return false;
			}
		});

		_etDigit3.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String text = _etDigit3.getText().toString();
				if (TextUtils.isEmpty(text))
				{

				}
				else
				{
					_etDigit4.selectAll();
					_etDigit4.requestFocus();
				}
			}
		});

		_etDigit3.setOnEditorActionListener(editorActionListener);

		_etDigit3.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handledKey = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_DEL)
					{
						// Same step-back pattern: focus goes to box 2, then box 3 is cleared.
						_etDigit2.requestFocus();

						EditText textView = (EditText) v;
						textView.setText("");
						handledKey = true;
					}
				}

				return handledKey;
			}
		});

		// TextEdit4
		RelativeLayout etDigit4RelativeLayout = (RelativeLayout) view.findViewById(R.id.etDigit4RelativeLayout);
		etDigit4RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_etDigit4.requestFocus();
				_etDigit4.selectAll();

				_keyboard.showSoftInput(_etDigit4, 0);
			}
		});

		_etDigit4 = (EditText) view.findViewById(R.id.etDigit4);
		_etDigit4.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				_etDigit4.requestFocus();
				_etDigit4.selectAll();

				_keyboard.showSoftInput(_etDigit4, 0);
				return false;
			}
		});

		_etDigit4.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Box 4 is the last box, so this watcher does nothing and focus stays here after
			// typing.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		_etDigit4.setOnEditorActionListener(editorActionListener);

		_etDigit4.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handledKey = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_DEL)
					{
						// Delete in box 4 moves focus to box 3 and clears box 4.
						_etDigit3.requestFocus();

						EditText textView = (EditText) v;
						textView.setText("");
						handledKey = true;
					}
				}

				return handledKey;
			}
		});

		// SubmitButton
		btnNext = (LinearLayout) view.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.i(TAG, "btnNext_Click Started");

				// Empty boxes add nothing, so the code is not padded: boxes "1", "2", "", "4"
				// produce "124", a three-character string.
				m_RegistrationActivity.CheckSMSCodeWithGCM(_etDigit1.getText().toString() + _etDigit2.getText().toString()
						+ _etDigit3.getText().toString() + _etDigit4.getText().toString());

				Analytics_Google_Registration.CodeEntered(_etDigit1.getText().toString() + _etDigit2.getText().toString()
						+ _etDigit3.getText().toString() + _etDigit4.getText().toString());

				// Hides the keyboard from whichever box currently has focus before the validating
				// toast appears.
				HideKeyboard();

				Toast.makeText(m_RegistrationActivity, R.string.one_moment_validating_code, Toast.LENGTH_SHORT).show();
				Logger.i(TAG, "btnNext_Click Finished");
			}
		});
		m_LayoutInflater = inflater;
		m_ContainerViewGroup = container;

		// Runs once per view creation and reports whether the screen was opened automatically,
		// using the flag set through SetWasScreenOpenedAutomatically.
		AnalyticsManager_Registration.Registration_MovedToManuallyEnterCode(m_RegistrationActivity , m_WasScreenOpenedAutomatically);
		
		Logger.i(TAG, "OnCreateView Finished");
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Makes the first box show its cursor once the activity exists, so the user sees where
		// typing starts.
		_etDigit1.setCursorVisible(true);
	}

	@Override
	public void onResume()
	{
		Logger.i(TAG, "OnResume Started");
		super.onResume();
		// Requests the keyboard for box 1 on every resume, including the first display and returns
		// from other screens.
		_keyboard.showSoftInput(_etDigit1, 0);
		Logger.i(TAG, "OnResume Finished");
	}

	@Override
	public void onPause()
	{
		Logger.i(TAG, "OnPause Started");
		super.onPause();
		SharedPrefsManager _sharedPrefsManager = SharedPrefsManager.GetInstance(m_RegistrationActivity);
		// Concatenates the boxes in the same order used for submission, so a half-typed code is
		// kept as its non-empty characters, for example "12".
		_sharedPrefsManager.SavePrefs("etCodeSMS", _etDigit1.getText().toString() + _etDigit2.getText()
				+ _etDigit3.getText() + _etDigit4.getText());
		Logger.i(TAG, "OnPause Finished");
	}

	protected void CloseThisFragment()
	{
		// Reports a registration problem, hides the keyboard, then moves straight to the
		// sync-contacts screen without submitting any code.
		Analytics_Google_Registration.HaveProblemInRegistration();
		HideKeyboard();
		m_RegistrationActivity.ShowFragment_SyncContacts();

	}

	/**
	 * Checks the boxes from 1 to 4 and hides the keyboard using the first focused box's window
	 * token; if none has focus, the keyboard is left as it is.
	 */
	private void HideKeyboard()
	{
		if (_etDigit1.hasFocus())
		{
			_keyboard.hideSoftInputFromWindow(_etDigit1.findFocus().getWindowToken(), 0);
		}
		else if (_etDigit2.hasFocus())
		{
			_keyboard.hideSoftInputFromWindow(_etDigit2.findFocus().getWindowToken(), 0);
		}
		else if(_etDigit3.hasFocus())
		{
			_keyboard.hideSoftInputFromWindow(_etDigit3.findFocus().getWindowToken(), 0);
		}
		else if(_etDigit4.hasFocus())
		{
			_keyboard.hideSoftInputFromWindow(_etDigit4.findFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Forwards every editor action from the four boxes to the fragment's OnEditorAction; one
	 * instance is shared by all four boxes.
	 */
	private class EditorActionListener implements TextView.OnEditorActionListener
	{
		RegistrationFragment_Screen4_ManuallyInsertCode fragment;

		public EditorActionListener(RegistrationFragment_Screen4_ManuallyInsertCode fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			return fragment.OnEditorAction(v, actionId, event);
		}
	}

	/**
	 * Always returns true, so every editor action from the four boxes is treated as handled here
	 * and the keyboard's default handling of it is skipped.
	 */
	public boolean OnEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// The Send path matches btnNext, except that the keyboard is hidden through the window
		// token of the view that raised the action rather than through HideKeyboard.
		if (actionId == EditorInfo.IME_ACTION_SEND)// Send button in keyboard pressed
		{
			m_RegistrationActivity.CheckSMSCodeWithGCM(_etDigit1.getText().toString() + _etDigit2.getText().toString()
					+ _etDigit3.getText().toString() + _etDigit4.getText().toString());

			Analytics_Google_Registration.CodeEntered(_etDigit1.getText().toString() + _etDigit2.getText().toString()
					+ _etDigit3.getText().toString() + _etDigit4.getText().toString());

			_keyboard.hideSoftInputFromWindow(v.findFocus().getWindowToken(), 0);

			Toast.makeText(m_RegistrationActivity, R.string.one_moment_validating_code, Toast.LENGTH_SHORT).show();
		}
		else if (actionId == KeyEvent.KEYCODE_DEL)// Delete key code
		{
			v.setText(null);
		}
		return true;
	}
}
