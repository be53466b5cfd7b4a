/*
 * Runs the phone-number step of registration. onCreateView parses the countryCodes resource into
 * three parallel lists, then onActivityCreated wires a country spinner, a number field and two
 * alternating panels. Entering a number sends the region, the dialling prefix and the text to
 * RegistrationLogics.CheckPhoneNumber; on success the confirm panel shows the normalized number.
 * Approving stores that number with the region and language, then calls
 * RegistrationLogics.RequestVerificationCode. Both results come back through small inner adapters
 * that switch to the UI thread before touching views. Other paths skip registration, jump ahead
 * when a code was already sent, open the terms fragment or toggle logging.
 */
package com.melrador.registration.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.melrador.analytics.AnalyticsManager_Registration;
import com.melrador.analytics.googleanalytics.Analytics_Google_Registration;
import com.melrador.helpers.DeviceUtils;
import com.melrador.helpers.logger.ELogger;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.registration.logics.ICheckPhoneNumberOperations;
import com.melrador.registration.logics.IRegistrationOperations;
import com.melrador.registration.logics.RegistrationLogics;
import com.melrador.ui.registration.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Expects its host to be a RegistrationActivity: the host is cast to that type and its
 * ContinueToSynchronize and ShowFragment_RecieveSMSAndSyncContacts methods are called directly.
 */
public class RegistrationFragment_Screen2_InsertPhoneNumber extends Fragment
{
    // Members
    private static String TAG = "RegistrationFragment_Screen2_InsertPhoneNumber";
    /**
     * Host used as Context for preferences, system services, toasts and thread switching. It is
     * set by the constructor from a global, by SetContext, or by getActivity in onCreateView and
     * onActivityCreated when it is still null.
     */
    private RegistrationActivity m_RegistrationActivity;
    /**
     * Three parallel lists filled together in onCreateView, so index i in each refers to the same
     * resource entry. Spinner positions index straight into all three.
     */
    List<String> m_CountryCodesList = new ArrayList<String>();
    /**
     * Dialling prefixes without the plus sign; the entry at the spinner's selected position is
     * what CheckInsertedNumber sends.
     */
    List<String> m_CountryNumbersList = new ArrayList<String>();
    /**
     * Spinner labels, built as the code followed by the prefix in brackets.
     */
    List<String> m_CountryNamesList = new ArrayList<String>();

    Spinner m_CountryCodesSpinner;
    /**
     * Its text is saved to preferences in onPause and restored in onActivityCreated, so the typed
     * number survives leaving the screen.
     */
    public EditText m_PhoneNumberEditText;

    /**
     * The entry panel and the confirm panel are shown in turn, never both. The approve button sits
     * inside the confirm panel and is disabled while a code request is pending.
     */
    LinearLayout m_InsertPhoneNumberLinearLayout;
    LinearLayout m_VerifyPhoneNumberLinearLayout;
    LinearLayout m_ApprovePhoneNumberLinearLayout;

    /**
     * Normalized number returned by a successful check. It is set only on success and is what the
     * approve handler stores and sends.
     */
    String m_UniformPhoneNumber;
    /**
     * Region code of the chosen country. While it is null, GetRegion fills it from the device
     * country.
     */
    private String m_Region;
    /**
     * Spinner index of the current region. It is 0 when the region matches no list entry.
     */
    int m_UserCountryPosition;

    View m_RootView;
    LayoutInflater m_LayoutInflater;
    ViewGroup m_ContainerViewGroup;

    /**
     * Counts long presses on the root layout. The third press opens the logger dialog and resets
     * the count to 0.
     */
    int m_NumOfLongClicksOnWholeScreen = 0;

    // C'tor
    public RegistrationFragment_Screen2_InsertPhoneNumber()
    {
        Logger.i(TAG, "C'tor Started");

        // This may be null here. onCreateView then falls back to getActivity.
        m_RegistrationActivity = (RegistrationActivity) GlobalLogics.s_RegistrationActivityContext;

        Logger.i(TAG, "C'tor Finished");
    }

