/*
 * Shows a small draggable overlay with a business's availability icon and its logo or first
 * letter, driven by "start" and "stop_BusinessPopupType" commands in start intents. onCreate must
 * run first: it builds the window params from the saved position and inflates the one view that
 * every later method reuses. A start fills the fields from the extras, removes any shown copy and
 * re-adds the view. A touch drags the popup and saves its position, closes it when it is dragged
 * past a side edge, or treats a near-still tap as a switch to BusinessPopupViewService. A stop
 * closes the popup after ten seconds and sends an impression.
 */
package com.melrador.businesspopup.internals.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.businesspopup.helpers.ResourcesUtils;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.ui.themes.ThemesManager;
import com.melrador.businesspopup.internals.ui.uicomponenets.CircleImageView;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.HashMap;

public class BusinessSmallPopupViewService extends Service
{

	/**
	 * Created once in onCreate and added to or removed from the window manager repeatedly;
	 * isShown() on it is how each method tells whether the popup is currently attached.
	 */
	View m_InflatedView;
	WindowManager.LayoutParams m_PopupLayoutParams;
	RelativeLayout m_BusinessLogoRelativeLayout;
	TextView m_BusinessLogoFirstLetterTextView;
	CircleImageView m_BusinessLogoCircleImageView;
	ImageView m_AvailabilityImageView;
	View popupInternal;
	String m_BusinessName;
	String logoUrl;
	boolean isOpen;
	private String outgoingNumberRegion;
	private boolean m_IsPaying;
	private String m_PopupID;
	private String m_PassedData;
	private String outgoingNumber;
	/**
	 * Offset between the finger's raw position and the view's x or window y at ACTION_DOWN,
	 * subtracted during moves so the popup keeps its grab point instead of jumping under the
	 * finger.
	 */
	private int _xDelta;
	private int _yDelta;
	/**
	 * Bound to the thread that creates the service, the main thread, so delayed closes run there;
	 * a new start clears its pending callbacks.
	 */
	private final Handler m_CloseHandler = new Handler();
	/**
	 * Screen width in pixels, read once, used as the right edge in the drag-to-dismiss test.
	 */
	int x_ForDismiss;
	int newXLocation;
	int newYLocation;
	/**
	 * Position captured at ACTION_DOWN and compared at ACTION_UP to tell a tap from a drag.
	 */
	int viewX;
	int viewY;

	private static String TAG()
	{
		return "BusinessSmallPopupViewService";
	}

	@Override

	public void onCreate()
	{
		super.onCreate();
		Logger.i(TAG(), "OnCreate Started");
		// On create apply current MyState theme and Override theme_id_my_state popup theme
		ThemesManager baseThemesManager = new ThemesManager();
		baseThemesManager.ApplyTheme(this, ThemesManager.THEME_ID_MYSTATE_POPUP_BUSINESS);

		// TYPE_SYSTEM_ERROR lets the popup draw above other apps, and FLAG_NOT_FOCUSABLE leaves
		// key input with the app underneath.
		m_PopupLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);

		m_PopupLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		m_PopupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With top-center gravity, x and y are offsets from that anchor; the saved x is
		// overwritten with 10 on every show, while the saved y is kept.
		m_PopupLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		m_PopupLayoutParams.x = MyStateSharedPreferences.GetPopupLocationX(this);
		m_PopupLayoutParams.y = MyStateSharedPreferences.GetPopupLocationY(this);
		x_ForDismiss = getResources().getDisplayMetrics().widthPixels;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the view is attached directly to the window manager
		// later.
		m_InflatedView = inflater.inflate(R.layout.business_popup_small, null);

		m_BusinessLogoRelativeLayout = (RelativeLayout) m_InflatedView.findViewById(R.id.business_logo_relative_layout);
		m_BusinessLogoFirstLetterTextView = (TextView) m_InflatedView.findViewById(R.id.business_logo_FirstLetterTextView);
		m_BusinessLogoCircleImageView = (CircleImageView) m_InflatedView.findViewById(R.id.business_logo_circleimageview);

		// Any bitmap left in the logo view is recycled and the resource is cleared, so the first
		// show starts empty.
		ImageViewsUtils.RecycleNotNeededBitmaps(m_BusinessLogoCircleImageView);
		m_BusinessLogoCircleImageView.setImageResource(0);

		m_AvailabilityImageView = (ImageView) m_InflatedView.findViewById(R.id.availabilityImageView);
		popupInternal = m_InflatedView.findViewById(R.id.business_popup_small_relative_layout);
		// OnTouch casts this view's layout params to FrameLayout.LayoutParams, so its parent in
		// the layout must be a FrameLayout.
		popupInternal.setOnTouchListener(new PopupOnTouchListener(this));

