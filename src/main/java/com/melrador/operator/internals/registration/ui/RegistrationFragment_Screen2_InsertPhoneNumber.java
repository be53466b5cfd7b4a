/*
 * Runs the registration screen where the user picks a country and types a phone number, then
 * confirms the formatted number before a verification SMS is requested. onCreateView builds three
 * parallel country lists from a resource array and inflates the layout; onActivityCreated then
 * wires every view and relies on both, so it must run after it. Submitting the number hides the
 * insert panel and calls RegistrationLogics.CheckPhoneNumber, whose callback is moved onto the UI
 * thread and shows the verify panel or restores the insert panel. Approving stores the number and
 * region in preferences and calls RegistrationLogics.RequestVerificationCode, whose result either
 * opens the SMS-waiting screen or shows a toast.
 */
package com.melrador.operator.internals.registration.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.operator.R;
import com.melrador.operator.internals.GlobalLogics;
import com.melrador.operator.internals.helpers.DeviceUtils;
import com.melrador.operator.internals.helpers.logger.ELogger;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.operator.internals.registration.logics.ICheckPhoneNumberOperations;
import com.melrador.operator.internals.registration.logics.IRegistrationOperations;
import com.melrador.operator.internals.registration.logics.RegistrationLogics;

import java.util.ArrayList;
import java.util.List;

/**
 * Two panels share the screen: the insert panel, where the number is typed, and the verify panel,
 * where the checked number is shown for approval. The code switches between them by visibility and
 * keeps the checked number in fields until approval.
 */
public class RegistrationFragment_Screen2_InsertPhoneNumber extends Fragment {
    private final static String TAG = "RegistrationFragment_Screen2_InsertPhoneNumber";
    public EditText m_PhoneNumberEditText;
    LayoutInflater m_LayoutInflater;
    ViewGroup m_ContainerViewGroup;
    View m_RootView;

    Spinner m_CountryCodesSpinner;
    /**
     * The three country lists are parallel: index i in each describes the same resource entry, and
     * that index is also the spinner position, because the spinner adapter is built over
     * m_CountryNamesList.
     */
    List<String> m_CountryCodesList = new ArrayList<String>(); //It contains Country ISO 3166-1 codes.
    List<String> m_CountryNumbersList = new ArrayList<String>();
    List<String> m_CountryNamesList = new ArrayList<String>();
    /**
     * Spinner index of the current region, as found by GetCountryPosition; it falls back to 0 when
     * the region is not in the list.
     */
    int m_UserCountryPosition;
    /**
     * Upper-cased country code from the SIM, the network, remote config or the spinner. GetRegion
     * fills it lazily only while it is null, so an empty string stays as it is.
     */
    private String m_Region;
    private RegistrationActivity m_RegistrationActivity;

    LinearLayout m_InsertPhoneNumberLinearLayout;
    LinearLayout m_VerifyPhoneNumberLinearLayout;
    LinearLayout m_CheckInsertedNumberButtonLinearLayout;
    LinearLayout m_ApprovePhoneNumberLinearLayout;

    /**
     * Counts long clicks on the whole screen; it is reset to 0 on the third click, which opens the
     * logger dialog.
     */
    int m_NumOfLongClicksOnWholeScreen = 0;

    /**
     * Set only by ContinuationFunction after a successful check, and read by the approve click, so
     * approval always sends the last number that passed the check.
     */
    String m_MyPhoneNumber_Normalized;
    String m_MyPhoneNumber_Local;

    public RegistrationFragment_Screen2_InsertPhoneNumber() {

        Logger.i(TAG, "C'tor Started");

        // The activity is taken from a global static reference. onCreateView falls back to
        // getActivity() if it is still null, and SetContext can replace it.
        m_RegistrationActivity = (RegistrationActivity) GlobalLogics.s_RegistrationActivityContext;

        Logger.i(TAG, "C'tor Finished");
    }