    /**
     * Lets the host inject itself, replacing whatever the constructor read from the global.
     */
    public void SetContext(RegistrationActivity registrationActivity)
    {
        Logger.i(TAG, "SetContext Started");

        m_RegistrationActivity = registrationActivity;

        Logger.i(TAG, "SetContext Finished");
    }

    // Overriden Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i(TAG, "OnCreateView Started");

        if (m_RegistrationActivity == null)
        {
            m_RegistrationActivity = (RegistrationActivity)getActivity();
        }

        // The adapter only reads the array strings and is never bound to a view. Each entry must
        // have the form prefix,code.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(m_RegistrationActivity, R.array.countryCodes, android.R.layout.simple_spinner_item);

        for (int i = 0 ; i < adapter.getCount() ; i++)
        {
            // Example: an entry "44,GB" yields the code "GB", the number "44" and the label "GB
            // (+44)". An entry without a comma throws ArrayIndexOutOfBoundsException at split
            // index 1.
            m_CountryCodesList.add(adapter.getItem(i).toString().split(",")[1]);
            m_CountryNumbersList.add(adapter.getItem(i).toString().split(",")[0]);
            m_CountryNamesList.add( m_CountryCodesList.get(i) + " (+" + m_CountryNumbersList.get(i) + ")" );
        }

        m_LayoutInflater = inflater;
        m_ContainerViewGroup = container;
        // Resets the stored SMS request result each time the view is created. The
        // already-have-code link, checked in onActivityCreated, therefore stays hidden unless that
        // result becomes SUCCEEDED in between.
        MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(m_RegistrationActivity, MyStateSharedPreferences.RequestVerificationCodeSMSResult.NOT_REQUESTED_YET);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_RootView = inflater.inflate(R.layout.registration_activity_screen2_phone_number, container, false);

        Logger.i(TAG, "OnCreateView Finished");

        return m_RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.i(TAG, "OnActivityCreated Started");

        if (m_RegistrationActivity == null)
        {
            m_RegistrationActivity = (RegistrationActivity)getActivity();
        }

        Analytics_Google_Registration.TrackScreenPhoneNumberEntry();
        AnalyticsManager_Registration.Registration_MovedToEnterNumber(m_RegistrationActivity);

        // Update the version code ID
        String myPackageName = m_RegistrationActivity.getPackageName();
        int versionCode;
        // Stores the installed version code. If the lookup throws, the previously stored value is
        // left as it was.
        try
        {
            PackageInfo pInfo = m_RegistrationActivity.getPackageManager().getPackageInfo(myPackageName, 0);
            versionCode = pInfo.versionCode;
            MyStateSharedPreferences.SetVersionCode(m_RegistrationActivity, versionCode);
        }
        catch (Exception ex)
        {
        }

        m_InsertPhoneNumberLinearLayout = (LinearLayout)m_RootView.findViewById(R.id.insert_phone_number_linear_layout);

        m_VerifyPhoneNumberLinearLayout = (LinearLayout)m_RootView.findViewById(R.id.verify_phone_number_linear_layout);
        // The confirm panel starts hidden; ContinuationFunction reveals it after a successful
        // check.
        m_VerifyPhoneNumberLinearLayout.setVisibility(View.GONE);

        m_PhoneNumberEditText = (EditText)m_RootView.findViewById(R.id.etPhoneNumber);

