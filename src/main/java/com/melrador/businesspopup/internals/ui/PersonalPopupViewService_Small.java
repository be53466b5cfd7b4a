/*
 * Shows a small caller-details popup as an overlay window on top of other apps, either during a
 * call or on demand. onStartCommand switches on the "view" extra. The display commands inflate a
 * fresh layout, look up the number in the device contacts, reset and attach the window, and then
 * fill in names, photo and adverts. "in_an_idle" starts a countdown close instead. Every display
 * increments m_PopupIndexNumber, and each close carries the index it was scheduled for, so a
 * delayed close from an earlier popup is dropped. Touch handling drags the window vertically and
 * saves its position, or fades it on a horizontal swipe and closes it. Banner pictures arrive
 * through a BusinessPopupLogics callback that is posted to the main looper and matched to image
 * views by URL.
 */
package com.melrador.businesspopup.internals.ui;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrerio.donutprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melrador.businesspopup.helpers.BlurImages;
import com.melrador.businesspopup.helpers.PhoneUtils;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.IBusinessPictureDownload;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.CallerStateModel;
import com.melrador.businesspopup.internals.logics.businessmodel.PersonalPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;
import com.melrador.businesspopup.internals.ui.themes.ThemesManager;
import com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever;
import com.melrador.businesspopup.internals.ui.uicomponenets.CircleImageView;
import com.melrador.businesspopup.internals.ui.uicomponenets.CustomImageView;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Started only through intents, because onBind returns null. One instance is reused across calls,
 * so every per-popup field below is reset on each display rather than recreated.
 */
public class PersonalPopupViewService_Small extends Service{
    public final float AlphaToClosePopup = 0.5f;

    private static String TAG()
    {
        return PersonalPopupViewService_Small.class.getSimpleName();
    }

    /**
     * Starts at -1 and is incremented before each display, so the first popup gets index 0. Closes
     * capture this value when they are requested and are ignored if it has moved on by the time
     * they run.
     */
    private int m_PopupIndexNumber = -1;
    /**
     * Result of SetContactID. onStartCommand only distinguishes Unknown from the other two values,
     * to fill the IS_CONTACT_OF_USER analytics parameter.
     */
    private enum PhoneNumberType { Unknown , MyContact_IAmTheOnlyOne , MyContact_ThereAreMoreNames};

    /**
     * Imediatelly removes the window at once. Both Wait kinds run a four-second,
     * one-tick-per-second countdown, and only Wait_Visually shows the countdown frame while it
     * runs.
     */
    private enum CloseType { Imediatelly, Wait_Visually, Wait_Silently }

    String m_OutGoingCallNumberRegion = "";
    /**
     * Points at the same list as m_PersonalPopupModelsList once LoadPersonalDetailsToUI runs. The
     * name navigation handlers do nothing while it is still null.
     */
    List<PersonalPopupModel> m_CurrentlyDisplayedPersonalDetailsList;

    /**
     * Rebuilt by CreatePopupLayoutParams on every display. OnTouch later reads the window's live
     * params back from the view, not this field.
     */
    WindowManager.LayoutParams m_PopupLayoutParams;

    View m_InflatedView;
    TextView m_ContactNameTextView ;
    RelativeLayout m_PersonalLogoRelativeLayout;

    LinearLayout m_Personal_popup_caption_no_names;
    LinearLayout m_Personal_popup_internal_linear_layout;

    LinearLayout m_WhoRUProductNameLinearLayout;

    RelativeLayout personal_popup_bottom_part;
    LinearLayout m_AdViewLinearLayout;
    LinearLayout m_AdViewMyStateLinearLayout;
    ImageView m_AdView_MyState;
    AdView m_AdView_Google;

    LinearLayout m_SingleActionLinearLayout;
    TextView m_SingleActionTextView;
    ImageView m_SingleActionRemindLaterImageView;
    ImageView m_SingleActionRemindLaterImageView2;
    ImageView m_SingleActionRemindLaterSeparatorImageView;

    LinearLayout personal_popup_bottom_shadow;
    RelativeLayout m_PersonalPopupSingleNameRelativeLayout;
    CircleImageView m_PersonalLogoCircleImageView;


    int m_OutGoingCallNumber_ContactID = -1;
    int m_OutGoingCallNumber_PhotoID = -1;
    /**
     * These four come from the start intent's serializable extras. The "who" button reuses all of
     * them to open the other popup with the same data.
     */
    ArrayList<PersonalPopupModel> m_PersonalPopupModelsList = null;
    BusinessPopupModel m_ComplimentaryModel = null;
    CallerStateModel m_CallerStateModel = null;
    String m_PassedData = "";
    /**
     * Decoded from the contacts provider in SetContactID. Any previous bitmap is recycled there
     * before a new one is loaded, so it must not be shown anywhere once a new display starts.
     */
    Bitmap m_OutgoingCallNumber_PhotoBitmap = null;
    String m_OutGoingCallNumber = "";



    boolean m_OutGoingCallNumber_IsWhatsappNumber = false;
    /**
     * Taken from the contact lookup, or normalized from the raw number when there is no match.
     * This is the number reported with the impression when the popup closes.
     */
    String m_OutGoingCallNumber_NormalizedNumber = "";

    /**
     * Maps each requested picture URL to the image views waiting for it. LoadingPopupUI clears it,
     * so pictures that arrive for an earlier popup's URLs find no entry and are ignored.
     */
    HashMap<String, List<ImageView> > m_ImageViewsByLinksHashMap = new HashMap<>();


    /**
     * Zero-based position in the list GetAllNamesOfContact returns. It is shown to the user as
     * index + 1, for example "2 / 3".
     */
    int m_DisplayedNameIndex;
    boolean m_NamesExist = false;
    boolean m_BlurredImageExist = false;
    /**
     * True when the contact list had exactly one distinct name. LoadPersonalDetailsToUI pads the
     * list in that case and keeps the index row hidden.
     */
    boolean m_IsInRealOneNameOnly = false;

    LinearLayout m_IndexOfNameLinearLayout;
    TextView m_IndexOfNameTextView;

    CustomImageView m_PersonalLogoBluredImageView;
    CustomImageView m_PersonalLogoCyanImageView;
    TextView m_PersonalLogoFirstLetterTextView;
    ImageView m_DisplayNextNameImageView;
    ImageView m_DisplayPrevNameImageView;
    TextView m_DisplayAllNamesTextView;
    ImageView m_DisplayAllNamesImageView;
    ImageView x_ClosePopupImageView_1;

    RelativeLayout close_seconds_frame_layout;
    TextView close_seconds_frame_text_view;
    DonutProgress close_seconds_progress_bar;


    /**
     * Raw screen coordinates of the ACTION_DOWN. ACTION_UP compares against them to detect a tap
     * or a vertical move.
     */
    float startAbsoluteX;
    float startAbsoluteY;

    /**
     * Offset between the finger and the window at ACTION_DOWN. ACTION_MOVE subtracts it so the
     * window keeps the same position relative to the finger.
     */
    private int _xDelta;
    private int _yDelta;


    /**
     * Makes the "moved" analytics event fire at most once per popup, even if the user drags
     * several times.
     */
    boolean m_AlreadyMovedThisPopup;
    /**
     * Seen and clicked flags for each advert kind. LoadingPopupUI resets them, and
     * ClosePopupImediatellyInUIThread folds them into one advert analytics event and the
     * impression report.
     */
    boolean m_DidSeeAdvert_Google = false;
    boolean m_DidSeeAdvert_MyState_Banner = false;
    boolean m_DidSeeAdvert_MyState_Action = false;
    boolean m_DidClickAdvert_Google = false;
    boolean m_DidClickAdvert_MyState_Banner = false;
    boolean m_DidClickAdvert_MyState_Action = false;

    TextView m_ContactedPhoneNumberTextview;
    /**
     * Call-state flags set by onStartCommand. When the countdown reaches zero it only removes the
     * popup if the call is outgoing or no longer ringing.
     */
    boolean m_IsInARiningNow;
    boolean m_IsInAnOffHookNow;
    boolean m_IsOutgoingCall;

    /**
     * While true, the countdown runnable stops ticking: it hides the countdown frame, shows the X
     * button and does not repost itself. User interactions set it so that the popup stays open.
     */
    boolean m_StopCountingStopTime = false;

