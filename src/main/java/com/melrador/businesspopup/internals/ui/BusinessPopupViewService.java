/*
 * Shows a business popup as a floating overlay window, run as a started service. onStartCommand
 * reads a "start" intent with a phone number and model, resets every inflated view in
 * LoadingPopupUI, attaches the view to the WindowManager, then fills it in
 * LoadBusinessDetailsToUI. A "stop_BusinessPopupType" intent closes the popup ten seconds later.
 * Pictures are requested from BusinessPopupLogics and come back through
 * BusinessPictureDownloadImpl, which routes each bitmap on the main thread to the ImageViews
 * stored under its URL in m_ImageViewsByLinksHashMap. m_PopupIndexNumber counts accepted starts,
 * so a delayed close for an earlier popup is ignored.
 */
package com.melrador.businesspopup.internals.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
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

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.IBusinessPictureDownload;
import com.melrador.businesspopup.internals.logics.IBusinessPopupOperations;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupDataComparer;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupProperty;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Call;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Crunch;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Email;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Navigate;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_SMS;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_WebSite;
import com.melrador.businesspopup.internals.ui.themes.ThemesManager;
import com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever;
import com.melrador.businesspopup.internals.ui.uicomponenets.CircleImageView;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Service with no binding: all control arrives as startService intents, and each view is inflated
 * once in onCreate and reused for every popup shown afterwards.
 */
public class BusinessPopupViewService extends Service 
{
	private static String TAG()
	{
		return "BusinessPopup_View_Service";
	}
	
	// Members
	View 					m_InflatedView;
	/**
	 * The inner layout that gets the touch listener; OnTouch moves it sideways and fades it during
	 * a swipe, while vertical drags move the whole window.
	 */
	View 					popupInternal;
	LinearLayout 			m_PopupIsLoadingLinearLayout;
	ImageView 				m_PopupIsLoadingAnimationImageView;
	LinearLayout 			m_Business_popup_details_linear_layout;
	LinearLayout 			m_Business_popup_actions_linear_layout;
	LinearLayout 			m_Business_popup_single_action_linear_layout;
	TextView 				m_Business_popup_single_action_title;
	RelativeLayout 			m_BusinessLogoRelativeLayout;
	TextView 				business_name_text_view, business_address_text_view, closed_now_will_reopen, open_now_will_close;
	LinearLayout 			business_popup_complementary_title_linearlayout;
	TextView				business_popup_complementary_phone_number_textview;
	LinearLayout 			business_popup_bottom_part_linear_layout;
	LinearLayout 			business_popup_availability_close, business_popup_availability_open;	
	TextView 				m_BusinessLogoFirstLetterTextView;
	ImageView 				m_BusinessLogoBluredImageView;
	CircleImageView 		m_BusinessLogoCircleImageView;
	LinearLayout		 	m_Business_popup_internal_linear_layout;
	TextView 				m_business_popup_banner_suggestion;
	ImageView 				m_business_popup_banner_small;
	TextView 				m_business_popup_banner_additional_textview;
	ImageView 				m_business_popup_banner_large;
	ImageView 				m_business_popup_banner_logo;
	ImageView 				x_DisplaySmallPopup;	
	RelativeLayout			business_popup_top_part;
	/**
	 * Rebuilt by CreatePopupLayoutParams each time the view is added, and changed in place by
	 * OnTouch when the window is dragged vertically.
	 */
	WindowManager.LayoutParams m_PopupLayoutParams;
	
	/**
	 * These caps match the number of slot views looked up in InflateLayout: five property text
	 * views and four action layouts. The loops index those lists up to these bounds.
	 */
	private final int MAX_POSSIBLE_PROPERTIES = 5;
	private final int MAX_POSSIBLE_ACTIONS = 4;
	/**
	 * When the finger lifts and the dragged view's alpha is below this value, OnTouch closes the
	 * popup. For example, alpha 0.45 closes it and alpha 0.6 snaps the view back.
	 */
	public final float AlphaToClosePopup = 0.5f;
	
	/**
	 * Generation counter. It starts at -1 and becomes 0 on the first accepted start. Close
	 * requests carry the value they saw, and ClosePopupImediatellyInUIThread ignores any request
	 * whose value no longer matches.
	 */
	private int m_PopupIndexNumber = -1;
	List<TextView> actionTextViews = new ArrayList<>(MAX_POSSIBLE_ACTIONS);
	List<LinearLayout> actionLinearLayout = new ArrayList<>(MAX_POSSIBLE_ACTIONS);
	List<ImageView> actionImages = new ArrayList<>(MAX_POSSIBLE_ACTIONS);
	List<TextView> properties = new ArrayList<>(MAX_POSSIBLE_PROPERTIES);
	/**
	 * Holds the four divider views, one fewer than the five properties. Only propertiesCount - 1
	 * of them are shown.
	 */
	List<TextView> properties_dividers = new ArrayList<>(MAX_POSSIBLE_ACTIONS);
	
	/**
	 * Number of the popup now shown. onStartCommand uses it to spot a different call,
	 * GotBusinessPopupDetails uses it to drop results for other numbers, and it is sent with
	 * impression info.
	 */
	String m_OutGoingCallNumber = "";
	String m_OutGoingCallNumberAsDialed = "";
	String m_OutGoingCallNumberRegion = "";
	/**
	 * Taken from the start intent, then passed unchanged to the small popup service and to
	 * SendImpressionInfo.
	 */
	String m_PassedData = "";
	
	/**
	 * Stays null until the first LoadBusinessDetailsToUI call. Code that sends impression info, or
	 * that handles a tap on the popup, reads fields through it.
	 */
	BusinessPopupModel m_CurrentlyDisplayedBusinessDetails;

	/**
	 * Offsets between the finger's raw position and the view position, taken on ACTION_DOWN, so
	 * ACTION_MOVE can keep the same grab point while dragging.
	 */
	private int _xDelta;
	private int _yDelta;
	
	/**
	 * Screen width in pixels, read once in onCreate. OnTouch divides the horizontal drag by it to
	 * get swipe progress.
	 */
	int x_ForDismiss;
	
	/**
	 * Maps a picture URL to every ImageView waiting for it, since one URL can feed several views.
	 * The map is cleared for each new popup, so late downloads for an older popup find no entry
	 * and are dropped.
	 */
	HashMap<String, List<ImageView>> m_ImageViewsByLinksHashMap = new HashMap<String, List<ImageView>>();
	
    /**
     * Registered with BusinessPopupLogics in InflateLayout. It posts every delivered picture to
     * the main looper, so view updates happen on the UI thread whatever thread calls it.
     */
    public class BusinessPictureDownloadImpl implements IBusinessPictureDownload
	{
		BusinessPopupViewService m_BusinessPopup_View_Service;
		public BusinessPictureDownloadImpl(BusinessPopupViewService svc)
		{
			m_BusinessPopup_View_Service = svc;
		}
		@Override
		public void GotBusinessPicture(String pictureLink, Bitmap pictureBitmap, boolean isBanner) 
		{
			Handler handler = new Handler(m_BusinessPopup_View_Service.getMainLooper());
			PopupGotBusinessPictureRunnable runnable = new PopupGotBusinessPictureRunnable(m_BusinessPopup_View_Service, pictureLink, pictureBitmap, isBanner);
			handler.post(runnable);
		}
	}
	
	/**
	 * Passes details results straight to the service. The switch to the UI thread happens inside
	 * GotBusinessPopupDetails, which posts a runnable on success.
	 */
	public class BusinessPopupOperationsImpl implements IBusinessPopupOperations
	{
		BusinessPopupViewService m_BusinessPopupViewService;
		
		public BusinessPopupOperationsImpl(BusinessPopupViewService svc)
		{
			this.m_BusinessPopupViewService = svc;
		}
		
		@Override
		public void GotBusinessPopupDetails(String phoneNumber, boolean succeeded, BusinessPopupModel businessPopupDetails) 
		{
			// Switch to UI thread
			this.m_BusinessPopupViewService.GotBusinessPopupDetails(phoneNumber, succeeded, businessPopupDetails);
			
		}
	}
	
