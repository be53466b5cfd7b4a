/*
 * Screen where the user types the four-digit SMS code by hand, one digit per EditText.
 * onCreateView wires every view: each digit box gets focus-and-keyboard handlers, a text watcher
 * that moves focus forward once a digit is entered, and a delete-key handler that clears the box
 * and steps focus back. The Next button and the keyboard's send action both join the four boxes
 * into one string and pass it to the hosting RegistrationActivity for checking, while the back
 * icon and the Edit button leave navigation to that activity. The keyboard manager and digit
 * fields set in onCreateView are shared by onActivityCreated, onResume, onPause and HideKeyboard,
 * so those must run only after the view exists.
 */
package com.melrador.operator.internals.registration.ui;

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

import com.melrador.operator.R;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.helpers.sharedpreferences.SharedPrefsManager;

public class RegistrationFragment_Screen4_ManuallyInsertCode extends Fragment {
    private static String TAG = RegistrationFragment_Screen4_ManuallyInsertCode.class.getSimpleName(); //class name for debugging

    private RegistrationActivity m_RegistrationActivity;

    LayoutInflater m_LayoutInflater;
    ViewGroup m_ContainerViewGroup;

    /**
     * The four digit boxes, left to right; assigned in onCreateView and read by the listeners,
     * lifecycle methods and HideKeyboard.
     */
    EditText _etDigit1;
    EditText _etDigit2;
    EditText _etDigit3;
    EditText _etDigit4;
    private LayoutInflater _inflater;
    /**
     * Input method manager from the activity, used to open the soft keyboard on the tapped box and
     * to close it before submitting or leaving.
     */
    InputMethodManager _keyboard;

    LinearLayout btnNext;

    /**
     * Defaults to true until SetWasScreenOpenedAutomatically changes it.
     */
    private boolean m_WasScreenOpenedAutomatically = true;