		Logger.i(TAG(), "OnCreate Finished");
	}

	/**
	 * Forwards every touch on the inner layout to the service's OnTouch.
	 */
	private class PopupOnTouchListener implements View.OnTouchListener
	{
		BusinessSmallPopupViewService m_Popup;

		public PopupOnTouchListener(BusinessSmallPopupViewService popup)
		{
			m_Popup = popup;
		}

		public boolean onTouch(View v, MotionEvent event)
		{
			return m_Popup.OnTouch(v, event);
		}
	}

	/**
	 * Does nothing when the popup is not attached; with wait it posts the close 10000 ms later,
	 * and because the delayed run re-checks isShown, a popup removed in the meantime is left
	 * alone.
	 */
	private void ClosePopup(boolean wait, final boolean sendImpression)
	{
		Logger.i(TAG(), "ClosePopup Started");
		if (m_InflatedView.isShown())
		{
			if (wait)
			{
				m_CloseHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						ClosePopupImediatellyInUIThread(sendImpression);
					}
				}, 10000);
			}
			else
			{
				ClosePopupImediatellyInUIThread(sendImpression);
			}
		}
		Logger.i(TAG(), "ClosePopup Finished");

	}

	/**
	 * Must run on the UI thread because it removes the view from the window manager.
	 */
	private void ClosePopupImediatellyInUIThread(boolean sendImpressionInfo)
	{
		Logger.i(TAG(), "ClosePopupImediatelly Started");

		if (m_InflatedView.isShown())
		{
			if (sendImpressionInfo)
			{
				// isPayingInt is 0 when m_IsPaying is true and 1 otherwise; it is sent with the
				// popup id and passed data from the most recent start.
				int isPayingInt = 1;
				if (m_IsPaying)
				{
					isPayingInt = 0;
				}
				String popupID = m_PopupID;
				String passedData = m_PassedData;
				BusinessPopupLogics.GetInstance().SendImpressionInfo(BusinessSmallPopupViewService.this, outgoingNumber, isPayingInt, popupID, 1, false, passedData);
			}

			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(m_InflatedView);
			stopForeground(true);
		}
		Logger.i(TAG(), "ClosePopupImediatelly Finished");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.i(TAG(), "OnStartCommand Started");

		if (intent != null)
		{
			try
			{

				// A missing "view" extra makes the switch throw a NullPointerException, which the
				// catch only logs.
				String extra = intent.getStringExtra("view");

				int commandType = -1;
				switch (extra)
				{
				case "start":
					commandType = 0;
					break;
					case "stop_BusinessPopupType":
						commandType = 1;
						break;
				default:
					break;
				}

				switch (commandType)
				{
				case 0: // Start command

					Logger.i(TAG(), "OnStartCommand Command Start");
					// Clears any close posted by an earlier stop so it cannot remove the popup
					// shown by this start.
					m_CloseHandler.removeCallbacksAndMessages(null);
					logoUrl = intent.getStringExtra("logoUrl");
					m_BusinessName = intent.getStringExtra("businessName");
					// A missing isOpen extra shows the business as open, and a missing ispaying
					// extra counts as not paying.
					isOpen = intent.getBooleanExtra("isOpen", true);
					outgoingNumber = intent.getStringExtra("outgoingNumber");
					outgoingNumberRegion = intent.getStringExtra("outgoingNumberRegion");
					m_IsPaying = intent.getBooleanExtra("ispaying", false);
					m_PopupID = intent.getStringExtra("popupid");
					m_PassedData = intent.getStringExtra("passeddata");

					// Adding a view that is already attached makes the window manager throw, so a
					// shown copy is removed first.
					if (m_InflatedView.isShown())
					{
						WindowManager wmBeforeRemoveOfFullPopup = (WindowManager) getSystemService(WINDOW_SERVICE);
						wmBeforeRemoveOfFullPopup.removeView(m_InflatedView);
						stopForeground(true);
					}

					LoadingSmallPopupUI();

					break;
				case 1: // Stop command
					Logger.i(TAG(), "OnStartCommand Command Stop");
					ClosePopup(true, true);
					break;
				default:
					break;
				}
			}
			catch (Exception ex)
			{
				HashMap<String, String> customData = new HashMap<>();
				customData.put("action:", intent.getAction());
				customData.put("extra", intent.getStringExtra("view"));
				Logger.i(TAG(), "OnStartCommand failed: " + customData + " " + ex);
			}
		}

		Logger.i(TAG(), "OnStartCommand Finished");
		// START_NOT_STICKY: after the process is killed the system does not recreate the service
		// without a new start.
		return Service.START_NOT_STICKY;

	}

	private void LoadingSmallPopupUI()
	{
		Logger.i(TAG(), "LoadingSmallPopupUI Started");

		// Forces a fixed left offset on every show, so a saved or dragged x never carries over
		// between shows.
		m_PopupLayoutParams.x = 10;

		int businessAvailabilityOpenedResourceID = ResourcesUtils.resolveAttribute(this, R.attr.business_popup_availability_section_is_opened_now_image);
		int businessAvailabilityClosedResourceID = ResourcesUtils.resolveAttribute(this, R.attr.business_popup_availability_section_is_closed_now_image);
		int availabilityResourceID = 0;
		if (isOpen)
			availabilityResourceID = businessAvailabilityOpenedResourceID;
		else
			availabilityResourceID = businessAvailabilityClosedResourceID;

		m_AvailabilityImageView.setImageResource(availabilityResourceID);

		// Initialize the business logo
		m_BusinessLogoFirstLetterTextView.setText("");
		if (!TextUtils.isEmpty(m_BusinessName))
		{
			// Only the first character is shown, upper-cased, for example "acme" becomes "A"; a
			// null or empty name leaves the letter blank.
			m_BusinessLogoFirstLetterTextView.setText(m_BusinessName.substring(0, 1).toUpperCase());
		}
		// Hide the logo until the image download finishes
		m_BusinessLogoRelativeLayout.setVisibility(View.INVISIBLE);

		// Recycle the business logo
		ImageViewsUtils.RecycleNotNeededBitmaps(m_BusinessLogoCircleImageView);
		m_BusinessLogoCircleImageView.setImageResource(0);

		// On success the task shows the logo and hides the letter; on failure, including a null
		// logoUrl, it shows the letter only when it is non-empty, and otherwise the logo area
		// stays invisible.
		DownloadImageTask task = new DownloadImageTask(BusinessSmallPopupViewService.this, m_BusinessLogoCircleImageView, false, m_BusinessLogoRelativeLayout,
				m_BusinessLogoFirstLetterTextView);
		task.execute(logoUrl);

		// Attach the popup to the window
		try
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.addView(m_InflatedView, m_PopupLayoutParams);

		}
		catch (Exception ex)
		{
			// A failed addView is only logged, and the popup then stays hidden until the next
			// start.
			Logger.i(TAG(), "LoadingSmallPopupUI addView failed: " + ex);
		}

		Logger.i(TAG(), "LoadingSmallPopupUI Finished");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Always returns true, so the popup consumes every touch. For example, grabbing at raw X 300
	 * with the view at x 50 gives _xDelta 250, and moving to raw X 330 places the view at x 80.
	 */
	public boolean OnTouch(View view, MotionEvent event)
	{
		WindowManager.LayoutParams params1 = (WindowManager.LayoutParams) m_InflatedView.getLayoutParams();
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		final int MAX_DISTANCE_TO_CLICK = 10;
		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();
		int Xbefore;

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			viewX = (int) view.getX();
			viewY = params1.y;

			_xDelta = X - viewX;
			_yDelta = Y - params1.y;

			break;
		case MotionEvent.ACTION_UP:

			newXLocation = Math.abs(X) - Math.abs(_xDelta);
			newYLocation = Math.abs(Y) - Math.abs(_yDelta);

			int x_Distance = Math.abs(Math.abs(newXLocation) - Math.abs(viewX));

			int y_Distance = Math.abs(Math.abs(newYLocation) - Math.abs(viewY));

			// A tap is a release less than 10 px from the press point on both axes. It closes
			// without an impression, stops this service and opens the full popup with the same
			// number and region.
			if (x_Distance < MAX_DISTANCE_TO_CLICK && y_Distance < MAX_DISTANCE_TO_CLICK)
			{
				ClosePopup(false, false);

				Intent smallBusinessPopUpService = new Intent(this, BusinessSmallPopupViewService.class);
				smallBusinessPopUpService.putExtra("view", "stop_BusinessPopupType");
				// stopService ignores the intent's extras and simply stops this service.
				stopService(smallBusinessPopUpService);

				Intent popUpService = new Intent(this, BusinessPopupViewService.class);
				popUpService.putExtra("view", "start");
				popUpService.putExtra("outgoingNumber", outgoingNumber);
				popUpService.putExtra("outgoingNumberRegion", outgoingNumberRegion);
				popUpService.putExtra("fromSmallPopup", true);
				startService(popUpService);
			}

			break;
		case MotionEvent.ACTION_MOVE:

			newXLocation = Math.abs(X) - Math.abs(_xDelta);
			newYLocation = Math.abs(Y) - Math.abs(_yDelta);
			Xbefore = newXLocation;
			// Xbefore is the view's right edge minus the screen width. With a screen 1080 px wide
			// and a view 1000 px wide, x 100 gives 20 and the popup stays, while x 101 gives 21
			// and closes it; on the left, an x below -20 closes it.
			Xbefore += view.getWidth() - x_ForDismiss;
			if (newXLocation < -20 || Xbefore > 20)
			{
				ClosePopup(false, false);
			}

			else
			{
				// Horizontal drags move the view inside the full-width window, while vertical
				// drags move the window itself through params1.y.
				view.setX(newXLocation);
				view.setLayoutParams(params);
				params1.y = Math.abs(Y) - Math.abs(_yDelta);

				try
				{

					WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
					wm.updateViewLayout(m_InflatedView, params1);
				}
				catch (Exception ex)
				{

				}

				// The window x saved here never changes while dragging; only y reflects the drag.
				MyStateSharedPreferences.SetPopupLocationX(this, params1.x);
				MyStateSharedPreferences.SetPopupLocationY(this, params1.y);
			}
			break;
		}
		return true;

	}
}