    /**
     * Screen width in pixels. OnTouch divides the horizontal drag distance by it to get the fade
     * alpha.
     */
    int x_ForDismiss;
    /**
     * Limits the Google advert to one load request per popup.
     */
    boolean m_AlreadyDisplayingGoogleAdvertInThisPopup;
    int m_NumOfSecondsLeftTillClosePopup;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG(), "OnCreate Started");

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getString(R.string.mobile_app_id));

        Logger.i(TAG(), "OnCreate Finished");
    }

    /**
     * Builds a completely new view tree and wires every listener each time a popup is shown. The
     * fields therefore refer to the latest tree, and the previous tree's window is removed first.
     */
    private void InflateLayout(boolean displayLightTheme)
    {
        Logger.i(TAG(), "InflateLayout Started");

        ThemesManager baseThemesManager = new ThemesManager();
        // The theme has to be applied before inflating. Both the layout and the circle-mask
        // attribute lookup below resolve theme attributes against this context.
        baseThemesManager.ApplyTheme(this, ThemesManager.THEME_ID_MYSTATE_POPUP_PERSONAL_LIGHT);

        x_ForDismiss = Resources.getSystem().getDisplayMetrics().widthPixels;


        // If the previous popup's window is still attached, it must be detached here. Once
        // m_InflatedView is overwritten, nothing else would remove that window. Its dismissal is
        // reported with its own dismiss type.
        if ((m_InflatedView != null) && (m_InflatedView.isShown()))
        {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(m_InflatedView);

            HashMap<String,String> eventParameters = new HashMap<>();
            eventParameters.put(AnalyticsParams.DISMISS_TYPE.toString(), "Another Popup Was Displayed" ); ;
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISMISSED.toString(), eventParameters);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the root is attached directly to the WindowManager
        // later with its own LayoutParams.
        m_InflatedView = inflater.inflate(R.layout.personal_popup_type_small, null);


        m_Personal_popup_caption_no_names = (LinearLayout)m_InflatedView.findViewById(R.id.personal_popup_caption_no_names);
        personal_popup_bottom_shadow = (LinearLayout)m_InflatedView.findViewById(R.id.personal_popup_bottom_shadow);
        personal_popup_bottom_shadow.setVisibility(View.GONE);
        m_Personal_popup_internal_linear_layout = (LinearLayout)m_InflatedView.findViewById(R.id.personal_popup_internal_linear_layout);

        // All touches on the popup body go to OnTouch, which handles drag, swipe-to-close and tap.
        m_Personal_popup_internal_linear_layout.setOnTouchListener(new PopupOnTouchListener(this));

        m_PersonalPopupSingleNameRelativeLayout = (RelativeLayout)m_InflatedView.findViewById(R.id.personal_popup_single_name_relative_layout);
        m_ContactNameTextView = (TextView)m_InflatedView.findViewById(R.id.business_name_text_view);

        m_ContactedPhoneNumberTextview = (TextView)m_InflatedView.findViewById(R.id.contacted_phone_number_textview2);

        m_IndexOfNameLinearLayout = (LinearLayout)m_InflatedView.findViewById(R.id.index_of_name_linearlayout);
        m_IndexOfNameTextView = (TextView)m_InflatedView.findViewById(R.id.index_of_name_textview);

        m_DisplayNextNameImageView = (ImageView)m_InflatedView.findViewById(R.id.display_next_name_imageview);
        // Moves to the next name. The sorted name list is rebuilt from the current models on each
        // click. For example, with three names and index 1, the index becomes 2, the row shows "3
        // / 3" and Next is disabled because the index reached the last position. Using the button
        // also stops the countdown and may start a Google advert load.
        m_DisplayNextNameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_CurrentlyDisplayedPersonalDetailsList == null)
                {
                    return;
                }
                // Bounds check against the model count, before the name list is recomputed. The
                // inner size check then guards the actual list access.
                if (m_DisplayedNameIndex < (m_CurrentlyDisplayedPersonalDetailsList.size() - 1)) {
                    m_DisplayedNameIndex++;
                    List<PersonalPopupView_NamesTagsItem> namesWithNumbers = GetAllNamesOfContact();
                    if ((namesWithNumbers != null) && (namesWithNumbers.size() >= m_DisplayedNameIndex + 1)) {
                        PersonalPopupView_NamesTagsItem item = namesWithNumbers.get(m_DisplayedNameIndex);

                        String nameToDisplay = item.name;
                        // An empty name is shown as "-" so that the name row never shows up blank.
                        if (TextUtils.isEmpty(nameToDisplay))
                        {
                            nameToDisplay = "-";
                        }
                        m_ContactNameTextView.setText(nameToDisplay);
                        m_IndexOfNameTextView.setText(String.valueOf(m_DisplayedNameIndex + 1) + " / " + String.valueOf(namesWithNumbers.size()));
                        if (m_DisplayedNameIndex >= (namesWithNumbers.size() - 1)) {
                            m_DisplayNextNameImageView.setEnabled(false);
                        }
                        m_DisplayPrevNameImageView.setEnabled(true);

                        m_StopCountingStopTime = true;

                        HashMap<String,String> eventParameters = new HashMap<>();
                        eventParameters.put(AnalyticsParams.BUTTON_NAME.toString(), "Next Name" ); ;
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), eventParameters);

                        DisplayGoogleAdvert_IfRelevant();
                    }
                }
            }
        });

        m_DisplayPrevNameImageView = (ImageView)m_InflatedView.findViewById(R.id.display_prev_name_imageview);
        // Mirror of the Next handler. At index 0 it does nothing. Otherwise it steps back, and
        // when it reaches 0 it disables Prev and re-enables Next.
        m_DisplayPrevNameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_CurrentlyDisplayedPersonalDetailsList == null)
                {
                    return;
                }
                if (m_DisplayedNameIndex != 0) {
                    m_DisplayedNameIndex--;
                    List<PersonalPopupView_NamesTagsItem> namesWithNumbers = GetAllNamesOfContact();
                    if ((namesWithNumbers != null) && (namesWithNumbers.size() >= m_DisplayedNameIndex + 1)) {
                        PersonalPopupView_NamesTagsItem item = namesWithNumbers.get(m_DisplayedNameIndex);

                        String nameToDisplay = item.name;
                        if (TextUtils.isEmpty(nameToDisplay))
                        {
                            nameToDisplay = "-";
                        }

                        m_ContactNameTextView.setText(nameToDisplay);
                        m_IndexOfNameTextView.setText(String.valueOf(m_DisplayedNameIndex + 1) + " / " + String.valueOf(namesWithNumbers.size()));
                        if (m_DisplayedNameIndex == 0) {
                            m_DisplayPrevNameImageView.setEnabled(false);
                        }
                        m_DisplayNextNameImageView.setEnabled(true);

                        m_StopCountingStopTime = true;

                        HashMap<String,String> eventParameters = new HashMap<>();
                        eventParameters.put(AnalyticsParams.BUTTON_NAME.toString(), "Prev Name" ); ;
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), eventParameters);

                        DisplayGoogleAdvert_IfRelevant();
                    }
                }
            }
        });

         m_DisplayAllNamesTextView = (TextView)m_InflatedView.findViewById(R.id.display_all_names_textview);
        // The "all names" text and image both hide the single-name layout, stop the countdown,
        // fire the same analytics event and may load a Google advert.
        m_DisplayAllNamesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);

                m_StopCountingStopTime = true;

                HashMap<String,String> eventParameters = new HashMap<>();
                eventParameters.put(AnalyticsParams.BUTTON_NAME.toString(), "All Names" ); ;
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), eventParameters);

                DisplayGoogleAdvert_IfRelevant();
            }
        });


        m_DisplayAllNamesImageView = (ImageView)m_InflatedView.findViewById(R.id.display_all_names_imageview);
        m_DisplayAllNamesImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);

                m_StopCountingStopTime = true;

                HashMap<String,String> eventParameters = new HashMap<>();
                eventParameters.put(AnalyticsParams.BUTTON_NAME.toString(), "All Names" ); ;
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), eventParameters);

                DisplayGoogleAdvert_IfRelevant();
            }
        });


        m_PersonalLogoBluredImageView = (CustomImageView)m_InflatedView.findViewById(R.id.personal_popup_logo_large_blurr);
        m_PersonalLogoCyanImageView = (CustomImageView)m_InflatedView.findViewById(R.id.personal_popup_logo_large_cyan);
        m_PersonalLogoRelativeLayout = (RelativeLayout)m_InflatedView.findViewById(R.id.personal_popup_logo_relative_layout);
        m_PersonalLogoFirstLetterTextView = (TextView)m_InflatedView.findViewById(R.id.personal_popup_logo_FirstLetterTextView);
        m_PersonalLogoCircleImageView = (CircleImageView)m_InflatedView.findViewById(R.id.personal_popup_logo_circleimageview);
        m_PersonalLogoCircleImageView.setBorderColor(Color.WHITE);
        m_PersonalLogoCircleImageView.SetDrawCircle(true);

        BitmapDrawable mask = (BitmapDrawable)getResources().getDrawable(
                ThemesValuesRetriever.resolveAttribute(this,R.attr.business_popup_circle_image_mask));
        // Sizes the circular logo from the themed mask drawable, using its intrinsic width and
        // minimum height.
        m_PersonalLogoCircleImageView.SetImageWidthHeight(mask.getIntrinsicWidth(),mask.getMinimumHeight());


        m_PersonalLogoCircleImageView.SetImageBorder(null, 0, 0);

        x_ClosePopupImageView_1 = (ImageView)m_InflatedView.findViewById(R.id.x_close_popup_1);

        // Hidden when inflated. LoadingPopupUI makes it visible, and the countdown toggles it
        // against the countdown frame.
        x_ClosePopupImageView_1.setVisibility(View.GONE);
        x_ClosePopupImageView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dismiss type records the call state at the moment of the click. For example,
                // a click while ringing reports "X Button_While_Ringing", and a click during an
                // off-hook call reports "X Button_While_Offhook".
                String dismissType = "X Button";
                if (m_IsInARiningNow) {
                    dismissType += "_While_Ringing";
                } else if (m_IsInAnOffHookNow) {
                    dismissType += "_While_Offhook";
                }

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly,true, dismissType);
            }
        });

        close_seconds_frame_layout = (RelativeLayout)m_InflatedView.findViewById(R.id.close_seconds_frame_layout);
        close_seconds_frame_layout.setVisibility(View.GONE);
        close_seconds_frame_text_view = (TextView)m_InflatedView.findViewById(R.id.close_seconds_textview);
        // Tapping the countdown number closes the popup immediately, with the same dismiss types
        // as the X button.
        close_seconds_frame_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dismissType = "X Button";
                if (m_IsInARiningNow) {
                    dismissType+= "_While_Ringing";
                } else if (m_IsInAnOffHookNow) {
                    dismissType+= "_While_Offhook";
                }

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly,true, dismissType);
            }
        });
        close_seconds_progress_bar = (DonutProgress)m_InflatedView.findViewById(R.id.close_seconds_progressbar);

        m_WhoRUProductNameLinearLayout = (LinearLayout)m_InflatedView.findViewById(R.id.product_name_linear_layout);
        // Closes this popup with an impression first, then asks BusinessPopupLogics to display the
        // personal popup again with the same number, models and passed data. The request is tagged
        // "From Small To Big" and is not tied to a call.
        m_WhoRUProductNameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_WHO_R_U.toString());
                m_StopCountingStopTime = true;

                ClosePopup(m_PopupIndexNumber,CloseType.Imediatelly,true, "As Result Of Click On Who-R-U");

                BusinessPopupLogics.GetInstance().DisplayPersonalPopup(PersonalPopupViewService_Small.this,m_OutGoingCallNumber, m_PersonalPopupModelsList, m_ComplimentaryModel, m_CallerStateModel, m_PassedData,
                        "From Small To Big" ,
                        BusinessPopupLogics.CallType.Not_A_Call ,
                        true);
            }
        });

        personal_popup_bottom_part = (RelativeLayout)m_InflatedView.findViewById(R.id.personal_popup_bottom_part);
        m_AdViewLinearLayout = (LinearLayout)m_InflatedView.findViewById(R.id.adViewLinearLayout);
        m_AdViewLinearLayout.setVisibility(View.GONE);

        m_AdViewMyStateLinearLayout = (LinearLayout)m_InflatedView.findViewById(R.id.adViewMyStateLinearLayout);
        m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
        m_AdView_MyState = (ImageView)m_InflatedView.findViewById(R.id.adViewMyStateImageView);

        m_AdView_MyState.setVisibility(View.GONE);
        m_AdView_Google = (AdView) m_InflatedView.findViewById(R.id.adViewGoogle);

        // Listener on the Google banner. A loaded advert shows the advert area, squares off the
        // logo's bottom corners, shows the shadow and counts as seen. A failed load hides the area
        // again.
        m_AdView_Google.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
                m_PersonalLogoBluredImageView.SetRoundBottomPart(false);
                m_PersonalLogoCyanImageView.SetRoundBottomPart(false);
                personal_popup_bottom_shadow.setVisibility(View.VISIBLE);


                m_DidSeeAdvert_Google = true;
            }

            @Override
            public void onAdFailedToLoad (int errorCode){
                m_AdViewLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened(){
                HashMap<String,String> eventParameters = new HashMap<>();
                eventParameters.put(AnalyticsParams.AD_TYPE.toString(), "Google" ); ;
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), eventParameters);

                m_DidClickAdvert_Google = true;

                ClosePopup(m_PopupIndexNumber,CloseType.Imediatelly, true, "As Result Of Click On Google Banner");

            }

            @Override
            public void  onAdLeftApplication(){
                m_InflatedView.setVisibility(View.GONE);
            }

            @Override
            public void  onAdClosed(){

            }

        });



        m_SingleActionLinearLayout = (LinearLayout)m_InflatedView.findViewById(R.id.single_action_linear_layout);
        // Hidden until LoadPersonalDetailsToUI finds a complimentary action or action title to
        // show.
        m_SingleActionLinearLayout.setVisibility(View.GONE);

        m_SingleActionTextView = (TextView)m_InflatedView.findViewById(R.id.single_action_textview);

        m_SingleActionRemindLaterImageView = (ImageView)m_InflatedView.findViewById(R.id.single_action_remind_later);
        // The analytics event always fires. A reminder is registered, a toast shown and the popup
        // closed only when the complimentary banner has both an action type and action info. The
        // second remind-later icon below behaves identically.
        m_SingleActionRemindLaterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REMIND_LATER.toString());
                // Register a remind-later event for the banner action.
                if((m_ComplimentaryModel != null) && (m_ComplimentaryModel.BPBanner != null)
                && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)) && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))) {
                    String businessName = m_ComplimentaryModel.BusinessName;
                    String actionType = m_ComplimentaryModel.BPBanner.BPBanner_ActionType;
                    String actionInfo = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;

                    BusinessPopupLogics.GetInstance().SetRemindLaterEvent(businessName, actionType, actionInfo);

                    Toast.makeText(PersonalPopupViewService_Small.this, getString(R.string.we_will_remind_you_after_current_call), Toast.LENGTH_LONG).show();

                    ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Remind Later");
                }
            }
        });
        m_SingleActionRemindLaterImageView.setVisibility(View.GONE);

        m_SingleActionRemindLaterSeparatorImageView = (ImageView)m_InflatedView.findViewById(R.id.single_action_remind_later_separator);
        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

        m_SingleActionRemindLaterImageView2 = (ImageView)m_InflatedView.findViewById(R.id.single_action_remind_later2);
        m_SingleActionRemindLaterImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REMIND_LATER.toString());
                // Register a remind-later event for the banner action.
                if((m_ComplimentaryModel != null) && (m_ComplimentaryModel.BPBanner != null)
                        && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)) && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))) {
                    String businessName = m_ComplimentaryModel.BusinessName;
                    String actionType = m_ComplimentaryModel.BPBanner.BPBanner_ActionType;
                    String actionInfo = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;

                    BusinessPopupLogics.GetInstance().SetRemindLaterEvent(businessName, actionType, actionInfo);

                    Toast.makeText(PersonalPopupViewService_Small.this, getString(R.string.we_will_remind_you_after_current_call), Toast.LENGTH_LONG).show();

                    ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Remind Later");

                }
            }
        });
        m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);

        // Each inflation registers a new picture callback with BusinessPopupLogics. Pictures
        // requested through AddNewImageLinkToBeDownloaded come back through it.
        BusinessPictureDownloadImpl businessPictureDownloadImpl = new BusinessPictureDownloadImpl(this);
        BusinessPopupLogics.GetInstance().AddBusinessPictureDownloadCallback(businessPictureDownloadImpl);

        Logger.i(TAG(), "InflateLayout Finished");
    }

    /**
     * Full-width, content-height overlay window. It uses the system error window type so it sits
     * above other apps, and FLAG_NOT_FOCUSABLE so key input and focus stay with the app
     * underneath. It is anchored top-centre, with x and y restored from the position the user last
     * dragged it to.
     */
    private void CreatePopupLayoutParams ()
    {
        m_PopupLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT
                ,WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ,PixelFormat.TRANSPARENT);

        m_PopupLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        m_PopupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_PopupLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        m_PopupLayoutParams.x = MyStateSharedPreferences.GetPopupLocationX(this);
        m_PopupLayoutParams.y = MyStateSharedPreferences.GetPopupLocationY(this);
    }

    /**
     * Does nothing if the window is not currently shown. For the Wait kinds it ticks once a second
     * on a Handler bound to the calling thread's looper. For example, the count starts at 4: after
     * one second it shows 3 with progress 70, then 2 with 80, 1 with 90, and 0 with 100. At zero
     * the popup is removed, unless an incoming call is still ringing, in which case the countdown
     * just ends and the popup stays.
     */
    private void ClosePopup(int popupIndexNumber,CloseType closeType,final boolean sendImpressionInfo,String dismissType)
    {
        Logger.i(TAG(), "ClosePopup Started");

        if (m_InflatedView.isShown())
        {
            if ((closeType == CloseType.Wait_Visually) || (closeType == CloseType.Wait_Silently)) {

                // Cleared here so the new countdown can run, even if an earlier interaction or
                // LoadingPopupUI had set the flag.
                m_StopCountingStopTime = false;
                m_NumOfSecondsLeftTillClosePopup = 4;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_StopCountingStopTime == false) {
                            m_NumOfSecondsLeftTillClosePopup--;
                            if (closeType == CloseType.Wait_Visually) {
                                close_seconds_frame_layout.setVisibility(View.VISIBLE);
                                x_ClosePopupImageView_1.setVisibility(View.GONE);
                            }
                            close_seconds_frame_text_view.setText(String.valueOf(m_NumOfSecondsLeftTillClosePopup));
                            close_seconds_progress_bar.setProgress(100 - m_NumOfSecondsLeftTillClosePopup * 10);
                            if (m_NumOfSecondsLeftTillClosePopup == 0) {
                                if ((m_IsOutgoingCall == true) || (m_IsInARiningNow == false)) {
                                    // At zero the dismiss type is reported as "Automatically"
                                    // regardless of the type passed in. The index captured when
                                    // the countdown started lets the close be rejected if a newer
                                    // popup has since been displayed.
                                    ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo, "Automatically");
                                }
                            } else {
                                // Reposted only while the count is above zero. Once it reaches
                                // zero or the countdown is stopped, no further tick is scheduled.
                                handler.postDelayed(this, 1000);
                            }
                        } else {
                            // A stopped countdown swaps the countdown frame back for the X button,
                            // so the user can still close the popup manually.
                            close_seconds_frame_layout.setVisibility(View.GONE);
                            x_ClosePopupImageView_1.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);

            }
            else
            {
                ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo,dismissType);
            }
        }


        Logger.i(TAG(), "ClosePopup Finished");
    }

    /**
     * First rejects closes meant for an earlier popup index. It then reports the dismissal and an
     * advert summary, and detaches the window only if it is still shown. The dismissal and advert
     * events fire even when the window is already gone, but the impression is only sent when this
     * call actually removes the window.
     */
    private void ClosePopupImediatellyInUIThread(int popupIndexNumber, boolean sendImpressionInfo,String dismissType)
    {
        Logger.i(TAG(), "ClosePopupImediatelly Started");

        if(m_PopupIndexNumber != popupIndexNumber)
        {
            Logger.i(TAG(), "ClosePopupImediatelly Finished - previous popup");
            return;
        }

        // Stops any countdown still ticking for this popup, so it cannot run again after the
        // window is gone.
        m_StopCountingStopTime = true;


        HashMap<String,String> eventParameters = new HashMap<>();
        eventParameters.put(AnalyticsParams.DISMISS_TYPE.toString(), dismissType ); ;
        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISMISSED.toString(), eventParameters);

        eventParameters.clear();
        int impression_AdvertismentType = -1;
        boolean impression_DidClickAdvert = false;
        // When several advert kinds were seen, their descriptions are joined with "; " and the
        // type code of the last one checked wins (Google 4, banner 2, action 3). For example, a
        // banner not clicked plus an action clicked gives "Saw_Banner_Not_Clicked;
        // Saw_Action_Clicked", type 3 and a click flag of true.
        if(m_DidSeeAdvert_Google || m_DidSeeAdvert_MyState_Banner || m_DidSeeAdvert_MyState_Action) {

            String whatDidWithAdvert = "";

            if(m_DidSeeAdvert_Google)
            {
                impression_AdvertismentType = 4;
                if(!TextUtils.isEmpty(whatDidWithAdvert))
                {
                    whatDidWithAdvert += "; ";
                }
                whatDidWithAdvert += "Saw_Google";

                if(m_DidClickAdvert_Google)
                {
                    impression_DidClickAdvert = true;
                    whatDidWithAdvert += "_Clicked";
                }
                else
                {
                    whatDidWithAdvert += "_Not_Clicked";
                }
            }
            if(m_DidSeeAdvert_MyState_Banner)
            {
                impression_AdvertismentType = 2;
                if(!TextUtils.isEmpty(whatDidWithAdvert))
                {
                    whatDidWithAdvert += "; ";
                }

                whatDidWithAdvert += "Saw_Banner";

                if(m_DidClickAdvert_MyState_Banner)
                {
                    impression_DidClickAdvert = true;
                    whatDidWithAdvert += "_Clicked";
                }
                else
                {
                    whatDidWithAdvert += "_Not_Clicked";
                }
            }

            if(m_DidSeeAdvert_MyState_Action)
            {
                impression_AdvertismentType = 3;
                if(!TextUtils.isEmpty(whatDidWithAdvert))
                {
                    whatDidWithAdvert += "; ";
                }
                whatDidWithAdvert += "Saw_Action";

                if(m_DidClickAdvert_MyState_Action)
                {
                    impression_DidClickAdvert = true;
                    whatDidWithAdvert += "_Clicked";
                }
                else
                {
                    whatDidWithAdvert += "_Not_Clicked";
                }
            }

            eventParameters.put(AnalyticsParams.WHAT_DID_WITH_ADVERT.toString(), whatDidWithAdvert ); ;
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_ADVERT_WAS_DISPLAYED.toString(), eventParameters);


        }
        if (m_InflatedView.isShown())
        {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(m_InflatedView);

            // Removes any foreground state together with its notification once the window is gone.
            stopForeground(true);

            if (sendImpressionInfo) {
                int popupType = -1;
                String popupID = "";
                if (m_ComplimentaryModel != null) {
                    popupID = m_ComplimentaryModel.PopupID;
                }
                // The popup type is always reported as -1 here. The popup ID comes from the
                // complimentary model, or is left empty when there is none.
                BusinessPopupLogics.GetInstance().SendImpressionInfo(this, m_OutGoingCallNumber_NormalizedNumber, popupType, popupID, impression_AdvertismentType, impression_DidClickAdvert,m_PassedData);

            }
        }
        Logger.i(TAG(), "ClosePopupImediatelly Finished");

    }

    /**
     * Runs on the main thread, like every Service lifecycle callback, so the Handlers created in
     * the methods it calls post to the main looper. A missing "view" extra makes the string switch
     * throw NullPointerException, which the catch absorbs, so nothing is displayed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG(), "OnStartCommand Started");
        if (intent != null) {
            try {
                switch (intent.getStringExtra("view")) {

                    case "in_an_incoming_call_ringing":
                    case "in_an_outgoing_call":
                    case "in_idle":
                    case "in_a_check_number_mode":

                        Logger.i(TAG(), "OnStartCommand Command Start");
                        m_IsInAnOffHookNow = false;
                        intent.getBooleanExtra("displayLightTheme",false);
                        boolean displayLightTheme = true;

                        // The order matters here. The views must exist before the extras are
                        // applied to them, the models must be read before SetContactID compares
                        // names, and the index must be incremented before any close for this popup
                        // can be scheduled.
                        InflateLayout(displayLightTheme);
                        String outgoingNumber = intent.getStringExtra("outgoingNumber");
                        String outgoingNumberRegion = intent.getStringExtra("outgoingNumberRegion");

                        m_PersonalPopupModelsList = (ArrayList) intent.getSerializableExtra("personalModels");
                        m_ComplimentaryModel = (BusinessPopupModel) intent.getSerializableExtra("complimentaryModel");
                        m_CallerStateModel = (CallerStateModel) intent.getSerializableExtra("callerStateModel");
                        m_PassedData = (String) intent.getSerializableExtra("passedData");

                        // From this point on, countdowns scheduled for the previous popup are
                        // ignored by ClosePopupImediatellyInUIThread.
                        m_PopupIndexNumber++;
                        m_OutGoingCallNumber = outgoingNumber;
                        PhoneNumberType phoneNumberType = SetContactID();
                        m_OutGoingCallNumberRegion = outgoingNumberRegion;
                        m_IsOutgoingCall = false;
                        m_IsInARiningNow = false;
                        // All three display modes reset and fill the UI the same way. Only ringing
                        // and outgoing calls set call-state flags, and those flags later decide
                        // whether the countdown may close the popup.
                        if (intent.getStringExtra("view").equals("in_a_check_number_mode") ) {
                            LoadingPopupUI();
                            LoadPersonalDetailsToUI();
                        }
                        else
                        if (intent.getStringExtra("view").equals("in_idle") ) {
                            LoadingPopupUI();
                            LoadPersonalDetailsToUI();
                        }
                        else {
                            LoadingPopupUI();

                            LoadPersonalDetailsToUI();

                            if (intent.getStringExtra("view").equals("in_an_outgoing_call")) {
                                m_IsOutgoingCall = true;
                                m_IsInAnOffHookNow = true;
                            } else {
                                m_IsInARiningNow = true;
                            }
                        }

                        String displayType = intent.getStringExtra("displayType");

                        HashMap<String,String> eventParameters = new HashMap<>();
                        eventParameters.put(AnalyticsParams.DISPLAY_TYPE.toString(), displayType);
                        if (phoneNumberType == PhoneNumberType.Unknown)
                        {
                            eventParameters.put(AnalyticsParams.IS_CONTACT_OF_USER.toString(), String.valueOf(false)) ;
                        }
                        else {
                            eventParameters.put(AnalyticsParams.IS_CONTACT_OF_USER.toString(), String.valueOf(true)) ;
                        }

                        long timeWhenFirstInited = MyStateSharedPreferences.GetBusinessPopupFirstTimeInited(this);
                        // Whole days since first initialization, using integer division by
                        // 86,400,000 ms. For example, 200,000,000 ms gives 2. Anything above 8 is
                        // reported as "9+", so the parameter takes only the values 0 to 8 and
                        // "9+".
                        long daysSinceInited = (System.currentTimeMillis() - timeWhenFirstInited) / (24*60*60*1000);

                        String daysSinceInitedString = String.valueOf(daysSinceInited);
                        if (daysSinceInited > 8)
                        {
                            daysSinceInitedString = "9+";
                        }

                        eventParameters.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysSinceInitedString) ;
                        eventParameters.put(AnalyticsParams.NAMES_LAYOUT.toString(), "Small Popup") ;

                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISPLAYED.toString(), eventParameters);



                        break;
                    case "in_a_call":
                        Logger.i(TAG(), "OnStartCommand Command in_a_call");
                        // Marks the call as answered and no longer ringing, so a later countdown
                        // is allowed to close the popup.
                        m_IsInARiningNow = false;
                        m_IsInAnOffHookNow = true;

                        if ((m_InflatedView != null) && (m_InflatedView.isShown())) {
                            if (m_NumOfSecondsLeftTillClosePopup == 0) {
                            }
                        }

                        break;
                    case "in_an_idle":
                        Logger.i(TAG(), "OnStartCommand Command in_an_idle");
                        // When the call ends, a visible countdown close is scheduled for the
                        // current popup index. The ringing flag is cleared right after, and the
                        // first tick runs one second later, so the tick that reaches zero sees a
                        // non-ringing state and removes the popup.
                        if (m_InflatedView != null) {

                            ClosePopup(m_PopupIndexNumber, CloseType.Wait_Visually,true, "Automatically");
                        }
                        m_IsInARiningNow = false;
                        m_IsInAnOffHookNow = false;

                        break;
                }
            } catch (Exception ex) {
                String errorMessage = ex.getMessage();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action:", intent.getAction());
                hashMap.put("extra", intent.getStringExtra("view"));
            }
        }
        Logger.i(TAG(), "OnStartCommand Finished");
        // START_NOT_STICKY means the system does not restart the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Resolves the number against the device contacts. If a contact is found, the type is
     * MyContact_ThereAreMoreNames unless there is exactly one model whose FullName equals the
     * contact's name exactly, which gives MyContact_IAmTheOnlyOne. For example, one model "A" with
     * contact name "A" returns the latter, while "A" against "a" does not. Without a match the
     * type is Unknown and the IDs are reset to -1.
     */
    private PhoneNumberType SetContactID()
    {
        Logger.i(TAG(), "SetContactID Started");

        PhoneNumberType type = PhoneNumberType.Unknown;
        BusinessPopupLogics.ContactDetails contactDetails = BusinessPopupLogics.GetInstance().GetContactIDByPartialPhoneNumber(this,m_OutGoingCallNumber);
        if(contactDetails != null) {
            m_OutGoingCallNumber_ContactID = contactDetails.contactID;
            m_OutGoingCallNumber_PhotoID = contactDetails.photoID;
            m_OutGoingCallNumber_IsWhatsappNumber = contactDetails.isWhatsAppNumber ;
            m_OutGoingCallNumber_NormalizedNumber = contactDetails.normalizedPhoneNumber;
            type = PhoneNumberType.MyContact_ThereAreMoreNames;
            if(m_PersonalPopupModelsList != null) {
                if (m_PersonalPopupModelsList.size() > 1) {
                    type = PhoneNumberType.MyContact_ThereAreMoreNames;
                } else if (!m_PersonalPopupModelsList.isEmpty()) {
                    String receivedContactName = m_PersonalPopupModelsList.get(0).FullName;
                    String myContactName = contactDetails.contactName;
                    if (!TextUtils.isEmpty(receivedContactName) && (receivedContactName.equals(myContactName))) {
                        type = PhoneNumberType.MyContact_IAmTheOnlyOne;
                    }
                }
            }
        }
        else
        {
            m_OutGoingCallNumber_ContactID = -1;
            m_OutGoingCallNumber_PhotoID = -1;
            type = PhoneNumberType.Unknown;
            m_OutGoingCallNumber_IsWhatsappNumber = false ;
            m_OutGoingCallNumber_NormalizedNumber = BusinessPopupLogics.GetInstance().GetNormalizeNumberFromLocalNumber(m_OutGoingCallNumber);
        }
        // Recycles the previous popup's photo before loading a new one. This is why LoadingPopupUI
        // clears the image views before the next LoadPersonalDetailsToUI assigns a bitmap.
        if((m_OutgoingCallNumber_PhotoBitmap != null) && (m_OutgoingCallNumber_PhotoBitmap.isRecycled() == false)) {
            m_OutgoingCallNumber_PhotoBitmap.recycle();
            m_OutgoingCallNumber_PhotoBitmap = null;
        }
        if ((m_OutGoingCallNumber_ContactID != -1) && (m_OutGoingCallNumber_PhotoID != -1)) {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, m_OutGoingCallNumber_ContactID);
            // Asks the provider for the high-resolution photo if one exists. The stream can be
            // null, and the decoded bitmap can be null, in which case the first-letter logo is
            // used.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri, true);
            if (input != null) {
                m_OutgoingCallNumber_PhotoBitmap = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (Exception ex) {
                    Logger.i(TAG(), "SetContactID **" + ex.toString());
                }
            }

        }
        Logger.i(TAG(), "SetContactID Finished");
        return type;

    }

    /**
     * Resets every per-popup view, flag and map so that nothing from the previous number remains
     * visible or counted, then attaches the window. Any exception from addView is swallowed,
     * leaving the popup undisplayed without affecting the caller.
     */
    private void LoadingPopupUI()
    {
        Logger.i(TAG(), "LoadingPopupUI Started");

        m_ImageViewsByLinksHashMap.clear();

        m_Personal_popup_caption_no_names.setVisibility(View.GONE);

        m_Personal_popup_internal_linear_layout.setX(0);
        m_Personal_popup_internal_linear_layout.setAlpha(1);
        m_PersonalLogoRelativeLayout.setVisibility(View.GONE);
        // Each logo view has its current bitmaps handed to ImageViewsUtils.RecycleNotNeededBitmaps
        // and is then emptied in every way an ImageView can hold an image, so no recycled bitmap
        // stays referenced.
        ImageViewsUtils.RecycleNotNeededBitmaps(m_PersonalLogoCircleImageView);
        m_PersonalLogoCircleImageView.setImageResource(0);
        m_PersonalLogoCircleImageView.setImageBitmap(null);
        m_PersonalLogoCircleImageView.setImageDrawable(null);

        m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);
        ImageViewsUtils.RecycleNotNeededBitmaps(m_PersonalLogoBluredImageView);
        m_PersonalLogoBluredImageView.setImageResource(0);
        m_PersonalLogoBluredImageView.setImageBitmap(null);
        m_PersonalLogoBluredImageView.setImageDrawable(null);

        ImageViewsUtils.RecycleNotNeededBitmaps(m_PersonalLogoBluredImageView);
        m_PersonalLogoBluredImageView.setImageResource(0);
        m_PersonalLogoBluredImageView.setVisibility(View.INVISIBLE);

        m_PersonalLogoFirstLetterTextView.setText("");
        m_PersonalLogoFirstLetterTextView.setVisibility(View.GONE);

        m_ContactNameTextView.setText("");
        m_ContactNameTextView.setVisibility(View.GONE);

        m_DisplayedNameIndex = 0;
        m_IndexOfNameLinearLayout.setVisibility(View.GONE);

        x_ClosePopupImageView_1.setVisibility(View.VISIBLE);

        close_seconds_frame_layout.setVisibility(View.GONE);
        // Setting the flag makes any countdown still pending from an earlier popup stop on its
        // next tick instead of closing this one.
        m_StopCountingStopTime = true;
        x_ClosePopupImageView_1.setVisibility(View.VISIBLE);

        m_NamesExist = false;
        m_BlurredImageExist = false;
        m_IsInRealOneNameOnly = false;


        m_InflatedView.setVisibility(View.VISIBLE);
        m_AdViewLinearLayout.setVisibility(View.GONE);

        m_AlreadyDisplayingGoogleAdvertInThisPopup = false;

        m_AlreadyMovedThisPopup = false;

        m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
        m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);
        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

        m_DidSeeAdvert_Google = false;
        m_DidSeeAdvert_MyState_Banner = false;
        m_DidSeeAdvert_MyState_Action = false;

        m_DidClickAdvert_Google = false;
        m_DidClickAdvert_MyState_Banner = false;
        m_DidClickAdvert_MyState_Action = false;



        try {

            // The layout params are rebuilt here so the window opens at the most recently saved
            // drag position.
            CreatePopupLayoutParams();

            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

            windowManager.addView(m_InflatedView, m_PopupLayoutParams);
        } catch (Exception ex) {
            String test = ex.getMessage();
        }

        final Handler handler = new Handler();
        // The popup sound plays three seconds after display. PopupSound checks first whether the
        // window is still shown, so a popup closed before then makes no sound.
        handler.postDelayed(new PopupSoundRunnable(this),3000);



        Logger.i(TAG(), "LoadingPopupUI - Before WaitAndClosedPopup");




        Logger.i(TAG(), "LoadingPopupUI Finished");


     }
     /**
      * Fills the name row, the logo and the advert area from the models and the complimentary
      * model. It must run after LoadingPopupUI, which has reset the same views and the advert
      * flags this method sets.
      */
     private void LoadPersonalDetailsToUI()
     {
         Logger.i(TAG(), "LoadPersonalDetailsToUI Started");

         m_CurrentlyDisplayedPersonalDetailsList = m_PersonalPopupModelsList;

         List<PersonalPopupView_NamesTagsItem> allTheNamesArray = GetAllNamesOfContact();
         // With no usable names, the bottom part is hidden and the "no names" caption is shown.
         // The logo block below still runs.
         if (allTheNamesArray == null || allTheNamesArray.isEmpty())
         {
             m_NamesExist = false;
             personal_popup_bottom_part.setVisibility(View.GONE);
             m_Personal_popup_caption_no_names.setVisibility(View.VISIBLE);
         }
         else
         {
             m_NamesExist = true;
             // A single distinct name is padded with two copies of itself, so the local list holds
             // three identical entries and Next becomes enabled. m_IsInRealOneNameOnly marks this
             // case so the index row stays hidden.
             if(allTheNamesArray.size() == 1)
             {
                 String firstName = allTheNamesArray.get(0).name;

                 PersonalPopupView_NamesTagsItem personalPopupView_NamesTagsItem = new PersonalPopupView_NamesTagsItem();
                 personalPopupView_NamesTagsItem.numOfTimes = 1;
                 personalPopupView_NamesTagsItem.name = firstName;
                 allTheNamesArray.add(personalPopupView_NamesTagsItem);



                 firstName = allTheNamesArray.get(0).name;

                  personalPopupView_NamesTagsItem = new PersonalPopupView_NamesTagsItem();
                 personalPopupView_NamesTagsItem.numOfTimes = 1;
                 personalPopupView_NamesTagsItem.name = firstName;
                 allTheNamesArray.add(personalPopupView_NamesTagsItem);

                 m_IsInRealOneNameOnly = true;
             }
             else
             {
                 m_IsInRealOneNameOnly = false;
             }

             String nameToDisplay = allTheNamesArray.get(0).name;
             if (TextUtils.isEmpty(nameToDisplay))
             {
                 nameToDisplay = "-";
             }
             m_ContactNameTextView.setText(nameToDisplay);
             // The logo letter is the first character of the displayed name, upper-cased. Because
             // empty names were replaced with "-", substring(0, 1) always has a character to take.
             m_PersonalLogoFirstLetterTextView.setText(nameToDisplay.substring(0,1).toUpperCase());

             m_IndexOfNameTextView.setText(String.valueOf(1) + " / " + String.valueOf(allTheNamesArray.size()));
             m_ContactNameTextView.setVisibility(View.VISIBLE);

             m_DisplayedNameIndex = 0;
             m_DisplayPrevNameImageView.setEnabled(false);
             m_DisplayNextNameImageView.setEnabled(false);
             if(allTheNamesArray.size() > 1)
             {
                 m_DisplayNextNameImageView.setEnabled(true);
             }

             if(m_IsInRealOneNameOnly == true)
             {
                 m_IndexOfNameLinearLayout.setVisibility(View.GONE);
             }

             personal_popup_bottom_part.setVisibility(View.VISIBLE);

         }
         m_PersonalLogoRelativeLayout.setVisibility(View.VISIBLE);
         m_PersonalLogoCircleImageView.setImageDrawable(null);
         m_PersonalLogoBluredImageView.SetRoundBottomPart(true);
         m_PersonalLogoCyanImageView.SetRoundBottomPart(true);
         personal_popup_bottom_shadow.setVisibility(View.GONE);

         // With a contact photo, the round logo shows the photo and the background shows a blurred
         // copy. The MULTIPLY filter with rgb(160,160,160) scales each colour channel by 160/255,
         // about 0.63, which darkens the background.
         if ((m_OutgoingCallNumber_PhotoBitmap != null)) {


             m_BlurredImageExist = true;
             m_PersonalLogoFirstLetterTextView.setVisibility(View.GONE);

             m_PersonalLogoCircleImageView.setBorderWidth(0);

             m_PersonalLogoCircleImageView.setImageResource(0);
             m_PersonalLogoCircleImageView.clearColorFilter();

             m_PersonalLogoCircleImageView.setImageBitmap(m_OutgoingCallNumber_PhotoBitmap);


             m_PersonalLogoBluredImageView.setVisibility(View.VISIBLE);
             m_PersonalLogoCyanImageView.setVisibility(View.GONE);




             Bitmap blurredBitmap = BlurImages.BlurRenderScript(this, m_OutgoingCallNumber_PhotoBitmap, 25);

             m_PersonalLogoBluredImageView.setImageBitmap(blurredBitmap);

             m_PersonalLogoBluredImageView.setColorFilter(Color.rgb(160,160,160), PorterDuff.Mode.MULTIPLY);
         }
         else
         {
             // Without a photo, the logo is the first letter over a circle whose fill and border
             // colour come from ImageColors.GetNameColor for the first model's name. The value is
             // passed through Color.parseColor, which throws on an unparseable string.
             m_BlurredImageExist = false;
             m_PersonalLogoFirstLetterTextView.setVisibility(View.VISIBLE);
             m_PersonalLogoCyanImageView.setVisibility(View.VISIBLE);
             if(m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty()) {
                 String colorString = ImageColors.GetNameColor(m_CurrentlyDisplayedPersonalDetailsList.get(0).FullName);
                 int color = Color.parseColor(colorString);
                 m_PersonalLogoCircleImageView.setImageResource(R.drawable.personal_popup_contact_image_background);
                 m_PersonalLogoCircleImageView.setBorderWidth(1);
                 m_PersonalLogoCircleImageView.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
                 m_PersonalLogoCircleImageView.setBorderColor(color);
                 m_PersonalLogoBluredImageView.setVisibility(View.INVISIBLE);


             }
         }
         ShowSelectedNamesLayut();

         m_PersonalLogoBluredImageView.setVisibility(View.VISIBLE);



         m_ContactedPhoneNumberTextview.setText(m_OutGoingCallNumber);

        // With a complimentary model, every advert view is hidden first, then the banner, action
        // and action-title blocks each show their own part. The Google advert is only shown when
        // there is no complimentary model.
        if(m_ComplimentaryModel != null) {
            m_AdView_Google.setVisibility(View.GONE);
            m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
            m_AdView_MyState.setVisibility(View.GONE);
            m_AdViewLinearLayout.setVisibility(View.GONE);
            m_SingleActionLinearLayout.setVisibility(View.GONE);


            // The banner is shown only if it has a large-icon URL, and the picture is downloaded
            // asynchronously into m_AdView_MyState. Tapping the image runs the banner action.
            if ((m_ComplimentaryModel.BPBanner != null) && (m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon != null) && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon.PictureUrl))) {
                m_DidSeeAdvert_MyState_Banner = true;

                m_AdView_MyState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OpenBannerAction();
                    }
                });


                m_AdViewMyStateLinearLayout.setVisibility(View.VISIBLE);
                AddNewImageLinkToBeDownloaded(m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon.PictureUrl, m_AdView_MyState,false);

                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
                m_PersonalLogoBluredImageView.SetRoundBottomPart(false);
                m_PersonalLogoCyanImageView.SetRoundBottomPart(false);
                personal_popup_bottom_shadow.setVisibility(View.VISIBLE);


                m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)&& (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))) {

                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    int state = tm.getCallState();
                    // The remind-later icon appears only while the phone reports a non-idle call
                    // state, since the reminder is for after the current call.
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        m_SingleActionRemindLaterImageView2.setVisibility(View.VISIBLE);
                    }
                }
            }


            // Uses the first complimentary action. Its click runs that action, records the click,
            // reports it and closes the popup immediately. The visible text, colour and background
            // come from the banner's action title fields.
            if ((m_ComplimentaryModel.BPActions != null) && (m_ComplimentaryModel.BPActions.size() > 0)) {
                m_DidSeeAdvert_MyState_Action = true;

                final BaseBusinessPopupAction baseBusinessPopupAction = m_ComplimentaryModel.BPActions.get(0);

                m_SingleActionTextView.setText(baseBusinessPopupAction.BPAction_Name);

                m_SingleActionTextView.setText(m_ComplimentaryModel.BPBanner.BPBannerActionTitle);
                m_SingleActionTextView.setTextColor(m_ComplimentaryModel.BPBanner.BPBannerActionTextColor);
                m_SingleActionLinearLayout.setBackgroundColor(m_ComplimentaryModel.BPBanner.BPBannerActionBackground);

                m_SingleActionLinearLayout.setVisibility(View.VISIBLE);

                m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
                m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)&& (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))) {

                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    int state = tm.getCallState();
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        m_SingleActionRemindLaterImageView.setVisibility(View.VISIBLE);
                        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.VISIBLE);
                    }
                }


                m_SingleActionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseBusinessPopupAction.Run(PersonalPopupViewService_Small.this, m_ComplimentaryModel, false);

                        m_DidClickAdvert_MyState_Action = true;

                        HashMap<String,String> eventParameters = new HashMap<>();
                        eventParameters.put(AnalyticsParams.AD_TYPE.toString(), "MyState_Action" ); ;
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), eventParameters);

                        ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true,"As Result Of Click On Complimentary Action");

                    }
                });
                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
                m_PersonalLogoBluredImageView.SetRoundBottomPart(false);
                m_PersonalLogoCyanImageView.SetRoundBottomPart(false);
                personal_popup_bottom_shadow.setVisibility(View.VISIBLE);
            }
            // A non-empty banner action title also shows the action bar. When there is an action
            // as well, this block runs second, so its text and its OpenBannerAction click listener
            // replace the ones set above.
            if(!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBannerActionTitle)) {
                m_DidSeeAdvert_MyState_Action = true;

                m_SingleActionTextView.setText(m_ComplimentaryModel.BPBanner.BPBannerActionTitle);
                m_SingleActionTextView.setTextColor(m_ComplimentaryModel.BPBanner.BPBannerActionTextColor);
                m_SingleActionLinearLayout.setBackgroundColor(m_ComplimentaryModel.BPBanner.BPBannerActionBackground);

                m_SingleActionLinearLayout.setVisibility(View.VISIBLE);

                m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
                m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)&& (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))) {

                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    int state = tm.getCallState();
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        m_SingleActionRemindLaterImageView.setVisibility(View.VISIBLE);
                        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.VISIBLE);
                    }
                }


                m_SingleActionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        OpenBannerAction();

                    }
                });
                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
                m_PersonalLogoBluredImageView.SetRoundBottomPart(false);
                m_PersonalLogoCyanImageView.SetRoundBottomPart(false);
                personal_popup_bottom_shadow.setVisibility(View.VISIBLE);
            }
        }
        else {

            // Without a complimentary model, the Google advert view is visible but its container
            // stays hidden. The container becomes visible only after an advert loads.
            m_AdView_Google.setVisibility(View.VISIBLE);
            m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
            m_AdView_MyState.setVisibility(View.GONE);
            m_SingleActionLinearLayout.setVisibility(View.GONE);
            m_AdViewLinearLayout.setVisibility(View.GONE);
            m_PersonalLogoBluredImageView.SetRoundBottomPart(true);
            personal_popup_bottom_shadow.setVisibility(View.GONE);




            // The advert loads at display time only if the preference asks for it on every call.
            // Otherwise the first name-navigation click requests it.
            if (MyStateSharedPreferences.GetPersonalPopupWhenDisplayingAdertismenetsDisplayOnEveryCall(this) == true) {
                DisplayGoogleAdvert_IfRelevant();
            }
        }


        final Handler handler = new Handler();
        int numOfMilisecondsBeforeOpeningPopup = 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, numOfMilisecondsBeforeOpeningPopup);


     }

     /**
      * The single-name layout is shown only when at least one name exists. It is hidden first so
      * that a previous popup's state does not carry over.
      */
     private void ShowSelectedNamesLayut()
     {
         Logger.i(TAG(), "ShowSelectedNamesLayut Started");

         m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);
         if (m_NamesExist == true)
         {
             m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.VISIBLE);
         }

         Logger.i(TAG(), "ShowSelectedNamesLayut Finished");

     }

     /**
      * Counts how many models share each exact FullName, skipping null, empty and spaces-only
      * names, and orders the result by count, highest first. For example, models "X", "X", "Y" and
      * "  " give X (2) followed by Y (1). A new list is returned on every call, empty rather than
      * null when there are no names.
      */
     private List<PersonalPopupView_NamesTagsItem> GetAllNamesOfContact()
     {
         Hashtable<String, Integer> allTheNamesHashTable = new Hashtable<>();


         if (m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
         {
             for (int i = 0; i < m_CurrentlyDisplayedPersonalDetailsList.size(); i++) {
                 String currentName = m_CurrentlyDisplayedPersonalDetailsList.get(i).FullName;
                 if (!TextUtils.isEmpty(currentName) && !TextUtils.isEmpty(currentName.replace(" ","")))
                 {
                     // Names are compared exactly, so spelling or case differences produce
                     // separate entries.
                     if (allTheNamesHashTable.containsKey(currentName) == false) {
                         allTheNamesHashTable.put(currentName, 1);
                     } else {
                         int numOfTimes = allTheNamesHashTable.get(currentName).intValue();
                         allTheNamesHashTable.put(currentName, numOfTimes + 1);
                     }
                 }

             }
         }

         String [] allTheNamesArray = allTheNamesHashTable.keySet().toArray(new String[allTheNamesHashTable.size()]);

         ArrayList<PersonalPopupView_NamesTagsItem> allTheNamesArrayList = new ArrayList<>();
         for(int i = 0 ; i < allTheNamesArray.length ; i++)
         {
             String name = allTheNamesArray[i];

             int numOfTimes = allTheNamesHashTable.get(name).intValue();
             PersonalPopupView_NamesTagsItem item = new PersonalPopupView_NamesTagsItem();
             item.name = name;
             item.numOfTimes = numOfTimes;
             allTheNamesArrayList.add(item);

         }

         // Most frequent names first
         Collections.sort(allTheNamesArrayList, new Comparator<PersonalPopupView_NamesTagsItem>() {
             @Override
             public int compare(PersonalPopupView_NamesTagsItem left, PersonalPopupView_NamesTagsItem right) {
                 if (left.numOfTimes < right.numOfTimes) return 1;
                 return left.numOfTimes > right.numOfTimes ? -1 : 0;
             }
         });

         return allTheNamesArrayList;
     }

     /**
      * Receives every touch on the popup body and always consumes it, so the inner layout gets the
      * whole gesture.
      */
     public boolean OnTouch(View v, MotionEvent e) {
         final int X = (int) e.getRawX();
         final int Y = (int) e.getRawY();

         LinearLayout v2 = m_Personal_popup_internal_linear_layout;

         WindowManager.LayoutParams parameters = (WindowManager.LayoutParams) m_InflatedView.getLayoutParams();
         FrameLayout.LayoutParams parametersInternalView = (FrameLayout.LayoutParams) v2.getLayoutParams();


         switch (e.getAction() & MotionEvent.ACTION_MASK) {
             // The press records absolute start points for tap and move detection. The deltas give
             // the finger's offset from the window's x and from its layout y.
             case MotionEvent.ACTION_DOWN:
                 int viewX = (int)m_InflatedView.getX();
                 startAbsoluteX = X;
                 startAbsoluteY = Y;

                 _xDelta = X - viewX;
                 _yDelta = Y - parameters.y;
                 break;
             case MotionEvent.ACTION_UP:

                 // A release more than 50 px vertically from the press counts as a move. It stops
                 // the countdown and fires the "moved" event only the first time for this popup.
                 if (Math.abs(Y - startAbsoluteY) > 50)
                 {
                     if(m_AlreadyMovedThisPopup == false) {
                         AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_MOVED_TO_ANOTHER_LOCATION.toString());
                     }
                     m_AlreadyMovedThisPopup = true;
                     m_StopCountingStopTime = true;
                 }

                 // A release while faded below half opacity closes the popup as a swipe. Otherwise
                 // the layout snaps back to x 0 at full opacity.
                 if(v2.getAlpha() < 0.5f)
                 {
                     ClosePopup(m_PopupIndexNumber,CloseType.Imediatelly,true, "Swipe Out");
                     if(m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
                     {
                     }

                     break;

                 }

                 // A tap is a release within 5 px of the press on both axes, on the screen: the
                 // popup moves with the finger, so its own coordinates barely change in a drag. A
                 // tap on the popup body acts like a tap on the banner.
                 if(isAClick(startAbsoluteX, X, startAbsoluteY, Y)){
                     OpenBannerAction();
                 }

                 v2.setX(0);
                 v2.setAlpha(1);

                 break;
             case MotionEvent.ACTION_POINTER_DOWN:
                 break;
             case MotionEvent.ACTION_POINTER_UP:
                 break;
             case MotionEvent.ACTION_MOVE:

                 // Fade is derived from horizontal distance. For example, on a screen 1080 px wide
                 // with a press at x 100 and the window at x 0, moving to x 208 gives an offset of
                 // 108 and alpha 0.9, which still drags vertically. Moving to x 760 gives an
                 // offset of 660 and alpha of about 0.389, which is below 0.4 and closes the
                 // popup.
                 int newXLocation = Math.abs(X) - Math.abs(_xDelta);

                 float alpha =  1 - Math.abs(((float)newXLocation/x_ForDismiss));
                 if(alpha >= 0.9)
                 {
                     // Nearly horizontal position unchanged: drag the popup vertically
                     parameters.y = Math.abs(Y) - Math.abs(_yDelta);
                     v2.setX(0);
                     try {
                         WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                         windowManager.updateViewLayout(m_InflatedView,parameters);
                     } catch (Exception ex) {
                         String error = ex.getMessage();
                     }
                     MyStateSharedPreferences.SetPopupLocationX(getApplicationContext(),parameters.x);
                     MyStateSharedPreferences.SetPopupLocationY(getApplicationContext(),parameters.y);
                     MyStateSharedPreferences.SetDidEverMovePopup(getApplicationContext(),true);
                 }
                 else {
                     // Horizontal swipe: fade out and close when far enough
                     v2.setX(newXLocation);

                     // Alpha goes negative once the offset exceeds the screen width, so the
                     // opacity is only applied while it stays between 0 and 1.
                     if (alpha >= 0f && alpha <= 1.0f) {
                         v2.setAlpha(alpha);
                     }

                     if (alpha < 0.4) {
                         ClosePopup(m_PopupIndexNumber,CloseType.Imediatelly, true,"Swipe Out");
                     }
                     v2.setLayoutParams(parametersInternalView);
                 }

                 break;
         }

         return true;
     }

    /**
     * A gesture counts as a tap only when both axes moved 5 px or less. A difference of exactly 5
     * is still a tap.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 || differenceY > 5)
        {
            return false;
        }
        return true;
    }
    /**
     * Adapter from the view's touch listener to the service's OnTouch, so the gesture state lives
     * in service fields.
     */
    private class PopupOnTouchListener implements View.OnTouchListener
    {
        PersonalPopupViewService_Small m_Popup;
        public PopupOnTouchListener(PersonalPopupViewService_Small popup)
        {
            m_Popup = popup;
        }



        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return m_Popup.OnTouch(v,event);

        }
    }

    /**
     * Plays the bundled sound only if the popup is still shown. The sound goes on the voice-call
     * stream so it is heard in the call audio path, and each player is released when it finishes.
     */
    private void PopupSound()
    {
        Logger.i(TAG(), "PopupSound Started");

        if ((m_InflatedView == null) || (m_InflatedView.isShown() == false))
        {
            // Popup is not displayed, nothing to do
        }
        else {
            // The resource URI is built from the package name and the numeric resource ID.
            // MediaPlayer.create returns null if it cannot prepare the sound.
            Uri popupSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + R.raw.business_popup_mystate_sound_reshit);
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), popupSound);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
        Logger.i(TAG(), "PopupSound Finished");

    }

    /**
     * Several image views can wait for the same URL. Each one is added to the URL's list before
     * the picture is requested, so the callback can find every view when the picture arrives.
     */
    private void AddNewImageLinkToBeDownloaded(String imageURL,ImageView imageView,boolean isBanner )
    {
        Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Started");

        if (!m_ImageViewsByLinksHashMap.containsKey(imageURL))
        {
            m_ImageViewsByLinksHashMap.put(imageURL,new ArrayList<ImageView>());
        }
        List<ImageView> imageViewArrayList = m_ImageViewsByLinksHashMap.get(imageURL);
        imageViewArrayList.add(imageView);
        m_ImageViewsByLinksHashMap.put(imageURL,imageViewArrayList);

        BusinessPopupLogics.GetInstance().GetPictureFromDB(this,imageURL,isBanner);


        Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Finished");

    }




    /**
     * Delivers a downloaded picture on the main thread. If the URL is no longer in the map,
     * because a newer popup cleared it, the picture is ignored. Otherwise every waiting view is
     * made visible and shows the bitmap.
     */
    private class PopupGotBusinessPictureRunnable implements Runnable{


        PersonalPopupViewService_Small m_BusinessPopup_View_Service;
        String m_PictureLink;
        Bitmap m_PictureBitmap;
        boolean m_IsBanner;


        public PopupGotBusinessPictureRunnable(PersonalPopupViewService_Small businessPopup_View_Service,String link, Bitmap bitmap,boolean isBanner)
        {
            m_BusinessPopup_View_Service = businessPopup_View_Service;
            m_PictureLink = link;
            m_PictureBitmap = bitmap;
            m_IsBanner = isBanner;
        }
        @Override
        public void run() {

            Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Started");

            if (!m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.containsKey(m_PictureLink))
            {
                Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished - not relevant link");

                return;
            }
            List<ImageView> imageViewsList = m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.get(m_PictureLink);
            if(imageViewsList != null)
            {
                for (int i = 0 ; i < imageViewsList.size() ; i++)
                {
                    ImageView imageView = imageViewsList.get(i);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(m_PictureBitmap);
                }
            }

            Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished");

        }

    }

    /**
     * Delayed task that plays the popup sound, scheduled by LoadingPopupUI three seconds after
     * display.
     */
    private class PopupSoundRunnable implements Runnable{


        PersonalPopupViewService_Small m_BusinessPopup_View_Service;


        public PopupSoundRunnable(PersonalPopupViewService_Small businessPopup_View_Service)
        {
            m_BusinessPopup_View_Service = businessPopup_View_Service;
        }
        @Override
        public void run() {

            m_BusinessPopup_View_Service.PopupSound();

        }




    }
    /**
     * Picture callback registered with BusinessPopupLogics. It may be called off the main thread,
     * so it only posts the work to the service's main looper, where the views can be touched.
     */
    public class BusinessPictureDownloadImpl implements IBusinessPictureDownload
    {
        PersonalPopupViewService_Small m_BusinessPopupViewService;
        public BusinessPictureDownloadImpl(PersonalPopupViewService_Small BusinessPopupViewService)
        {
            m_BusinessPopupViewService = BusinessPopupViewService;
        }
        @Override
        public void GotBusinessPicture(String link, Bitmap bitmap,boolean isBanner) {
            Handler mainHandler = new Handler(m_BusinessPopupViewService.getMainLooper());
            PopupGotBusinessPictureRunnable popupGotBusinessPictureRunnable = new PopupGotBusinessPictureRunnable(m_BusinessPopupViewService, link, bitmap,isBanner);

            mainHandler.post(popupGotBusinessPictureRunnable);
        }
    }

    /**
     * Loads at most one Google advert per popup, and only when the advertisements preference is on
     * and there is no complimentary model. The flag is set even when no load was made, so later
     * clicks in this popup do not check again.
     */
    private void DisplayGoogleAdvert_IfRelevant()
    {
        Logger.i(TAG(), "DisplayGoogleAdvert_IfRelevant Started");

        if (m_AlreadyDisplayingGoogleAdvertInThisPopup == false) {
            boolean displayAdvertisments = MyStateSharedPreferences.GetPersonalPopupDisplayAdvertisments(this);
            if ((displayAdvertisments == true) && (m_ComplimentaryModel == null)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                m_AdView_Google.loadAd(adRequest);
            }


        }
        m_AlreadyDisplayingGoogleAdvertInThisPopup = true;

        Logger.i(TAG(), "DisplayGoogleAdvert_IfRelevant Finished");

    }

    /**
     * Runs the banner action only when both the action type and action info are set. Any other
     * action type does nothing, and the popup stays open.
     */
    private void OpenBannerAction()
    {
        Logger.i(TAG(), "OpenBannerAction Started");

        boolean didClick = false;
        if((m_ComplimentaryModel != null) && (m_ComplimentaryModel.BPBanner != null) && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType)) && (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))){
            if(m_ComplimentaryModel.BPBanner.BPBanner_ActionType.equals("LINK")) {
                String url = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;
                if(!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);

                didClick = true;

            }
            if(m_ComplimentaryModel.BPBanner.BPBanner_ActionType.equals("ISSUE_CALL")) {
                String phoneNumber = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;

                // The stored number is converted to local form, and the dialer opens with it
                // pre-filled, because ACTION_DIAL does not place the call. An empty result opens
                // nothing.
                phoneNumber = PhoneUtils.GetLocalPhoneNumberFromNormalized(this,phoneNumber);
                if(!TextUtils.isEmpty(phoneNumber)) {
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, uri);
                    intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCall);
                    didClick = true;
                }
            }
        }
        // Only an action that actually opened something counts as a banner click, which is
        // reported and closes the popup immediately.
        if(didClick == true)
        {
            m_DidClickAdvert_MyState_Banner = true;

            HashMap<String,String> eventParameters = new HashMap<>();
            eventParameters.put(AnalyticsParams.AD_TYPE.toString(), "MyState_Banner" ); ;
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), eventParameters);

            ClosePopup(m_PopupIndexNumber,CloseType.Imediatelly,true,"As Result Of Click On Complimentary Banner");
        }


     Logger.i(TAG(), "OpenBannerAction Finished");

    }



}