    /**
     * Records whether the screen was opened automatically.
     * @param wasScreenOpenedAutomatically - true if the screen was opened automatically.
     */
    public void SetWasScreenOpenedAutomatically (boolean wasScreenOpenedAutomatically)
    {
        Logger.i(TAG, "SetWasScreenOpenedAutomatically Started");
        m_WasScreenOpenedAutomatically = wasScreenOpenedAutomatically;
        Logger.i(TAG, "SetWasScreenOpenedAutomatically Finished");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i(TAG, "OnCreateView Started");

        //UI components preparation:
        _inflater = inflater;
        // The cast requires the host to be a RegistrationActivity; any other activity throws
        // ClassCastException here.
        m_RegistrationActivity = (RegistrationActivity)getActivity();
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        View view = _inflater.inflate(R.layout.registration_activity_screen4_manually_insert_code, container, false);
        LinearLayout actionBar = (LinearLayout)view.findViewById(R.id.screensTitleActionBarLinearView);
        //Remove the action bar background:
        actionBar.setBackground(null);

        //Hide the action bar shadow:
        LinearLayout shadowLinearLayout = (LinearLayout)view.findViewById(R.id.action_bar_shadow_linear_layout);
        shadowLinearLayout.setVisibility(View.GONE);

        //Back button:
        //Prepare the back button that is on the action bar. When the back button is clicked we go back to the "waiting for SMS" screen.
        ImageView backImageView = (ImageView)view.findViewById(R.id.leftTitleOperationImageView);
        // The null check lets a layout without the back icon still inflate; no rotate-and-close
        // handler is attached then.
        if (backImageView != null)
        {
            backImageView.setOnClickListener(new View.OnClickListener()
            {
                // When we click the back button, the icon rotates and then this fragment is closed.
                @Override
                public void onClick(View v)
                {
                    //Handle animation:
                    TimeInterpolator mInterpolator = new LinearInterpolator();
                    AnimatorSet animSet = new AnimatorSet();

                    Animator[] anims = new Animator[1];
                    // Turns the icon from 180 to 360 degrees, a half-turn, over 180 ms at a
                    // constant rate.
                    anims[0] = ObjectAnimator.ofFloat(backImageView, "rotation", 180, 360);
                    animSet.playTogether(anims);
                    animSet.setDuration(180);
                    animSet.setInterpolator(mInterpolator);

                    animSet.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // The screen closes only after the half-turn ends, so the user sees
                            // the whole rotation before the screen switches.
                            CloseThisFragment();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });

                    animSet.start();

                    getFragmentManager().getBackStackEntryAt(0);
                }
            });
        }

        //Back text (instead of the back icon or in addition to it):
        TextView leftTitlePartTextView = (TextView)view.findViewById(R.id.leftTitlePartTextView);
        leftTitlePartTextView.setText(getString(R.string.back));
        leftTitlePartTextView.setVisibility(View.VISIBLE);

        //Prepare the keyboard options.
        _keyboard =(InputMethodManager)m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // One listener instance serves all four boxes; it forwards to OnEditorAction, which uses
        // the passed TextView to act on the box that fired.
        final EditorActionListener editorActionListener = new EditorActionListener(this);

        //Edit button:
        Button btnEdit = (Button)view.findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener()
        {
            //Edit Button click:
            public void onClick(View v)
            {
                Logger.i(TAG, "editPhoneNumberButton_Click Started");
                //Go back to the previous screen - EnterPhoneNumber:
                m_RegistrationActivity.ShowFragment_InsertPhoneNumber();
                Logger.i(TAG, "editPhoneNumberButton_Click Finished");
            }
        });

        TextView phoneNumDisplay = (TextView)view.findViewById(R.id.phoneNumDisplay);
        // Shows the prompt, a space, then the normalized phone number stored in preferences, so
        // the user can check it before typing the code or pressing Edit.
        phoneNumDisplay.setText(getResources().getString(R.string.is_this_your_number) + " " + MyStateSharedPreferences.GetUserPhoneNumber_Normalized(m_RegistrationActivity));

        /*****************************************************/
        //SMS code:

        //EditText Digit 1:
        RelativeLayout etDigit1RelativeLayout = (RelativeLayout) view.findViewById(R.id.etDigit1RelativeLayout);
        // Tapping the area around a box acts like tapping the box: focus it, select its digit so
        // the next key replaces it, and open the keyboard.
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

        //etDigit1:
        _etDigit1 = (EditText) view.findViewById(R.id.etDigit1);
        // Returning false lets the EditText still handle the touch itself after focus and
        // selection are set here.
        _etDigit1.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {
                _etDigit1.requestFocus();
                _etDigit1.selectAll();
                _keyboard.showSoftInput(_etDigit1, 0);
                return false; // don't consume the event
            }
        });

        _etDigit1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole box rather than s; any non-empty value advances. A delete sets
                // the box to empty, which also fires this watcher but does not move focus.
                String SMSCode = _etDigit1.getText().toString();
                if (TextUtils.isEmpty(SMSCode) == false)
                {
                    // Selecting the next box's text before focusing it means a digit already there
                    // is overwritten: typing 7 into box 2 holding 3 gives 7, not 37.
                    _etDigit2.selectAll();
                    _etDigit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        _etDigit1.setOnEditorActionListener(editorActionListener);

        _etDigit1.setOnKeyListener(new EditText.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isConsumed = false;
                // Only ACTION_DOWN is handled, so one key press clears once; the matching
                // ACTION_UP falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        EditText etDigit1 = (EditText)v;
                        // The first box has no box before it, so delete only empties it; returning
                        // true stops the default one-character delete.
                        etDigit1.setText("");
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }

        });

        //EditText Digit 2:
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

        //etDigit2:
        _etDigit2 = (EditText) view.findViewById(R.id.etDigit2);
        _etDigit2.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {
                _etDigit2.requestFocus();
                _etDigit2.selectAll();
                _keyboard.showSoftInput(_etDigit2, 0);

                return false; // don't consume the event
            }
        });
        // Same forward step as box 1, from box 2 to box 3.
        _etDigit2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String SMSCode = _etDigit2.getText().toString();
                if (TextUtils.isEmpty(SMSCode) == false)
                {
                    _etDigit3.selectAll();
                    _etDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        _etDigit2.setOnEditorActionListener(editorActionListener);

        _etDigit2.setOnKeyListener(new EditText.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isConsumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        // Focus moves to box 1 before this box is cleared; box 1 keeps its digit,
                        // so a second delete press is needed to empty it.
                        _etDigit1.requestFocus();
                        EditText etDigit2 = (EditText)v;
                        etDigit2.setText("");
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });

        //EditText Digit 3:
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

        //etDigit3:
        _etDigit3 = (EditText) view.findViewById(R.id.etDigit3);
        _etDigit3.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                _etDigit3.requestFocus();
                _etDigit3.selectAll();

                _keyboard.showSoftInput(_etDigit3, 0);

                return false; // don't consume the event
            }
        });

        // Same forward step, from box 3 to the last box.
        _etDigit3.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String SMSCode = _etDigit3.getText().toString();
                if (TextUtils.isEmpty(SMSCode) == false)
                {
                    _etDigit4.selectAll();
                    _etDigit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        _etDigit3.setOnEditorActionListener(editorActionListener);

        _etDigit3.setOnKeyListener(new EditText.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isConsumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        // Steps back to box 2, which keeps its digit until deleted in turn.
                        _etDigit2.requestFocus();
                        EditText etDigit3 = (EditText)v;
                        etDigit3.setText("");
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });

        //EditText Digit 4:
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

        //etDigit4:
        _etDigit4 = (EditText) view.findViewById(R.id.etDigit4);
        _etDigit4.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                _etDigit4.requestFocus();
                _etDigit4.selectAll();

                _keyboard.showSoftInput(_etDigit4, 0);

                return false; // don't consume the event
            }
        });

        // The last box has no box after it, so its watcher does nothing; submission waits for Next
        // or the keyboard's send action.
        _etDigit4.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        _etDigit4.setOnEditorActionListener(editorActionListener);

        _etDigit4.setOnKeyListener(new EditText.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isConsumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        // Steps back to box 3, which keeps its digit until deleted in turn.
                        _etDigit3.requestFocus();
                        EditText etDigit4 = (EditText)v;
                        etDigit4.setText("");
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });

        // A LinearLayout in the layout acts as the Next button.
        btnNext = (LinearLayout) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.i(TAG, "btnNext_Click Started");
                // Joins the boxes in order; empty boxes add nothing, so with 1, empty, 3, 4 the
                // string sent is 134. The activity does the check; this fragment only shows a
                // toast while it runs.
                m_RegistrationActivity.CheckSMSCodeWithGCM(_etDigit1.getText().toString() + _etDigit2.getText().toString() + _etDigit3.getText().toString() + _etDigit4.getText().toString());
                // Closes the keyboard only if one of the four boxes has focus.
                HideKeyboard();
                Toast.makeText(m_RegistrationActivity, R.string.one_moment_validating_code, Toast.LENGTH_SHORT).show();
                Logger.i(TAG, "btnNext_Click Finished");
            }
        });

        m_LayoutInflater = inflater;
        m_ContainerViewGroup = container;

        Logger.i(TAG, "OnCreateView Finished");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so _etDigit1 is already set.
        _etDigit1.setCursorVisible(true);
    }

    @Override
    public void onResume()
    {
        Logger.i(TAG, "OnResume Started");
        super.onResume();

        // Asks for the keyboard on box 1 each time the fragment resumes, whichever box was in use
        // before.
        _keyboard.showSoftInput(_etDigit1, 0);

        Logger.i(TAG, "OnResume Finished");
    }

    @Override
    public void onPause()
    {
        Logger.i(TAG, "OnPause Started");
        super.onPause();

        //Save the entered code:
        SharedPrefsManager.GetInstance(m_RegistrationActivity);
        // Stores the joined digits under etCodeSMS on every pause, so a partial code such as 1 and
        // 2 with two empty boxes is saved as 12.
        SharedPrefsManager.SavePrefs("etCodeSMS", _etDigit1.getText().toString() + _etDigit2.getText() + _etDigit3.getText() + _etDigit4.getText());
        Logger.i(TAG, "OnPause Finished");
    }


    /**
     * Exit path for the back icon: the keyboard is hidden first, while a box may still hold focus,
     * then the activity swaps in the waiting-for-SMS screen.
     */
    protected void CloseThisFragment()
    {
        HideKeyboard();
        m_RegistrationActivity.ShowFragment_WaitingForSMS();
    }

    /**
     * Checks the boxes in order and uses the focused view's window token; if none of them has
     * focus the keyboard is left as it is.
     */
    private void HideKeyboard()
    {
        //Hide the keyboard:
        if (_etDigit1.hasFocus())
            _keyboard.hideSoftInputFromWindow(_etDigit1.findFocus().getWindowToken(), 0);
        else if (_etDigit2.hasFocus())
            _keyboard.hideSoftInputFromWindow(_etDigit2.findFocus().getWindowToken(), 0);
        else if (_etDigit3.hasFocus())
            _keyboard.hideSoftInputFromWindow(_etDigit3.findFocus().getWindowToken(), 0);
        else if (_etDigit4.hasFocus())
            _keyboard.hideSoftInputFromWindow(_etDigit4.findFocus().getWindowToken(), 0);
    }

    /**
     * Adapter that lets one object be registered on all four boxes while the handling lives in the
     * fragment's public OnEditorAction.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener
    {
        RegistrationFragment_Screen4_ManuallyInsertCode m_RegistrationFragmentScreen4_ManuallyInsertCode;

        public EditorActionListener(RegistrationFragment_Screen4_ManuallyInsertCode registrationFragmentScreen4_ManuallyInsertCode)
        {
            m_RegistrationFragmentScreen4_ManuallyInsertCode = registrationFragmentScreen4_ManuallyInsertCode;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            return m_RegistrationFragmentScreen4_ManuallyInsertCode.OnEditorAction(v, actionId, event);
        }

    }

    /**
     * The keyboard's send action submits the joined code the same way Next does, closing the
     * keyboard through the window of the focused view inside v.
     */
    public boolean OnEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean disposition = true;
        if (actionId == EditorInfo.IME_ACTION_SEND)
        {
            m_RegistrationActivity.CheckSMSCodeWithGCM(_etDigit1.getText().toString() + _etDigit2.getText().toString() + _etDigit3.getText().toString() + _etDigit4.getText());
            _keyboard.hideSoftInputFromWindow(v.findFocus().getWindowToken(), 0);
            Toast.makeText(m_RegistrationActivity, R.string.one_moment_validating_code, Toast.LENGTH_SHORT).show();
        }
        else if (actionId == KeyEvent.KEYCODE_DEL)
        {
            v.setText(null);
        }

        // Always true, so every editor action on these boxes counts as handled and the keyboard's
        // default action does not run.
        return disposition;
    }
}
