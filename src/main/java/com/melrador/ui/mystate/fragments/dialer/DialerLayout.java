/*
 * A static controller for the dialer screen inside MainActivity. It wires up the keypad, the
 * number field, the call button, the contact search results and the show/hide animations.
 * SetDialerLayout must run first, because every other method reads the static view fields it
 * fills. Each text change leads to GetBestMatchedContact, which starts a background thread: it
 * registers a callback with ContactsHolder, asks for T9 matches, appends partial phone-number
 * matches and posts the list to the adapter on the UI thread. ShowDialer and HideDialer play
 * circular reveals centred on the anchor view and store the open state in shared preferences. The
 * m_DeleteDialedPhoneOnPause flag decides whether pausing or hiding clears the typed number after
 * a call.
 */
package com.melrador.ui.mystate.fragments.dialer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tinkling.t9.T9SearchSupport;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.fragments.BaseContactsListAdapter;
import com.melrador.ui.mystate.fragments.ContactModelWithHighlight;
import com.melrador.ui.mystate.mainactivity.CubicBezierInterpolator;
import com.melrador.ui.mystate.mainactivity.MainActivity;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so the process holds one dialer at a time; calling SetDialerLayout again
 * with another activity replaces every view reference and the stored activity.
 */
public class DialerLayout
{
    /**
     * Constants
     */
    private static final int MIN_NUMBER_OF_CHARS_FOR_SEARCH_CONTACT = 1;
    private static final String TAG = "DialerLayout";

    /**
     * Members
     */
    private static View s_AnchorView = null;
    /**
     * Inner panel that can be hidden on its own while the outer layout, and with it the results
     * list, stays shown; a drag on the results hides only this panel.
     */
    private static LinearLayout m_DialerLinearLayoutInternal;
    private static LinearLayout m_DialLinearLayout;
    private static TextView m_WhoAreYouDialerTextView;
    private static ImageView m_WhoAreYouDialerImageView;
    private static ImageView m_ContactIsStarredImageView;
    private static TextView m_ContactFirstLetterTextView;
    private static LinearLayout m_SingleItemLinearLayout;
    private static View m_DialerSeparatorView;
    private static RecyclerView m_DialerResultsRecyclerView;
    private static DialerListAdapter m_DialerListAdapter;
    private static LinearLayout m_DeleteDigitLinearLayout;
    private static LinearLayout m_AddContactLinearLayout;
    private static EditText m_PhoneNumberEditText;
    private static TextView m_BestMatchedContactNameTextView;
    private static TextView m_BestMatchedContactPhoneNumberTextView;
    private static CircleImageView m_BestMatchedContactAvatarImageView;
    private static FloatingActionButton m_ShowDialerFloatingActionButton;
    private static RelativeLayout m_DialerRelativeLayout;
    private static FloatingActionButton m_FloatingActionButton_Call;
    /**
     * Read by the single-result row click, which dials its first phone number; DeleteText and
     * DeleteOneCharachter reset it to null when the field becomes empty.
     */
    private static ContactModel m_BestMatchedContactModel;
    /**
     * Latest animated hide, kept so a later show can cancel it; cancelling an Animator also runs
     * its end callback, so the INVISIBLE it sets must happen before the view is made visible
     * again.
     */
    private static Animator m_HideAnimator = null;
    private static MainActivity m_ContextActivity;

    /**
     * Set after a call is placed from the call button or from a result row; while it is set, the
     * next onPause or HideDialer clears the typed number. ShowDialer resets it, so a number the
     * user reopens is kept.
     */
    private static boolean m_DeleteDialedPhoneOnPause = false;

    /**
     * Methods
     */