    public void SetContext(RegistrationActivity activity) {
        Logger.i(TAG, "SetContext Started");

        m_RegistrationActivity = activity;

        Logger.i(TAG, "SetContext Finished");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i(TAG, "OnCreateView Started");

        if (m_RegistrationActivity == null) {
            m_RegistrationActivity = (RegistrationActivity) (getActivity());
        }

        // Clears the valid-verification-code flag each time this view is created, so a code
        // accepted earlier does not carry over to a newly entered number.
        MyStateSharedPreferences.SetRegistrationGotValidVerificationCode(m_RegistrationActivity, false);

        // The adapter is used only to read the string array from resources; the spinner gets its
        // own adapter in onActivityCreated.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(m_RegistrationActivity, R.array.countryCodes, android.R.layout.simple_spinner_item);

        // Each entry is "number,code"
        m_CountryCodesList.clear();
        m_CountryNumbersList.clear();
        m_CountryNamesList.clear();
        // Each entry is split at its comma: an entry such as "44,GB" would give code "GB", number
        // "44" and name "GB (+44)". An entry without a comma makes split(",")[1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < adapter.getCount(); i++) {
            m_CountryCodesList.add(adapter.getItem(i).toString().split(",")[1]);
            m_CountryNumbersList.add(adapter.getItem(i).toString().split(",")[0]);
            m_CountryNamesList.add(m_CountryCodesList.get(i) + " (+" + m_CountryNumbersList.get(i) + ")");
        }

        m_LayoutInflater = inflater;
        m_ContainerViewGroup = container;

        // Resets the stored SMS request result each time the view is created; onActivityCreated
        // later reads this value to decide whether the already-have-code link is shown.
        MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(m_RegistrationActivity, MyStateSharedPreferences.RequestVerificationCodeSMSResult.NOT_REQUESTED_YET);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_RootView = inflater.inflate(R.layout.registration_activity_screen2_phone_number, container, false);

        Logger.i(TAG, "OnCreateView Finished");

        return m_RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.i(TAG, "OnActivityCreated Started");

        if (m_RegistrationActivity == null) {
            m_RegistrationActivity = (RegistrationActivity) (getActivity());
        }

        final String m_PackageName = m_RegistrationActivity.getPackageName();

        // Stores the app's versionCode in preferences. Any exception is swallowed, so a failed
        // lookup leaves the stored value unchanged.
        try {
            final PackageManager m_PackageManager = m_RegistrationActivity.getPackageManager();
            final PackageInfo m_PackageInfo = m_PackageManager.getPackageInfo(m_PackageName, 0);
            MyStateSharedPreferences.SetVersionCode(m_RegistrationActivity, m_PackageInfo.versionCode);
        } catch (final Exception e) {
        }

        m_InsertPhoneNumberLinearLayout = (LinearLayout) m_RootView.findViewById(R.id.insert_phone_number_linear_layout);

        m_VerifyPhoneNumberLinearLayout = (LinearLayout) m_RootView.findViewById(R.id.verify_phone_number_linear_layout);
        // The screen starts in insert mode; the verify panel is shown only by a successful
        // ContinuationFunction.
        m_VerifyPhoneNumberLinearLayout.setVisibility(View.GONE);

        m_PhoneNumberEditText = (EditText) m_RootView.findViewById(R.id.etPhoneNumber);

        LinearLayout editNumberLinearLayout = (LinearLayout) m_VerifyPhoneNumberLinearLayout.findViewById(R.id.btnEdit);
        // The edit button goes back from the verify panel to the insert panel and opens the soft
        // keyboard on the number field. The checked number fields keep their old values until the
        // next successful check.
        editNumberLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Logger.i(TAG, "EditPhoneNumberButton_Click Started");

                m_InsertPhoneNumberLinearLayout.setVisibility(View.VISIBLE);
                m_VerifyPhoneNumberLinearLayout.setVisibility(View.GONE);


                m_PhoneNumberEditText.setCursorVisible(true);
                InputMethodManager imm2 = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(m_PhoneNumberEditText, 0);

