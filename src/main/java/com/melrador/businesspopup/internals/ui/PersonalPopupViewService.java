package com.melrador.businesspopup.internals.ui;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrerio.donutprogress.DonutProgress;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.moxun.tagcloudlib.view.TagCloudView;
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
import com.melrador.businesspopup.sdk.businesspopup.R;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * One service instance keeps a single overlay at a time: every display command rebuilds
 * m_InflatedView and rebinds all the view fields below, so listeners and fields always refer to
 * the most recent popup, while flags such as m_IsInARiningNow and m_PopupIndexNumber carry over
 * between commands.
 */
public class PersonalPopupViewService extends Service
{

    /**
     * Tag passed to every Logger call in this class so its log lines can be filtered together.
     */
    private static String TAG()
    {
        return "PersonalPopupViewService";
    }

    //region Members

    private final int MAX_POSSIBLE_PROPERTIES = 5; // how many properties at max
    private final int MAX_POSSIBLE_ACTIONS = 4;    // how many actions at max
    LinearLayout m_PopupIsLoadingLinearLayout; // The loading layout
    ImageView m_PopupIsLoadingAnimationImageView; // The Loading Image
    View m_InflatedView;  // The View itself (i.e. the popup)
    /**
     * -1 means the number matched no device contact; SetContactID sets it for each popup,
     * LoadPersonalDetailsToUI shows Add Contact when it is not above zero, and the Edit Contact
     * button appends it to the contacts content URI.
     */
    int m_OutGoingCallNumber_ContactID = -1;  // The Contact That Caused This Popup (if there is one)
    int m_OutGoingCallNumber_PhotoID = -1;    // The Photo Of That Contact
    Bitmap m_OutgoingCallNumber_PhotoBitmap; // The Actual Bitmap Of That Photo
    List<PersonalPopupModel> m_PersonalPopupModelsList; // All the BPModels that Are for that Contact
    BusinessPopupModel m_ComplimentaryModel; // What Complimentary we have for this call
    CallerStateModel m_CallerStateModel; // The Caller State for the Call
    String m_PassedData = "";                 // Some Passed Data
    String m_OutGoingCallNumber = "";         // The Outgoing Number
    String m_OutGoingCallNumberRegion = "";   // Its region
    boolean m_OutGoingCallNumber_IsWhatsappNumber; // Whether it's Whatsapp Number
    String m_OutGoingCallNumber_NormalizedNumber = "";  // Its Normalized Version
    HashMap<String, List<ImageView>> m_ImageViewsByLinksHashMap = new HashMap<>(); // for each picture, it's destination in UI

    boolean m_NamesExist; // Whether any names exist

    // The Views Itself:
    TextView m_ContactedPhoneNumberTextview;
    TextView m_ContactedPhoneTypeTextview;
    TextView m_ContactNameTextView;
    ImageView m_PersonalLogoCyanImageView;
    RelativeLayout m_PersonalLogoRelativeLayout;
    CircleImageView m_PersonalLogoCircleImageView;
    TextView m_PersonalLogoFirstLetterTextView;
    ImageView m_PersonalLogoBluredImageView;
    ImageView m_AddContactImageView;
    ImageView m_EditContactImageView;
    LinearLayout close_seconds_frame_layout;
    TextView close_seconds_frame_text_view;
    DonutProgress close_seconds_progress_bar;
    LinearLayout personal_popup_complementary_title_linearlayout;
    TagCloudView m_NamesTagCloudView;
    ScrollView m_NamesTagChipScrollView;
    FlexboxLayout m_NamesTagChipCloud;
    RelativeLayout m_PersonalPopupSingleNameRelativeLayout;
    ImageView m_DisplayNextNameImageView;
    ImageView m_DisplayPrevNameImageView;
    TextView m_DisplayAllNamesTextView;
    ImageView m_DisplayAllNamesImageView;
    LinearLayout m_Personal_popup_caption_no_names;
    SwipeLayout m_AnswerDeclineSwipeLayout;
    LinearLayout m_DisconnectLinearLayout;
    TextView m_ShareNamesTextView;
    ImageView m_ShareScreenshotImageView;
    ImageView m_Move_imageview;
    ImageView m_ReportInappropriateImageView;
    ImageView m_WhatsAppImageView;
    ImageView m_SettingsImageView;

    TextView m_product_name_textview_2;
    RelativeLayout personal_popup_bottom_part;
    LinearLayout m_IndexOfNameLinearLayout;
    ImageView x_ClosePopupImageView_1;
    ImageView x_ClosePopupImageView_3;
    TextView m_IndexOfNameTextView;
    /**
     * Zero-based position in the sorted names list shown in the single-name layout; reset to 0 for
     * each popup and moved by the next/previous buttons, which keep it between 0 and the last
     * index.
     */
    int m_DisplayedNameIndex;
    LinearLayout m_Personal_popup_internal_linear_layout;
    int x_ForDismiss; // the whole screen width, used as the swipe distance for dismissing the popup
    boolean m_IsInRealOneNameOnly; // a flag if there's only one real name
    boolean m_BlurredImageExist; // Whether there's a Blurred Image in this Call
    boolean m_IsOutgoingCall; // Whether the call was incoming or outgoing
    boolean m_IsInARiningNow; // whether we are ringing yet
    boolean m_IsInAnOffHookNow; // whether we are in an Off Hook
    LinearLayout m_product_name_linear_layout;
    /**
     * Points to the same list object as m_PersonalPopupModelsList once LoadPersonalDetailsToUI
     * runs; GetAllNamesOfContact, the name buttons and the logo colour all read names from this
     * field.
     */
    List<PersonalPopupModel> m_CurrentlyDisplayedPersonalDetailsList;
    PersonalPopupView_NamesTagsAdapter m_PersonalPopupViewNamesAdapter;
    LinearLayout m_AdViewLinearLayout;
    LinearLayout m_AdViewMyStateLinearLayout;
    AdView m_AdView_Google;
    ImageView m_AdView_MyState;
    LinearLayout m_SingleActionLinearLayout;
    TextView m_SingleActionTextView;
    ImageView m_SingleActionRemindLaterImageView;
    ImageView m_SingleActionRemindLaterSeparatorImageView;
    ImageView m_SingleActionRemindLaterImageView2;
    private int m_PopupIndexNumber = -1; // A number to compare with and make sure the previous popup isn't displaying
    // whether we try to stop counting time - we do it when the user clicks anything in the popup
    boolean m_StopCountingStopTime;
    /**
     * Keeps DisplayGoogleAdvert_IfRelevant to a single load attempt per popup even though many
     * touch and scroll listeners call it; LoadingPopupUI clears it for each new popup.
     */
    boolean m_AlreadyDisplayingGoogleAdvertInThisPopup;

    // which adverts the user saw and clicked in this popup
    boolean m_DidSeeAdvert_Google;
    boolean m_DidSeeAdvert_MyState_Banner;
    boolean m_DidSeeAdvert_MyState_Action;
    boolean m_DidClickAdvert_Google;
    boolean m_DidClickAdvert_MyState_Banner;
    boolean m_DidClickAdvert_MyState_Action;

    ImageView m_CallerStateImageView_Abroad;
    ImageView m_CallerStateImageView_AirplainMode;
    ImageView m_CallerStateImageView_BatteryCharging;
    ImageView m_CallerStateImageView_BatteryCharging2;
    ImageView m_CallerStateImageView_BatteryLow;
    ImageView m_CallerStateImageView_BatteryLow2;
    ImageView m_CallerStateImageView_DeviceIsInACall;
    ImageView m_CallerStateImageView_DeviceIsShutdown;
    ImageView m_CallerStateImageView_VolumeIsSilent;
    ImageView m_CallerStateImageView_VolumeIsSilent2;
    ImageView m_CallerStateImageView_VolumeIsVibrate;
    ImageView m_CallerStateImageView_VolumeIsVibrate2;

    int m_NumOfSecondsLeftTillClosePopup; // total number of seconds left till counter runs out
    public final float AlphaToClosePopup = 0.5f; // how much alpha to go over to close the Popup
    boolean m_AlreadyMovedThisPopup; // whether the popup was already moved previously

    WindowManager.LayoutParams m_PopupLayoutParams;  // The Popup Layout Params
    //endregion