    public static void SetDialerLayout(MainActivity contextActivity, View anchorView)
    {
        Logger.i(TAG, "SetDialerLayout Started");

        // Stored before any listener is attached, because the listeners below reach the activity
        // and the anchor only through these static fields.
        m_ContextActivity = contextActivity;
        s_AnchorView = anchorView;

        m_SingleItemLinearLayout = (LinearLayout)contextActivity.findViewById(R.id.singleResultLinearLayout);
        m_SingleItemLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the contact's first listed number; SetPhoneNumberToEditText strips dashes
                // and spaces, moves the cursor to the end and shows the dialer.
                SetPhoneNumberToEditText(m_BestMatchedContactModel.PhoneNumbersList.get(0).PhoneNumber);
            }
        });
        m_SingleItemLinearLayout.setVisibility(View.GONE);

        m_ContactFirstLetterTextView = (TextView)contextActivity.findViewById(R.id.contactFirstLetterTextView);
        m_ContactFirstLetterTextView.setVisibility(View.GONE);

        m_ContactIsStarredImageView = (ImageView)contextActivity.findViewById(R.id.contactIsStarted);
        m_ContactIsStarredImageView.setVisibility(View.GONE);

        m_WhoAreYouDialerImageView = (ImageView)contextActivity.findViewById(R.id.whoAreYouDialerImageView);
        m_WhoAreYouDialerImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request carries the field's text exactly as typed, including any '*', '#',
                // ',' or '+' entered on the keypad.
                BusinessPopupImplementation businessContactInfo = BusinessPopupImplementation.GetInstance(m_ContextActivity);
                String phone = m_PhoneNumberEditText.getText().toString();
                businessContactInfo.RequestPopup(phone, "From Dialer");
            }
        });

        m_WhoAreYouDialerTextView = (TextView)contextActivity.findViewById(R.id.whoAreYouDialerTextView);
        // Makes the same request as the icon; the theme attribute read in afterTextChanged decides
        // which of the two becomes visible.
        m_WhoAreYouDialerTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BusinessPopupImplementation businessContactInfo = BusinessPopupImplementation.GetInstance(m_ContextActivity);
                String phone = m_PhoneNumberEditText.getText().toString();
                businessContactInfo.RequestPopup(phone, "From Dialer");
            }
        });

        m_DialLinearLayout = (LinearLayout)contextActivity.findViewById(R.id.dialLinearLayout);
        m_DialerResultsRecyclerView = (RecyclerView)contextActivity.findViewById(R.id.resultsRcyclerview);
        m_DialerResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Hides only the inner keypad panel and leaves the list on screen; with
                        // isHideFromPause false this is animated on API 21+, and HideDialer also
                        // records the dialer as closed in shared preferences.
                        DialerLayout.HideDialer(false, false);
                        // The floating button is the only way shown here to bring back the inner
                        // panel without a full ShowDialer.
                        m_ShowDialerFloatingActionButton.setVisibility(View.VISIBLE);
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        m_DialerResultsRecyclerView.setLayoutManager(new LinearLayoutManager(m_DialerResultsRecyclerView.getContext()));
        m_DialerResultsRecyclerView.setVisibility(View.GONE);
        m_DialerListAdapter = new DialerListAdapter(contextActivity);
        // A call placed from a result row writes its number into the field and sets the clear
        // flag. The setText also fires afterTextChanged, which starts a new search for that
        // number.
        m_DialerListAdapter.SetCallOperationObserver(new BaseContactsListAdapter.CallOperationObserver()
        {
            @Override
            public void CallOperationWasPerformed(String phoneNumber)
            {
                m_DeleteDialedPhoneOnPause = true;
                m_PhoneNumberEditText.setText(phoneNumber);
            }
        });
        m_DialerResultsRecyclerView.setAdapter(m_DialerListAdapter);

        LinearLayout hideDialerLinearLayout = (LinearLayout)contextActivity.findViewById(R.id.hide_dialer);
        hideDialerLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HideDialer();
            }
        });

        m_DialerSeparatorView = contextActivity.findViewById(R.id.dialer_separator_view);
        m_DialerSeparatorView.setVisibility(View.GONE);

        m_ShowDialerFloatingActionButton = (FloatingActionButton)contextActivity.findViewById(R.id.show_dialer_fab);
        m_ShowDialerFloatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel comes first because the cancelled hide's end callback sets its view
                // INVISIBLE; run afterwards, it would undo the VISIBLE below.
                if (m_HideAnimator != null)
                {
                    m_HideAnimator.cancel();
                }
                // Only the inner panel is restored; the outer layout and the list keep their
                // state, matching the drag-triggered hide.
                m_DialerLinearLayoutInternal.setVisibility(View.VISIBLE);
                m_ShowDialerFloatingActionButton.setVisibility(View.GONE);
            }
        });

        m_ShowDialerFloatingActionButton.setVisibility(View.GONE);

        m_DialerRelativeLayout = (RelativeLayout)contextActivity.findViewById(R.id.fragment_dialer);
        // Setting a listener makes the layout clickable, so taps on its empty space stop here and
        // do not reach the views underneath.
        m_DialerRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        // Starts GONE, so IsDialerDisplayed reports false until ShowDialer runs.
        m_DialerRelativeLayout.setVisibility(View.GONE);

        m_DialerLinearLayoutInternal = (LinearLayout)contextActivity.findViewById(R.id.fragment_dialer_internal);
        m_DialerLinearLayoutInternal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        m_AddContactLinearLayout = (LinearLayout)contextActivity.findViewById(R.id.add_contact_Bt);
        m_AddContactLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system contact editor; the typed text is prefilled as the phone number
                // only when the field is not empty.
                Intent intentAddContact = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                if (!m_PhoneNumberEditText.getText().toString().isEmpty())
                {
                    intentAddContact.putExtra(ContactsContract.Intents.Insert.PHONE, m_PhoneNumberEditText.getText().toString());
                }
                m_ContextActivity.startActivity(intentAddContact);
            }
        });

        m_DeleteDigitLinearLayout = (LinearLayout)contextActivity.findViewById(R.id.delete_Bt);
        m_DeleteDigitLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DeleteOneCharachter();
            }
        });
        m_DeleteDigitLinearLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Returning true consumes the long press, so the short-click handler does not also
                // delete one more character.
                DeleteText();
                return true;
            }
        });
        // Starts GONE; afterTextChanged later switches only between VISIBLE and INVISIBLE, so once
        // text has been typed the button keeps its space in the layout even when the field is
        // emptied.
        m_DeleteDigitLinearLayout.setVisibility(View.GONE);

        m_PhoneNumberEditText = (EditText)contextActivity.findViewById(R.id.phone_text);
        m_PhoneNumberEditText.setTextIsSelectable(true);
        m_PhoneNumberEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String fullNumber = m_PhoneNumberEditText.getText().toString();

                // Handling the delete card for deleting one digit
                if (TextUtils.isEmpty(fullNumber))
                {
                    // INVISIBLE rather than GONE keeps the row from shifting when the last digit
                    // is removed.
                    m_DeleteDigitLinearLayout.setVisibility(View.INVISIBLE);


                    m_WhoAreYouDialerImageView.setVisibility(View.GONE);
                    m_WhoAreYouDialerTextView.setVisibility(View.GONE);
                }
                else
                {
                    m_DeleteDigitLinearLayout.setVisibility(View.VISIBLE);

                    // The theme attribute is resolved to an int, and any nonzero value counts as
                    // true; only one of the two "who are you" views is made visible for non-empty
                    // text.
                    int isWhoAreYouAlwaysOnInt = ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on);
                    boolean isWhoAreYouAlwaysOn = false;
                    if (isWhoAreYouAlwaysOnInt != 0)
                    {
                        isWhoAreYouAlwaysOn = true;
                    }
                    if (isWhoAreYouAlwaysOn)
                    {
                        m_WhoAreYouDialerTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        m_WhoAreYouDialerImageView.setVisibility(View.VISIBLE);
                    }
                }

                // Checking to see if we have contact that match the sub string
                GetBestMatchedContact();
            }
        });

        m_BestMatchedContactNameTextView = (TextView)contextActivity.findViewById(R.id.contactNameTextView);

        m_BestMatchedContactPhoneNumberTextView = (TextView)contextActivity.findViewById(R.id.contactPhoneNumberTextView);

        m_BestMatchedContactAvatarImageView = (CircleImageView)contextActivity.findViewById(R.id.avatar);

        m_FloatingActionButton_Call = (FloatingActionButton)contextActivity.findViewById(R.id.call_number_fab);
        m_FloatingActionButton_Call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phoneNumberToCall = m_PhoneNumberEditText.getText().toString();
                // An empty field acts as redial: the last outgoing number from the call log is
                // written into the field instead of calling, and a second tap dials it.
                if(TextUtils.isEmpty(phoneNumberToCall))
                {
                    String lastDialedPhone = CallLog.Calls.getLastOutgoingCall(m_ContextActivity);
                    m_PhoneNumberEditText.setText(lastDialedPhone);
                    return;
                }

                // Uri.fromParts encodes the number, so characters such as '#' reach the call
                // intent as part of the number rather than starting a URI fragment.
                Uri uri = Uri.fromParts("tel", phoneNumberToCall, null);
                // ACTION_CALL places the call directly instead of opening a dialer screen, which
                // requires the CALL_PHONE permission.
                Intent intentCall = new Intent(Intent.ACTION_CALL, uri);
                m_ContextActivity.startActivity(intentCall);

                // Set only after the call intent is started, so a tap that only fills in the
                // redial number does not mark the field for clearing.
                m_DeleteDialedPhoneOnPause = true;
            }
        });

        // Each key inserts its character at the cursor through AddNewDigit; the edit fires
        // afterTextChanged, which updates the buttons and starts a search.
        LinearLayout n1_Bt = (LinearLayout)contextActivity.findViewById(R.id.n1_Bt);
        n1_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("1");
            }
        });

        LinearLayout n2_Bt = (LinearLayout)contextActivity.findViewById(R.id.n2_Bt);
        n2_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("2");
            }
        });

        LinearLayout n3_Bt = (LinearLayout)contextActivity.findViewById(R.id.n3_Bt);
        n3_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("3");
            }
        });

        LinearLayout n4_Bt = (LinearLayout)contextActivity.findViewById(R.id.n4_Bt);
        n4_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("4");
            }
        });

        LinearLayout n5_Bt = (LinearLayout)contextActivity.findViewById(R.id.n5_Bt);
        n5_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("5");
            }
        });

        LinearLayout n6_Bt = (LinearLayout)contextActivity.findViewById(R.id.n6_Bt);
        n6_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("6");
            }
        });

        LinearLayout n7_Bt = (LinearLayout)contextActivity.findViewById(R.id.n7_Bt);
        n7_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("7");
            }
        });

        LinearLayout n8_Bt = (LinearLayout)contextActivity.findViewById(R.id.n8_Bt);
        n8_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("8");
            }
        });

        LinearLayout n9_Bt = (LinearLayout)contextActivity.findViewById(R.id.n9_Bt);
        n9_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("9");
            }
        });

        LinearLayout n0_Bt = (LinearLayout)contextActivity.findViewById(R.id.n0_Bt);
        n0_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("0");
            }
        });
        n0_Bt.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Returning true below stops the click from also firing, so a long press on an
                // empty field yields "+" rather than "+0".
                AddNewDigit("+");
                return true;
            }
        });

        LinearLayout asterisk_Bt = (LinearLayout)contextActivity.findViewById(R.id.asterisk_Bt);
        asterisk_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddNewDigit("*");
            }
        });
        asterisk_Bt.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Long press gives a comma, which dialers treat as a pause; returning true keeps
                // the '*' click from firing as well.
                AddNewDigit(",");
                return true;
            }
        });

        LinearLayout sulamit_Bt = (LinearLayout)contextActivity.findViewById(R.id.sulamit_Bt);
        sulamit_Bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Inserts '#'; this key has no long-press action.
                AddNewDigit("#");
            }
        });

        // Close dialer button
        ImageView hideDialerOperationImageView = (ImageView)contextActivity.findViewById(R.id.hideDialerOperationImageView);
        hideDialerOperationImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same effect as the hide_dialer panel: a full, animated hide that includes the
                // results list.
                DialerLayout.HideDialer();
            }
        });

        Logger.i(TAG, "SetDialerLayout Finished");
    }

    /**
     * The number is cleared only if a call was placed since the dialer was last shown; otherwise
     * the typed text survives the pause.
     */
    public static void onPause()
    {
        // Delete dialed phone from memory because the phone was minimized
        if(m_DeleteDialedPhoneOnPause)
        {
            m_PhoneNumberEditText.setText("");
            m_DeleteDialedPhoneOnPause = false;
        }
    }

    public static void ShowDialer()
    {
        // Animated show; SetPhoneNumberToEditText uses this entry point.
        DialerLayout.ShowDialer(false);
    }

    /**
     * With isShowFromResume true, the views are made visible at once without the reveal or the
     * call-button slide.
     */
    public static void ShowDialer(boolean isShowFromResume)
    {
        Logger.i(TAG, "ShowDialer Started");

        // Must come before the visibility changes below, because the cancelled hide's end callback
        // would otherwise set a view INVISIBLE after it was shown.
        if (m_HideAnimator != null)
        {
            m_HideAnimator.cancel();
        }

        // We check that the dialler is not already shown
        if(m_DialerRelativeLayout.getVisibility() == View.VISIBLE && m_DialerLinearLayoutInternal.getVisibility() == View.VISIBLE)
        {
            Logger.i(TAG, "ShowDialer Finished - dialer already shown");
            return;
        }

        // Circular reveal animation, on API >= 21
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (!isShowFromResume && currentapiVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            // get the center for the clipping circle
            int cx = (s_AnchorView.getLeft() + s_AnchorView.getRight()) / 2;
            int cy = (s_AnchorView.getTop() + s_AnchorView.getBottom()) / 2;

            // get the initial radius for the clipping circle
            int initialRadius = Math.max(s_AnchorView.getWidth(), s_AnchorView.getHeight()) / 2;

            // get the final radius for the clipping circle
            int finalRadius = Math.max(m_DialerRelativeLayout.getWidth(), m_DialerRelativeLayout.getHeight());

            // create the animator for this view
            Animator anim = ViewAnimationUtils.createCircularReveal(m_DialerRelativeLayout, cx, cy, initialRadius, finalRadius);
            anim.setDuration(300);

            // Sliding animation - RTL or LTR
            ObjectAnimator slide;
            // The call button slides 250 px into its resting place: it starts to its right (+250)
            // in left-to-right layouts and to its left (-250) when the resource flag is set.
            boolean isRightToLeft = m_ContextActivity.getResources().getBoolean(R.bool.is_right_to_left);
            if(isRightToLeft)
            {
                slide = ObjectAnimator.ofFloat(m_FloatingActionButton_Call, View.TRANSLATION_X, -250f, 0f);
            }
            else
            {
                slide = ObjectAnimator.ofFloat(m_FloatingActionButton_Call, View.TRANSLATION_X, 250f, 0f);
            }
            slide.setDuration(300);
            slide.setInterpolator(DialerLayout.getLinearOutSlowInInterpolator());
            slide.start();

            // start the animation
            anim.start();
        }

        // Showing the dialer
        m_DialerRelativeLayout.setVisibility(View.VISIBLE);
        m_DialerLinearLayoutInternal.setVisibility(View.VISIBLE);
        m_ShowDialerFloatingActionButton.setVisibility(View.GONE);

        // Don't delete dialed phone because the user expected to see the dialler
        m_DeleteDialedPhoneOnPause = false;

        // Save dialer state
        MyStateSharedPreferences.SetMainActivityIsDialerOpened(m_ContextActivity, true);

        Logger.i(TAG, "ShowDialer Finished");
    }

    public static void HideDialer()
    {
        // Animated hide of the outer layout, list included.
        DialerLayout.HideDialer(false, true);
    }

    /**
     * The argument is passed as isHideFromPause, so true hides at once without the reveal; the
     * list is always hidden too.
     */
    public static void HideDialer(boolean hideWithoutAnimation)
    {
        DialerLayout.HideDialer(hideWithoutAnimation, true);
    }

    /**
     * isHideFromPause true skips the animation. alsoHideList picks the target: true acts on the
     * outer layout with the list, false only on the inner keypad panel.
     */
    public static void HideDialer(boolean isHideFromPause, final boolean alsoHideList)
    {
        Logger.i(TAG, "HideDialer Started");

        // The anchor view may not have been set yet
        if(s_AnchorView == null)
        {
            // Without an anchor, only the outer layout goes GONE; the clear flag and the saved
            // open state are left as they were.
            m_DialerRelativeLayout.setVisibility(View.GONE);
        }
        else
        {
            // Circular reveal animation, on API >= 21
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (!isHideFromPause && currentapiVersion >= Build.VERSION_CODES.LOLLIPOP)
            {
                // get the center for the clipping circle
                int cx = (s_AnchorView.getLeft() + s_AnchorView.getRight()) / 2;
                int cy = (s_AnchorView.getTop() + s_AnchorView.getBottom()) / 2;

                // get the initial radius for the clipping circle
                int initialRadius = m_DialerRelativeLayout.getWidth();

                // get the final radius for the clipping circle
                int finalRadius = Math.max(s_AnchorView.getWidth(), s_AnchorView.getHeight()) / 2;

                // create the animation
                Animator anim;
                if (alsoHideList)
                {
                    anim = ViewAnimationUtils.createCircularReveal(m_DialerRelativeLayout, cx, cy, initialRadius, finalRadius);
                }
                else
                {
                    // With alsoHideList false, only the inner panel is clipped, and the outer
                    // layout with its results list stays on screen.
                    anim = ViewAnimationUtils.createCircularReveal(m_DialerLinearLayoutInternal, cx, cy, initialRadius, finalRadius);
                }
                anim.setDuration(300);
                anim.setInterpolator(DialerLayout.getLinearOutSlowInInterpolator());

                // make the view invisible when the animation is done
                anim.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);

                        if (alsoHideList)
                        {
                            m_DialerRelativeLayout.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            m_DialerLinearLayoutInternal.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // start the animation
                m_HideAnimator = anim;
                anim.start();
            }
            else
            {
                // Non-animated path: the chosen view is hidden at once.
                if (alsoHideList)
                {
                    m_DialerRelativeLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    m_DialerLinearLayoutInternal.setVisibility(View.INVISIBLE);
                }
            }

            // Delete dialed phone from memory because the dialler was hidden
            if (m_DeleteDialedPhoneOnPause)
            {
                m_PhoneNumberEditText.setText("");
                m_DeleteDialedPhoneOnPause = false;
            }

            // Save dialer state
            MyStateSharedPreferences.SetMainActivityIsDialerOpened(m_ContextActivity, false);

            Logger.i(TAG, "HideDialer Finished");
        }
    }

    /**
     * Only the outer layout is checked, so this stays true after a drag has hidden just the inner
     * panel, and during an animated hide until the animation ends.
     */
    public static boolean IsDialerDisplayed()
    {
        Logger.i(TAG, "IsDialerDisplayed Started");

        boolean isDialerDisplayed = false;
        if (m_DialerRelativeLayout.getVisibility() == View.VISIBLE)
        {
            isDialerDisplayed = true;
        }

        Logger.i(TAG, "IsDialerDisplayed Finished");
        return isDialerDisplayed;
    }

    public static Interpolator getLinearOutSlowInInterpolator()
    {
        // A new instance on each call. The control points (0,0) and (0.2,1) make the curve start
        // at full speed and ease into the end.
        return new CubicBezierInterpolator(0.0D, 0.0D, 0.2D, 1.0D);
    }

    public static Interpolator getFastInSlowOutInterpolator()
    {
        // Control points (0.4,0) and (0.2,1) accelerate from rest and then ease out.
        return new CubicBezierInterpolator(0.4D, 0.0D, 0.2D, 1.0D);
    }

    /****************************************************************************************
     *
     * addNewDigit
     * - This method add a new digit to the current phone
     * - The digit will be added to the current cursor position in the phone number text box
     *
     * @param newDigit - The value of the digit that should be added
     *
     ****************************************************************************************/
    private static void AddNewDigit(String newDigit)
    {
        // Inserts at the selection start, so selected text is kept. Example: "123" with the cursor
        // after "1", plus "9", gives "1923"; the insert fires afterTextChanged.
        Logger.i(TAG, "AddNewDigit Started");

        // Getting the currently selected
        int selectedPlace = m_PhoneNumberEditText.getSelectionStart();

        // Adding the digit to the current phone
        m_PhoneNumberEditText.getText().insert(selectedPlace, newDigit);

        Logger.i(TAG, "AddNewDigit Finished");
    }

    /****************************************************************************************
     *
     * getBestMatchedContact
     * - Getting the contacts that match the current typed number
     * - This method will be called after every change of the phone number
     *
     ****************************************************************************************/
    private static void GetBestMatchedContact()
    {
        Logger.i(TAG, "GetBestMatchedContact Started");

        // First we check that we have contact we want to search for
        if(m_PhoneNumberEditText.getText().length() < MIN_NUMBER_OF_CHARS_FOR_SEARCH_CONTACT)
        {
            // The reset order matters: the list and separator go away, the adapter drops its data
            // and emphasis, and the keypad panel comes back.
            m_DialerResultsRecyclerView.setVisibility(View.GONE);
            m_SingleItemLinearLayout.setVisibility(View.GONE);
            m_DialerSeparatorView.setVisibility(View.GONE);

            // null clears the adapter's list; notifyDataSetChanged makes the RecyclerView redraw
            // without the old rows.
            m_DialerListAdapter.SetContactsModels(null);
            m_DialerListAdapter.notifyDataSetChanged();
            m_DialerListAdapter.SetStringForEmphasis("");

            m_DialLinearLayout.setVisibility(View.VISIBLE);

            Logger.i(TAG, "GetBestMatchedContact Finished - Num of chars - less then minimum");

            return;
        }

        // Final so the thread and callbacks below can capture the text searched for.
        final String checkedNumber = m_PhoneNumberEditText.getText().toString();

        // Any non-empty text reaches this point, since the minimum length is 1. The typed string
        // is captured once for the emphasis; the result callback below compares against the live
        // field, so only results for the text now shown are used.
        m_DialerListAdapter.SetStringForEmphasis(checkedNumber);

        // Invoking the same task for updating the adapter
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Logger.i(TAG, "GetBestMatchedContact Thread Started");
                // Both the Android process priority of this thread and its Java priority are set
                // to the lowest, so searches yield to UI work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                // Each search registers its own result callback before asking for matches. Results
                // can arrive at a callback registered by another search, so the first check inside
                // the callback drops results for any string other than the current text.
                ContactsHolder.SetT9ResultsCallback(new ContactsHolder.IT9ResultsCallback()
                {
                    @Override
                    public void ReceivedT9Results(String checkedString, List<T9SearchSupport.ContactModelWithMatching> contactModelsWithMatching)
                    {
                        if (!checkedString.equals(m_PhoneNumberEditText.getText().toString()))
                        {
                            // Not good string
                            return;
                        }

                        // We check that we have a list of results
                        if (contactModelsWithMatching == null)
                        {
                            contactModelsWithMatching = new ArrayList<>();
                        }

                        // converting the T9 results into ContactModelWithHighlight
                        List<ContactModel> contactsModelsList = new ArrayList<>();
                        for (int i = 0; i < contactModelsWithMatching.size(); i++)
                        {
                            T9SearchSupport.ContactModelWithMatching contactModelWithMatching = contactModelsWithMatching.get(i);
                            ContactModel contactModel = contactModelWithMatching.contactModel;

                            // Each match is copied into a highlight model that also carries the
                            // name-match info; the list fields are assigned by reference, so both
                            // models share the same lists.
                            ContactModelWithHighlight contactModelWithHighlight = new ContactModelWithHighlight();
                            contactModelWithHighlight.ID = contactModel.ID;
                            contactModelWithHighlight.PhotoID = contactModel.PhotoID;
                            contactModelWithHighlight.DisplayName = contactModel.DisplayName;
                            contactModelWithHighlight.DisplayNameFirstLetter = contactModel.DisplayNameFirstLetter;
                            contactModelWithHighlight.PhoneNumbersList = contactModel.PhoneNumbersList;
                            contactModelWithHighlight.EmailAddressesList = contactModel.EmailAddressesList;
                            contactModelWithHighlight.ISStarred = contactModel.ISStarred;
                            contactModelWithHighlight.TimesContacted = contactModel.TimesContacted;
                            contactModelWithHighlight.LastTimeContacted = contactModel.LastTimeContacted;
                            contactModelWithHighlight.t9Key = contactModel.t9Key;
                            contactModelWithHighlight.nameMatchInfo = contactModelWithMatching.nameMatch;

                            contactsModelsList.add(contactModelWithHighlight);
                        }

                        // Now we invoke an additional search for looking for regular contacts
                        // without the T9 search
                        List<ContactModel> bestMatchedContactsList = ContactsLogics.GetInstance().GetContactsListByPartialPhoneNumber(m_ContextActivity, checkedString);
                        if (bestMatchedContactsList != null)
                        {
                            contactsModelsList.addAll(bestMatchedContactsList);
                        }

                        // We check that this search was still relevant
                        if (!checkedString.equals(m_PhoneNumberEditText.getText().toString()))
                        {
                            Logger.i(TAG, "GetBestMatchedContact Task Factory Finished - already changed to another number");
                            return;
                        }

                        // Showing all of the results to the user
                        m_ContextActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // We check that this search was still relevant
                                if (!checkedString.equals(m_PhoneNumberEditText.getText().toString()))
                                {
                                    Logger.i(TAG, "GetBestMatchedContact Task Factory Finished - already changed to another number");
                                }
                                else
                                {
                                    // On a match with the current text, the list replaces the
                                    // keypad, with the separator shown between the field and the
                                    // results.
                                    m_DialerListAdapter.SetContactsModels(contactsModelsList);
                                    m_DialerListAdapter.notifyDataSetChanged();

                                    // Changing the layout of the dialer
                                    m_DialerSeparatorView.setVisibility(View.VISIBLE);

                                    m_DialLinearLayout.setVisibility(View.GONE);

                                    m_DialerResultsRecyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });

                // Called only after the callback is registered, so results have somewhere to
                // arrive.
                ContactsHolder.GetT9Matches(checkedNumber);

                Logger.i(TAG, "GetBestMatchedContact Thread Finished");
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        // Each call starts a new thread and earlier ones are not stopped; their results are
        // dropped by the string checks above.
        thread.start();

        Logger.i(TAG, "GetBestMatchedContact Finished");
    }

    /****************************************************************************************
     *
     * deleteText
     * - Delete the entire text from the phone number - Used for long click
     *
     ****************************************************************************************/
    private static void DeleteText()
    {
        Logger.i(TAG, "DeleteText Started");

        // Update the text
        m_PhoneNumberEditText.setText("");
        m_BestMatchedContactModel = null;

        Logger.i(TAG, "DeleteText Finished");
    }

    /****************************************************************************************
     *
     * deleteOneCharachter
     * - This method delete one character from the phone number
     * - The delete is always from the place of the cursor
     *
     ****************************************************************************************/
    private static void DeleteOneCharachter()
    {
        Logger.i(TAG, "DeleteOneCharachter Started");

        // Getting the currently selected
        int selectedPlace = m_PhoneNumberEditText.getSelectionStart();

        // Handling the cases that we don't have a pointer in the text box
        if (selectedPlace < 0)
        {
            // With no cursor (-1), deletion works from the end of the text.
            selectedPlace = m_PhoneNumberEditText.getText().length();
        }

        // Cursor at position 0 has nothing before it to delete, so the text is left unchanged.
        if (selectedPlace < 1)
        {
            // No selection position
            Logger.i(TAG, "DeleteOneCharachter Finished - no selection");
            return;
        }

        // Creating the new text
        if (m_PhoneNumberEditText.getText().length() > 0)
        {
            String currentText = m_PhoneNumberEditText.getText().toString().substring(0, selectedPlace - 1);
            if (selectedPlace < m_PhoneNumberEditText.getText().length())
            {
                currentText += m_PhoneNumberEditText.getText().toString().substring(selectedPlace);
            }
            // setText resets the cursor, which is why the position is restored right after.
            m_PhoneNumberEditText.setText(currentText);
        }

        // Update the selected position for the new text
        if (selectedPlace > 0)
        {
            selectedPlace--;
        }
        m_PhoneNumberEditText.setSelection(selectedPlace);

        // Finding the best match for contact name and not a null
        // best match
        if(m_PhoneNumberEditText.getText().length() == 0)
        {
            // With empty text there is no best match, so the stored model is dropped.
            m_BestMatchedContactModel = null;
        }
        else
        {
            GetBestMatchedContact();
        }

        Logger.i(TAG, "DeleteOneCharachter Finished");
    }

    /**
     * Removes only dashes and spaces. Example: "12-34 56" becomes "123456". The cursor is moved to
     * the end and the dialer is shown with animation.
     */
    public static void SetPhoneNumberToEditText(String phoneNumber)
    {
        Logger.i(TAG, "SetPhoneNumberToEditText Started");

        if(!TextUtils.isEmpty(phoneNumber))
        {
            // Skipped for null or empty input, which is passed to setText unchanged.
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace(" ", "");
        }

        m_PhoneNumberEditText.setText(phoneNumber);
        m_PhoneNumberEditText.setSelection(m_PhoneNumberEditText.getText().length());
        ShowDialer();

        Logger.i(TAG, "SetPhoneNumberToEditText Finished");
    }
}