        // Edit Phone Number Button Click Handler
        LinearLayout btnEdit = (LinearLayout)m_VerifyPhoneNumberLinearLayout.findViewById(R.id.btnEdit);
        // Goes back from the confirm panel to the entry panel with the typed text kept, and
        // restores the caret and keyboard that CheckInsertedNumber hid.
        btnEdit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "EditPhoneNumberButton_Click Started");

                Analytics_Google_Registration.PhoneNumberEdit(m_PhoneNumberEditText.getText().toString());

                m_InsertPhoneNumberLinearLayout.setVisibility(View.VISIBLE);
                m_VerifyPhoneNumberLinearLayout.setVisibility(View.GONE);

                m_PhoneNumberEditText.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(m_PhoneNumberEditText, 0);

                Logger.i(TAG, "EditPhoneNumberButton_Click Finished");
            }
        });

        // Approve Phone Number Button Click Handler
        m_ApprovePhoneNumberLinearLayout = (LinearLayout)m_VerifyPhoneNumberLinearLayout.findViewById(R.id.btnNextLinearLayout);
        // Stores the normalized number, the region and the UI language before requesting the SMS
        // code, so they are saved even if the request then fails.
        m_ApprovePhoneNumberLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "approvePhoneNumberLinearLayout_Click Started");

                Analytics_Google_Registration.PhoneNumberApproved();

                Locale currentLocale = m_RegistrationActivity.getResources().getConfiguration().locale;
                MyStateSharedPreferences.SetUserPhoneNumber(m_RegistrationActivity, m_UniformPhoneNumber);
                MyStateSharedPreferences.SetUserRegion(m_RegistrationActivity, GetRegion());
                MyStateSharedPreferences.SetUserLanguage(m_RegistrationActivity, currentLocale.getLanguage());

                // Disabling and dimming blocks repeated taps while the request runs.
                // RequestVerificationCodeOperationFinished re-enables the button on both success
                // and failure.
                m_ApprovePhoneNumberLinearLayout.setEnabled(false);
                m_ApprovePhoneNumberLinearLayout.setAlpha(0.4f);

                RegistrationLogics.RequestVerificationCode(m_RegistrationActivity, m_UniformPhoneNumber, new RequestVerificationCodeOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber.this));

                Logger.i(TAG, "approvePhoneNumberLinearLayout_Click Finished");
            }
        });

        // Restores the number saved by onPause and puts the cursor after its last character.
        m_PhoneNumberEditText.setText(MyStateSharedPreferences.GetRegistrationLastInsertedPhoneNumber(m_RegistrationActivity));
        m_PhoneNumberEditText.setSelection(m_PhoneNumberEditText.getText().length());

        // Acts only on ACTION_DOWN of Enter, so the matching key-up does not start a second check.
        // It consumes the event only when a non-empty number was checked.
        m_PhoneNumberEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                Logger.i(TAG, "phoneNumberEditText_KeyPress Started");

                boolean retVal = false;

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && !TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString()))
                {
                    CheckInsertedNumber();

                    Logger.i(TAG, "phoneNumberEditText_KeyPress Finished");

                    retVal = true;
                }

                return retVal;
            }
        });

        // The soft keyboard's Next action starts the same check. Returning true for every action
        // marks each one as handled, including empty-field and other actions.
        m_PhoneNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Logger.i(TAG, "phoneNumberEditText_EditorAction Started");

                if ((actionId == EditorInfo.IME_ACTION_NEXT) && !TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString()))
                {
                    CheckInsertedNumber();
                }

                Logger.i(TAG, "phoneNumberEditText_EditorAction Finished");
                return true;
            }
        });

        // Check Number Button Click Handler
        LinearLayout checkInsertedNumberButtonLinearLayout = (LinearLayout)m_RootView.findViewById(R.id.nextButtonLinearLayout);
        // Every entry path skips the check when the field is empty.
        checkInsertedNumberButtonLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "checkInsertedNumberButton_Click Started");

                if (!TextUtils.isEmpty(m_PhoneNumberEditText.getText().toString()))
                {
                    CheckInsertedNumber();
                }

                Logger.i(TAG, "checkInsertedNumberButton_Click Finished");
            }
        });

        // Skip Registration button, shown only if skipping registration to the app is allowed
        TextView skipRegistrationButton = (TextView)m_RootView.findViewById(R.id.skip_registration_button);
        skipRegistrationButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "skipRegistrationButton_Click Started");

                // Records the skip and finishes this activity before the optional launch of the
                // main activity.
                MyStateSharedPreferences.SetIsSkippedRegistrationToApp(m_RegistrationActivity, true);
                m_RegistrationActivity.finish();

                AnalyticsManager_Registration.Registration_SkippedRegistration(m_RegistrationActivity, "Enter Number");

                // Launch the main activity
                if ((GlobalLogics.s_DisplayMainActivityAfterRegistration == true) && (GlobalLogics.s_MainActivityType != null))
                {
                    Intent i = new Intent(m_RegistrationActivity, GlobalLogics.s_MainActivityType);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    m_RegistrationActivity.startActivity(i);
                }

                Logger.i(TAG, "skipRegistrationButton_Click Finished");
            }
        });
        boolean isSkipRegistrationAllowed = MyStateSharedPreferences.GetIsSkipRegistrationToAppAllowed(m_RegistrationActivity);
        if (isSkipRegistrationAllowed == true)
        {
            skipRegistrationButton.setVisibility(View.VISIBLE);
        }
        else
        {
            skipRegistrationButton.setVisibility(View.GONE);
        }

        m_CountryCodesSpinner = (Spinner)m_RootView.findViewById(R.id.countryCodesSpinner);
        // The spinner shows m_CountryNamesList, so its positions match the other two lists.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(m_RegistrationActivity, R.layout.registration_drop_down_closed, m_CountryNamesList);
        countryAdapter.setDropDownViewResource(R.layout.registration_drop_down);
        m_CountryCodesSpinner.setAdapter(countryAdapter);
        // Sets m_Region to the device country and moves the spinner to it. If that country is not
        // in the list, the spinner shows index 0 while m_Region keeps the device value until a
        // selection reaches the listener.
        SetCountryRegion();
        m_CountryCodesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Logger.i(TAG, "countryCodesSpinner_ItemSelected Started");

                // The region now comes from a list entry, so GetCountryPosition finds it.
                // m_UserCountryPosition equals position unless the same code appears earlier in
                // the list.
                SetRegion(m_CountryCodesList.get(position));
                m_UserCountryPosition = GetCountryPosition(GetRegion());

                Logger.i(TAG, "countryCodesSpinner_ItemSelected Finished");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // User already has Code Button Click Handler
        TextView alreadyHaveRegistrationNumber = (TextView)m_RootView.findViewById(R.id.alreadyHaveRegistrationCode);
        // Skips ahead without requesting a new SMS. It is shown only when the stored request
        // result is SUCCEEDED.
        alreadyHaveRegistrationNumber.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "alreadyHaveRegistrationCode_Click Started");

                m_RegistrationActivity.ContinueToSynchronize(false);

                Logger.i(TAG, "alreadyHaveRegistrationCode_Click Finished");
            }
        });
        if (MyStateSharedPreferences.GetRegistrationLastRequestVerificationSMSResult(m_RegistrationActivity) != MyStateSharedPreferences.RequestVerificationCodeSMSResult.SUCCEEDED)
        {
            alreadyHaveRegistrationNumber.setVisibility(View.GONE);
        }

        final RelativeLayout wholeScreenRelativeLayout = (RelativeLayout)m_RootView.findViewById(R.id.wholeScreenRelativeLayout);
        // Every third long press opens a dialog that flips both the stored log flag and ELogger at
        // once, keeping the preference and the live logger in step.
        wholeScreenRelativeLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Logger.i(TAG, "wholeScreenRelativeLayout_LongClick Started");

                m_NumOfLongClicksOnWholeScreen++;
                if (m_NumOfLongClicksOnWholeScreen == 3)
                {
                    m_NumOfLongClicksOnWholeScreen = 0;

                    boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(m_RegistrationActivity);
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_RegistrationActivity);
                    // The dialog is created empty and configured afterwards. setButton supplies
                    // the positive button and setButton2 the negative one.
                    AlertDialog alertDialog = builder.create();
                    if (isLogEnabled == true)
                    {
                        alertDialog.setTitle("Logger Is Enabled");
                        alertDialog.setButton("Disable", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                MyStateSharedPreferences.SetIsLogEnabled(m_RegistrationActivity, false);
                                ELogger.SetEnable(false);
                            }
                        });
                    }
                    else
                    {
                        alertDialog.setTitle("Logger Is Disabled");
                        alertDialog.setButton("Enable", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                MyStateSharedPreferences.SetIsLogEnabled(m_RegistrationActivity, true);
                                ELogger.SetEnable(true);
                            }
                        });
                    }

                    // Not Now only dismisses the dialog; the counter was already reset.
                    alertDialog.setButton2("Not Now", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    alertDialog.show();
                }

                Logger.i(TAG, "wholeScreenRelativeLayout_LongClick Finished");
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // Open terms and privacy policy
        LinearLayout acceptTermsLayout = (LinearLayout)m_RootView.findViewById(R.id.acceptTermsLayout);
        acceptTermsLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Logger.i(TAG, "acceptTermsAndPrivacyPolicy_Click Started");

                OpenWebView();

                Logger.i(TAG, "acceptTermsAndPrivacyPolicy_Click Finished");
            }
        });

        // Underline the terms and privacy policy link
        TextView tv_link = (TextView)m_RootView.findViewById(R.id.tv_link);
        SpannableString content = new SpannableString(tv_link.getText());
        // The span runs from 0 to the text length, so it underlines whatever string the layout
        // supplies.
        content.setSpan(new UnderlineSpan(), 0, tv_link.getText().length(), 0);
        tv_link.setText(content, TextView.BufferType.SPANNABLE);

        Logger.i(TAG, "OnActivityCreated Finished");
    }

    /**
     * Hides the keyboard, then adds the terms fragment on top of the whole-screen layout. The back
     * stack entry lets Back remove it and return here.
     */
    private void OpenWebView()
    {
        Logger.i(TAG, "OpenWebView Started");

        InputMethodManager inputManager = (InputMethodManager)m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
        inputManager.hideSoftInputFromWindow(m_PhoneNumberEditText.getWindowToken(), 0);

        // Create new fragment and transaction
        RegistrationFragment_Screen2_TermsOfUse newFragment = new RegistrationFragment_Screen2_TermsOfUse();

        // commit can throw, for example after the activity has saved its state. The failure is
        // logged and the terms simply do not open.
        try
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.wholeScreenRelativeLayout, newFragment).addToBackStack(newFragment.getClass().getName());
            transaction.commit();
        }
        catch (Exception ex)
        {
            Logger.e(TAG, "OpenWebView Failed", ex);
        }

        Logger.i(TAG, "OpenWebView Finished");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.i(TAG, "OnResume Started");

        // findFocus returns null when neither the field nor a child of it has focus; the keyboard
        // is hidden only when one of them does.
        if (m_PhoneNumberEditText.findFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
        }
        
        Logger.i(TAG, "OnResume Finished");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.i(TAG, "OnPause Started");

        // Remember the inserted phone number
        String phoneNumnber = m_PhoneNumberEditText.getText().toString();
        // Saved on every pause whether the number is valid or not, and read back into the field in
        // onActivityCreated.
        MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(m_RegistrationActivity, phoneNumnber);

        Logger.i(TAG, "OnPause Finished");
    }

    // Private Methods
    private void CheckInsertedNumber()
    {
        Logger.i(TAG, "CheckInsertedNumber Started");

        // When offline, only a toast is shown and the entry panel stays as it is.
        if (!DeviceUtils.IsConnectedToInternet(m_RegistrationActivity))
        {
            Toast.makeText(m_RegistrationActivity, R.string.no_internet_try_later, Toast.LENGTH_LONG).show();
        }
        else
        {
            Analytics_Google_Registration.PhoneNumberEntered(m_PhoneNumberEditText.getText().toString());

            m_PhoneNumberEditText.setCursorVisible(false);

            if (m_PhoneNumberEditText.findFocus() != null)
            {
                InputMethodManager imm = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
            }

            // The entry panel stays hidden until ContinuationFunction shows one of the two panels
            // for the result.
            m_InsertPhoneNumberLinearLayout.setVisibility(View.GONE);

            CheckPhoneNumberOperationImpl checkPhoneNumberOperationImpl = new CheckPhoneNumberOperationImpl(this);
            // The prefix is read by spinner position, without a plus sign: with "GB (+44)"
            // selected, "44" is sent along with GetRegion's code and the raw field text.
            RegistrationLogics.CheckPhoneNumber(m_RegistrationActivity, GetRegion(), m_CountryNumbersList.get(m_CountryCodesSpinner.getSelectedItemPosition()), m_PhoneNumberEditText.getText().toString(), checkPhoneNumberOperationImpl);

            Logger.i(TAG, "CheckInsertedNumber Finished");
        }
    }

    /**
     * Seeds the region from the device and aligns the spinner. It must run after the adapter is
     * set, because setSelection indexes into it.
     */
    private void SetCountryRegion()
    {
        Logger.i(TAG, "SetCountryRegion Started");

        // By default show the device's country
        String deviceCountryData = GetDefaultCountryData(m_RegistrationActivity);
        SetRegion(deviceCountryData);

        m_UserCountryPosition = GetCountryPosition(GetRegion());
        m_CountryCodesSpinner.setSelection(m_UserCountryPosition);

        Logger.i(TAG, "SetCountryRegion Finished");
    }

    /**
     * Lazily fills m_Region from the device country, so callers never get null from an unset
     * region.
     */
    private String GetRegion()
    {
        Logger.i(TAG, "GetRegion Started");

        // By default show the device's country
        if (m_Region == null)
        {
            m_Region = GetDefaultCountryData(m_RegistrationActivity);
        }

        Logger.i(TAG, "GetRegion Finished");

        return m_Region;
    }

    private void SetRegion(String region)
    {
        Logger.i(TAG, "SetRegion Started, region = " + region);

        m_Region = region;

        Logger.i(TAG, "SetRegion Finished");
    }

    /**
     * Prefers the SIM country, then falls back to the network country; both are upper-cased for
     * exact comparison with the list codes. It returns an empty string when there is no
     * TelephonyManager or both lookups are empty. Only an exception switches to the remote
     * configuration default.
     */
    private String GetDefaultCountryData(Context applicationContext)
    {
        Logger.i(TAG, "GetDefaultCountryData Started");

        String countryData = "";
        try
        {
            TelephonyManager tm = ((TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null)
            {
                Logger.i(TAG, "GetDefaultCountryData Phone Type = " + tm.getPhoneType());
                // CDMA phones skip the SIM lookup and use the network country directly.
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
                {
                    Logger.i(TAG, "GetDefaultCountryData 1");
                    countryData = tm.getSimCountryIso().toUpperCase();
                }

                if (TextUtils.isEmpty(countryData))
                {
                    Logger.i(TAG, "GetDefaultCountryData 2");
                    countryData = tm.getNetworkCountryIso().toUpperCase();
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "GetDefaultCountryData Failed", e);

            countryData = RemoteConfig_Firebase.Get_Registration_DefaultCountryCode(applicationContext);
        }

        Logger.i(TAG, "GetDefaultCountryData Finished, countrydata = " + countryData);
        return countryData;
    }

    /**
     * Linear, case-sensitive search that returns the first matching index. A region not in the
     * list yields 0, the first spinner entry.
     */
    private int GetCountryPosition(String currentCountry)
    {
        Logger.i(TAG, "GetCountryPosition Started");

        int retVal = 0;
        String country;

        for (int i = 0; i < m_CountryCodesList.size(); i++)
        {
            country = m_CountryCodesList.get(i).toString();
            if (country.toString().equals(currentCountry.toString()))
            {
                retVal = i;
                return retVal;
            }
        }

        Logger.i(TAG, "GetCountryPosition Finished");

        return retVal;
    }

    /**
     * Runs on the UI thread through CheckPhoneNumberOperationFinished. Success needs both the flag
     * and a non-empty normalized number; anything else is treated as an invalid number.
     */
    private void ContinuationFunction(boolean succeeded, String uniformPhoneNumber, String phoneNumberForDisplay)
    {
        Logger.i(TAG, "ContinuationFunction Started");

        // Use the uniform phoneNumber from now on!
        if (succeeded && !TextUtils.isEmpty(uniformPhoneNumber))
        {
            m_InsertPhoneNumberLinearLayout.setVisibility(View.GONE);
            m_VerifyPhoneNumberLinearLayout.setVisibility(View.VISIBLE);

            // findFocus can return null here, which makes the chained call throw. The catch lets
            // the panel switch go on regardless.
            try
            {
                InputMethodManager imm = (InputMethodManager) m_RegistrationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_PhoneNumberEditText.findFocus().getWindowToken(), 0);
            }
            catch (Exception ex)
            {
            }

            // Kept only on success; the approve handler reads it later.
            m_UniformPhoneNumber = uniformPhoneNumber;

            TextView phoneNumDisplayTextView = (TextView)m_VerifyPhoneNumberLinearLayout.findViewById(R.id.phoneNumDisplay);
            phoneNumDisplayTextView.setText(phoneNumberForDisplay);

            AnalyticsManager_Registration.Registration_MovedToValidateNumber(m_RegistrationActivity);
        }
        else
        {
            // Shows the entry panel again with the typed text kept, so the user can correct it.
            m_InsertPhoneNumberLinearLayout.setVisibility(View.VISIBLE);
            m_PhoneNumberEditText.setCursorVisible(true);

            Toast.makeText(m_RegistrationActivity, R.string.invalid_number_please_insert_again, Toast.LENGTH_LONG).show();
        }

        Logger.i(TAG, "ContinuationFunction Finished");
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and otherwise posts it,
     * so views are touched only from that thread.
     */
    public void RequestVerificationCodeOperationFinished(final boolean successed, final String errorString)
    {
        m_RegistrationActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.i(TAG, "RequestVerificationCodeOperationFinished Started");

                if (successed)
                {
                    // On success the host moves on to the SMS and contacts step.
                    m_RegistrationActivity.ShowFragment_RecieveSMSAndSyncContacts();
                }
                else
                {
                    String failureReason = errorString;
                    Toast.makeText(m_RegistrationActivity, failureReason, Toast.LENGTH_SHORT).show();
                }

                // Runs in both branches and undoes the approve handler's disable, so a failed
                // request can be retried.
                m_ApprovePhoneNumberLinearLayout.setEnabled(true);
                m_ApprovePhoneNumberLinearLayout.setAlpha(1.0f);

                Logger.i(TAG, "RequestVerificationCodeOperationFinished Finished");
            }
        });
    }

    /**
     * Switches to the UI thread because ContinuationFunction changes views and shows toasts.
     */
    private void CheckPhoneNumberOperationFinished(final boolean succeeded, final String uniformPhoneNumber, final String phoneNumberForDisplay)
    {
        m_RegistrationActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ContinuationFunction(succeeded, uniformPhoneNumber, phoneNumberForDisplay);
            }
        });
    }

    // Private Classes
    private class CheckPhoneNumberOperationImpl implements ICheckPhoneNumberOperations
    {
        /**
         * Holds the fragment that receives the check result; OperationFinished only forwards to
         * it.
         */
        private RegistrationFragment_Screen2_InsertPhoneNumber m_RegistrationFragment_Screen2_InsertPhoneNumber;

        public CheckPhoneNumberOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber registrationFragment_Screen2_InsertPhoneNumber)
        {
            m_RegistrationFragment_Screen2_InsertPhoneNumber = registrationFragment_Screen2_InsertPhoneNumber;
        }

        @Override
        public void OperationFinished(boolean succeeded, String uniformPhoneNumber, String phoneNumberForDisplay)
        {
            // Thread switching is left to the outer method, so this can be called from any thread.
            m_RegistrationFragment_Screen2_InsertPhoneNumber.CheckPhoneNumberOperationFinished(succeeded, uniformPhoneNumber, phoneNumberForDisplay);
        }
    }

    /**
     * Adapter for the verification-code request that forwards the outcome to the fragment's public
     * finish method.
     */
    private class RequestVerificationCodeOperationImpl implements IRegistrationOperations
    {
        private RegistrationFragment_Screen2_InsertPhoneNumber m_RegistrationFragment_Screen2_InsertPhoneNumber;

        public RequestVerificationCodeOperationImpl(RegistrationFragment_Screen2_InsertPhoneNumber registrationFragment_Screen2_InsertPhoneNumber)
        {
            m_RegistrationFragment_Screen2_InsertPhoneNumber = registrationFragment_Screen2_InsertPhoneNumber;
        }

        @Override
        public void OperationFinished(boolean succeeded, String errorString)
        {
            // Forwards the flag and error text unchanged; the outer method posts the work to the
            // UI thread.
            m_RegistrationFragment_Screen2_InsertPhoneNumber.RequestVerificationCodeOperationFinished(succeeded, errorString);
        }
    }
}