    //region Overrided Methods And Lifecycle

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Binding is not supported; the popup is driven only through startService commands handled
        // by onStartCommand.
        return null;
    }

    @Override
    public void onCreate()
    {
        // onCreate runs once per service instance, so the mobile ads SDK is initialised before the
        // first command can inflate the layout whose AdView it later loads.
        super.onCreate();

        Logger.i(TAG(), "OnCreate Started");

        // initiating the google ads framework
        MobileAds.initialize(getApplicationContext(), getString(R.string.mobile_app_id));

        Logger.i(TAG(), "OnCreate Finished");
    }

    /**
     * Rebuilds the whole popup view tree and wires every listener. The theme is applied first
     * because the inflation below and the mask resolved through ThemesValuesRetriever read theme
     * attributes. Each call replaces all view fields, so it must run before LoadingPopupUI and
     * LoadPersonalDetailsToUI, which assume the fields are non-null.
     */
    private void InflateLayout(boolean displayLightTheme)
    {
        Logger.i(TAG(), "InflateLayout Started");

        ThemesManager baseThemesManager = new ThemesManager();
        baseThemesManager.ApplyTheme(PersonalPopupViewService.this, ThemesManager.THEME_ID_MYSTATE_POPUP_PERSONAL_LIGHT);

        // we update this value so if there's a change in the orientation, it makes sure we take the new value.
        x_ForDismiss = Resources.getSystem().getDisplayMetrics().widthPixels;

        // A popup still on screen from an earlier call is removed from the window manager before
        // its reference is overwritten; otherwise the old window would stay attached with no field
        // left to remove it. Its replacement is reported as a dismissal.
        if (m_InflatedView != null && m_InflatedView.isShown())
        {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(m_InflatedView);

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(AnalyticsParams.DISMISS_TYPE.toString(), "Another Popup Was Displayed");
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISMISSED.toString(), parameters);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the root of its own overlay window; its
        // layout params come from CreatePopupLayoutParams when LoadingPopupUI adds it.
        m_InflatedView = inflater.inflate(R.layout.personal_popup_type_multiple, null);
        m_Personal_popup_caption_no_names = m_InflatedView.findViewById(R.id.personal_popup_caption_no_names);
        m_Personal_popup_internal_linear_layout = m_InflatedView.findViewById(R.id.personal_popup_internal_linear_layout);

        // The inner content layout, not the window root, gets the drag/swipe handler: OnTouch
        // moves and fades this layout for side swipes and moves the whole window for vertical
        // drags.
        m_Personal_popup_internal_linear_layout.setOnTouchListener(new PopupOnTouchListener(this));

        m_PersonalPopupSingleNameRelativeLayout = m_InflatedView.findViewById(R.id.personal_popup_single_name_relative_layout);

        m_ContactNameTextView = m_InflatedView.findViewById(R.id.business_name_text_view);
        personal_popup_complementary_title_linearlayout = m_InflatedView.findViewById(R.id.relative_layout_business_popup_complementary_title);
        m_ContactedPhoneNumberTextview = m_InflatedView.findViewById(R.id.contacted_phone_number_textview);
        m_ContactedPhoneTypeTextview = m_InflatedView.findViewById(R.id.contacted_phone_type_textview);
        m_PopupIsLoadingLinearLayout = m_InflatedView.findViewById(R.id.popupLoadingLinearLayout);

        // The loading layout starts hidden here and LoadingPopupUI keeps it hidden, so the
        // animation it starts is never on screen unless this visibility changes.
        m_PopupIsLoadingLinearLayout.setVisibility(View.GONE);

        m_PopupIsLoadingAnimationImageView = m_InflatedView.findViewById(R.id.iv_PopupLoadingAnimation);

        m_IndexOfNameLinearLayout = m_InflatedView.findViewById(R.id.index_of_name_linearlayout);
        m_IndexOfNameTextView = m_InflatedView.findViewById(R.id.index_of_name_textview);
        m_DisplayNextNameImageView = m_InflatedView.findViewById(R.id.display_next_name_imageview);
        // Steps the single-name layout forward one name and refreshes the name text, the "n /
        // total" label and the enabled state of both arrows.
        m_DisplayNextNameImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The first bound uses the raw model count, while the names list built next merges
                // duplicates and drops blanks and so can be shorter; the second check below guards
                // the actual list access.
                if (m_CurrentlyDisplayedPersonalDetailsList != null &&
                        m_DisplayedNameIndex < m_CurrentlyDisplayedPersonalDetailsList.size() - 1)
                {
                    m_DisplayedNameIndex++;
                    List<PersonalPopupView_NamesTagsItem> namesWithNumbers = GetAllNamesOfContact();


                    // With m_DisplayedNameIndex now 2, the list must hold at least 3 names before
                    // get(2) is called; otherwise nothing is shown and no analytics fire, although
                    // the index has already moved.
                    if (namesWithNumbers != null && namesWithNumbers.size() >= m_DisplayedNameIndex + 1)
                    {
                        PersonalPopupView_NamesTagsItem item = namesWithNumbers.get(m_DisplayedNameIndex);
                        String nameToDisplay = item.name;
                        // Display format: an empty name shows as "-", and a name that several
                        // models share gets its count, so "Dan" appearing in 3 models shows "Dan
                        // (3)".
                        if (TextUtils.isEmpty(nameToDisplay))
                        {
                            nameToDisplay = "-";
                        } else
                        {
                            if (item.numOfTimes > 1)
                            {
                                nameToDisplay = nameToDisplay + " (" + String.valueOf(item.numOfTimes) + ")";
                            }
                        }

                        m_ContactNameTextView.setText(nameToDisplay);
                        // The label is one-based: index 1 in a list of 3 names shows "2 / 3".
                        m_IndexOfNameTextView.setText(String.valueOf(m_DisplayedNameIndex + 1) + " / " + String.valueOf(namesWithNumbers.size()));

                        // Reaching the last name disables the next arrow; the previous arrow is
                        // always re-enabled because the index is now above 0.
                        if (m_DisplayedNameIndex >= namesWithNumbers.size() - 1)
                        {
                            m_DisplayNextNameImageView.setEnabled(false);
                        }

                        m_DisplayPrevNameImageView.setEnabled(true);

                        // Any use of the name arrows counts as interaction, which cancels a
                        // running auto-close countdown.
                        m_StopCountingStopTime = true;

                        // send analytics info
                        HashMap<String, String> parameters_2 = new HashMap<>();
                        parameters_2.put(AnalyticsParams.BUTTON_NAME.toString(), "Next Name");
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), parameters_2);

                        // First interaction may also trigger the one-time banner ad load.
                        DisplayGoogleAdvert_IfRelevant();
                    }
                }
            }
        });
        m_DisplayPrevNameImageView = m_InflatedView.findViewById(R.id.display_prev_name_imageview);
        m_DisplayPrevNameImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mirror of the next-name handler: moves one name back, and nothing happens once
                // the index is already 0.
                if (m_CurrentlyDisplayedPersonalDetailsList != null &&
                        m_DisplayedNameIndex != 0)
                {
                    m_DisplayedNameIndex--;
                    List<PersonalPopupView_NamesTagsItem> namesWithNumbers = GetAllNamesOfContact();


                    if (namesWithNumbers != null && namesWithNumbers.size() >= m_DisplayedNameIndex + 1)
                    {
                        PersonalPopupView_NamesTagsItem item = namesWithNumbers.get(m_DisplayedNameIndex);
                        String nameToDisplay = item.name;
                        if (TextUtils.isEmpty(nameToDisplay))
                        {
                            nameToDisplay = "-";
                        } else
                        {
                            if (item.numOfTimes > 1)
                            {
                                nameToDisplay = nameToDisplay + " (" + String.valueOf(item.numOfTimes) + ")";
                            }
                        }

                        m_ContactNameTextView.setText(nameToDisplay);
                        m_IndexOfNameTextView.setText(String.valueOf(m_DisplayedNameIndex + 1) + " / " + String.valueOf(namesWithNumbers.size()));

                        // At the first name the previous arrow is disabled, and the next arrow is
                        // enabled again since at least one later name exists.
                        if (m_DisplayedNameIndex == 0)
                        {
                            m_DisplayPrevNameImageView.setEnabled(false);
                        }

                        m_DisplayNextNameImageView.setEnabled(true);

                        m_StopCountingStopTime = true;

                        // send analytics info
                        HashMap<String, String> parameters_2 = new HashMap<>();
                        parameters_2.put(AnalyticsParams.BUTTON_NAME.toString(), "Prev Name");
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), parameters_2);

                        DisplayGoogleAdvert_IfRelevant();
                    }
                }
            }
        });
        m_DisplayAllNamesTextView = m_InflatedView.findViewById(R.id.display_all_names_textview);
        m_DisplayAllNamesTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Switches from the single-name layout to the scrollable chip list of all names,
                // showing the move handle that the list layout uses, without changing the saved
                // layout preference.
                m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);
                m_NamesTagChipScrollView.setVisibility(View.VISIBLE);
                m_Move_imageview.setVisibility(View.VISIBLE);

                m_StopCountingStopTime = true;

                // send analytics info
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put(AnalyticsParams.BUTTON_NAME.toString(), "All Names");
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), parameters);

                DisplayGoogleAdvert_IfRelevant();
            }
        });
        m_DisplayAllNamesImageView = m_InflatedView.findViewById(R.id.display_all_names_imageview);
        // Same effect as tapping the "all names" text, so either control opens the chip list.
        m_DisplayAllNamesImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);
                m_NamesTagChipScrollView.setVisibility(View.VISIBLE);
                m_Move_imageview.setVisibility(View.VISIBLE);

                m_StopCountingStopTime = true;

                // send analytics info
                HashMap<String, String> parameters_2 = new HashMap<>();
                parameters_2.put(AnalyticsParams.BUTTON_NAME.toString(), "All Names");
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_PREV_NEXT_NAME.toString(), parameters_2);

                DisplayGoogleAdvert_IfRelevant();
            }
        });

        m_PersonalLogoBluredImageView = m_InflatedView.findViewById(R.id.personal_popup_logo_large_blurr);
        m_PersonalLogoCyanImageView = m_InflatedView.findViewById(R.id.personal_popup_logo_large_cyan);
        m_PersonalLogoRelativeLayout = m_InflatedView.findViewById(R.id.personal_popup_logo_relative_layout);
        m_PersonalLogoFirstLetterTextView = m_InflatedView.findViewById(R.id.personal_popup_logo_FirstLetterTextView);
        m_PersonalLogoCircleImageView = m_InflatedView.findViewById(R.id.personal_popup_logo_circleimageview);
        // The circular logo starts with a white border and circle drawing on;
        // LoadPersonalDetailsToUI later changes the border width and colour depending on whether a
        // contact photo exists.
        m_PersonalLogoCircleImageView.setBorderColor(Color.WHITE);
        m_PersonalLogoCircleImageView.SetDrawCircle(true);
        // The mask drawable is looked up through a theme attribute, which is why the theme must
        // already be applied; its intrinsic width and minimum height give the logo image size.
        BitmapDrawable squareMask = (BitmapDrawable) getResources().getDrawable(ThemesValuesRetriever.resolveAttribute(this, R.attr.business_popup_circle_image_mask));
        m_PersonalLogoCircleImageView.SetImageWidthHeight(squareMask.getIntrinsicWidth(), squareMask.getMinimumHeight());
        m_PersonalLogoCircleImageView.SetImageBorder(null, 0, 0);

        x_ClosePopupImageView_1 = m_InflatedView.findViewById(R.id.x_close_popup_1);
        x_ClosePopupImageView_1.setVisibility(View.GONE);
        // Closes at once and labels the dismissal by call phase, e.g. "X Button_While_Ringing"
        // while ringing, "X Button_While_Offhook" during a call, or plain "X Button" when neither
        // flag is set.
        x_ClosePopupImageView_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String dismissType = "X Button";
                if (m_IsInARiningNow)
                {
                    dismissType += "_While_Ringing";
                } else
                {
                    if (m_IsInAnOffHookNow)
                    {
                        dismissType += "_While_Offhook";
                    }
                }

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, dismissType);
            }
        });
        x_ClosePopupImageView_3 = m_InflatedView.findViewById(R.id.x_close_popup_3);
        x_ClosePopupImageView_3.setVisibility(View.GONE);
        // Second close button, shown by LoadPersonalDetailsToUI only when there are no names; it
        // builds the same phase-labelled dismissal as the first.
        x_ClosePopupImageView_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String dismissType = "X Button";
                if (m_IsInARiningNow)
                {
                    dismissType += "_While_Ringing";
                } else
                {
                    if (m_IsInAnOffHookNow)
                    {
                        dismissType += "_While_Offhook";
                    }
                }

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, dismissType);
            }
        });
        m_AddContactImageView = m_InflatedView.findViewById(R.id.add_contact_imageview);
        m_AddContactImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_ADD_CONTACT.toString());


                // find the highest number of same name, and if there's one, use it as default for adding
                List<PersonalPopupView_NamesTagsItem> allTheNamesArray = GetAllNamesOfContact();
                // Picks a default name for the new contact: because the list is sorted by count,
                // the first name with the highest count wins, and the strict comparison below
                // keeps the earlier of tied names. With no names the string stays empty and no
                // NAME extra is sent.
                String mostPopularName = "";
                int numOfTimesMostPopularNameAppears = 0;

                if (allTheNamesArray != null)
                {
                    for (int i = 0; i < allTheNamesArray.size(); i++)
                    {
                        int numOfTimesThisNameAppears = allTheNamesArray.get(i).numOfTimes;
                        if (numOfTimesThisNameAppears > numOfTimesMostPopularNameAppears)
                        {
                            mostPopularName = allTheNamesArray.get(i).name;
                            numOfTimesMostPopularNameAppears = numOfTimesThisNameAppears;

                        }
                    }
                }

                // INSERT_OR_EDIT lets the user create a new contact or add the number to an
                // existing one; NEW_TASK is required because the activity is started from a
                // service context.
                Intent addIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                addIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, m_OutGoingCallNumber);

                if (!TextUtils.isEmpty(mostPopularName))
                {
                    addIntent.putExtra(ContactsContract.Intents.Insert.NAME, mostPopularName);
                }

                addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(addIntent);

                // The popup is closed right after handing off to the contacts app so it does not
                // cover the editor.
                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Add Contact");

            }
        });
        m_EditContactImageView = m_InflatedView.findViewById(R.id.edit_contact_imageview);
        m_EditContactImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.i(TAG(), "PerformEditContactOperation Started");

                Intent editIntent = new Intent(Intent.ACTION_EDIT);

                // Builds the contact URI from the ID found by SetContactID; the button is only
                // visible when that ID is above 0, so the -1 sentinel is not used here in normal
                // flow.
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, m_OutGoingCallNumber_ContactID);

                editIntent.setData(contactUri);

                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(editIntent);

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Edit Contact");

                Logger.i(TAG(), "PerformEditContactOperation Finished");
            }
        });
        m_Move_imageview = m_InflatedView.findViewById(R.id.move_imageview);

        // The move handle is dimmed to 0.2 alpha once the user has ever moved a popup; until then
        // it stays fully opaque as a hint, and OnTouch dims it after the first move.
        m_Move_imageview.setAlpha(0.2f);
        if (!MyStateSharedPreferences.GetDidEverMovePopup(this))
        {
            m_Move_imageview.setAlpha(1.0f);
        }

        // The move handle shares the same touch handler as the content layout, so dragging it
        // moves the window and side swipes fade the popup.
        m_Move_imageview.setOnTouchListener(new PopupOnTouchListener(this));

        m_ReportInappropriateImageView = m_InflatedView.findViewById(R.id.report_inappropriate_imageview);
        m_ReportInappropriateImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REPORT.toString());

                // stops automatical close of popup
                m_StopCountingStopTime = true;

                // Reporting needs at least one real name; with none the button does nothing beyond
                // the analytics event and stopping the countdown.
                List<PersonalPopupView_NamesTagsItem> allTheNamesTagsItemsArray = GetAllNamesOfContact();

                if (allTheNamesTagsItemsArray != null && !allTheNamesTagsItemsArray.isEmpty())
                {
                    List<String> allTheNames = new ArrayList<>();

                    for (int i = 0; i < allTheNamesTagsItemsArray.size(); i++)
                    {
                        allTheNames.add(allTheNamesTagsItemsArray.get(i).name);
                    }

                    // The dialog gets the normalized number and the plain names without counts,
                    // plus the popup view to anchor to.
                    PersonalPopup_InappropriateNames.DisplayInappropriateNamesDialog(PersonalPopupViewService.this, m_OutGoingCallNumber_NormalizedNumber, allTheNames, m_InflatedView);
                }
            }
        });
        m_WhatsAppImageView = m_InflatedView.findViewById(R.id.whatsapp_imageview);
        m_WhatsAppImageView.setVisibility(View.GONE);
        m_WhatsAppImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_SEND_WHATSAPP.toString());

                // Opens a message to the normalized number through the smsto scheme, restricted to
                // the WhatsApp package; the button is only shown when the contact lookup flagged
                // the number as a WhatsApp number.
                Uri uri = Uri.parse("smsto:" + m_OutGoingCallNumber_NormalizedNumber);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // needed for when launching from the service
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Send WhatsApp");
            }
        });
        m_SettingsImageView = m_InflatedView.findViewById(R.id.settings_imageview);
        m_SettingsImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_SETTINGS.toString());

                // After the settings dialog closes, the disconnect button and the names layout are
                // re-applied, because both read preferences that the dialog can change.
                PersonalPopup_Settings.DisplaySettings(PersonalPopupViewService.this, m_InflatedView, new PersonalPopup_Settings.ISettingsDialogDismissed()
                {
                    @Override
                    public void SettingsDialogWasDismissed()
                    {
                        ShowHide_AnswerDeclineDisconnect();
                        ShowSelectedNamesLayut();
                    }
                });

                // stops automatical close of popup
                m_StopCountingStopTime = true;
            }
        });
        m_AnswerDeclineSwipeLayout = m_InflatedView.findViewById(R.id.answer_decline_linear_layout);
        m_AnswerDeclineSwipeLayout.setVisibility(View.GONE);
        // Only the clamp callback does work; the other swipe callbacks are required by the
        // listener interface and left empty.
        m_AnswerDeclineSwipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener()
        {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight)
            {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight)
            {
                // The swipe strip springs back to its centre every time, so each swipe acts as a
                // one-shot gesture.
                m_AnswerDeclineSwipeLayout.animateReset();

                // For right-to-left layouts the direction is flipped, so the physical gesture that
                // means "decline" is mirrored compared with left-to-right layouts.
                boolean isRightToLeft = getResources().getBoolean(R.bool.business_popup_is_right_to_left);

                // for right to left, we switch the values of the swipe
                if (isRightToLeft)
                {
                    if (!moveToRight)
                    {
                        moveToRight = true;
                    } else
                    {
                        moveToRight = false;
                    }
                }

                // After the flip, a swipe that is not to the right ends the call; a swipe to the
                // right only resets the strip.
                if (!moveToRight)
                {
                    try
                    {
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                        // Reaches the hidden ITelephony object through the private getITelephony
                        // method of the TelephonyManager class and invokes its endCall; any
                        // reflection or security failure is caught and logged, leaving the call
                        // running.
                        Class<?> c = Class.forName(tm.getClass().getName());
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                        c = Class.forName(telephonyService.getClass().getName()); // Get its class
                        m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
                        m.invoke(telephonyService); // Invoke endCall()
                    } catch (Exception exc)
                    {
                        Logger.i(TAG(), "PhoneStateReceiver **" + exc.toString());
                    }

                }

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight)
            {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight)
            {

            }
        });
        m_DisconnectLinearLayout = m_InflatedView.findViewById(R.id.disconnect_linear_layout);
        ImageView disconnectImageView = m_InflatedView.findViewById(R.id.disconnect_image_view);
        disconnectImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_DISCONNECT.toString());

                try
                {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                    // Same reflective endCall sequence as the decline swipe, triggered by the
                    // disconnect button during an active call.
                    Class<?> c = Class.forName(tm.getClass().getName());
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                    c = Class.forName(telephonyService.getClass().getName()); // Get its class
                    m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
                    m.invoke(telephonyService); // Invoke endCall()
                } catch (Exception exc)
                {
                    Logger.i(TAG(), "PhoneStateReceiver **" + exc.toString());
                }

                // The disconnect button is hidden after the attempt whether or not endCall
                // succeeded; ShowHide_AnswerDeclineDisconnect can show it again on the next
                // command while off-hook.
                m_DisconnectLinearLayout.setVisibility(View.GONE);
            }
        });

        // Hidden by default; ShowHide_AnswerDeclineDisconnect makes it visible only while the
        // phone is off-hook and the preference allows it.
        m_DisconnectLinearLayout.setVisibility(View.GONE);

        m_ShareNamesTextView = m_InflatedView.findViewById(R.id.share_names_text_view);
        m_ShareNamesTextView = m_InflatedView.findViewById(R.id.share_names_text_view);
        // Both the text link and the share icon run the same text share, which also closes the
        // popup.
        m_ShareNamesTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShareScreenshot_TextOnly();
            }
        });

        m_ShareScreenshotImageView = m_InflatedView.findViewById(R.id.x_share_popup);
        m_ShareScreenshotImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShareScreenshot_TextOnly();
            }
        });
        // The countdown frame stays hidden until ClosePopup with Wait_Visually shows it on its
        // first tick.
        close_seconds_frame_layout = (LinearLayout) m_InflatedView.findViewById(R.id.close_seconds_frame_layout);
        close_seconds_frame_layout.setVisibility(View.GONE);
        close_seconds_frame_text_view = (TextView) m_InflatedView.findViewById(R.id.close_seconds_textview);
        // Tapping the countdown number closes at once with the same phase-labelled dismissal type
        // as the X buttons.
        close_seconds_frame_text_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String dismissType = "X Button";
                if (m_IsInARiningNow)
                {
                    dismissType += "_While_Ringing";
                } else
                {
                    if (m_IsInAnOffHookNow)
                    {
                        dismissType += "_While_Offhook";
                    }
                }

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, dismissType);
            }
        });
        close_seconds_progress_bar = (DonutProgress) m_InflatedView.findViewById(R.id.close_seconds_progressbar);
        m_NamesTagCloudView = m_InflatedView.findViewById(R.id.names_tag_cloud_view);
        m_NamesTagCloudView.setLightColor(Color.parseColor("#00838F"));
        m_NamesTagCloudView.setDarkColor(Color.parseColor("#00838F"));
        // Touching the flying names counts as interaction: it cancels auto-close, may load the
        // banner ad once, and reports the touch.
        m_NamesTagCloudView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_StopCountingStopTime = true;
                DisplayGoogleAdvert_IfRelevant();

                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());
            }
        });

        m_NamesTagCloudView.setVisibility(View.GONE);

        m_NamesTagChipScrollView = m_InflatedView.findViewById(R.id.names_chip_cloud_scrollview);

        // The scroll listener sits on the window's shared view tree observer, so it fires for
        // scrolls anywhere in the popup; the visibility check limits the reaction to when the chip
        // list is showing.
        m_NamesTagChipScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                if (m_NamesTagChipScrollView.getVisibility() == View.VISIBLE)
                {
                    m_StopCountingStopTime = true;
                    DisplayGoogleAdvert_IfRelevant();

                    // send analytics info
                    AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());
                }
            }
        });
        // Returning false lets the scroll view still handle the touch and scroll normally after
        // the interaction is recorded.
        m_NamesTagChipScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                m_StopCountingStopTime = true;
                DisplayGoogleAdvert_IfRelevant();

                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());

                return false;
            }
        });

        m_NamesTagChipScrollView.setVisibility(View.GONE);

        m_NamesTagChipCloud = m_InflatedView.findViewById(R.id.names_chip_cloud);
        // Centres chips on both axes and within each row, so a few short names cluster in the
        // middle rather than at the left edge.
        m_NamesTagChipCloud.setAlignContent(AlignContent.CENTER);
        m_NamesTagChipCloud.setAlignItems(AlignItems.CENTER);
        m_NamesTagChipCloud.setJustifyContent(JustifyContent.CENTER);


        m_NamesTagChipCloud.setVisibility(View.VISIBLE);
        // As above, returning false keeps normal touch handling for the chips.
        m_NamesTagChipCloud.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                m_StopCountingStopTime = true;
                DisplayGoogleAdvert_IfRelevant();

                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());
                return false;
            }
        });
        m_NamesTagChipCloud.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_StopCountingStopTime = true;
                DisplayGoogleAdvert_IfRelevant();

                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());
            }
        });
        m_product_name_linear_layout = m_InflatedView.findViewById(R.id.product_name_linear_layout);

        m_product_name_textview_2 = m_InflatedView.findViewById(R.id.product_name_textview_2);

        personal_popup_bottom_part = m_InflatedView.findViewById(R.id.personal_popup_bottom_part);

        // Advert Related:
        m_AdViewLinearLayout = m_InflatedView.findViewById(R.id.adViewLinearLayout);
        m_AdViewLinearLayout.setVisibility(View.GONE);
        m_AdViewMyStateLinearLayout = m_InflatedView.findViewById(R.id.adViewMyStateLinearLayout);
        m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
        m_AdView_MyState = m_InflatedView.findViewById(R.id.adViewMyStateImageView);
        m_AdView_MyState.setVisibility(View.GONE);
        m_AdView_Google = m_InflatedView.findViewById(R.id.adViewGoogle);
        // The banner container only becomes visible once an ad actually loads, and a failed load
        // hides it again, so an empty banner area is not shown.
        m_AdView_Google.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
                m_DidSeeAdvert_Google = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                m_AdViewLinearLayout.setVisibility(View.GONE);
            }

            // Leaving the app for an ad hides the popup view but does not remove the window;
            // removal happens through ClosePopup in onAdOpened.
            @Override
            public void onAdLeftApplication()
            {
                m_InflatedView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed()
            {
            }

            // Opening the ad counts as a click: the flag feeds the impression report, and the
            // popup is closed.
            @Override
            public void onAdOpened()
            {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put(AnalyticsParams.AD_TYPE.toString(), "Google");
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), parameters);
                m_DidClickAdvert_Google = true;

                ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Click On Google Banner");
            }
        });


        m_SingleActionLinearLayout = m_InflatedView.findViewById(R.id.single_action_linear_layout);
        m_SingleActionLinearLayout.setVisibility(View.GONE);
        m_SingleActionTextView = m_InflatedView.findViewById(R.id.single_action_textview);
        m_SingleActionRemindLaterImageView = m_InflatedView.findViewById(R.id.single_action_remind_later);
        // Schedules a reminder for the complimentary banner's action after the call and closes the
        // popup; without a banner with both an action type and action info the tap only fires the
        // analytics event.
        m_SingleActionRemindLaterImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REMIND_LATER.toString());

                if (m_ComplimentaryModel != null && m_ComplimentaryModel.BPBanner != null && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
                {
                    String businessName = m_ComplimentaryModel.BusinessName;
                    String actionType = m_ComplimentaryModel.BPBanner.BPBanner_ActionType;
                    String actionInfo = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;
                    // The business name, action type and action info are handed to the logic
                    // layer, which owns storing and firing the reminder.
                    BusinessPopupLogics.GetInstance().SetRemindLaterEvent(businessName, actionType, actionInfo);

                    Toast toast = Toast.makeText(PersonalPopupViewService.this, getString(R.string.we_will_remind_you_after_current_call), Toast.LENGTH_LONG);
                    toast.show();

                    ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Remind Later");
                }
            }
        });

        m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
        m_SingleActionRemindLaterSeparatorImageView = m_InflatedView.findViewById(R.id.single_action_remind_later_separator);
        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);
        m_SingleActionRemindLaterImageView2 = m_InflatedView.findViewById(R.id.single_action_remind_later2);
        // Second remind-later button placed beside the large banner image; it runs the same
        // reminder logic as the one beside the action text.
        m_SingleActionRemindLaterImageView2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // send analytics info
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_REMIND_LATER.toString());

                if (m_ComplimentaryModel != null && m_ComplimentaryModel.BPBanner != null && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
                {
                    String businessName = m_ComplimentaryModel.BusinessName;
                    String actionType = m_ComplimentaryModel.BPBanner.BPBanner_ActionType;
                    String actionInfo = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;
                    BusinessPopupLogics.GetInstance().SetRemindLaterEvent(businessName, actionType, actionInfo);

                    Toast toast = Toast.makeText(PersonalPopupViewService.this, getString(R.string.we_will_remind_you_after_current_call), Toast.LENGTH_LONG);
                    toast.show();

                    ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Remind Later");
                }
            }
        });

        m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);
        // Caller State
        m_CallerStateImageView_Abroad = m_InflatedView.findViewById(R.id.personal_popup_caller_state_abroad);
        // All caller-state icons start hidden; ShowCallerState turns on only those that match the
        // caller state model.
        m_CallerStateImageView_Abroad.setVisibility(View.GONE);
        m_CallerStateImageView_AirplainMode = m_InflatedView.findViewById(R.id.personal_popup_caller_state_airplane_mode);
        m_CallerStateImageView_AirplainMode.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryCharging = m_InflatedView.findViewById(R.id.personal_popup_caller_state_battery_charging);
        m_CallerStateImageView_BatteryCharging.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryCharging2 = m_InflatedView.findViewById(R.id.personal_popup_caller_state_battery_charging2);
        m_CallerStateImageView_BatteryCharging2.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryLow = m_InflatedView.findViewById(R.id.personal_popup_caller_state_battery_low);
        m_CallerStateImageView_BatteryLow.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryLow2 = m_InflatedView.findViewById(R.id.personal_popup_caller_state_battery_low2);
        m_CallerStateImageView_BatteryLow2.setVisibility(View.GONE);
        m_CallerStateImageView_DeviceIsInACall = m_InflatedView.findViewById(R.id.personal_popup_caller_state_device_is_in_a_call);
        m_CallerStateImageView_DeviceIsInACall.setVisibility(View.GONE);
        m_CallerStateImageView_DeviceIsShutdown = m_InflatedView.findViewById(R.id.personal_popup_caller_state_device_is_shutdown);
        m_CallerStateImageView_DeviceIsShutdown.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsSilent = m_InflatedView.findViewById(R.id.personal_popup_caller_state_volume_is_silent);
        m_CallerStateImageView_VolumeIsSilent.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsSilent2 = m_InflatedView.findViewById(R.id.personal_popup_caller_state_volume_is_silent2);
        m_CallerStateImageView_VolumeIsSilent2.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsVibrate = m_InflatedView.findViewById(R.id.personal_popup_caller_state_volume_is_vibrate);
        m_CallerStateImageView_VolumeIsVibrate.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsVibrate2 = m_InflatedView.findViewById(R.id.personal_popup_caller_state_volume_is_vibrate2);
        m_CallerStateImageView_VolumeIsVibrate2.setVisibility(View.GONE);

        // Business Picture Download - will get what was downloaded, matching the UI accordingly
        BusinessPictureDownloadImpl businessPictureDownloadImpl = new BusinessPictureDownloadImpl(this);
        // Registers a download callback so pictures requested through
        // AddNewImageLinkToBeDownloaded reach the matching image views; a new callback object is
        // registered on each inflation.
        BusinessPopupLogics.GetInstance().AddBusinessPictureDownloadCallback(businessPictureDownloadImpl);

        Logger.i(TAG(), "InflateLayout Finished");
    }
    //endregion

    //region Apis for Popup
    private void CreatePopupLayoutParams()
    {
        // FLAG_NOT_FOCUSABLE, because otherwise the input behind the popup will be blocked
        m_PopupLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // A full-width, content-height overlay whose system-error window type places it above
        // other apps, including over the call screen.
        m_PopupLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        m_PopupLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP gravity the saved y is an offset from the top of the screen, and OnTouch
        // changes only y when the user drags vertically.
        m_PopupLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;

        // The last position the user dragged the popup to is restored from preferences, so each
        // new popup opens where the previous one was left.
        m_PopupLayoutParams.x = MyStateSharedPreferences.GetPopupLocationX(this);
        m_PopupLayoutParams.y = MyStateSharedPreferences.GetPopupLocationY(this);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight_2 = metrics.heightPixels;
    }

    /**
     * Shares the names as plain text through the system chooser and closes the popup. The text
     * starts with the localized header formatted with the dialled number, then one line per name.
     * With names "Dan" (2) and "Ann" (1) it ends "\n- Dan (2)\n- Ann\n\n" followed by the install
     * link string.
     */
    private void ShareScreenshot_TextOnly()
    {
        // send analytics info
        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_SHARE.toString());

        String shareString = getString(R.string.people_named_number_as);

        shareString = String.format(shareString, m_OutGoingCallNumber);

        List<PersonalPopupView_NamesTagsItem> allTheNamesArray = GetAllNamesOfContact();

        if (allTheNamesArray != null)
        {
            for (int i = 0; i < allTheNamesArray.size(); i++)
            {
                shareString += "\n- ";
                shareString += allTheNamesArray.get(i).name;
                // Counts appear only for names shared by several models, matching the format used
                // elsewhere in the popup.
                if (allTheNamesArray.get(i).numOfTimes > 1)
                {
                    shareString += " (" + allTheNamesArray.get(i).numOfTimes + ")";
                }
            }
        }

        ApplicationInfo appInfo = getApplicationInfo();
        int stringID = appInfo.labelRes;
        String appName = (stringID == 0 ? appInfo.nonLocalizedLabel.toString() : getString(stringID));

        String googlePlayDownloadUrl = getString(R.string.INSTALL_MYSTATE_SHORT_LINK);
        String userMessage = getString(R.string.personal_popup_download_the_app);
        userMessage = String.format(userMessage, googlePlayDownloadUrl);

        shareString += "\n\n";

        shareString += googlePlayDownloadUrl;

        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // needed because we're starting from a service

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareString);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        try
        {
            // A chooser wrapper lets the user pick the sharing app each time; it also needs
            // NEW_TASK because the start comes from a service.
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.personal_popup_share_names));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // needed because we're starting from a service
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException ex)
        {
            // Shown when no activity can receive the share; the popup is still closed below.
            Toast.makeText(PersonalPopupViewService.this, "No App Available", Toast.LENGTH_SHORT).show();
        }

        // The popup closes whether or not the share started, so it does not cover the chosen app.
        ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Share");
    }

    /**
     * Screenshot variant: hides every control, shows the product name line, captures the content
     * layout to a PNG in the external Screenshots folder and then runs the text share.
     */
    private void ShareScreenshot()
    {
        // send analytics info
        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_USED_BUTTON_SHARE.toString());

        m_product_name_linear_layout.setVisibility(View.VISIBLE);
        m_product_name_textview_2.setVisibility(View.GONE);
        m_ShareScreenshotImageView.setVisibility(View.GONE);
        m_WhatsAppImageView.setVisibility(View.GONE);
        m_SettingsImageView.setVisibility(View.GONE);
        m_ShareNamesTextView.setVisibility(View.GONE);
        m_AddContactImageView.setVisibility(View.GONE);
        m_EditContactImageView.setVisibility(View.GONE);
        x_ClosePopupImageView_1.setVisibility(View.GONE);
        x_ClosePopupImageView_3.setVisibility(View.GONE);
        m_ReportInappropriateImageView.setVisibility(View.GONE);


        // The whole popup is made invisible while the capture is pending.
        m_InflatedView.setVisibility(View.INVISIBLE);

        // The 100 ms delay lets the visibility changes above go through a layout pass before the
        // drawing cache is read.
        m_Personal_popup_internal_linear_layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                m_Personal_popup_internal_linear_layout.setDrawingCacheEnabled(true);
                // createBitmap copies the cache, so the cache can be turned off right after
                // without losing the captured image.
                Bitmap bitmap = Bitmap.createBitmap(m_Personal_popup_internal_linear_layout.getDrawingCache());

                m_Personal_popup_internal_linear_layout.setDrawingCacheEnabled(false);

                String saveFolder = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Screenshots";
                File dir = new File(saveFolder);

                // mkdirs creates the folder and any missing parents on first use; its result is
                // not checked, and a failure shows up as an exception in the write below.
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                // The current time in milliseconds keeps names unique between shares, e.g.
                // "screenshot_<millis>.png".
                String fileName = "screenshot_" + System.currentTimeMillis() + ".png";
                File file = new File(saveFolder, fileName);

                // Write errors are only printed; the text share still runs even when no file was
                // saved.
                try
                {
                    FileOutputStream fOut = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);

                    fOut.flush();
                    fOut.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                ShareScreenshot_TextOnly();
            }
        }, 100);

    }

    /**
     * Closes the popup identified by popupIndexNumber, either at once or after a four-second
     * countdown; it only acts while the view is attached and shown. Callers pass the current
     * m_PopupIndexNumber, and the later check in ClosePopupImediatellyInUIThread drops requests
     * that belong to an earlier popup.
     */
    private void ClosePopup(int popupIndexNumber, CloseType closeType, boolean sendImpressionInfo, String dismissType)
    {
        Logger.i(TAG(), "ClosePopup Started");

        if (m_InflatedView.isShown())
        {

            // Wait_Visually and Wait_Silently both count down; only Wait_Visually swaps the X
            // button for the countdown ring.
            boolean needsToWaitWithCloseTime = ((closeType == CloseType.Wait_Visually) || (closeType == CloseType.Wait_Silently));

            if (!needsToWaitWithCloseTime)
            {
                ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo, dismissType);
            } else
            {
                // A waiting close clears the stop flag so the countdown can run; any later
                // interaction sets it again and cancels.
                m_StopCountingStopTime = false;

                // Each tick first decrements: 4 becomes 3 after one second, then 2, 1 and finally
                // 0 after four seconds, when the close is attempted.
                m_NumOfSecondsLeftTillClosePopup = 4;

                // The Handler binds to the looper of the calling thread, so the ticks run on the
                // same thread that started the close.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A cancelled countdown hides the ring and brings the X button back, and
                        // does not repost, so the chain of ticks ends.
                        if (m_StopCountingStopTime)
                        {
                            close_seconds_frame_layout.setVisibility(View.GONE);
                            x_ClosePopupImageView_1.setVisibility(View.VISIBLE);
                        } else
                        {
                            m_NumOfSecondsLeftTillClosePopup--;
                            if (closeType == CloseType.Wait_Visually)
                            {
                                close_seconds_frame_layout.setVisibility(View.VISIBLE);
                                x_ClosePopupImageView_1.setVisibility(View.GONE);
                            }

                            close_seconds_frame_text_view.setText(String.valueOf(m_NumOfSecondsLeftTillClosePopup));
                            // The ring fills by ten points per tick: 3 left gives 70, 2 gives 80,
                            // 1 gives 90 and 0 gives 100.
                            close_seconds_progress_bar.setProgress(100 - (m_NumOfSecondsLeftTillClosePopup * 10));

                            if (m_NumOfSecondsLeftTillClosePopup == 0)
                            {
                                // we make sure we only close it, if it's a real outgoing call. Or we're not ringing.
                                if (m_IsOutgoingCall || !m_IsInARiningNow)
                                {
                                    // The automatic close reports the dismissal as "Automatically"
                                    // regardless of the dismissType passed in.
                                    ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo, "Automatically");
                                }
                            } else
                            {
                                // Reposts the same runnable one second later while time remains.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }
                }, 1000);
            }
        }
        Logger.i(TAG(), "ClosePopup Finished");
    }

    /**
     * Does the actual removal and reporting. It runs on whatever thread calls it; the countdown
     * ticks and the UI listeners that call it run on the handler or UI thread.
     */
    private void ClosePopupImediatellyInUIThread(int popupIndexNumber, boolean sendImpressionInfo, String dismissType)
    {
        Logger.i(TAG(), "ClosePopupImediatelly Started");

        // A request carrying an older index belongs to a popup that has since been replaced, so it
        // is ignored; this stops a pending close for a previous call from closing the new popup.
        if (m_PopupIndexNumber != popupIndexNumber)
        {
            Logger.i(TAG(), "ClosePopupImediatelly Finished - previous popup");
        } else
        {
            // Marks the countdown as stopped so any tick still queued for this popup does nothing.
            m_StopCountingStopTime = true;

            HashMap<String, String> parameters_1 = new HashMap<>();
            parameters_1.put(AnalyticsParams.DISMISS_TYPE.toString(), dismissType);
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISMISSED.toString(), parameters_1);

            // send analytics info
            HashMap<String, String> parameters = new HashMap<>();
            int advertisementType = -1;
            boolean didClickAdvert_2 = false;
            // Builds a summary of every advert seen: with a Google ad seen but not clicked and a
            // banner seen and clicked the value is "Saw_Google_Not_Clicked; Saw_Banner_Clicked",
            // and the "; " separator is added only once the text is non-empty.
            if (m_DidSeeAdvert_Google || m_DidSeeAdvert_MyState_Banner || m_DidSeeAdvert_MyState_Action)
            {
                String didWhat = "";
                if (m_DidSeeAdvert_Google)
                {
                    // advertisementType is overwritten by each later seen type, so when several
                    // were seen the last one checked (action, then banner, then Google) is
                    // reported; didClickAdvert_2 is true if any seen type was clicked.
                    advertisementType = 4; // Google
                    if (!TextUtils.isEmpty(didWhat))
                    {
                        didWhat = didWhat + "; ";
                    }
                    didWhat = didWhat + "Saw_Google";
                    if (m_DidClickAdvert_Google)
                    {
                        didClickAdvert_2 = true;
                        didWhat = didWhat + "_Clicked";
                    } else
                    {
                        didWhat = didWhat + "_Not_Clicked";
                    }
                }

                if (m_DidSeeAdvert_MyState_Banner)
                {
                    advertisementType = 2; // Banner
                    if (!TextUtils.isEmpty(didWhat))
                    {
                        didWhat = didWhat + "; ";
                    }
                    didWhat = didWhat + "Saw_Banner";
                    if (m_DidClickAdvert_MyState_Banner)
                    {
                        didClickAdvert_2 = true;
                        didWhat = didWhat + "_Clicked";
                    } else
                    {
                        didWhat = didWhat + "_Not_Clicked";
                    }
                }
                if (m_DidSeeAdvert_MyState_Action)
                {
                    advertisementType = 3;
                    if (!TextUtils.isEmpty(didWhat))
                    {
                        didWhat = didWhat + "; ";
                    }
                    didWhat = didWhat + "Saw_Action";
                    if (m_DidClickAdvert_MyState_Action)
                    {
                        didClickAdvert_2 = true;
                        didWhat = didWhat + "_Clicked";
                    } else
                    {
                        didWhat = didWhat + "_Not_Clicked";
                    }
                }


                parameters.put(AnalyticsParams.WHAT_DID_WITH_ADVERT.toString(), didWhat);
                AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_ADVERT_WAS_DISPLAYED.toString(), parameters);
            }

            // The dismissal and advert reports are sent even when the view is no longer shown, but
            // removal and the impression report only happen while it is attached, so a second
            // close of the same popup does not remove the view twice.
            if (m_InflatedView.isShown())
            {
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                windowManager.removeView(m_InflatedView);

                // Removes this service from the foreground state and drops any notification it
                // posted for that.
                stopForeground(true);

                if (sendImpressionInfo)
                {
                    // The popup type is always sent as -1, and the popup ID is empty unless a
                    // complimentary model is present.
                    int popupType = -1;
                    String popupID = "";
                    if (m_ComplimentaryModel != null)
                    {
                        popupID = m_ComplimentaryModel.PopupID;
                    }
                    BusinessPopupLogics.GetInstance().SendImpressionInfo(this, m_OutGoingCallNumber_NormalizedNumber, popupType, popupID, advertisementType, didClickAdvert_2, m_PassedData);
                }
            }

            Logger.i(TAG(), "ClosePopupImediatelly Finished");
        }
    }

    //endregion

    //region PopupLifecycle

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Handles one command per intent. Display commands need the extras read below, while
        // "in_a_call" and "in_an_idle" only use the "view" extra.
        Logger.i(TAG(), "OnStartCommand Started");

        try
        {
            if (intent != null)
            {
                String originatedView = intent.getStringExtra("view");
                // A missing "view" extra makes the string switch throw, which the catch below
                // logs; unknown values match no case and only the disconnect visibility is
                // refreshed.
                switch (originatedView)
                {
                    // if the view originated in some sort of call state...
                    case "in_an_incoming_call_ringing":
                    // The four display states share one path; they differ only in the flags set
                    // further down.
                    case "in_an_outgoing_call":
                    case "in_idle":
                    case "in_a_check_number_mode":
                    {
                        Logger.i(TAG(), "OnStartCommand Command Start");

                        // We know for sure, we are not in an off hook now.
                        m_IsInAnOffHookNow = false;

                        intent.getBooleanExtra("displayLightTheme", false);

                        // by default, in these modes, we display a white theme
                        boolean displayLightTheme = true;

                        // Inflation comes before reading the extras so that a popup already on
                        // screen is removed and reported before the new one is built.
                        InflateLayout(displayLightTheme);

                        String outgoingNumber = intent.getStringExtra("outgoingNumber");
                        final String outgoingNumberRegion = intent.getStringExtra("outgoingNumberRegion");
                        // The extras are unchecked casts of serialized objects; a wrong type
                        // throws ClassCastException, which the outer catch logs.
                        m_PersonalPopupModelsList = (List<PersonalPopupModel>) intent.getSerializableExtra("personalModels");
                        m_ComplimentaryModel = (BusinessPopupModel) intent.getSerializableExtra("complimentaryModel");
                        m_CallerStateModel = (CallerStateModel) intent.getSerializableExtra("callerStateModel");
                        m_PassedData = (String) intent.getSerializableExtra("passedData");

                        // Assign a new popup index - any close request generated for a previous popup will be ignored
                        m_PopupIndexNumber++;


                        // The number and the model list must be assigned before SetContactID,
                        // which reads both to look up the contact and classify it.
                        m_OutGoingCallNumber = outgoingNumber;
                        PhoneNumberType contactVersusPhoneNumber = SetContactID();
                        m_OutGoingCallNumberRegion = outgoingNumberRegion;

                        // assume it's an incoming call, and if it's not, we'll change this value soon
                        m_IsOutgoingCall = false;

                        // assume we are not ringing, and if we are, we'll change this value soon
                        m_IsInARiningNow = false;

                        // We make sure we display the *real* incoming or outgoing popup in the right situation:
                        if (intent.getStringExtra("view").equals("in_a_check_number_mode"))
                        {
                            LoadingPopupUI();
                            LoadPersonalDetailsToUI();
                        } else
                        {
                            if (intent.getStringExtra("view").equals("in_idle"))
                            {
                                LoadingPopupUI();
                                LoadPersonalDetailsToUI();
                            } else
                            {
                                // Only a real outgoing call marks the call as outgoing and
                                // off-hook; an incoming ringing call sets the ringing flag
                                // instead, and the idle and check-number states leave both false.
                                // These flags later decide the dismissal labels and whether the
                                // countdown may close.
                                if (intent.getStringExtra("view").equals("in_an_outgoing_call"))
                                {
                                    m_IsOutgoingCall = true;
                                    m_IsInAnOffHookNow = true;
                                } else
                                {
                                    m_IsInARiningNow = true;
                                }

                                LoadingPopupUI();
                                LoadPersonalDetailsToUI();
                            }
                        }

                        // The display report records the caller's display type and whether the
                        // number matched a device contact, treating both contact classifications
                        // as true.
                        String displayType = intent.getStringExtra("displayType");
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put(AnalyticsParams.DISPLAY_TYPE.toString(), displayType);

                        if (contactVersusPhoneNumber == PhoneNumberType.Unknown)
                        {
                            parameters.put(AnalyticsParams.IS_CONTACT_OF_USER.toString(), String.valueOf(false));
                        } else
                        {
                            parameters.put(AnalyticsParams.IS_CONTACT_OF_USER.toString(), String.valueOf(true));
                        }

                        long firstTimeInited = MyStateSharedPreferences.GetBusinessPopupFirstTimeInited(this);
                        long difference = System.currentTimeMillis() - firstTimeInited;
                        // Milliseconds since first initialisation divided by 86400000 gives whole
                        // days, rounded down: 36 hours gives 1.
                        long daysDifference = difference / 86400000;

                        String daysDifferenceString = String.valueOf(daysDifference);
                        // Values above 8 are grouped, so 10 days is reported as "9+", while 0 to 8
                        // are sent as digits.
                        if (daysDifference > 8)
                        {
                            daysDifferenceString = "9+";
                        }

                        parameters.put(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), daysDifferenceString);

                        // send which names layout was displayed
                        int selectedLayoutIndex = MyStateSharedPreferences.GetNamesLayoutIndex(this);

                        // Layout indexes 0, 1 and 2 map to the single-name, chip-list and
                        // flying-names layouts; any other stored value sends no layout parameter.
                        if (selectedLayoutIndex == 0)
                        {
                            parameters.put(AnalyticsParams.NAMES_LAYOUT.toString(), "Single Name");

                        }

                        if (selectedLayoutIndex == 1)
                        {
                            parameters.put(AnalyticsParams.NAMES_LAYOUT.toString(), "List Of Names");

                        }

                        if (selectedLayoutIndex == 2)
                        {
                            parameters.put(AnalyticsParams.NAMES_LAYOUT.toString(), "Flying Names");

                        }

                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_WAS_DISPLAYED.toString(), parameters);

                        break;
                    }
                    // Answering the call only changes the flags; ShowHide_AnswerDeclineDisconnect
                    // below then shows the disconnect button if allowed.
                    case "in_a_call":
                    {
                        Logger.i(TAG(), "OnStartCommand Command in_a_call");
                        m_IsInARiningNow = false;
                        m_IsInAnOffHookNow = true;
                        break;
                    }
                    // The close is requested before the flags are cleared, but its first tick runs
                    // a second later, after both flags are already false, so when the count
                    // reaches 0 the popup closes automatically.
                    case "in_an_idle":
                    {
                        Logger.i(TAG(), "OnStartCommand Command in_an_idle");
                        if (m_InflatedView != null)
                        {
                            ClosePopup(m_PopupIndexNumber, CloseType.Wait_Visually, true, "Automatically");
                        }
                        m_IsInARiningNow = false;
                        m_IsInAnOffHookNow = false;
                        break;
                    }
                }
            }
        } catch (Exception ex)
        {
            // Failures in any branch are logged and the command still completes, returning
            // START_NOT_STICKY below.
            String msg = ex.getMessage();
            Logger.i(TAG(), "OnStartCommand Failed **" + ex.toString());

            java.util.HashMap hm = new java.util.HashMap();
            hm.put("action:", intent.getAction());
            hm.put("extra", intent.getStringExtra("view"));
        }

        // Runs for every command, so the disconnect button follows the current phone state even
        // when only flags changed.
        ShowHide_AnswerDeclineDisconnect();

        Logger.i(TAG(), "OnStartCommand Finished");

        // If the system kills the service it is not restarted with a null intent; a popup only
        // appears again on the next explicit command.
        return START_NOT_STICKY;
    }
    //endregion

    //region PersonalDetailsCardModels

    private PhoneNumberType SetContactID()
    {
        // Matches the number to a device contact, fills the contact fields and the contact photo,
        // and returns how the number relates to the user's contacts. It needs m_OutGoingCallNumber
        // and m_PersonalPopupModelsList already set.
        Logger.i(TAG(), "SetContactID Started");
        PhoneNumberType contactVersusPhoneNumber = PhoneNumberType.Unknown;

        // The lookup is by partial number; null means no contact matched.
        BusinessPopupLogics.ContactDetails contactDetails = BusinessPopupLogics.GetInstance().GetContactIDByPartialPhoneNumber(this, m_OutGoingCallNumber);
        if (contactDetails != null)
        {
            m_OutGoingCallNumber_ContactID = contactDetails.contactID;
            m_OutGoingCallNumber_PhotoID = contactDetails.photoID;
            m_OutGoingCallNumber_IsWhatsappNumber = contactDetails.isWhatsAppNumber;
            m_OutGoingCallNumber_NormalizedNumber = contactDetails.normalizedPhoneNumber;

            // We initialize the type for an initial contact which is in our contacts, but has other names. then we'll check if it's only him
            contactVersusPhoneNumber = PhoneNumberType.MyContact_ThereAreMoreNames;

            // we check if there's a *SINGLE* name on the server, that matches the name in our contacts, and we'll update accordingly
            if (m_PersonalPopupModelsList != null)
            {
                // A contact with several name models is always MyContact_ThereAreMoreNames. With
                // exactly one model it becomes MyContact_IAmTheOnlyOne only when that model's full
                // name equals the contact's name exactly, case included; an empty or null list
                // leaves the initial MyContact_ThereAreMoreNames.
                if (m_PersonalPopupModelsList.size() > 1)
                {
                    contactVersusPhoneNumber = PhoneNumberType.MyContact_ThereAreMoreNames;
                } else if (!m_PersonalPopupModelsList.isEmpty())
                {
                    String personalCardName = m_PersonalPopupModelsList.get(0).FullName;
                    String contactName = contactDetails.contactName;

                    if (!TextUtils.isEmpty(personalCardName) && (personalCardName.equals(contactName)))
                    {
                        contactVersusPhoneNumber = PhoneNumberType.MyContact_IAmTheOnlyOne;
                    }
                }
            }
        } else
        {
            // Without a contact, all contact fields go back to their sentinels and the normalized
            // number comes from the local number instead of the contact record.
            m_OutGoingCallNumber_ContactID = -1;
            m_OutGoingCallNumber_PhotoID = -1;
            contactVersusPhoneNumber = PhoneNumberType.Unknown;
            m_OutGoingCallNumber_IsWhatsappNumber = false;

            m_OutGoingCallNumber_NormalizedNumber = BusinessPopupLogics.GetInstance().GetNormalizeNumberFromLocalNumber(m_OutGoingCallNumber);

        }

        // we make sure to recycle the bitmap before creating a new one if needed
        if (m_OutgoingCallNumber_PhotoBitmap != null && !m_OutgoingCallNumber_PhotoBitmap.isRecycled())
        {
            // The previous call's photo is recycled before a new one may be decoded, so repeated
            // popups do not keep old contact bitmaps in memory.
            m_OutgoingCallNumber_PhotoBitmap.recycle();
            m_OutgoingCallNumber_PhotoBitmap = null;
        }

        // A photo is loaded only when both the contact ID and the photo ID were found.
        if ((m_OutGoingCallNumber_ContactID != -1) && (m_OutGoingCallNumber_PhotoID != -1))
        {
            Uri uriorContact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, m_OutGoingCallNumber_ContactID);

            // Passing true asks for the high-resolution contact photo where one exists; a null
            // stream leaves the bitmap null, and LoadPersonalDetailsToUI then draws a coloured
            // letter instead.
            InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    uriorContact, true);
            if (photo_stream != null)
            {

                m_OutgoingCallNumber_PhotoBitmap = BitmapFactory.decodeStream(photo_stream);
                try
                {
                    // Closing errors are only logged; the already decoded bitmap is kept.
                    photo_stream.close();
                } catch (Exception ex)
                {
                    Logger.i(TAG(), "SetContactID **" + ex.toString());
                }
            }

        }

        Logger.i(TAG(), "SetContactID Finished");

        return contactVersusPhoneNumber;
    }

    /**
     * Resets the freshly inflated popup to a neutral state, clears every per-popup flag, adds the
     * window and schedules the popup sound. It must run after InflateLayout and before
     * LoadPersonalDetailsToUI, which only turns on what this method hid.
     */
    private void LoadingPopupUI()
    {
        Logger.i(TAG(), "LoadingPopupUI Started");

        // We clear everything: names and pictures

        // We erase all images that was waiting to get somewhere
        m_ImageViewsByLinksHashMap.clear();

        // Views registered for picture downloads by the previous popup are dropped first, so a
        // late download for an old link finds no target.
        m_Personal_popup_caption_no_names.setVisibility(View.GONE);

        // Undoes any half-finished swipe: the content returns to x 0 and full opacity.
        m_Personal_popup_internal_linear_layout.setX(0);
        m_Personal_popup_internal_linear_layout.setAlpha(1.0f);

        m_PopupIsLoadingLinearLayout.setVisibility(View.GONE);
        m_PopupIsLoadingAnimationImageView.setVisibility(View.GONE);

        // Animation:
        m_PopupIsLoadingAnimationImageView.setImageResource(R.drawable.business_popup_loading_animation);
        // The loading drawable is an animation list, so the cast works and start() must be called
        // explicitly for it to play.
        AnimationDrawable popupIsLoadingAnimationDrawable = (AnimationDrawable) m_PopupIsLoadingAnimationImageView.getDrawable();
        popupIsLoadingAnimationDrawable.start();

        m_PersonalLogoRelativeLayout.setVisibility(View.GONE);

        // Bitmaps in the logo and blurred views are recycled before the views are cleared,
        // releasing their memory before the new contact's images are set.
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
        personal_popup_complementary_title_linearlayout.setVisibility(View.GONE);

        // The name index starts at the first, most frequent name.
        m_DisplayedNameIndex = 0;

        m_IndexOfNameLinearLayout.setVisibility(View.GONE);

        x_ClosePopupImageView_1.setVisibility(View.VISIBLE);
        close_seconds_frame_layout.setVisibility(View.GONE);

        // Any countdown still running from an earlier popup stops at its next tick instead of
        // closing this one.
        m_StopCountingStopTime = true;

        m_product_name_linear_layout.setVisibility(View.GONE);

        m_product_name_textview_2.setVisibility(View.VISIBLE);
        m_ShareScreenshotImageView.setVisibility(View.VISIBLE);
        x_ClosePopupImageView_1.setVisibility(View.VISIBLE);

        x_ClosePopupImageView_3.setVisibility(View.GONE);

        m_ReportInappropriateImageView.setVisibility(View.VISIBLE);

        // These flags are recomputed by LoadPersonalDetailsToUI; clearing them here keeps values
        // from an earlier call from leaking into this one.
        m_NamesExist = false;
        m_BlurredImageExist = false;
        m_IsInRealOneNameOnly = false;
        m_NamesTagCloudView.setVisibility(View.GONE);
        m_NamesTagChipScrollView.setVisibility(View.GONE);
        m_ShareNamesTextView.setVisibility(View.GONE);

        m_AddContactImageView.setVisibility(View.GONE);
        m_EditContactImageView.setVisibility(View.GONE);
        m_WhatsAppImageView.setVisibility(View.GONE);
        m_SettingsImageView.setVisibility(View.VISIBLE);

        m_InflatedView.setVisibility(View.VISIBLE); // In case it was set to invisible previously

        m_AdViewLinearLayout.setVisibility(View.GONE);
        // Allows one new ad load attempt for this popup.
        m_AlreadyDisplayingGoogleAdvertInThisPopup = false;

        // in case too many popups were loaded at the same time, we'd like to make a point to default them back
        m_AlreadyMovedThisPopup = false;

        m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
        m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);
        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

        // Advert tracking starts empty for each popup so the close report only covers adverts
        // shown in this one.
        m_DidSeeAdvert_Google = false;
        m_DidSeeAdvert_MyState_Banner = false;
        m_DidSeeAdvert_MyState_Action = false;
        m_DidClickAdvert_Google = false;
        m_DidClickAdvert_MyState_Banner = false;
        m_DidClickAdvert_MyState_Action = false;

        m_CallerStateImageView_Abroad.setVisibility(View.GONE);
        m_CallerStateImageView_AirplainMode.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryCharging.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryCharging2.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryLow.setVisibility(View.GONE);
        m_CallerStateImageView_BatteryLow2.setVisibility(View.GONE);
        m_CallerStateImageView_DeviceIsInACall.setVisibility(View.GONE);
        m_CallerStateImageView_DeviceIsShutdown.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsSilent.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsSilent2.setVisibility(View.GONE);
        m_CallerStateImageView_VolumeIsVibrate.setVisibility(View.GONE);

        try
        {
            // The window is added after all resets so it first appears in its cleared state; a
            // failure to add, such as a missing overlay permission, is swallowed and the popup
            // simply does not appear.
            CreatePopupLayoutParams();
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(m_InflatedView, m_PopupLayoutParams);
        }catch (Exception ex)
        {

        }

        Handler handler = new Handler();
        // The sound is played three seconds later, and only if the popup is still shown then.
        handler.postDelayed(new PopupSoundRunnable(this), 3000);

        Logger.i(TAG(), "LoadingPopupUI - Before WaitAndClosedPopup");

        Logger.i(TAG(), "LoadingPopupUI Finished");
    }

    /**
     * Fills the popup from the contact lookup, the name models, the complimentary model and the
     * caller state; it expects LoadingPopupUI to have reset the views first.
     */
    private void LoadPersonalDetailsToUI()
    {
        Logger.i(TAG(), "LoadPersonalDetailsToUI Started");

        // The display list shares the model list object, so every later name lookup reflects the
        // same models.
        m_CurrentlyDisplayedPersonalDetailsList = m_PersonalPopupModelsList;

        // Add Contact Button Management
		if (m_OutGoingCallNumber_ContactID <= 0)
		{
			// A number with no matching contact (ID -1) offers Add Contact; a known contact offers
			// Edit Contact instead.
			m_AddContactImageView.setVisibility(View.VISIBLE);
            m_EditContactImageView.setVisibility(View.GONE);
		} else
		{
			m_AddContactImageView.setVisibility(View.GONE);
			m_EditContactImageView.setVisibility(View.VISIBLE);
		}

        // Whatsapp Management
        if (m_OutGoingCallNumber_IsWhatsappNumber)
        {
            m_WhatsAppImageView.setVisibility(View.VISIBLE);
        } else
        {
            m_WhatsAppImageView.setVisibility(View.GONE);
        }

        // Contact name management
        List<PersonalPopupView_NamesTagsItem> allTheNamesArray = GetAllNamesOfContact();

		// With at least one real name, the names area is filled; otherwise the no-names caption
		// and its own close button are shown.
		if (allTheNamesArray != null && !allTheNamesArray.isEmpty())
		{
			m_NamesExist = true;

			if (allTheNamesArray.size() == 1) // we add copies of the single name, so the name layouts have more than one item
            {
                String firstName = allTheNamesArray.get(0).name;

                // With a single real name such as "Dan", two copies are appended, giving "Dan",
                // "Dan", "Dan" with count 1 each; the tag cloud and chip layouts then get three
                // items, and the "n / total" label is hidden since the extra entries are not real
                // names.
                PersonalPopupView_NamesTagsItem item_1 = new PersonalPopupView_NamesTagsItem();
                item_1.numOfTimes = 1;
                item_1.name = firstName;
                allTheNamesArray.add(item_1);

                firstName = allTheNamesArray.get(0).name;
                PersonalPopupView_NamesTagsItem item_2 = new PersonalPopupView_NamesTagsItem();
                item_2.numOfTimes = 1;
                item_2.name = firstName;
                allTheNamesArray.add(item_2);

                m_IsInRealOneNameOnly = true;
            } else
            {
                m_IsInRealOneNameOnly = false;
            }


			// The first name is the most frequent because GetAllNamesOfContact sorts by count,
			// descending.
			String nameToDisplay = allTheNamesArray.get(0).name;
			if (TextUtils.isEmpty(nameToDisplay))
			{
				nameToDisplay = "-";
			} else
			{
				if (allTheNamesArray.get(0).numOfTimes > 1)
				{
					nameToDisplay = nameToDisplay + " (" + String.valueOf(allTheNamesArray.get(0).numOfTimes) + ")";
				}
			}

			m_ContactNameTextView.setText(nameToDisplay);
            // nameToDisplay is never empty here, since an empty name became "-", so the
            // first-letter substring is safe: "dan (2)" gives "D".
            m_PersonalLogoFirstLetterTextView.setText(nameToDisplay.substring(0, 1).toUpperCase());
            // The label always starts at "1 / total", where total includes the copies added for a
            // single real name.
            m_IndexOfNameTextView.setText(String.valueOf(1) + " / " + String.valueOf(allTheNamesArray.size()));
			m_ContactNameTextView.setVisibility(View.VISIBLE);
			m_DisplayedNameIndex = 0;
			m_DisplayPrevNameImageView.setEnabled(false);
			m_DisplayNextNameImageView.setEnabled(false);
			// Both arrows start disabled and only next is enabled when more names follow, so with
			// one name neither arrow works.
			if (allTheNamesArray.size() > 1)
			{
			    m_DisplayNextNameImageView.setEnabled(true);
            }
			if (m_IsInRealOneNameOnly)
            {
                m_IndexOfNameLinearLayout.setVisibility(View.GONE);
            } else
            {
                m_IndexOfNameLinearLayout.setVisibility(View.VISIBLE);
            }

            // The adapter receives the list including any added copies, so the flying-names view
            // has at least three entries.
            m_PersonalPopupViewNamesAdapter = new PersonalPopupView_NamesTagsAdapter(this, m_OutGoingCallNumber, allTheNamesArray);

            m_NamesTagCloudView.setAdapter(m_PersonalPopupViewNamesAdapter);

            // reset() rebuilds the tag cloud from the new adapter.
            m_NamesTagCloudView.reset();

            // This listener replaces the click-only handling from InflateLayout for touches; it
            // returns false so the cloud still spins under the finger.
            m_NamesTagCloudView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					m_StopCountingStopTime = true;
                    DisplayGoogleAdvert_IfRelevant();

                    // send analytics info
                    AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_TOUCHED_NAMES.toString());

                    return false;
				}
			});

            // we set speed of scroll
			m_NamesTagCloudView.setScrollSpeed(2.0f);

            // Checked and unchecked chips share the same colours and selection is off, so chips
            // act as plain labels styled from the current theme.
            ChipCloudConfig config = new ChipCloudConfig()
                    .selectMode(ChipCloud.SelectMode.none)
                    .checkedChipColor(ThemesValuesRetriever.resolveData(this, R.attr.personal_popup_part_bottom_item_background_color_dark))
                    .checkedTextColor(ThemesValuesRetriever.resolveData(this, R.attr.personal_popup_part_bottom_multiple_item_text_color))
                    .uncheckedChipColor(ThemesValuesRetriever.resolveData(this, R.attr.personal_popup_part_bottom_item_background_color_dark))
                    .uncheckedTextColor(ThemesValuesRetriever.resolveData(this, R.attr.personal_popup_part_bottom_multiple_item_text_color))
                    .useInsetPadding(true)
                    ;

            // Chips are added to the flexbox of the freshly inflated layout, so names from an
            // earlier popup never remain.
            ChipCloud chipCloud = new ChipCloud(this, m_NamesTagChipCloud, config);

            for ( int i = 0 ; i < allTheNamesArray.size();i++)
            {
                PersonalPopupView_NamesTagsItem personalPopupView_namesTagsItem = allTheNamesArray.get(i);
                int numOfTimes = personalPopupView_namesTagsItem.numOfTimes;

                String name = personalPopupView_namesTagsItem.name;

                // Chip text follows the same "Name (count)" format as the single-name view.
                if (numOfTimes > 1)
                {
                    name = name + " (" + numOfTimes + ")";
                }

                chipCloud.addChip(name);
            }

            personal_popup_bottom_part.setVisibility(View.VISIBLE);
			m_ShareScreenshotImageView.setVisibility(View.VISIBLE);
		} else
		{
			// No names: the bottom part and the share icon are hidden, so there is nothing to
			// share or browse.
			m_NamesExist = false;
			personal_popup_bottom_part.setVisibility(View.GONE);
            m_ShareScreenshotImageView.setVisibility(View.GONE);
            m_Personal_popup_caption_no_names.setVisibility(View.VISIBLE);
            x_ClosePopupImageView_3.setVisibility(View.VISIBLE);
		}


		// MS Picture, Logo, etc:
        m_PersonalLogoRelativeLayout.setVisibility(View.VISIBLE);
        m_PersonalLogoCircleImageView.setImageDrawable(null);
		// A contact photo is shown both in the circle and, blurred, as the large background;
		// without one, a coloured circle with the first letter is drawn instead.
		if (m_OutgoingCallNumber_PhotoBitmap != null)
		{
            m_BlurredImageExist = true;

            // we have a beautiful picture. Leets use it!
            m_PersonalLogoFirstLetterTextView.setVisibility(View.GONE);

            m_PersonalLogoCircleImageView.setBorderWidth(0);
            m_PersonalLogoCircleImageView.setImageResource(0);
            m_PersonalLogoCircleImageView.clearColorFilter();

			m_PersonalLogoCircleImageView.setImageBitmap(m_OutgoingCallNumber_PhotoBitmap);

			m_PersonalLogoBluredImageView.setVisibility(View.VISIBLE);
			m_PersonalLogoCyanImageView.setVisibility(View.GONE);
			// The photo is blurred at radius 25 for the large background image.
			Bitmap blurredBitmap = BlurImages.BlurRenderScript(this, m_OutgoingCallNumber_PhotoBitmap, 25);
			m_PersonalLogoBluredImageView.setImageBitmap(blurredBitmap);

			// Multiplying by a mid grey darkens the blurred background so the white text drawn on
			// it stays readable.
			m_PersonalLogoBluredImageView.setColorFilter(Color.rgb(160, 160, 160), PorterDuff.Mode.MULTIPLY);

		} else
		{
            m_BlurredImageExist = false;

            // we don't have a beutiful picture - we'll generate a nice one from the first name
            m_PersonalLogoFirstLetterTextView.setVisibility(View.VISIBLE);
            m_PersonalLogoCyanImageView.setVisibility(View.VISIBLE);
            // The circle colour comes from the first model's full name, so the same name always
            // gets the same colour; the returned string must be a colour that Color.parseColor
            // accepts.
            if (m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
            {
                String nameTextColor = ImageColors.GetNameColor(m_CurrentlyDisplayedPersonalDetailsList.get(0).FullName);

                int colorToPickFor = Color.parseColor(nameTextColor);

                m_PersonalLogoCircleImageView.setImageResource(R.drawable.personal_popup_contact_image_background);
                m_PersonalLogoCircleImageView.setBorderWidth(1);
                m_PersonalLogoCircleImageView.setColorFilter(colorToPickFor, PorterDuff.Mode.MULTIPLY);
                m_PersonalLogoCircleImageView.setBorderColor(colorToPickFor);

                m_PersonalLogoBluredImageView.setVisibility(View.INVISIBLE);
            }



		}
		// display selected names layout accordingly
        ShowSelectedNamesLayut();

        // Display Caller State
        ShowCallerState();

		m_PersonalLogoBluredImageView.setVisibility(View.VISIBLE);
        // Complimentary Title / Caption Changes
        personal_popup_complementary_title_linearlayout.setVisibility(View.VISIBLE);
        // The header always shows the number exactly as it arrived in the intent, not the
        // normalized form.
        m_ContactedPhoneNumberTextview.setText(m_OutGoingCallNumber);

        String contactedPhoneNumberString = "";
        if (m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
        {
            // The number type of the first model chooses the caption; PAGER reuses the mobile
            // string, and types not listed leave the caption empty.
            switch (m_CurrentlyDisplayedPersonalDetailsList.get(0).PhoneNumberType)
            {
                case FIXED_LINE:
                    contactedPhoneNumberString = getString(R.string.landline);
                    break;
                case FIXED_LINE_OR_MOBILE:
                    contactedPhoneNumberString = getString(R.string.landline_or_mobile);
                    break;
                case MOBILE:
                    contactedPhoneNumberString = getString(R.string.mobile);
                    break;
                case PAGER:
                    contactedPhoneNumberString = getString(R.string.mobile);
                    break;
                case PERSONAL_NUMBER:
                    contactedPhoneNumberString = getString(R.string.personal_number);
                    break;
                case PREMIUM_RATE:
                    contactedPhoneNumberString = getString(R.string.premium_number);
                    break;
                case SHARED_COST:
                    contactedPhoneNumberString = getString(R.string.shared_cost);
                    break;
                case TOLL_FREE:
                    contactedPhoneNumberString = getString(R.string.toll_free);
                    break;
                case UAN:
                    contactedPhoneNumberString = getString(R.string.uan);
                    break;
                case VOICEMAIL:
                    contactedPhoneNumberString = getString(R.string.voice_mail);
                    break;
                case VOIP:
                    contactedPhoneNumberString = getString(R.string.voip);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(contactedPhoneNumberString))
        {
            m_ContactedPhoneTypeTextview.setVisibility(View.VISIBLE);
            m_ContactedPhoneTypeTextview.setText(contactedPhoneNumberString);
        } else
        {
            m_ContactedPhoneTypeTextview.setVisibility(View.GONE);
            m_ContactedPhoneTypeTextview.setText("");
        }
        m_ContactedPhoneTypeTextview.setVisibility(View.GONE);

        // we handle all the complimentary issues, if they exist
        if (m_ComplimentaryModel != null)
        {
            m_AdView_Google.setVisibility(View.GONE);
            m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
            m_AdView_MyState.setVisibility(View.GONE);
            m_AdViewLinearLayout.setVisibility(View.GONE);
            m_SingleActionLinearLayout.setVisibility(View.GONE);

            // we add the big picture of the advert if it exists
            if (m_ComplimentaryModel.BPBanner != null)
            {
                if (m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon != null)
                {
                    if (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon.PictureUrl))
                    {
                        // A banner with a picture link counts as seen as soon as it is set up,
                        // even before its image downloads.
                        m_DidSeeAdvert_MyState_Banner = true;

                        // we add here the ability to redirect after click
                        m_AdView_MyState.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                OpenBannerAction();
                            }
                        });
                        m_AdViewMyStateLinearLayout.setVisibility(View.VISIBLE);

                        // The image is requested asynchronously; the view is shown and filled when
                        // the download callback reaches PopupGotBusinessPictureRunnable.
                        AddNewImageLinkToBeDownloaded(m_ComplimentaryModel.BPBanner.BPABanner_LargeIcon.PictureUrl, m_AdView_MyState, false);

                        m_AdViewLinearLayout.setVisibility(View.VISIBLE);

                        m_SingleActionRemindLaterImageView2.setVisibility(View.GONE);

                        // Remind-later next to the banner appears only when the banner has an
                        // action and the phone is ringing or off-hook, since the reminder is meant
                        // for after the current call.
                        if (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
                        {
                            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            int callState = manager.getCallState();

                            boolean allowWhileInAnOffHook = (callState != TelephonyManager.CALL_STATE_IDLE);
                            if (allowWhileInAnOffHook)
                            {
                                m_SingleActionRemindLaterImageView2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // The first configured action drives the action strip; its Run is invoked on tap.
            if (m_ComplimentaryModel.BPActions != null && m_ComplimentaryModel.BPActions.size() > 0)
            {
                m_DidSeeAdvert_MyState_Action = true;

                final BaseBusinessPopupAction baseBusinessPopupAction = m_ComplimentaryModel.BPActions.get(0);
                m_SingleActionTextView.setText(baseBusinessPopupAction.BPAction_Name);

                m_SingleActionTextView.setText(m_ComplimentaryModel.BPBanner.BPBannerActionTitle);
                m_SingleActionTextView.setTextColor(m_ComplimentaryModel.BPBanner.BPBannerActionTextColor);
                m_SingleActionLinearLayout.setBackgroundColor(m_ComplimentaryModel.BPBanner.BPBannerActionBackground);
                m_SingleActionLinearLayout.setVisibility(View.VISIBLE);

                // removing default values from remind later button and separators
                m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
                m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
                {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    int callState = manager.getCallState();

                    boolean allowWhileInAnOffHook = (callState != TelephonyManager.CALL_STATE_IDLE);
                    if (allowWhileInAnOffHook)
                    {
                        m_SingleActionRemindLaterImageView.setVisibility(View.VISIBLE);
                        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.VISIBLE);
                    }
                }

                // Tapping the action runs it, marks the action advert as clicked, reports the
                // click and closes the popup.
                m_SingleActionTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        baseBusinessPopupAction.Run(PersonalPopupViewService.this, m_ComplimentaryModel, false);

                        m_DidClickAdvert_MyState_Action = true;
                        // send analytics info
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put(AnalyticsParams.AD_TYPE.toString(), "MyState_Action");
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), parameters);

                        ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Click On Complimentary Action");

                    }
                });

                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
            }
            // plan B for action - we make the banner itself a link
            if (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBannerActionTitle))
            {
                // When the banner has an action title, the strip is set up again from the banner;
                // its click listener below replaces any action listener set above, so the banner
                // action wins when both exist.
                m_DidSeeAdvert_MyState_Action = true;
                m_SingleActionTextView.setText(m_ComplimentaryModel.BPBanner.BPBannerActionTitle);
                m_SingleActionTextView.setTextColor(m_ComplimentaryModel.BPBanner.BPBannerActionTextColor);
                m_SingleActionLinearLayout.setBackgroundColor(m_ComplimentaryModel.BPBanner.BPBannerActionBackground);
                m_SingleActionLinearLayout.setVisibility(View.VISIBLE);

                // removing default values from remind later button and separators
                m_SingleActionRemindLaterImageView.setVisibility(View.GONE);
                m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
                {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    int callState = manager.getCallState();

                    boolean allowWhileInAnOffHook = (callState != TelephonyManager.CALL_STATE_IDLE);
                    if (allowWhileInAnOffHook)
                    {
                        m_SingleActionRemindLaterImageView.setVisibility(View.VISIBLE);
                        m_SingleActionRemindLaterSeparatorImageView.setVisibility(View.VISIBLE);
                    }
                }

                m_SingleActionTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        OpenBannerAction();
                    }
                });

                m_AdViewLinearLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            // Without a complimentary model only the Google banner can appear, and it loads right
            // away only if the "display on every call" preference is on; otherwise the first touch
            // on the names loads it.
            m_AdView_Google.setVisibility(View.VISIBLE);
            m_AdViewMyStateLinearLayout.setVisibility(View.GONE);
            m_AdView_MyState.setVisibility(View.GONE);
            m_SingleActionLinearLayout.setVisibility(View.GONE);
            m_AdViewLinearLayout.setVisibility(View.GONE);

            // after loading the entire layout
            boolean displayAdvertisments = MyStateSharedPreferences.GetPersonalPopupWhenDisplayingAdertismenetsDisplayOnEveryCall(this);
            if (displayAdvertisments)
            {
                DisplayGoogleAdvert_IfRelevant();
            }
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    /**
     * Shows or hides the disconnect button only while the phone is off-hook; in other states the
     * button keeps whatever visibility it had, which is hidden after InflateLayout.
     */
    private void ShowHide_AnswerDeclineDisconnect()
    {
        Logger.i(TAG(), "ShowHide_AnswerDeclineDisconnect Started");

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int callState = manager.getCallState();

        if (callState == TelephonyManager.CALL_STATE_OFFHOOK)
        {
            boolean allowDisconnectWhileInACall = MyStateSharedPreferences.GetAllowDisconnectWhileInACall(this);

            // The null check covers commands that arrive before any layout was inflated, such as
            // an "in_a_call" command before any display command.
            if (m_DisconnectLinearLayout != null)
            {
                if (allowDisconnectWhileInACall)
                {
                    m_DisconnectLinearLayout.setVisibility(View.VISIBLE);
                } else
                {
                    m_DisconnectLinearLayout.setVisibility(View.GONE);
                }
            }
        }
        Logger.i(TAG(), "ShowHide_AnswerDeclineDisconnect Finished");
    }

    /**
     * Shows exactly one names layout from the saved index (0 single name, 1 chip list, 2 flying
     * names) when names exist; with no names, or with another index, all three stay hidden.
     */
    private void ShowSelectedNamesLayut()
    {
        Logger.i(TAG(), "ShowSelectedNamesLayut Started");

        int selectedLayoutIndex = MyStateSharedPreferences.GetNamesLayoutIndex(this);

        // The tag cloud is set INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the other layouts are collapsed.
        m_NamesTagCloudView.setVisibility(View.INVISIBLE);
        m_NamesTagChipScrollView.setVisibility(View.GONE);
        m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.GONE);
        m_Move_imageview.setVisibility(View.GONE);

        if (m_NamesExist)
        {
            if (selectedLayoutIndex == 0)
            {
                m_PersonalPopupSingleNameRelativeLayout.setVisibility(View.VISIBLE);
            }

            if (selectedLayoutIndex == 1)
            {
                m_NamesTagChipScrollView.setVisibility(View.VISIBLE);
                m_Move_imageview.setVisibility(View.VISIBLE);
            }

            if (selectedLayoutIndex == 2)
            {
                // The flying-names cloud is reset and redrawn each time it is shown, so its
                // animation restarts from the current adapter.
                m_NamesTagCloudView.setVisibility(View.VISIBLE);
                m_NamesTagCloudView.reset();
                m_NamesTagCloudView.invalidate();
                m_Move_imageview.setVisibility(View.VISIBLE);
            }
        }
        Logger.i(TAG(), "ShowSelectedNamesLayut Finished");
    }

    /**
     * Builds a new list of distinct names with their counts, most frequent first, from the
     * currently displayed models. Names that are empty or only spaces are skipped, and names that
     * differ in case or spacing count as different. With no models the result is an empty list,
     * never null.
     */
    private List<PersonalPopupView_NamesTagsItem> GetAllNamesOfContact()
    {
        Hashtable<String, Integer> allTheNamesHashTable = new Hashtable<>();

        // copying the names and their numbers of appearances
        if (m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
        {

            for (int i = 0; i < m_CurrentlyDisplayedPersonalDetailsList.size(); i++)
            {
                String currentName = m_CurrentlyDisplayedPersonalDetailsList.get(i).FullName;

                // we make sure we have an actual name...:
                if (!TextUtils.isEmpty(currentName) && !TextUtils.isEmpty(currentName.replace(" ", "")))
                {

                    // Counting example: models "Dan", "Ann", "Dan", " " give Dan 2 and Ann 1, and
                    // the blank one is ignored.
                    if (!allTheNamesHashTable.containsKey(currentName))
                    {
                        allTheNamesHashTable.put(currentName, 1);
                    } else
                    {
                        int numOfTimes = allTheNamesHashTable.get(currentName);
                        allTheNamesHashTable.put(currentName, numOfTimes + 1);
                    }
                }
            }
        }

        // Copying all the names to an array, so we can sort them, and ultimately display them
        String[] allTheNamesArray = allTheNamesHashTable.keySet().toArray(new String[allTheNamesHashTable.size()]);

        // Adding all names to a list
        List<PersonalPopupView_NamesTagsItem> allTheNamesArrayList = new ArrayList<>();
        // Keys are read in the Hashtable's own order, which is then sorted by count only, so the
        // relative order of names with equal counts follows that key order.
        for (int i = 0; i < allTheNamesArray.length; i++)
        {
            String name = allTheNamesArray[i];
            int numOfTimes = allTheNamesHashTable.get(name);
            PersonalPopupView_NamesTagsItem item = new PersonalPopupView_NamesTagsItem();
            item.name = name;
            item.numOfTimes = numOfTimes;
            allTheNamesArrayList.add(item);
        }

        // Sorting the names by their number of time they appear
        Collections.sort(allTheNamesArrayList, new Comparator<PersonalPopupView_NamesTagsItem>()
        {
            // Higher counts sort first: Dan 2 comes before Ann 1.
            @Override
            public int compare(PersonalPopupView_NamesTagsItem m1, PersonalPopupView_NamesTagsItem m2)
            {
                if (m1.numOfTimes < m2.numOfTimes)
                {
                    return 1;
                } else if (m1.numOfTimes > m2.numOfTimes)
                {
                    return -1;
                } else
                {
                    return 0;
                }
            }
        });

        // Callers get their own list each time, so LoadPersonalDetailsToUI can append copies
        // without affecting later calls.
        return allTheNamesArrayList;
    }
    //endregion

    //region ServiceUIListeners

    private class PopupSoundRunnable implements Runnable
    {
        /**
         * Held for the service, but run() calls the enclosing PopupSound directly, which itself
         * checks that the popup is still shown.
         */
        PersonalPopupViewService m_BusinessPopup_View_Service;

        public PopupSoundRunnable(PersonalPopupViewService businessPopup_View_Service)
        {
            m_BusinessPopup_View_Service = businessPopup_View_Service;
        }

        @Override
        public void run()
        {
            PopupSound();
        }
    }

    private class PopupOnTouchListener implements View.OnTouchListener
    {
        /**
         * Forwards every touch to OnTouch so both the content layout and the move handle share one
         * drag and swipe logic.
         */
        PersonalPopupViewService m_Popup;

        public PopupOnTouchListener(PersonalPopupViewService popup)
        {
            m_Popup = popup;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return m_Popup.OnTouch(v, event);
        }
    }

    private class PopupGotBusinessPictureRunnable implements Runnable
    {
        /**
         * Carries a finished download from the callback to the main thread, where the matching
         * image views are updated.
         */
        PersonalPopupViewService m_BusinessPopup_View_Service;
        String m_PictureLink;
        Bitmap m_PictureBitmap;
        boolean m_IsBanner;

        public PopupGotBusinessPictureRunnable(PersonalPopupViewService businessPopup_View_Service, String pictureLink,
                                               Bitmap pictureBitmap, boolean isBanner)
        {
            m_BusinessPopup_View_Service = businessPopup_View_Service;
            m_PictureLink = pictureLink;
            m_PictureBitmap = pictureBitmap;
            m_IsBanner = isBanner;


        }

        @Override
        public void run()
        {
            Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Started");

            // Only links registered by the current popup are applied; LoadingPopupUI clears the
            // map, so pictures finishing after the popup changed are dropped.
            if (!m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.containsKey(m_PictureLink))
            {
                Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished - not relevant link");
            } else
            {
                List<ImageView> imageViewsList = m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.get(m_PictureLink);
                if (imageViewsList != null)
                {

                    // Every view registered for the same link gets the same bitmap and is made
                    // visible.
                    for (int i = 0; i < imageViewsList.size(); i++)
                    {
                        ImageView imageView = imageViewsList.get(i);

                        imageView.setVisibility(View.VISIBLE);

                        imageView.setImageBitmap(m_PictureBitmap);
                    }
                }

                Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished");
            }
        }
    }

    public class BusinessPictureDownloadImpl implements IBusinessPictureDownload
    {
        PersonalPopupViewService m_BusinessPopupViewService;

        public BusinessPictureDownloadImpl(PersonalPopupViewService businessPopupViewService)
        {
            m_BusinessPopupViewService = businessPopupViewService;
        }

        @Override
        public void GotBusinessPicture(String pictureLink, Bitmap pictureBitmap, boolean isBanner)
        {
            // The callback may arrive on any thread, so the work is posted to the main looper,
            // where view updates are allowed.
            Handler mainHandler = new Handler(m_BusinessPopupViewService.getMainLooper());
            PopupGotBusinessPictureRunnable runnable = new PopupGotBusinessPictureRunnable(m_BusinessPopupViewService, pictureLink, pictureBitmap, isBanner);
            mainHandler.post(runnable);

        }
    }

    /**
     * Event: Touch
     * How Much / Far the user moved
     */
    float startAbsoluteX, startAbsoluteY;

    /**
     * Event: Touch
     */
    private int _xDelta;
    /**
     * Both deltas are the gap between the finger and the popup's position at touch-down, so later
     * moves keep the grab point fixed under the finger.
     */
    private int _yDelta;


    // Swiping sideways fades the popup out and dismisses it; otherwise dragging moves the whole popup vertically
    public boolean OnTouch(View view, MotionEvent event)
    {
        // Horizontal swipes move only the content layout, while vertical drags move the whole
        // overlay window through its window layout params.
        View internalLayout = m_Personal_popup_internal_linear_layout;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) m_InflatedView
                .getLayoutParams();

        FrameLayout.LayoutParams layoutParametersInternalView = (FrameLayout.LayoutParams) internalLayout.getLayoutParams();

        // Raw screen coordinates are used because the window itself moves during a drag;
        // view-relative coordinates would shift with it.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Records where the finger started and its offset from the view's x and the
                // window's y.
                int relativeXMargin = (int) m_InflatedView.getX();
                startAbsoluteX = X;
                startAbsoluteY = Y;
                _xDelta = X - relativeXMargin;
                _yDelta = Y - layoutParams.y;
                break;
            case MotionEvent.ACTION_UP:
                // A release more than 50 px from the starting height counts as a move: the first
                // move of this popup is reported, and any countdown is cancelled.
                if (Math.abs(Y - startAbsoluteY) > 50)
                {
                    if (!m_AlreadyMovedThisPopup)
                    {
                        // first time the user moves the popup, let's record it to our analytics engine
                        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_MOVED_TO_ANOTHER_LOCATION.toString());
                    }
                    m_AlreadyMovedThisPopup = true;

                    m_StopCountingStopTime = true; // means the user played with the popup and we shouldn't close it every now and then in the middle.
                }
                // Released with the content faded below 0.5 alpha, the popup closes as a swipe
                // out.
                if (internalLayout.getAlpha() < AlphaToClosePopup)
                {
                    ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "Swipe Out");

                    if (m_CurrentlyDisplayedPersonalDetailsList != null && !m_CurrentlyDisplayedPersonalDetailsList.isEmpty())
                    {
                    }
                } else
                {
                    // Uses screen coordinates, as the popup moves with the finger while dragged. A
                    // tap without movement opens the banner action, when there is one.
                    // if they are close - we know this was a click.
                    if (isAClick(startAbsoluteX, X, startAbsoluteY, Y))
                    {
                        OpenBannerAction();
                    }

                    // we Fade It in again
                    internalLayout.setX(0);
                    // Otherwise the content snaps back to its resting place and full opacity.
                    internalLayout.setAlpha(1);
                }

                break;
            // Additional fingers are ignored; the gesture follows the pointer that started it.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:

                // The horizontal offset from the touch-down point, measured against the screen
                // width held in x_ForDismiss.
                int absoluteFingerLocation = (Math.abs(X) - Math.abs(_xDelta));

                // Example: on a 1080 px screen, a finger 324 px from its start gives draggedFraction
                // 0.3 and remainingFraction 0.7.
                float draggedFraction = (float) absoluteFingerLocation / x_ForDismiss;
                float remainingFraction = 1.0f - Math.abs(draggedFraction);

                // remainingFraction below 0.9 means the drag covers more than 10% of the width (108 px on 1080
                // px), which is swipe mode. Otherwise the drag moves the window.
                if (remainingFraction < 0.9)
                {
                    // we Fade It
                    internalLayout.setX(absoluteFingerLocation);

                    // Dragging past a full screen width makes remainingFraction negative, and alpha is
                    // then left at its last value.
                    if (remainingFraction >= 0.0f && remainingFraction <= 1.0f)
                    {
                        internalLayout.setAlpha(remainingFraction);
                    }

                    // Below 0.4 remaining (a drag past 60% of the width, e.g. 648 px on 1080 px)
                    // the popup closes immediately, without waiting for the finger to lift.
                    if (remainingFraction < 0.4)
                    {
                        ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "Swipe Out");

                    }

                    // Re-applies the same layout params to request a new layout with the moved
                    // content.
                    internalLayout.setLayoutParams(layoutParametersInternalView);
                } else
                {
                    // In move mode the window follows the finger vertically only, and the
                    // content's horizontal offset is reset.
                    layoutParams.y = (Math.abs(Y) - Math.abs(_yDelta));

                    internalLayout.setX(0);

                    try
                    {
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        // Updating can fail if the view was removed while the finger was still
                        // down; that failure is ignored.
                        wm.updateViewLayout(m_InflatedView, layoutParams);
                    } catch (Exception ex)
                    {

                    }

                    // The position is saved on every move event, so CreatePopupLayoutParams
                    // restores the latest drag position for the next popup.
                    MyStateSharedPreferences.SetPopupLocationX(this.getApplicationContext(), layoutParams.x);
                    MyStateSharedPreferences.SetPopupLocationY(this.getApplicationContext(), layoutParams.y);

                    MyStateSharedPreferences.SetDidEverMovePopup(this.getApplicationContext(), true);
                    // After the first drag the move hint dims permanently, matching the saved "did
                    // ever move" flag.
                    m_Move_imageview.setAlpha(0.2f);
                }
                break;
        }
        // The touch is always consumed, so the touched views do not also receive their own click
        // handling from this event stream.
        return true;
    }

    /**
     * A tap moves at most 5 px on each axis: a 3 px by 4 px shift counts as a click, while 6 px on
     * either axis does not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY)
    {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 /* Threshold */ || differenceY > 5)
        {
            return false;
        }
        return true;
    }

    /**
     * Registers imageView as a destination for the picture at imageFullLink and asks the logic
     * layer for it; several views may wait on one link, and all are filled when the picture
     * arrives through GotBusinessPicture.
     */
    private void AddNewImageLinkToBeDownloaded(String imageFullLink, ImageView imageView, boolean isBannerImage)
    {

        Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Started");

        // What this does:
        // you ask for a link, and we associate it with a view for it to be displayed


        if (!m_ImageViewsByLinksHashMap.containsKey(imageFullLink))
        {
            m_ImageViewsByLinksHashMap.put(imageFullLink, new ArrayList());
        }

        List<ImageView> imageViewsListForThisLink = m_ImageViewsByLinksHashMap.get(imageFullLink);
        imageViewsListForThisLink.add(imageView);
        m_ImageViewsByLinksHashMap.put(imageFullLink, imageViewsListForThisLink);

        // The request goes through the logic layer, and the result comes back asynchronously
        // through the registered download callback rather than as a return value.
        BusinessPopupLogics.GetInstance().GetPictureFromDB(this, imageFullLink, isBannerImage);

        Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Finished");

    }

    /**
     * Plays the popup sound once, only if the popup is still attached and shown when the delayed
     * runnable fires.
     */
    private void PopupSound()
    {
        Logger.i(TAG(), "PopupSound Started");

        if (!(m_InflatedView == null) && m_InflatedView.isShown())
        {
            // The raw resource is addressed by its numeric resource ID in an android.resource URI
            // inside this package.
            final Uri uri = Uri.parse("android.resource://"
                    + this.getApplicationContext().getPackageName() + "/raw/"
                    + R.raw.business_popup_mystate_sound_reshit);
            MediaPlayer mediaPlayer = MediaPlayer.create(this.getApplicationContext(), uri);

            // The voice-call stream is used so the sound plays through the call audio path during
            // a call.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // The player releases itself when playback completes, since no field keeps it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }

        Logger.i(TAG(), "PopupSound Finished");
    }

    /**
     * Loads a Google banner at most once per popup, and only when the advert preference is on and
     * there is no complimentary model. The flag is set even when no load happens, so later touches
     * do nothing until LoadingPopupUI clears it.
     */
    private void DisplayGoogleAdvert_IfRelevant()
    {
        Logger.i(TAG(), "DisplayGoogleAdvert_IfRelevant Started");

        // we make sure the advert will be loaded only a single time when touching on the popup
        if (!m_AlreadyDisplayingGoogleAdvertInThisPopup)
        {
            // we should display a google advert. Let's see what all our requirements are
            boolean displayAdvertisments = MyStateSharedPreferences.GetPersonalPopupDisplayAdvertisments(this);

            // if there is no complimentary model - and we must  display an advert, only then we'll get into this
            if (displayAdvertisments && m_ComplimentaryModel == null)
            {
                // Loading a GOOGLE ad
                AdRequest adLoader = new AdRequest.Builder()
                        .build();
                m_AdView_Google.loadAd(adLoader);
            }
        }

        // Setting the flag outside the check means the preference and model are evaluated only on
        // the first call for each popup.
        m_AlreadyDisplayingGoogleAdvertInThisPopup = true;

        Logger.i(TAG(), "DisplayGoogleAdvert_IfRelevant Finished");
    }

    /**
     * Runs the complimentary banner's action, a web link or a dial, and when one started, marks
     * the banner as clicked, reports it and closes the popup. With no usable action, or an unknown
     * action type, nothing happens and the popup stays.
     */
    private void OpenBannerAction()
    {
        Logger.i(TAG(), "OpenBannerAction Started");

        // making sure the click will be registered to the analytics engine
        boolean didClick = false;
        boolean hasUsableBannerButtonAction = false;

        // The banner needs both an action type and action info before any action is tried.
        if (m_ComplimentaryModel != null && m_ComplimentaryModel.BPBanner != null && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionType) && !TextUtils.isEmpty(m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo))
        {
            hasUsableBannerButtonAction = true;
        }

        if (hasUsableBannerButtonAction)
        {
            // Web address
            if (m_ComplimentaryModel.BPBanner.BPBanner_ActionType.equals("LINK"))
            {
                String link = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;
                if (!link.startsWith("http://") && !link.startsWith("https://"))
                {
                    link = "http://" + link;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);

                didClick = true;
            }

            // Phone Number Issue
            if (m_ComplimentaryModel.BPBanner.BPBanner_ActionType.equals("ISSUE_CALL"))
            {
                String phoneNumber = m_ComplimentaryModel.BPBanner.BPBanner_ActionInfo;
                // The stored number is converted to local form before dialing; if the conversion
                // gives an empty result, no dial is started and no click is counted.
                phoneNumber = PhoneUtils.GetLocalPhoneNumberFromNormalized(this, phoneNumber);

                if (!TextUtils.isEmpty(phoneNumber))
                {
                    Uri uriCall = Uri.parse("tel:" + phoneNumber);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, uriCall);
                    intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCall);

                    didClick = true;
                }
            }
        }

        // The click is counted only when an intent was actually started, so the impression report
        // reflects real banner use.
        if (didClick)
        {
            m_DidClickAdvert_MyState_Banner = true;

            // we report an even to our advert engine that the user clicked on this advert :)
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(AnalyticsParams.AD_TYPE.toString(), "MyState_Banner");
            AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_CLICKED_AD.toString(), parameters);

            ClosePopup(m_PopupIndexNumber, CloseType.Imediatelly, true, "As Result Of Click On Complimentary Banner");
        }

        Logger.i(TAG(), "OpenBannerAction Finished");
    }

    /**
     * Shows the caller's device state icons in two tiers: "in a conversation" and "not available"
     * take priority, and the lower tier (airplane mode, low battery, charging, silent or vibrate)
     * is shown only when neither applies.
     */
    private void ShowCallerState()
    {

        Logger.i(TAG(), "ShowCallerState Started");
        // outside check - whehter we have any caller state *at all*
        if (m_CallerStateModel == null)
        {
            Logger.i(TAG(), "ShowCallerState Finished - no state");
        } else
        {
            // Both first-tier icons can appear together; either one suppresses the whole second
            // tier.
            boolean firstLevelStatesDisplayed = false;

            // first tier of Caller States
            if (m_CallerStateModel.IsInConversation)
            {
                m_CallerStateImageView_DeviceIsInACall.setVisibility(View.VISIBLE);
                firstLevelStatesDisplayed = true;
            }

            if (m_CallerStateModel.IsNotAvailable)
            {
                m_CallerStateImageView_DeviceIsShutdown.setVisibility(View.VISIBLE);
                firstLevelStatesDisplayed = true;
            }

            // second tier of Caller States. We only show the first tier - instead of all the rest
            if (!firstLevelStatesDisplayed)
            {
                if (m_CallerStateModel.IsAirPlaneMode)
                {
                    m_CallerStateImageView_AirplainMode.setVisibility(View.VISIBLE);
                }

                if (m_CallerStateModel.IsBatteryLow)
                {
                    m_CallerStateImageView_BatteryLow.setVisibility(View.VISIBLE);
                }

                if (m_CallerStateModel.IsCharging)
                {
                    m_CallerStateImageView_BatteryCharging.setVisibility(View.VISIBLE);
                }

                // Silent and vibrate are compared against one ringer mode value, so at most one of
                // the two icons is shown.
                if (m_CallerStateModel.RingerMode == CallerStateModel.PhoneRingerModeEnum.Silent)
                {
                    m_CallerStateImageView_VolumeIsSilent.setVisibility(View.VISIBLE);
                }

                if (m_CallerStateModel.RingerMode == CallerStateModel.PhoneRingerModeEnum.Vibrate)
                {
                    m_CallerStateImageView_VolumeIsVibrate.setVisibility(View.VISIBLE);
                }

            }

            Logger.i(TAG(), "ShowCallerState Finished");

        }
    }
    //endregion

    //region Enums

    private enum PhoneNumberType
    {
        /**
         * Relation of the number to the user's contacts from SetContactID; the display report only
         * tells Unknown apart from the two contact cases.
         */
        Unknown, MyContact_IAmTheOnlyOne, MyContact_ThereAreMoreNames
    }

    private enum CloseType
    {
        /**
         * Imediatelly removes the popup at once, Wait_Visually counts down four seconds with a
         * visible ring, and Wait_Silently counts down the same time with no ring.
         */
        Imediatelly, Wait_Visually, Wait_Silently
    }
    //endregion
}