                Logger.i(TAG, "EditPhoneNumberButton_Click Finished");
            }
        });

        m_ApprovePhoneNumberLinearLayout = (LinearLayout) m_VerifyPhoneNumberLinearLayout.findViewById(R.id.btnNextLinearLayout);
        // Persists the checked numbers and the region before the request. It then disables and
        // dims the button so the code cannot be requested twice;
        // RequestVerificationCodeOperationFinished re-enables it on both success and failure.
        m_ApprovePhoneNumberLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.i(TAG, "approvePhoneNumberLinearLayout_Click Started");

                MyStateSharedPreferences.SetUserPhoneNumber_Normalized(m_RegistrationActivity, m_MyPhoneNumber_Normalized);
                MyStateSharedPreferences.SetUserPhoneNumber_Local(m_RegistrationActivity, m_MyPhoneNumber_Local);
                MyStateSharedPreferences.SetUserRegion(m_RegistrationActivity, GetRegion());

                m_ApprovePhoneNumberLinearLayout.setEnabled(false);
                m_ApprovePhoneNumberLinearLayout.setAlpha(0.4f);

                RegistrationLogics.RequestVerificationCode(m_RegistrationActivity, m_MyPhoneNumber_Normalized, new RequestVerificationCodeOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber.this));

                Logger.i(TAG, "approvePhoneNumberLinearLayout_Click Finished");
            }
        });

        // Restores the text saved by onPause and puts the cursor at the end, so returning to the
        // screen keeps what was typed.
        m_PhoneNumberEditText.setText(MyStateSharedPreferences.GetRegistrationLastInsertedPhoneNumber(m_RegistrationActivity));
        m_PhoneNumberEditText.setSelection(m_PhoneNumberEditText.getText().length());

        // Only an Enter key-down with non-empty text starts the check and consumes the event. Any
        // other key returns false, so the EditText handles it normally; the key-up of Enter is not
        // consumed.
        m_PhoneNumberEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Logger.i(TAG, "phoneNumberEditText_KeyPress Started");

                boolean returnValue;

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && !TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString())) {
                    CheckInsertedNumber();

                    Logger.i(TAG, "phoneNumberEditText_KeyPress Finished");
                    returnValue = true;
                } else {
                    returnValue = false;
                }

                return returnValue;
            }
        });

        // The Next IME action with non-empty text starts the check. The method returns true for
        // every action, so the keyboard never handles actions itself here, even when the text is
        // empty.
        m_PhoneNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.i(TAG, "phoneNumberEditText_EditorAction Started");

                if (actionId == EditorInfo.IME_ACTION_NEXT && !TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString())) {
                    CheckInsertedNumber();
                }

                Logger.i(TAG, "phoneNumberEditText_EditorAction Finished");

                return true;
            }
        });

        m_CheckInsertedNumberButtonLinearLayout = (LinearLayout) m_RootView.findViewById(R.id.nextButtonLinearLayout);
        // The next button starts the same check as Enter and the Next action, and likewise does
        // nothing when the field is empty.
        m_CheckInsertedNumberButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.i(TAG, "checkInsertedNumberButton_Click Started");

                if (!TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString())) {
                    CheckInsertedNumber();
                }

                Logger.i(TAG, "checkInsertedNumberButton_Click Finished");
            }
        });

        m_CountryCodesSpinner = (Spinner) m_RootView.findViewById(R.id.countryCodesSpinner);

        // The spinner shows the "code (+number)" names, so a selected position maps directly to
        // the same index in the code and number lists.
        ArrayAdapter<String> adapter2 =
                new ArrayAdapter<String>(
                        m_RegistrationActivity, R.layout.registration_drop_down_closed, m_CountryNamesList
                );

        adapter2.setDropDownViewResource(R.layout.registration_drop_down);
        m_CountryCodesSpinner.setAdapter(adapter2);

        // The default country is selected before the listener is attached. From then on the
        // listener keeps m_Region in step with the spinner.
        SetCountryRegion();

        m_CountryCodesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                Logger.i(TAG, "countryCodesSpinner_ItemSelected Started");

                // Region comes from the code list at the chosen position. The position is then
                // looked up again by code, which equals pos unless the same code appears at an
                // earlier index.
                SetRegion(m_CountryCodesList.get(pos));
                m_UserCountryPosition = GetCountryPosition(GetRegion());

                Logger.i(TAG, "countryCodesSpinner_ItemSelected Finished");
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView tvAlreadyHaveRegistrationCode = (TextView) m_RootView.findViewById(R.id.alreadyHaveRegistrationCode);
        tvAlreadyHaveRegistrationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.i(TAG, "alreadyHaveRegistrationCode_Click Started");

                // Skips entering a number and moves on through the activity with false.
                m_RegistrationActivity.ContinueToSyncronize(false);

                Logger.i(TAG, "alreadyHaveRegistrationCode_Click Finished");
            }
        });


        // The already-have-code link stays visible only when the stored SMS request result is
        // SUCCEEDED.
        if (MyStateSharedPreferences.GetRegistrationLastRequestVerificationSMSResult(m_RegistrationActivity) != MyStateSharedPreferences.RequestVerificationCodeSMSResult.SUCCEEDED) {
            tvAlreadyHaveRegistrationCode.setVisibility(View.GONE);
        }

        RelativeLayout wholeScreenRelativeLayout = (RelativeLayout) m_RootView.findViewById(R.id.wholeScreenRelativeLayout);
        // A hidden control: every third long click anywhere on the screen opens a dialog that
        // flips the persisted log setting and ELogger together. Returning true consumes each long
        // click.
        wholeScreenRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Logger.i(TAG, "wholeScreenRelativeLayout_LongClick Started");

                // Three long clicks toggle the logger
                m_NumOfLongClicksOnWholeScreen++;
                if (m_NumOfLongClicksOnWholeScreen == 3) {
                    m_NumOfLongClicksOnWholeScreen = 0;

                    final boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(m_RegistrationActivity);

                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_RegistrationActivity);
                    // setButton and setButton2 are the older AlertDialog calls for the positive
                    // and negative buttons. "Not Now" only closes the dialog.
                    AlertDialog alertDialogBuilder = alertDialog.create();
                    if (isLogEnabled) {
                        alertDialogBuilder.setTitle("Logger Is Enabled");
                        alertDialogBuilder.setButton("Disable", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyStateSharedPreferences.SetIsLogEnabled(m_RegistrationActivity, false);
                                ELogger.SetEnable(false);
                            }
                        });
                    } else {
                        alertDialogBuilder.setTitle("Logger Is Disabled");
                        alertDialogBuilder.setButton("Enable", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyStateSharedPreferences.SetIsLogEnabled(m_RegistrationActivity, true);
                                ELogger.SetEnable(true);
                            }
                        });
                    }
                    alertDialogBuilder.setButton2("Not Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });

                    alertDialogBuilder.show();
                }

                Logger.i(TAG, "wholeScreenRelativeLayout_LongClick Finished");

                return true;
            }
        });


        LinearLayout acceptTermsLayout = (LinearLayout) m_RootView.findViewById(R.id.acceptTermsLayout);

        // Tapping the terms row opens the terms-of-use fragment over this screen.
        acceptTermsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.i(TAG, "acceptTermsAndPrivacyPolicy_Click Started");

                OpenWebView();

                Logger.i(TAG, "acceptTermsAndPrivacyPolicy_Click Finished");
            }
        });
        TextView tv_link = (TextView) m_RootView.findViewById(R.id.tv_link);
        // Underlines the whole existing text of the link label by spanning from 0 to its length.
        SpannableString content = new SpannableString(tv_link.getText());
        content.setSpan(new UnderlineSpan(), 0, tv_link.getText().length(), 0);
        tv_link.setText(content, TextView.BufferType.SPANNABLE);


        Logger.i(TAG, "OnActivityCreated Finished");

    }

    /**
     * Hides the keyboard if the number field or one of its children has focus, then adds the terms
     * fragment over wholeScreenRelativeLayout. The fragment is put on the back stack so Back
     * removes it and reveals this screen again. A failing transaction, for example a commit after
     * the state was saved, is logged and the screen stays as it is.
     */
    private void OpenWebView() {


        Logger.i(TAG, "OpenWebView Started");

        View focusedView = this.m_PhoneNumberEditText.findFocus();
        if (focusedView != null) {
            InputMethodManager imm2 = (InputMethodManager) m_RegistrationActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        RegistrationFragment_Screen2_TermsOfUse screenFragment = new RegistrationFragment_Screen2_TermsOfUse();

        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.wholeScreenRelativeLayout, screenFragment)
                    .addToBackStack(screenFragment.getClass().getName());

            transaction.commit();
        } catch (Exception e) {
            Logger.e(TAG, "OpenWebView Failed", e);
        }

        Logger.i(TAG, "OpenWebView Finished");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.i(TAG, "OnResume Started");

        // findFocus returns null when neither the field nor a child has focus; in that case there
        // is no window token to hide the keyboard with.
        if (this.m_PhoneNumberEditText.findFocus() != null) {
            InputMethodManager imm2 = (InputMethodManager) m_RegistrationActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(this.m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
        }

        Logger.i(TAG, "OnResume Finished");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.i(TAG, "OnPause Started");

        // Saves the current text on every pause; onActivityCreated reads it back into the field.
        String phoneNumnber = m_PhoneNumberEditText.getText().toString();
        MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(m_RegistrationActivity, phoneNumnber);

        Logger.i(TAG, "OnPause Finished");
    }

    /**
     * Without internet access it only shows a toast, and the screen is unchanged. Otherwise it
     * hides the cursor, the keyboard and the insert panel, so neither panel is visible until the
     * callback. It then sends the region, the dialing number at the spinner's selected index and
     * the raw typed text to the check.
     */
    private void CheckInsertedNumber() {

        Logger.i(TAG, "CheckInsertedNumber Started");

        if (!DeviceUtils.IsConnectedToInternet(m_RegistrationActivity)) {
            Toast.makeText(m_RegistrationActivity, R.string.no_internet_try_later, Toast.LENGTH_LONG).show();
        } else {

            m_PhoneNumberEditText.setCursorVisible(false);

            if (m_PhoneNumberEditText.findFocus() != null) {
                InputMethodManager imm2 = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(this.m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
            }

            m_InsertPhoneNumberLinearLayout.setVisibility(View.GONE);

            CheckPhoneNumberOperationImpl checkPhoneNumberOperation = new CheckPhoneNumberOperationImpl(this);
            RegistrationLogics.CheckPhoneNumber(


                    m_RegistrationActivity,
                    GetRegion(),
                    m_CountryNumbersList.get(m_CountryCodesSpinner.getSelectedItemPosition()),
                    m_PhoneNumberEditText.getText().toString(),
                    checkPhoneNumberOperation
            );

            Logger.i(TAG, "CheckInsertedNumber Finished");

        }
    }

    /**
     * Forwards the check result to the fragment it was built with.
     */
    private class CheckPhoneNumberOperationImpl implements ICheckPhoneNumberOperations {

        private RegistrationFragment_Screen2_InsertPhoneNumber m_RegistrationFragment_Screen2_InsertPhoneNumber;

        public CheckPhoneNumberOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber RegistrationFragment_Screen2_InsertPhoneNumber) {
            this.m_RegistrationFragment_Screen2_InsertPhoneNumber = RegistrationFragment_Screen2_InsertPhoneNumber;
        }

        @Override
        public void OperationFinished(boolean succeeded, String uniformPhoneNumber, String phoneNumberForDisplay, String phoneNumberLocal) {
            m_RegistrationFragment_Screen2_InsertPhoneNumber.CheckPhoneNumberOperationFinished(succeeded, uniformPhoneNumber, phoneNumberForDisplay, phoneNumberLocal);
        }
    }

    /**
     * Runs ContinuationFunction through runOnUiThread, so the view changes happen on the UI thread
     * whichever thread delivers the result.
     */
    private void CheckPhoneNumberOperationFinished(final boolean succeeded, final String uniformPhoneNumber, final String phoneNumberForDisplay, final String phoneNumberLocal) {
        m_RegistrationActivity.runOnUiThread(new Runnable() {
            public void run() {
                ContinuationFunction(succeeded, uniformPhoneNumber, phoneNumberForDisplay, phoneNumberLocal);
            }
        });
    }

    /**
     * Forwards the verification-code request result to the fragment it was built with.
     */
    private class RequestVerificationCodeOperationImpl implements IRegistrationOperations {

        private RegistrationFragment_Screen2_InsertPhoneNumber m_RegistrationFragment_Screen2_InsertPhoneNumber;

        public RequestVerificationCodeOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber RegistrationFragment_Screen2_InsertPhoneNumber) {
            this.m_RegistrationFragment_Screen2_InsertPhoneNumber = RegistrationFragment_Screen2_InsertPhoneNumber;
        }

        @Override
        public void OperationFinished(boolean succeeded, String errorString) {
            m_RegistrationFragment_Screen2_InsertPhoneNumber.RequestVerificationCodeOperationFinished(succeeded, errorString);
        }
    }

    /**
     * Runs on the UI thread. Success opens the SMS-waiting screen, and failure shows errorString
     * as a toast. The approve button is re-enabled in both cases, so the user can retry or go
     * back.
     */
    public void RequestVerificationCodeOperationFinished(final boolean successed, final String errorString) {
        m_RegistrationActivity.runOnUiThread(new Runnable() {
            public void run() {

                Logger.i(TAG, "RequestVerificationCodeOperationFinished Started");

                if (successed) {
                    m_RegistrationActivity.ShowFragment_RecieveSMSAndWaiting();
                } else {
                    String failureReason = errorString;
                    Toast.makeText(m_RegistrationActivity, failureReason, Toast.LENGTH_SHORT).show();
                }

                m_ApprovePhoneNumberLinearLayout.setEnabled(true);
                m_ApprovePhoneNumberLinearLayout.setAlpha(1f);

                Logger.i(TAG, "RequestVerificationCodeOperationFinished Finished");
            }
        });
    }

    /**
     * A result counts as valid only when succeeded is true and the normalized number is non-empty.
     * A valid result switches to the verify panel, keeps the normalized and local numbers for
     * approval and shows the display form. Anything else brings back the insert panel with a
     * toast.
     */
    private void ContinuationFunction(boolean succeeded, String phoneNumberNormalized, String phoneNumberForDisplay, String phoneNumberLocal) {

        Logger.i(TAG, "ContinuationFunction Started");

        if (succeeded && !TextUtils.isEmpty(phoneNumberNormalized)) {

            m_InsertPhoneNumberLinearLayout.setVisibility(View.GONE);
            m_VerifyPhoneNumberLinearLayout.setVisibility(View.VISIBLE);

            // The catch covers findFocus returning null, which would throw when its window token
            // is read; the panel switch has already happened by then.
            try {
                InputMethodManager imm2 = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(this.m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }

            m_MyPhoneNumber_Normalized = phoneNumberNormalized;
            m_MyPhoneNumber_Local = phoneNumberLocal;

            TextView phoneNumDisplayTextView = (TextView) m_VerifyPhoneNumberLinearLayout.findViewById(R.id.phoneNumDisplay);
            phoneNumDisplayTextView.setText(phoneNumberForDisplay);
        } else {
            m_InsertPhoneNumberLinearLayout.setVisibility(View.VISIBLE);

            m_PhoneNumberEditText.setCursorVisible(true);

            Toast.makeText(m_RegistrationActivity, R.string.invalid_number_please_insert_again, Toast.LENGTH_LONG).show();
        }

        Logger.i(TAG, "ContinuationFunction Finished");
    }

    /**
     * Sets the region from the device and selects the matching spinner row. For example, a SIM
     * country code "gb" is upper-cased to "GB", and the spinner moves to the first "GB" entry, or
     * to row 0 if there is none.
     */
    private void SetCountryRegion() {

        Logger.i(TAG, "SetCountryRegion Started");

        String defaultCountryData = GetDefaultCountryData(m_RegistrationActivity);

        SetRegion(defaultCountryData);
        m_UserCountryPosition = GetCountryPosition(GetRegion());

        m_CountryCodesSpinner.setSelection(m_UserCountryPosition);

        Logger.i(TAG, "SetCountryRegion Finished");
    }

    /**
     * Lazily falls back to the device country only while m_Region is null. After any SetRegion
     * call, even one with "", it returns the stored value.
     */
    private String GetRegion() {

        Logger.i(TAG, "GetRegion Started");

        if (m_Region == null) {
            String defaultCountry = GetDefaultCountryData(m_RegistrationActivity);
            m_Region = defaultCountry;
        }

        Logger.i(TAG, "GetRegion Finished");

        return m_Region;
    }

    private void SetRegion(String region) {

        Logger.i(TAG, "SetRegion Started, region = " + region);

        m_Region = region;

        Logger.i(TAG, "SetRegion Finished");
    }

    /**
     * Skips the SIM country on CDMA phones and uses the network country when the SIM gives an
     * empty value. Remote config is consulted only when an exception is thrown, for example when
     * getSimCountryIso returns null and toUpperCase fails. If both codes are empty and nothing
     * throws, the result is "".
     */
    private String GetDefaultCountryData(Context context) {
        Logger.i(TAG, "GetDefaultCountryData Started");

        String countrydata = "";

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {

                Logger.i(TAG, "GetDefaultCountryData Phone Type = " + manager.getPhoneType());

                if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {

                    Logger.i(TAG, "GetDefaultCountryData 1");
                    countrydata = manager.getSimCountryIso().toUpperCase();
                }

                if (TextUtils.isEmpty(countrydata)) {

                    Logger.i(TAG, "GetDefaultCountryData 2");
                    countrydata = manager.getNetworkCountryIso().toUpperCase();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "GetDefaultCountryData Failed", e);
            countrydata = RemoteConfig_Firebase.Get_Registration_DefaultCountryCode(context);
        }

        Logger.i(TAG, "GetDefaultCountryData Finished, countrydata = " + countrydata);

        return countrydata;
    }

    /**
     * A linear search returns the index of the first code equal to currentCountry. For codes
     * ["A","B"], "B" gives 1 and "Z" gives 0, so a miss cannot be told apart from a match at index
     * 0. The Finished log is written only on a miss, because a match returns early.
     */
    private int GetCountryPosition(String currentCountry) {

        Logger.i(TAG, "GetCountryPosition Started");

        int position = 0;

        for (int i = 0; i < m_CountryCodesList.size(); i++) {
            String country = m_CountryCodesList.get(i).toString();
            if (country.toString().equals(currentCountry.toString())) {
                position = i;
                return position;
            }
        }

        Logger.i(TAG, "GetCountryPosition Finished");

        return position;
    }
}