	/**
	 * Sends touch events on popupInternal to the service's OnTouch, which handles drag,
	 * swipe-to-dismiss and tap.
	 */
	private class PopupOnTouchListener implements View.OnTouchListener 
	{
		BusinessPopupViewService m_Popup;
		public PopupOnTouchListener(BusinessPopupViewService popup)
		{
			m_Popup = popup;
		}
		@Override
		public boolean onTouch(View v, MotionEvent e) 
		{
			return m_Popup.OnTouch(v, e);
		}
	}
	/**
	 * Returning null refuses binding, so clients can only start the service with intents.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		Logger.i(TAG(), "OnCreate Started");
		
		ThemesManager themeManager = new ThemesManager();
		// The theme has to be applied before InflateLayout, because inflation and resolveAttribute
		// look up theme attributes such as the circle mask and the shadow border.
		themeManager.ApplyTheme(this, ThemesManager.THEME_ID_MYSTATE_POPUP_BUSINESS);
		
		// Uses the system display width, so the swipe threshold is measured against the full
		// screen, not against the popup.
		x_ForDismiss = Resources.getSystem().getDisplayMetrics().widthPixels;
		
		InflateLayout();
		
		Logger.i(TAG(), "OnCreate Finished");
	}
	
	/**
	 * Inflates the popup layout and caches every view this service touches into fields and lists.
	 * The order of the list adds sets which slot index means which view. onCreate is the only
	 * caller here.
	 */
	private void InflateLayout()
	{
		Logger.i(TAG(), "InflateLayout Started");
		
		// If a view was inflated before, it is detached from the window first, so two overlays
		// never stay on screen.
		if (m_InflatedView != null)
		{
			((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).removeView(m_InflatedView);
		}

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_InflatedView = inflater.inflate(R.layout.business_popup, null);
		
		// New TouchEvents
		popupInternal = (View)m_InflatedView.findViewById(R.id.business_popup_linear_layout);
		// The listener sits on the inner layout, so the View passed to OnTouch is this layout, not
		// the window root.
		popupInternal.setOnTouchListener(new PopupOnTouchListener(this));
		
		m_Business_popup_internal_linear_layout =   (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_internal_linear_layout);
		// Starts with no background. LoadBusinessDetailsToUI later sets the theme's shadow border
		// once there is content.
		m_Business_popup_internal_linear_layout.setBackgroundResource(0);
		// Basic initiations
		m_BusinessLogoBluredImageView =             (ImageView) m_InflatedView.findViewById(R.id.business_logo_large_blurr);
		m_BusinessLogoRelativeLayout = 				(RelativeLayout) m_InflatedView.findViewById(R.id.business_logo_relative_layout);
		
		m_BusinessLogoFirstLetterTextView =         (TextView) m_InflatedView.findViewById(R.id.business_logo_FirstLetterTextView);
		m_BusinessLogoCircleImageView =             (CircleImageView) m_InflatedView.findViewById(R.id.business_logo_circleimageview);
		
		m_BusinessLogoCircleImageView.setBorderColor(android.graphics.Color.WHITE);
		m_BusinessLogoCircleImageView.SetDrawCircle(true);
		
		// Mask Image
		BitmapDrawable mask = (BitmapDrawable)(BitmapDrawable) this.getResources().getDrawable(ThemesValuesRetriever.resolveAttribute(this, R.attr.business_popup_circle_image_mask)); 
		// Sizes the circular logo to the theme mask, using the mask's intrinsic width and its
		// minimum height.
		m_BusinessLogoCircleImageView.SetImageWidthHeight(mask.getIntrinsicWidth(), mask.getMinimumHeight());
		
		m_BusinessLogoCircleImageView.SetImageBorder(null, 0, 0);
		// Business Texts
		business_name_text_view = 	                (TextView) m_InflatedView.findViewById(R.id.business_name_text_view);
		business_address_text_view = 	            (TextView) m_InflatedView.findViewById(R.id.business_address_text_view);
		// Availability
		closed_now_will_reopen =                    (TextView) m_InflatedView.findViewById(R.id.closed_now_will_reopen);
		open_now_will_close =                       (TextView) m_InflatedView.findViewById(R.id.open_now_will_close);
		// Complementary Business Details
		business_popup_complementary_title_linearlayout =                (LinearLayout) m_InflatedView.findViewById(R.id.linear_layout_business_popup_complementary_title);
		business_popup_complementary_phone_number_textview =			 (TextView) m_InflatedView.findViewById(R.id.textview_business_popup_complementary_phone_number);
		
		business_popup_bottom_part_linear_layout =  (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_bottom_part_linear_layout);
		business_popup_availability_close =         (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_availability_close);
		business_popup_availability_open =          (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_availability_open);
		// Business Details 
		m_Business_popup_details_linear_layout =    (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_details_linear_layout);
		// Business Actions 
		m_Business_popup_actions_linear_layout =    (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_actions_linear_layout);
		// Business MyState Banner
		m_business_popup_banner_small =          	(ImageView) m_InflatedView.findViewById(R.id.business_popup_banner_small);
		m_business_popup_banner_additional_textview=(TextView) m_InflatedView.findViewById(R.id.business_popup_banner_additional_textview);
		m_business_popup_banner_logo =           	(ImageView) m_InflatedView.findViewById(R.id.business_popup_banner_logo);
		m_business_popup_banner_large =          	(ImageView) m_InflatedView.findViewById(R.id.business_popup_banner_large);
		m_business_popup_banner_suggestion =    	(TextView) m_InflatedView.findViewById(R.id.suggestion_textview);
		// Popup Is Loading
		m_PopupIsLoadingLinearLayout = 				(LinearLayout) m_InflatedView.findViewById(R.id.popupLoadingLinearLayout);
		// The loading block stays hidden. LoadingPopupUI hides it again for each popup, and
		// PopupGotBusinessDetailsInUIThread hides it once details arrive.
		m_PopupIsLoadingLinearLayout.setVisibility(View.GONE);
		// Init the animation
		m_PopupIsLoadingAnimationImageView = 		(ImageView) m_InflatedView.findViewById(R.id.iv_PopupLoadingAnimation);
		
		// Actions
		actionTextViews.add((TextView) m_InflatedView.findViewById(R.id.action1_textView));
		actionTextViews.add((TextView) m_InflatedView.findViewById(R.id.action2_textView));
		actionTextViews.add((TextView) m_InflatedView.findViewById(R.id.action3_textView));
		actionTextViews.add((TextView) m_InflatedView.findViewById(R.id.action4_textView));
		
		// Added in the same 1 to 4 order as the text views, so index i in actionTextViews,
		// actionLinearLayout and actionImages always points to the same action slot.
		actionLinearLayout.add((LinearLayout) m_InflatedView.findViewById(R.id.action1));
		actionLinearLayout.add((LinearLayout) m_InflatedView.findViewById(R.id.action2));
		actionLinearLayout.add((LinearLayout) m_InflatedView.findViewById(R.id.action3));
		actionLinearLayout.add((LinearLayout) m_InflatedView.findViewById(R.id.action4));
		
		actionImages.add((ImageView) m_InflatedView.findViewById(R.id.action1_imageView));
		actionImages.add((ImageView) m_InflatedView.findViewById(R.id.action2_imageView));
		actionImages.add((ImageView) m_InflatedView.findViewById(R.id.action3_imageView));
		actionImages.add((ImageView) m_InflatedView.findViewById(R.id.action4_imageView));
		
		// Properties
		properties.add((TextView) m_InflatedView.findViewById(R.id.property1_textview));
		properties.add((TextView) m_InflatedView.findViewById(R.id.property2_textview));
		properties.add((TextView) m_InflatedView.findViewById(R.id.property3_textview));
		properties.add((TextView) m_InflatedView.findViewById(R.id.property4_textview));
		properties.add((TextView) m_InflatedView.findViewById(R.id.property5_textview));
		
		// Four dividers for five properties. Divider i is shown only when at least i + 2
		// properties are displayed.
		properties_dividers.add((TextView) m_InflatedView.findViewById(R.id.property1_divider));
		properties_dividers.add((TextView) m_InflatedView.findViewById(R.id.property2_divider));
		properties_dividers.add((TextView) m_InflatedView.findViewById(R.id.property3_divider));
		properties_dividers.add((TextView) m_InflatedView.findViewById(R.id.property4_divider));
		
		// Adding X
		x_DisplaySmallPopup = (ImageView) m_InflatedView.findViewById(R.id.x_close_popup);
		// The close button stays hidden while loading. LoadBusinessDetailsToUI makes it visible
		// once details are shown.
		x_DisplaySmallPopup.setVisibility(View.INVISIBLE);
		x_DisplaySmallPopup.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            // Reads m_PopupIndexNumber when clicked, so the close applies to the popup
		            // shown now. It sends impression info but does not open the small popup.
		            ClosePopup(m_PopupIndexNumber, false, true);
		        }
		    });
		// init
		business_popup_top_part =				 (RelativeLayout) m_InflatedView.findViewById(R.id.business_popup_top_part);
		m_Business_popup_single_action_linear_layout = (LinearLayout) m_InflatedView.findViewById(R.id.business_popup_single_action_LL);
		m_Business_popup_single_action_title = (TextView)m_InflatedView.findViewById(R.id.business_popup_single_action_title);
		
		// Attach Business Pictures Download
		BusinessPictureDownloadImpl businessPictureDownloadImpl = new BusinessPictureDownloadImpl(this);
		// Each inflation registers another callback instance with the logics singleton.
		BusinessPopupLogics.GetInstance().AddBusinessPictureDownloadCallback(businessPictureDownloadImpl);
		
		Logger.i(TAG(), "InflateLayout Finished");
	}
	
	/**
	 * Runs on the main thread and applies one downloaded bitmap to every ImageView that asked for
	 * its URL. URLs not in the map, for example those from a popup replaced by a new one, are
	 * ignored.
	 */
	private class PopupGotBusinessPictureRunnable implements Runnable
	{
		BusinessPopupViewService m_BusinessPopup_View_Service;
		String m_PictureLink;
		Bitmap m_PictureBitmap;
		boolean m_IsBanner;
		
		public PopupGotBusinessPictureRunnable(BusinessPopupViewService businessPopup_View_Service, String link, Bitmap bitmap, boolean isBanner)
		{
			m_BusinessPopup_View_Service = businessPopup_View_Service;
			
			m_PictureLink = link;
			m_PictureBitmap = bitmap;
			m_IsBanner = isBanner;
		}

		@Override
		public void run() 
		{
			Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Started");
			if (!m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.containsKey(m_PictureLink))
			{
				Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished - not relevant link");
			}
			else
			{
				List<ImageView> imageViewsList = m_BusinessPopup_View_Service.m_ImageViewsByLinksHashMap.get(m_PictureLink);
				if (imageViewsList != null)
				{
					for (int i = 0; i < imageViewsList.size(); i++) 
					{
						ImageView imageView = imageViewsList.get(i);
						
						// Made visible here because LoadingPopupUI sets several target views, such
						// as the banner images, to GONE. They only appear once their bitmap
						// arrives.
						imageView.setVisibility(View.VISIBLE);								
						imageView.setImageBitmap(m_PictureBitmap);
					}
				}

				
				Logger.i(TAG(), "PopupGotBusinessPictureRunnable Run Finished");
			}
		}
	}

	/**
	 * Builds overlay window params: full width, height that wraps content, not focusable so key
	 * focus stays with the app underneath, and transparent pixels. Gravity is top and centre, so x
	 * and y are offsets from there. Both are restored from the position OnTouch saved last time.
	 */
	private void CreatePopupLayoutParams()
	{
		m_PopupLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		
		
		m_PopupLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		m_PopupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_PopupLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
		m_PopupLayoutParams.x = MyStateSharedPreferences.GetPopupLocationX(this);
		m_PopupLayoutParams.y = MyStateSharedPreferences.GetPopupLocationY(this);
		
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
	}
	
	/**
	 * Closes the popup with impression info, then, if a model is displayed, starts
	 * BusinessSmallPopupViewService with a summary of it. It is called from the small-banner click
	 * and from action clicks other than call and crunch.
	 */
	void x_DisplaySmallPopup_Click(View v)
	{
		Logger.i(TAG(), "x_DisplaySmallPopup_Click Started");
		
		// The close runs before the null check, so the popup closes even when no model was ever
		// loaded.
		ClosePopup(m_PopupIndexNumber, false, true);
		
		if (m_CurrentlyDisplayedBusinessDetails == null)
		{
			Logger.i(TAG(), "x_DisplaySmallPopup_Click Finished - no currently displayed bussiness details");
			return;
		}
		
		Intent x_DisplaySmallPopupIntent = new Intent (this, BusinessSmallPopupViewService.class);		        
		x_DisplaySmallPopupIntent.putExtra("view", "start");		
		x_DisplaySmallPopupIntent.putExtra("logoUrl", m_CurrentlyDisplayedBusinessDetails.BusinessLogo.PictureUrl);		
		x_DisplaySmallPopupIntent.putExtra("businessName", m_CurrentlyDisplayedBusinessDetails.BusinessName);		
		x_DisplaySmallPopupIntent.putExtra("isCrunched", m_CurrentlyDisplayedBusinessDetails.isCrunched);		
		x_DisplaySmallPopupIntent.putExtra("isOpen", m_CurrentlyDisplayedBusinessDetails.IsOpenNow);		
		x_DisplaySmallPopupIntent.putExtra("outgoingNumber", m_CurrentlyDisplayedBusinessDetails.BusinessPhoneNumber);		
		x_DisplaySmallPopupIntent.putExtra("outgoingNumberRegion", m_OutGoingCallNumberRegion);		
		x_DisplaySmallPopupIntent.putExtra("ispaying", m_CurrentlyDisplayedBusinessDetails.isPaying);
		x_DisplaySmallPopupIntent.putExtra("popupid", m_CurrentlyDisplayedBusinessDetails.PopupID);
		x_DisplaySmallPopupIntent.putExtra("passeddata", m_PassedData);
		
		this.startService(x_DisplaySmallPopupIntent);	
		
		Logger.i(TAG(), "x_DisplaySmallPopup_Click Finished");
	}
	
	/**
	 * Acts only while the view is on screen. With waitToClose set, the close runs 10 s later (1 *
	 * 10 * 1000 ms). The captured index is compared at that time: if a stop comes for popup 3 and
	 * a new start moves the counter to 4 within those 10 s, popup 4 stays open.
	 */
	private void ClosePopup(final int popupIndexNumber, boolean waitToClose, final boolean sendImpressionInfo)
	{
		Logger.i(TAG(), "ClosePopup Started");
		
		if (m_InflatedView.isShown())
		{
			if (waitToClose)
			{
				// The handler is tied to the calling thread's looper; onStartCommand, the caller
				// with waitToClose true, runs on the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo);						
					}
				}, 1 * 10 * 1000);			
			}
			else
			{
				ClosePopupImediatellyInUIThread(popupIndexNumber, sendImpressionInfo);
			}
		}
		
		Logger.i(TAG(), "ClosePopup Finished");
	}
	
	/**
	 * Closes right away if popupIndexNumber still names the current popup: detaches the overlay,
	 * drops foreground state and its notification, and, if asked, reports the impression. The
	 * impression path reads m_CurrentlyDisplayedBusinessDetails, so a model must have been loaded.
	 */
	private void ClosePopupImediatellyInUIThread(int popupIndexNumber, boolean sendImpressionInfo)
	{
		Logger.i(TAG(), "ClosePopupImediatelly Started");
		if (m_PopupIndexNumber != popupIndexNumber)
		{
			Logger.i(TAG(), "ClosePopupImediatelly Finished - previous popup");
			return;
		}
		if (m_InflatedView.isShown())
		{
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(m_InflatedView);
			
			stopForeground(true);
			
			if (sendImpressionInfo)
			{
				// Reports a timeout flag of 1 for non-paying businesses and 0 for paying ones; the
				// other arguments pass through unchanged.
				int timeOut = 1;
				if (m_CurrentlyDisplayedBusinessDetails.isPaying)
				{
					timeOut = 0;
				}
				
				String popupID = m_CurrentlyDisplayedBusinessDetails.PopupID;
				BusinessPopupLogics.GetInstance().SendImpressionInfo(this, m_OutGoingCallNumber, timeOut, popupID, 1, false, m_PassedData);
			}
		}
		
		Logger.i(TAG(), "ClosePopupImediatelly Finished");
	}
	
	/**
	 * Handles "start" (show or reopen a popup) and "stop_BusinessPopupType" (close after a delay).
	 * A null intent is skipped, and an unknown view value matches no case.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Logger.i(TAG(), "OnStartCommand Started");
		
		if (intent != null) 
		{
			try
			{
				
				String type = intent.getStringExtra("view");
				switch (type) 
				{
					case "start":
						Logger.i(TAG(), "OnStartCommand Command Start");
						
						
						String outgoingNumber = intent.getStringExtra("outgoingNumber");
						String outgoingNumberAsDialed = intent.getStringExtra("outgoingNumberAsDialed");
						String outgoingNumberRegion = intent.getStringExtra("outgoingNumberRegion");
						
						// Set when the small popup asks to reopen the full popup. That path reuses
						// the views and model already loaded instead of resetting them.
						boolean isFromSmallPopup = intent.getBooleanExtra("fromSmallPopup", false);
							
						// close open popup (case the user called another number)
						if (m_InflatedView.isShown() && !TextUtils.isEmpty(m_OutGoingCallNumber) && !m_OutGoingCallNumber.equals(outgoingNumber))
						{
							// A popup for another number is detached directly, not through
							// ClosePopup, so no impression is sent for it and the index check is
							// skipped.
							WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
							windowManager.removeView(m_InflatedView);
							
							stopForeground(true);
						}
						
						// Compared before m_OutGoingCallNumber is updated. A reopen request from
						// the small popup is only honoured for the number shown now.
						if (isFromSmallPopup && !m_OutGoingCallNumber.equals(outgoingNumber))
						{
							// do nothing - not relevant anymore - popup for a different number
							Logger.i(TAG(), "OnStartCommand Finished - not relevant number");
							return START_NOT_STICKY;
						}
						
						m_PassedData = (String) intent.getSerializableExtra("passedData");
						// loading layout with loading sign
						BusinessPopupModel businessPopupModel = (BusinessPopupModel)intent.getSerializableExtra("model");
						// A fresh start needs a model to render. A reopen from the small popup
						// does not, because the existing views still hold the earlier content.
						if (!isFromSmallPopup && businessPopupModel == null)
						{
							// error nothing to do - no model passed
							Logger.i(TAG(), "OnStartCommand Finished - no model");
							return START_NOT_STICKY;
						}
						
						// Incremented before the view is shown again, so a delayed close scheduled
						// for an earlier popup fails its index check and leaves this one open.
						m_PopupIndexNumber++;
						
						m_OutGoingCallNumber = outgoingNumber;
						m_OutGoingCallNumberAsDialed = outgoingNumberAsDialed;
						m_OutGoingCallNumberRegion = outgoingNumberRegion;
						
						LoadingPopupUI(isFromSmallPopup);
						
						if (!isFromSmallPopup)
						{
							LoadBusinessDetailsToUI(businessPopupModel);
						}
						
						break;
						
					// Closes after the 10 s delay and sends impression info.
					case "stop_BusinessPopupType":						
						Logger.i(TAG(), "OnStartCommand Command Stop");
						this.ClosePopup(m_PopupIndexNumber, true, true);
						break;
				}
			}
			catch(Exception ex)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action:", intent.getAction());
				map.put("extra", intent.getStringExtra("view"));
			}
		}
		
		Logger.i(TAG(), "OnStartCommand Finished");
		
		// START_NOT_STICKY keeps the system from recreating the service after it is killed unless
		// new start intents are pending.
		return START_NOT_STICKY; // Do not restart
	}

   /**
    * Unless reopening from the small popup, resets every part of the view to an empty loading
    * state. It then adds the overlay window and, for fresh popups, schedules the alert sound.
    */
   private void LoadingPopupUI(boolean isLoadingPopupFromSmall)
   {
		Logger.i(TAG(), "LoadingPopupUI Started");
		
		if (!isLoadingPopupFromSmall)
		{
			// Clearing the map here cuts the link to pending downloads for the previous popup, so
			// their bitmaps cannot land in the new one.
			m_ImageViewsByLinksHashMap.clear();
			
			business_popup_bottom_part_linear_layout.setVisibility(View.GONE);
			m_Business_popup_internal_linear_layout.setBackgroundColor(Color.TRANSPARENT);
			m_Business_popup_internal_linear_layout.setPadding(0, 0, 0, 0);
			
			// Undoes any horizontal offset and fading left by an earlier swipe in OnTouch.
			popupInternal.setX(0);
			popupInternal.setAlpha(1);
			
			m_Business_popup_details_linear_layout.setVisibility(View.GONE);
			m_Business_popup_actions_linear_layout.setVisibility(View.GONE);
			m_Business_popup_single_action_linear_layout.setVisibility(View.GONE);
			m_Business_popup_single_action_title.setVisibility(View.GONE);
			
			m_PopupIsLoadingLinearLayout.setVisibility(View.GONE);
			m_PopupIsLoadingAnimationImageView.setVisibility(View.GONE);
			
			// Sets the loading animation again for each popup and starts it.
			// PopupGotBusinessDetailsInUIThread stops it.
			m_PopupIsLoadingAnimationImageView.setImageResource(R.drawable.business_popup_loading_animation);
			AnimationDrawable loadingSign = (AnimationDrawable) m_PopupIsLoadingAnimationImageView.getDrawable();
			
			loadingSign.start();
			
			business_popup_availability_close.setVisibility(View.GONE);
			business_popup_availability_open.setVisibility(View.GONE);
			
			// clear business logo
			m_BusinessLogoRelativeLayout.setVisibility(View.INVISIBLE);
			// Old bitmaps go through ImageViewsUtils before the image views are cleared.
			ImageViewsUtils.RecycleNotNeededBitmaps(m_BusinessLogoCircleImageView);
			m_BusinessLogoCircleImageView.setImageResource(0);
			m_BusinessLogoCircleImageView.setImageBitmap(null); 
			m_BusinessLogoCircleImageView.setImageDrawable(null);
			
			ImageViewsUtils.RecycleNotNeededBitmaps(m_BusinessLogoBluredImageView);
			m_BusinessLogoBluredImageView.setImageResource(0);
			m_BusinessLogoBluredImageView.setImageBitmap(null);
			
			// Fixed top-part colour while loading. LoadBusinessDetailsToUI replaces it with
			// transparent.
			int color = Color.parseColor("#35C1D6");
			business_popup_top_part.setBackgroundColor(color);
			
			m_BusinessLogoFirstLetterTextView.setText("");
			
			ImageViewsUtils.RecycleNotNeededBitmaps(m_BusinessLogoBluredImageView);
			m_BusinessLogoBluredImageView.setImageResource(0);
			m_BusinessLogoBluredImageView.setVisibility(View.INVISIBLE);
			
			business_name_text_view.setText("");
			business_name_text_view.setVisibility(View.GONE);
			
			business_address_text_view.setText("");
			business_address_text_view.setVisibility(View.GONE);
			
			for (int i = 0; i < MAX_POSSIBLE_PROPERTIES; i++)
			{
				properties.get(i).setText("");
			}
			// Runs one fewer time than the property loop, matching the four dividers.
			for (int i = 0; i < (MAX_POSSIBLE_PROPERTIES - 1); i++)
			{
				properties_dividers.get(i).setVisibility(View.GONE);
			}
			for (int i = 0; i < MAX_POSSIBLE_ACTIONS; i++)
			{
				actionLinearLayout.get(i).setVisibility(View.GONE);
			}
			 
			x_DisplaySmallPopup.setVisibility(View.INVISIBLE);
			m_business_popup_banner_small.setVisibility(View.GONE);
			m_business_popup_banner_small.setImageResource(0);
			m_business_popup_banner_large.setVisibility(View.GONE);
			m_business_popup_banner_large.setImageResource(0);
			m_business_popup_banner_logo.setVisibility(View.GONE);
			m_business_popup_banner_logo.setImageResource(0);
			m_business_popup_banner_suggestion.setVisibility(View.GONE);
	 		
			business_popup_complementary_title_linearlayout.setVisibility(View.GONE);
		}
		
		// Create new popup layout
		try
		{
			// Params are rebuilt so the last saved drag position applies. If the view is still
			// attached, for example on a reopen while it is shown, addView throws and the catch
			// keeps the existing window.
			CreatePopupLayoutParams();
			WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
			windowManager.addView(m_InflatedView, m_PopupLayoutParams);
		}
		catch(Exception ex)
		{
			
		}
		
		// Play Sound
		// Sound will be played only when not loaded from small popup
		if (!isLoadingPopupFromSmall)
		{
			// The sound plays 3 s later. PopupSound checks that the view is still shown, so a
			// popup closed within those 3 s makes no sound.
			Handler handler = new Handler();
			handler.postDelayed(new PopupSoundRunnable(this), 3 * 1000);
		}
		
		Logger.i(TAG(), "LoadingPopupUI - Before WaitAndClosedPopup");
		
		Logger.i(TAG(), "LoadingPopupUI Finished");
    }
   
    /**
     * Renders a model into the reset views. Paying businesses get the top part, availability, up
     * to five properties and up to four actions. Others get a banner layout with a single action
     * button, or the popup is closed when there is no large banner icon. The bottom part is shown
     * one second later.
     */
    private void LoadBusinessDetailsToUI(BusinessPopupModel businessPopupDetails)
   {
	   Logger.i(TAG(), "LoadBusinessDetailsToUI Started");
	   
	   if (businessPopupDetails == null)
	   {
		   Logger.i(TAG(), "LoadBusinessDetailsToUI Finished - no business popup details");
		   return;
	   }
	   
	   m_CurrentlyDisplayedBusinessDetails = businessPopupDetails;
	   
	   business_popup_top_part.setBackgroundColor(Color.TRANSPARENT);
	   
	   this.business_name_text_view.setText(m_CurrentlyDisplayedBusinessDetails.BusinessName);
	   
	   // First test the main thing - name and pictures
	   if (TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BusinessName))
	   {
		   this.business_name_text_view.setVisibility(View.GONE);
	   }
	   else
	   {
		   this.business_name_text_view.setVisibility(View.VISIBLE);
		   m_BusinessLogoFirstLetterTextView.setText(m_CurrentlyDisplayedBusinessDetails.BusinessName.substring(0, 1).toUpperCase());
	   }
	   
	   // Logo
	   m_BusinessLogoRelativeLayout.setVisibility(View.VISIBLE);
   	
	   m_BusinessLogoCircleImageView.setImageDrawable(null);
   	   // BusinessLogo is read without a null check, so the model must always carry that object,
   	   // even when its URL is empty.
   	   if (TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BusinessLogo.PictureUrl))
   	   {
   		   m_BusinessLogoCircleImageView.setVisibility(View.GONE);
   	   }
   	   else
   	   {
   		   // Pass only if different than empty
   		   m_BusinessLogoCircleImageView.setVisibility(View.VISIBLE);
   		   
   		   // Only registers the view and requests the picture. The bitmap appears once the
   		   // download callback runs.
   		   AddNewImageLinkToBeDownloaded(m_CurrentlyDisplayedBusinessDetails.BusinessLogo.PictureUrl, m_BusinessLogoCircleImageView, false);
   	   }
   	   
   	   if (!TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BusinessLargeImage.PictureUrl))
   	   {
   		   // The blurred large image is shown at once and gets its bitmap only if a large-image
   		   // URL exists.
   		   AddNewImageLinkToBeDownloaded(m_CurrentlyDisplayedBusinessDetails.BusinessLargeImage.PictureUrl, m_BusinessLogoBluredImageView, false);	
   	   }   
  	   m_BusinessLogoBluredImageView.setVisibility(View.VISIBLE);
   	    
	   this.business_address_text_view.setText(m_CurrentlyDisplayedBusinessDetails.BusinessAddress);
	   
	   if (TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BusinessAddress))
	   {
		   this.business_address_text_view.setVisibility(View.GONE);
	   }
	   else
	   {
		   this.business_address_text_view.setVisibility(View.VISIBLE);
		   
	   }
	   
	   // Set the close button
	   x_DisplaySmallPopup.setVisibility(View.VISIBLE);
	   
		// The shadow border comes from the current theme, the same way onCreate applied it.
		int resourceID = ThemesValuesRetriever.resolveAttribute(this, R.attr.business_popup_shadow_border);
		m_Business_popup_internal_linear_layout.setBackgroundResource(resourceID);
	   
	   
	   // Availability
	   if (m_CurrentlyDisplayedBusinessDetails.IsOpenNow)
	   {
		   business_popup_availability_close.setVisibility(View.GONE);
		   business_popup_availability_open.setVisibility(View.VISIBLE);

		   business_popup_availability_open.setBackgroundColor(m_CurrentlyDisplayedBusinessDetails.BusinessPopupColors.AvailabilityOpenedBackgroundColor);
		   
		   // Open now Will close code
		   String openTimesString = CalculateDateTimeToDisplay(m_CurrentlyDisplayedBusinessDetails.NextChangeOpen_Close_AbsoluteTime, true);
		   open_now_will_close.setText(openTimesString);
		   
		   if (TextUtils.isEmpty(openTimesString))
		   {
			   business_popup_availability_open.setVisibility(View.GONE);
		   }
	   }
	   else
	   {
		   business_popup_availability_close.setVisibility(View.VISIBLE);
		   business_popup_availability_close.setBackgroundColor(m_CurrentlyDisplayedBusinessDetails.BusinessPopupColors.AvailabilityClosedBackgroundColor);
		   business_popup_availability_open.setVisibility(View.GONE);
		   
		   // Closed now Will Open  
		   String closedTimesString = CalculateDateTimeToDisplay(m_CurrentlyDisplayedBusinessDetails.NextChangeOpen_Close_AbsoluteTime, false);
		   closed_now_will_reopen.setText(closedTimesString);
		   
		   if (TextUtils.isEmpty(closedTimesString))
		   {
			   business_popup_availability_close.setVisibility(View.GONE);
		   }
	   }
	   
	   // The paying branch fills the full business card.
	   if (m_CurrentlyDisplayedBusinessDetails.isPaying)
	   {
		   if (!TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_SmallIcon.PictureUrl))
		   {
			   AddNewImageLinkToBeDownloaded(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_SmallIcon.PictureUrl, m_business_popup_banner_small, true);
		   }
		   // Show the top part (business name address and logo)
		   business_popup_top_part.setVisibility(View.VISIBLE);
		   
		   m_business_popup_banner_small.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// If link is empty - small icon should do nothing
			        	String linkToAction = m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBanner_LinkToAction;
			        	if (!TextUtils.isEmpty(linkToAction))
			        	{
			        		if (!linkToAction.startsWith("http://") && !linkToAction.startsWith("https://")) 
			                {
			        			linkToAction = "http://" + linkToAction;   
			                }

			        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToAction));
			        		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        		startActivity(browserIntent);
							x_DisplaySmallPopup_Click(null);
			        	}
			        }
			    });
		   
		   // Attach available data as todays schedule functionality
		   List<BusinessPopupProperty> allProperties = m_CurrentlyDisplayedBusinessDetails.BPDataTexts;
		   if (allProperties.isEmpty())
		   {
			   m_Business_popup_details_linear_layout.setVisibility(View.GONE);
		   }
		   else
		   {
			   int propertiesCount;
			   // Caps the shown properties at five. With 7 properties only the first 5 after
			   // sorting are shown. With 3, slots 0 to 2 are filled, slots 3 and 4 are hidden, and
			   // 2 dividers are shown.
			   if (m_CurrentlyDisplayedBusinessDetails.BPDataTexts.size() > BusinessPopupViewService.this.MAX_POSSIBLE_PROPERTIES)
			   {
				   propertiesCount = BusinessPopupViewService.this.MAX_POSSIBLE_PROPERTIES;
			   }
			   else
			   {
				   propertiesCount = m_CurrentlyDisplayedBusinessDetails.BPDataTexts.size();
			   }
			   
			   // Sorts the model's own list in place before slots are filled, so the cap keeps the
			   // first entries in the comparer's order.
			   Collections.sort(allProperties, new BusinessPopupDataComparer());
		   
			   m_Business_popup_details_linear_layout.setVisibility(View.VISIBLE);
			   
			   // Update the background color 
			   m_Business_popup_details_linear_layout.setBackgroundColor(m_CurrentlyDisplayedBusinessDetails.BusinessPopupColors.PropertiesBackgroundColor);
			   
			   // Make sure all properties visible
			   for (int i = 0; i < propertiesCount; i++)
			   {
				   BusinessPopupProperty property = allProperties.get(i);
				   properties.get(i).setText(property.BPAttribute_Info);
				   properties.get(i).setVisibility(View.VISIBLE);
			   }
			   
			   // Make sure all not needed properties gone
			   for (int i = (BusinessPopupViewService.this.MAX_POSSIBLE_PROPERTIES - 1); i > (propertiesCount - 1); i--)
			   {
				   // Counts down from the last slot to propertiesCount, hiding slots that were
				   // shown by an earlier popup.
				   properties.get(i).setVisibility(View.GONE);
			   } 
			   
			   // Dividers 0 to propertiesCount - 2 are shown. The rest stay GONE from the reset in
			   // LoadingPopupUI.
			   for (int i = 0; i < (propertiesCount - 1); i++)
			   {
				   properties_dividers.get(i).setVisibility(View.VISIBLE);
			   }
		   }
		   
		   
		   // Attach available actions crunch = email call etc.
		   int actionsCount;
		   // Same capping as for properties: at most four action slots, however many actions the
		   // model has.
		   if (m_CurrentlyDisplayedBusinessDetails.BPActions.size() > BusinessPopupViewService.this.MAX_POSSIBLE_ACTIONS)
		   {
			   actionsCount = BusinessPopupViewService.this.MAX_POSSIBLE_ACTIONS;
		   }
		   else
		   {
			   actionsCount = m_CurrentlyDisplayedBusinessDetails.BPActions.size();
		   }
		   
		   List<BaseBusinessPopupAction> allActions = m_CurrentlyDisplayedBusinessDetails.BPActions;

		   
		   if (allActions.isEmpty())
		   {
			   m_Business_popup_actions_linear_layout.setVisibility(View.GONE);
		   }
		   else
		   {
			   m_Business_popup_actions_linear_layout.setVisibility(View.VISIBLE);
		   }
		   
		   for (int i = 0; i < actionsCount; i++)
		   {
			   actionLinearLayout.get(i).setVisibility(View.VISIBLE);
		       
			   final BaseBusinessPopupAction currentAction = allActions.get(i); 
			   final ImageView currentImageView = actionImages.get(i);
			   
			   // Setting action image
			   allActions.get(i).SetActionImage(this, currentImageView, null, m_CurrentlyDisplayedBusinessDetails.isCrunched, false);
			   
			   if( !TextUtils.isEmpty( currentAction.BPAction_Icon.PictureUrl ) )
			   {
				   AddNewImageLinkToBeDownloaded(currentAction.BPAction_Icon.PictureUrl, currentImageView, false);
			   }
			   
			   TextView actionTextView = actionTextViews.get(i); 
			   actionTextView.setTextColor(m_CurrentlyDisplayedBusinessDetails.BusinessPopupColors.ActionsTextColor);
			   allActions.get(i).SetActionName(actionTextView);
			   // Create the click listener
			   actionLinearLayout.get(i).setOnClickListener(new View.OnClickListener() 
			   {
			        @Override
					public void onClick(View v) 
			        {
			        	// Crunch toggles the model's isCrunched flag, updates its image and keeps
			        	// the popup open. Call closes the popup without impression info. Any other
			        	// action closes it and opens the small popup. In every case the action
			        	// then runs and analytics are sent.
			        	if (BusinessAction_Crunch.class.isInstance(currentAction))
			        	{
			        		// changing the is crunched value
			        		BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails.isCrunched = !BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails.isCrunched? true : false; 
							
							// The toggled flag is passed here, so the image matches the new state.
							currentAction.SetActionImage(BusinessPopupViewService.this, currentImageView, currentAction.GetLinkToAction(), BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails.isCrunched, true);
			        	}
			        	else if (BusinessAction_Call.class.isInstance(currentAction))
			        	{
			        		ClosePopup(m_PopupIndexNumber, false, false);
			        	}
			        	else
			        	{
			        		// Close the popup by clicking "X"
			        		x_DisplaySmallPopup_Click(null);
			        	}
			        	
			        	// Perform the action here
						currentAction.Run(getApplicationContext(), BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails, true);
			        	
			        	// Send analytics
			        	SendBusineesActionAnalytics(BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails, currentAction.BPAction_Name, currentAction);
			        }
			    });	
		   }
		   // Hides unused slots from the top down. With 2 actions, slots 3 and 2 are hidden.
		   for (int i = (BusinessPopupViewService.this.MAX_POSSIBLE_ACTIONS - 1); i > (actionsCount - 1); i--)
		   {
			   actionLinearLayout.get(i).setVisibility(View.GONE);
		   }
		   
	   }
	   else
	   {
		   // Set complementary details
		   business_popup_complementary_title_linearlayout.setVisibility(View.VISIBLE);
		   
		   // Non-paying branch: a complementary title bar shows the number as the user dialed it,
		   // not the normalised number.
		   business_popup_complementary_title_linearlayout.setBackgroundColor(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerActionBackground);
		   business_popup_complementary_phone_number_textview.setText(m_OutGoingCallNumberAsDialed);
		   
		   // Attaching the additional reasons textview
		   m_business_popup_banner_additional_textview.setText(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerAdditionalText);
		   // The additional text line is hidden when there is no text, so an empty line takes no
		   // space.
		   if (TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerAdditionalText))
		   {
			   m_business_popup_banner_additional_textview.setVisibility(View.GONE);
		   }
		   else
		   {
			   m_business_popup_banner_additional_textview.setVisibility(View.VISIBLE);
		   }

		   // Without a large banner icon there is nothing to show. The popup closes without
		   // impression info and returns before the bottom-part reveal is scheduled.
		   if (m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_LargeIcon == null)
		   {
			   // Nothing to show
			   ClosePopup(m_PopupIndexNumber, false, false);
			   return;
		   }
		   
		   // Make sure all needless blocks are not visible
		   business_popup_availability_close.setVisibility(View.GONE);
		   business_popup_availability_open.setVisibility(View.GONE);
		   m_Business_popup_actions_linear_layout.setVisibility(View.GONE);
		   // Don't show the top part
		   business_popup_top_part.setVisibility(View.GONE);

		   // The single action button appears only when the banner has an action link. Its title
		   // and colours come from the banner.
		   if (!TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerActionLink))
		   {
			   m_Business_popup_single_action_linear_layout.setBackgroundColor(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerActionBackground);
			   m_Business_popup_single_action_linear_layout.setVisibility(View.VISIBLE);
			   // Set the action text
			   m_Business_popup_single_action_title.setText(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerActionTitle);
			   m_Business_popup_single_action_title.setTextColor(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBannerActionTextColor);
			   m_Business_popup_single_action_title.setVisibility(View.VISIBLE);
		   }

		   // Set logo image
		   if (!TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_LargeLogo.PictureUrl))
		   {
			   AddNewImageLinkToBeDownloaded(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_LargeLogo.PictureUrl, m_business_popup_banner_logo, true);
		   }

		   // Set the banner image
		   if (!TextUtils.isEmpty(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_LargeIcon.PictureUrl))
		   {
			   AddNewImageLinkToBeDownloaded(m_CurrentlyDisplayedBusinessDetails.BPBanner.BPABanner_LargeIcon.PictureUrl, m_business_popup_banner_large, true);
		   }
		   
		   // Set the click listener on single button
		   m_Business_popup_single_action_linear_layout.setOnClickListener(new View.OnClickListener() 
		   {
		        @Override
				public void onClick(View v) 
		        {
		        	// The single button always runs the first model action, so this layout needs
		        	// at least one action. It then closes without impression info.
		        	BaseBusinessPopupAction baseBusinessPopupAction = BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails.BPActions.get(0);
		        	baseBusinessPopupAction.Run(BusinessPopupViewService.this, BusinessPopupViewService.this.m_CurrentlyDisplayedBusinessDetails, false);
		        	
		        	ClosePopup(m_PopupIndexNumber, false, false);
		        }
		    });	
	   }
	   
		   // Reveal the bottom part after a short delay
		   Handler handler = new Handler();
		   // The bottom part, hidden in LoadingPopupUI, appears 1000 ms after the details load.
		   handler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					business_popup_bottom_part_linear_layout.setVisibility(View.VISIBLE);				
				}
			}, 1000);
   }
    
    // Analytics hooks per action type (currently no-ops)
    private void SendBusineesActionAnalytics(BusinessPopupModel businessPopupModel, String actionName, BaseBusinessPopupAction businessPopupAction)
    {
    	if (businessPopupAction == null)
    	{
    		return;
    	}

			if (BusinessAction_Call.class.isInstance(businessPopupAction))
			{
			}
			
			if (BusinessAction_Crunch.class.isInstance(businessPopupAction) && businessPopupModel.isCrunched)
			{
			}
			
			if (BusinessAction_Email.class.isInstance(businessPopupAction))
			{
			}
			
			if (BusinessAction_Navigate.class.isInstance(businessPopupAction))
			{
			}
			
			if (BusinessAction_SMS.class.isInstance(businessPopupAction))
			{
			}
			
			if (BusinessAction_WebSite.class.isInstance(businessPopupAction))
			{
			}
    }
    
	/**
	 * Builds the availability text. A negative time gives an empty string. Zero, or a time already
	 * past, gives the 24/7 string. A future time gives the open or closed prefix, then "at kk:mm"
	 * for today, a tomorrow label with the time, or "dd/MM at kk:mm", with ")" added at the end.
	 */
	private String CalculateDateTimeToDisplay(long nextToggleAbsoluteTime, boolean isOpenNow)
	{
		Logger.i(TAG(), "CalculateDateTimeToDisplay Started");
		String displayText = "";
		
		long currentTime = System.currentTimeMillis();
		
		if (nextToggleAbsoluteTime < 0)
		{
			Logger.i(TAG(), "CalculateDateTimeToDisplay Finished");
			return displayText; // no data
		}
		else if (nextToggleAbsoluteTime == 0 || nextToggleAbsoluteTime < currentTime)
		{	
			Logger.i(TAG(), "CalculateDateTimeToDisplay Finished");
			return getResources().getString(R.string.business_popup_open_24_7);
		}
		
		long millisecondsTillClose = nextToggleAbsoluteTime - currentTime;
		
		// Calculate the display text
		String stringToReturn = "";
		if (isOpenNow)
		{
			stringToReturn = getString(R.string.business_popup_now_open);
		}
		else
		{
			stringToReturn = getString(R.string.business_popup_now_close);
		}

		// "kk" is SimpleDateFormat's 1 to 24 hour field, so a change at midnight is shown as
		// 24:00.
		if (DateUtils.isToday(nextToggleAbsoluteTime))
		{
			// get at 
			stringToReturn += " " + getString(R.string.business_popup_at);
			// Tomorrow is detected by moving the time back one day and checking whether that falls
			// today. A change at 09:00 the next day passes, and one two days ahead falls through
			// to the date format.
			stringToReturn += " " + getDate(nextToggleAbsoluteTime, "kk:mm");
		}
		else if ( DateUtils.isToday(nextToggleAbsoluteTime - DateUtils.DAY_IN_MILLIS))
		{
			// get tommorow at
			stringToReturn += " " + getString(R.string.business_popup_tomorrow);
			stringToReturn += " " + getString(R.string.business_popup_at);
			stringToReturn += " " + getDate(nextToggleAbsoluteTime, "kk:mm");
		}
		else
		{
			// get in date in hours
			stringToReturn += " " + getDate(nextToggleAbsoluteTime, "dd/MM");
			stringToReturn += " " + getString(R.string.business_popup_at);
			stringToReturn += " " + getDate(nextToggleAbsoluteTime, "kk:mm");
		}
		
		stringToReturn += ")";
		
		displayText = stringToReturn;

		Logger.i(TAG(), "CalculateDateTimeToDisplay Finished");
		
		return displayText;
	}
	
	/**
	 * Handles drag, swipe and tap on popupInternal. ACTION_DOWN stores the start point and
	 * offsets. ACTION_MOVE either slides and fades the inner view (a horizontal swipe) or moves
	 * the window vertically and saves its position. ACTION_UP closes a mostly faded popup, treats
	 * a tiny movement as a tap on the banner link, and otherwise snaps the view back.
	 */
	public boolean OnTouch(View v, MotionEvent event) 
	{
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) m_InflatedView.getLayoutParams();
		FrameLayout.LayoutParams paramsInternalView = (FrameLayout.LayoutParams) v.getLayoutParams();
	    int X = (int) event.getRawX();
	    int Y = (int) event.getRawY();
	    
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
		    	int viewX = (int) v.getX();
	        	
	        	// Stores screen coordinates for tap detection: the popup moves with the finger while
	        	// dragged, so its own coordinates barely change.
	        	startX = X;
			 startY = Y;
			 
	            _xDelta = X - viewX;
	            _yDelta = Y - params.y;
	            break;
		     // On release, a popup faded below AlphaToClosePopup closes with impression info.
		     // Otherwise a tap opens the banner link through m_CurrentlyDisplayedBusinessDetails,
		     // which must be set by then, and the view's offset and alpha are reset.
		     case MotionEvent.ACTION_UP:
		     {
		    	// Closing of popup
				if (v.getAlpha() < AlphaToClosePopup)
				{
					ClosePopup(m_PopupIndexNumber, false, true);
					break;
				}
		    	
				float endX = X;
            float endY = Y;
			            
            // Start and end are raw screen points, so the test still works although the view moved
            // with the finger.
            if (this.isAClick(startX, endX, startY, endY)) 
            {
            	// If link is empty - do nothing
            	String linkToAction = m_CurrentlyDisplayedBusinessDetails.BPBanner.BPBanner_LinkToAction;
            	if (!TextUtils.isEmpty(linkToAction))
            	{
            		if (!linkToAction.startsWith("http://") && !linkToAction.startsWith("https://")) 
		            {
            			linkToAction = "http://" + linkToAction;   
		            }

        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToAction));
        			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			startActivity(browserIntent);
        			// A tap that opened the link closes the popup without impression info.
        			ClosePopup(m_PopupIndexNumber, false, false);
        		}
            }
            
				v.setX(0);
				v.setAlpha(1);
				break;
		     }
	        case MotionEvent.ACTION_MOVE:
	        
	        // Horizontal offset of the view that keeps the grab point under the finger: with the
	        // view at x 0, a finger going from 300 to 516 gives Xnew 216.
	        int Xnew = Math.abs(X) - Math.abs(_xDelta);
	        
	        // Progress is 1 minus the share of screen width moved. On a 1080 px screen, Xnew 216
	        // gives 0.8, a swipe below the 0.9 cutoff, so alpha becomes 0.8. Xnew 700 gives about
	        // 0.35, below 0.4, so the popup closes.
	        float progress = 1.0f - (Math.abs((float) Xnew / x_ForDismiss));
	        
	        if (progress < 0.9)
	        {
		        		v.setX(Xnew);
	        		
		        		// Progress goes negative when the offset passes the screen width, so alpha
		        		// is only set inside the range 0 to 1.
		        		if ( progress >= 0f && progress <= 1f)
		        		{
		        			v.setAlpha(progress);
		        		}
		        		
		        		if (progress < 0.4)
		        		{
		        			ClosePopup(m_PopupIndexNumber, false, true);
		        		}
		        		
		        		v.setLayoutParams(paramsInternalView);
	        } else {
	            // Movements under 10% of the width count as vertical drags. The window's y follows
	            // the finger and the horizontal offset is reset.
	            params.y = Math.abs(Y) - Math.abs(_yDelta); // Y offset
	            
        			v.setX(0);
	            
	            try
	            {
	            	WindowManager wm = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
	            	wm.updateViewLayout(m_InflatedView, params);
	            }
	            catch(Exception ex)
	            {
	            	
	            }
	            
	            // x is saved unchanged and y as dragged. CreatePopupLayoutParams reads both back
	            // when the next popup opens.
	            MyStateSharedPreferences.SetPopupLocationX(getApplicationContext(), params.x);
	            MyStateSharedPreferences.SetPopupLocationY(getApplicationContext(), params.y);
			
	        }
	        break;
	    }
	    
  		// Returning true consumes the whole gesture, so MOVE and UP events keep reaching this
  		// listener.
  		return true;
  	}
	// Check if it's a click (start to end within 5 px)
	private boolean isAClick(float startX, float endX, float startY, float endY) 
	{
		float differenceX = Math.abs(startX - endX);
		float differenceY = Math.abs(startY - endY);
		// The threshold is inclusive: a 5 px movement on both axes still counts as a tap, and 6 px
		// on either axis does not.
		if (differenceX > 5 /* Threshold */|| differenceY > 5) 
		{
			return false;
		}
		return true;
	} 
	
	/**
	 * Raw screen coordinates stored on ACTION_DOWN for the tap test on ACTION_UP.
	 */
	float startX, startY;
	
    /**
     * Adds the view to the URL's list, then asks the logics singleton for the picture. The entry
     * exists before the request, so the result posted by BusinessPictureDownloadImpl finds it.
     * Calling twice for the same URL queues both views.
     */
    private void AddNewImageLinkToBeDownloaded(String imageURL, ImageView imageView, boolean isBanner)
    {
    		Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Started");
    	
    		if (!m_ImageViewsByLinksHashMap.containsKey(imageURL))
    		{
    			// Add a new array list
    			m_ImageViewsByLinksHashMap.put(imageURL, new ArrayList<ImageView>());
    		}
    		
    		List<ImageView> imageViewArrayList = m_ImageViewsByLinksHashMap.get(imageURL);
    		imageViewArrayList.add(imageView);
    		m_ImageViewsByLinksHashMap.put(imageURL, imageViewArrayList);
    		
    		
    		BusinessPopupLogics myStateLogics = BusinessPopupLogics.GetInstance();
		myStateLogics.GetPictureFromDB(this, imageURL, isBanner);
    		
		Logger.i(TAG(), "AddNewImageLinkToBeDownloaded Finished");
    }
    
	/**
	 * Carries a details result to the main thread for PopupGotBusinessDetailsInUIThread.
	 */
	private class PopupGotBusinessDetailsRunnable implements Runnable
	{
		BusinessPopupViewService m_BusinessPopup_View_Service;
		String m_PhoneNumber;
		boolean m_Succeeded;
		BusinessPopupModel m_BusinessPopupDetails;
		
		public PopupGotBusinessDetailsRunnable(BusinessPopupViewService businessPopup_View_Service, String phoneNumber, boolean succeeded, BusinessPopupModel businessPopupDetails )
		{
			m_BusinessPopup_View_Service = businessPopup_View_Service;
			m_PhoneNumber = phoneNumber;
			m_Succeeded = succeeded;
			m_BusinessPopupDetails = businessPopupDetails;
		}

		@Override
		public void run() 
		{
			m_BusinessPopup_View_Service.PopupGotBusinessDetailsInUIThread(m_PhoneNumber, m_Succeeded, m_BusinessPopupDetails);
		}
	}
	
	private class PopupSoundRunnable implements Runnable
	{
		BusinessPopupViewService m_BusinessPopup_View_Service;
		
		public PopupSoundRunnable(BusinessPopupViewService businessPopup_View_Service)
		{
			m_BusinessPopup_View_Service = businessPopup_View_Service;
		}

		@Override
		public void run() 
		{
			m_BusinessPopup_View_Service.PopupSound();
		}
	}
	
	/**
	 * Drops results for any number other than the one now shown. phoneNumber must be non-null,
	 * since equals is called on it. A failure closes the popup without impression info, and a
	 * success is posted to the main looper for rendering.
	 */
	public void GotBusinessPopupDetails(String phoneNumber, boolean succeeded, BusinessPopupModel businessPopupDetails)
	{
		Logger.i(TAG(), "GotBusinessPopupDetails Started");
		
		if (!phoneNumber.equals(m_OutGoingCallNumber))
		{
			Logger.i(TAG(), "GotBusinessPopupDetails Finished - not relevant number (" + phoneNumber + ")");
			return;
		}
		
		// Not succeeded - close the popup
		if (!succeeded)
		{
			Logger.i(TAG(), "GotBusinessPopupDetails Finished - no succees (" + phoneNumber + ")");
			ClosePopup(m_PopupIndexNumber, false, false);
			return;
		}
				
		Handler handler = new Handler(this.getMainLooper());
		PopupGotBusinessDetailsRunnable runnable = new PopupGotBusinessDetailsRunnable(this, phoneNumber, succeeded, businessPopupDetails);
		handler.post(runnable);
		
		Logger.i(TAG(), "GotBusinessPopupDetails Finished Success");
	}
	
	/**
	 * Hides and stops the loading animation before showing an error toast or loading the model
	 * into the views.
	 */
	public void PopupGotBusinessDetailsInUIThread(String phoneNumber, boolean succeeded, BusinessPopupModel businessPopupModel)
	{
		Logger.i(TAG(), "PopupGotBusinessDetailsInUIThread Started");
		
	    // Stop the animation
	    m_PopupIsLoadingLinearLayout.setVisibility(View.GONE);
	    m_PopupIsLoadingAnimationImageView.setVisibility(View.GONE);
	    
    	AnimationDrawable loadingSign = (AnimationDrawable) m_PopupIsLoadingAnimationImageView.getDrawable();
	    if (loadingSign != null)
	    {
	    	loadingSign.stop();
	    }
    	    
	    if(!succeeded)
	    {
	    	Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.business_popup_server_error), Toast.LENGTH_LONG).show();
	    	ClosePopup(m_PopupIndexNumber, false, false);
	    }
	    else
	    {
	    	 m_CurrentlyDisplayedBusinessDetails = businessPopupModel;
	    	 LoadBusinessDetailsToUI(m_CurrentlyDisplayedBusinessDetails);
		    	
			Logger.i(TAG(), "PopupGotBusinessDetailsInUIThread Finished");
	     }
	}
	
	/**
	 * Plays the popup sound once, only if the overlay is still shown when the delayed runnable
	 * fires. The player releases itself on completion, and the phone vibrates for 800 ms.
	 */
	private void PopupSound()
	{
		Logger.i(TAG(), "PopupSound Started");
		
		if (m_InflatedView == null || !m_InflatedView.isShown())
		{
			Logger.i(TAG(), "PopupSound Finished");
			return;
		}

		Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + R.raw.business_popup_mystate_sound_reshit);
    	   
		MediaPlayer mp = MediaPlayer.create(getApplicationContext(), uri);
		// STREAM_VOICE_CALL sends the sound through the in-call audio stream instead of the media
		// stream.
		mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(800);
		
		Logger.i(TAG(), "PopupSound Finished");
	}
	
	
	/**
	 * Formats a millisecond timestamp with the given pattern in the default time zone and locale.
	 */
	private String getDate(long milliSeconds, String dateFormat)
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milliSeconds);
	    
    
	    String strToReturn = formatter.format(calendar.getTime());
	    
	    return strToReturn;
	}
}
