/*
 * Renders one phone contact as a details screen: a collapsing header with the photo, quick actions
 * (share, star, edit or add, popup query), live state icons read from a shared state cache, one
 * combined list of phones, emails, addresses and events, and a list of recent calls. onCreate
 * reads a ContactModel and an optional CommunicationDetails from the intent and hands them to
 * DisplayContactInUI, which runs the section renderers in a fixed order. The same entry point runs
 * again after crunch callbacks, contact edits and default-marker changes, so each renderer resets
 * or clears its views before it fills them. The fields m_ContactID, m_ContactPhoneNumber and the
 * two expand flags are shared by the renderers, the menu handlers and onActivityResult. Each
 * registration made in onCreate is removed in onDestroy.
 */
package com.melrador.ui.mystate.other;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.RawContacts;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.analytics.AnalyticsManager_AppContacts;
import com.melrador.businesspopup.helpers.BlurImages;
import com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever;
import com.melrador.businesspopup.sdk.BusinessPopup;
import com.melrador.businesspopup.sdk.IOutgoingCall;
import com.melrador.helpers.DeviceUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.logics.contacts.communicationwithcontacts.CommuncationsWithContactsLogics_Calls;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.contact.ContactEmailAddress;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactAddressModel;
import com.melrador.logics.contacts.logics.ContactEventModel;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.logics.crunch.CrunchesCallbacksUpdater;
import com.melrador.logics.crunch.CrunchesLogics;
import com.melrador.sdk.crunches.ICrunchesCallback;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mytstate.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Activity for the contact screen. The code treats a non-positive m_ContactID as a number that is
 * not in the address book: the add option shows and edit is hidden. The bounds differ by place.
 * The options menu tests for exactly -1, the top edit and add buttons test for <= 0, and sharing
 * tests for < 0, so each check has to be read on its own.
 */
public class ContactDetailsActivity extends AppCompatActivity
{
	// Private members
	@SuppressWarnings("unused")
	private static String TAG = "ContactDetailsActivity";

	/**
	 * Single shared generator used only by getRandomCheeseDrawable to pick one of its five
	 * drawables.
	 */
	private static final Random RANDOM = new Random();

	// Public members
	public static final String EXTRA_CONTACT_MODEL = "contact_model";
	/**
	 * The communication extra is optional. When it is absent, m_CommunicationDetails stays null,
	 * no phone row is highlighted and DisplayContactInUI_PrivateNumber returns at once.
	 */
	public static final String EXTRA_COMMUNICATION_DETAILS = "communication_details";

	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them, so the four
	 * values must stay distinct from each other.
	 */
	private final int CREATE_CONTACT = 1;
	private final int EDIT_CONTACT_CODE = 2;
	private final int PICK_EXISTING = 3;
	private final int ADD_TO_EXISTING = 4;

	/**
	 * Set from the model on every render and replaced after a successful add-to-existing flow. It
	 * is the lookup key for reloads, address and event queries, starring, deletion and the
	 * default-marker updates. -1 is its starting value.
	 */
	public int m_ContactID = -1;
	public String m_ContactName = "";
	/**
	 * First number of the model's phone list, or empty when the list is null or empty. It
	 * pre-fills the phone field in the add-contact and add-to-existing intents.
	 */
	public String m_ContactPhoneNumber = "";
	public CommunicationDetails m_CommunicationDetails = null;

	/**
	 * Owned by this activity. RecycleContactBitmap_IfNeeded frees it before each new decode, after
	 * a blur replaces it, and in onDestroy.
	 */
	private Bitmap m_ContactBitmap = null;
	/**
	 * Kept so a re-render can remove the previous listener before adding a new one. Without this,
	 * every reload would add one more listener, and each listener would drive an avatar view
	 * captured from its own render.
	 */
	private AppBarLayout.OnOffsetChangedListener m_AppBarOffsetListener = null;
	
	/**
	 * These expand flags outlive re-renders. The "more" and "less" rows set them and then redraw
	 * their own section, which hides every row from index 3 on while the flag is false.
	 */
	boolean m_IsRecentCallsExpandedNow = false;
	boolean m_IsPhonesAndEmailsExpandedNow = false;

	/**
	 * Holds the contact picked in the PICK_EXISTING result until the ADD_TO_EXISTING result adopts
	 * it as m_ContactID. It is reset to -1 afterwards.
	 */
	private int m_LastEditedContactID = -1;
	/**
	 * Captured in onCreateContextMenu from the long-pressed row's tag and read in
	 * onContextItemSelected. Both are reset to empty each time a menu opens, so a phone menu never
	 * acts on an address left from an earlier email menu.
	 */
	private String m_ContextMenuPhoneNumber = "";
	private String m_ContextMenuEmailAddress = "";

	/**
	 * Sets the layout before any findViewById, installs the toolbar with an up arrow, then
	 * renders. The EXTRA_CONTACT_MODEL extra has to be present: DisplayContactInUI_Details reads
	 * its fields without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.i(TAG, "onCreate Started");

		setContentView(R.layout.contact_details);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ContactModel contactModel = (ContactModel)getIntent().getSerializableExtra(EXTRA_CONTACT_MODEL);
		m_CommunicationDetails = (CommunicationDetails)getIntent().getSerializableExtra(EXTRA_COMMUNICATION_DETAILS);

		// savedInstanceState is passed through, but the renderers build everything from the model
		// and the extras.
		DisplayContactInUI(savedInstanceState, contactModel);

		// Registered after the first render, so a crunch callback that reloads by m_ContactID
		// always finds the ID already set from the model.
		CrunchesCallbacksUpdater.GetInstance().AddCrunchesCallback(m_crunchesCallback);
		// Unregistered in onDestroy: a query with no data shows its toast here.
		BusinessPopup.RegisterToOutgoingCalls(m_OutgoingCall);
		
		AnalyticsManager_AppContacts.OpenedContactDetails(this);

		Logger.i(TAG, "onCreate Finished");
	}

	/**
	 * Runs the sections in this order. Details comes first because it sets m_ContactID and
	 * m_ContactPhoneNumber, which TopOperations reads for button visibility and the address and
	 * event lookups read as their key. PrivateNumber runs last because it hides views that the
	 * earlier steps made visible.
	 */
	private void DisplayContactInUI(Bundle savedInstanceState, ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI Started");

		DisplayContactInUI_Details(contactModel);
		DisplayContactInUI_TopOperations(contactModel);
		DisplayContactInUI_State(contactModel);
		DisplayContactInUI_PhonesAndEmails(contactModel);
		DisplayContactInUI_RecentCalls(contactModel);

		DisplayContactInUI_PrivateNumber(contactModel);
		
		Logger.i(TAG, "DisplayContactInUI Finished");
	}

	/**
	 * Fills the collapsing header: the title, title gravity for right-to-left layouts, the
	 * backdrop photo and the fading avatar. It also stores the ID and first phone number that the
	 * later steps use.
	 */
	private void DisplayContactInUI_Details(ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_Details Started");

		m_ContactID = contactModel.ID;
		m_ContactName = contactModel.DisplayName;

		// Reset on each render, so a reload of a model with no numbers does not keep the number
		// from an earlier model.
		m_ContactPhoneNumber = "";
		if (contactModel.PhoneNumbersList != null && contactModel.PhoneNumbersList.isEmpty() == false)
		{
			m_ContactPhoneNumber = contactModel.PhoneNumbersList.get(0).PhoneNumber;
		}

		final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitle(contactModel.DisplayName);

		// A boolean resource chooses the side. Right-to-left layouts put the expanded and
		// collapsed title on the right, all others on the left.
		boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);
		if (isRightToLeft)
		{
			collapsingToolbar.setExpandedTitleGravity(Gravity.RIGHT | Gravity.BOTTOM);
			collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);	
		}
		else
		{
			collapsingToolbar.setExpandedTitleGravity(Gravity.LEFT | Gravity.BOTTOM);
			collapsingToolbar.setCollapsedTitleGravity(Gravity.LEFT);
		}
		
		final CircleImageView circleImageView = (CircleImageView) findViewById(R.id.avatarThumbnailImageView);
		// Hidden by default. The avatar only shows when a small photo was blurred for the
		// backdrop, so the sharp version appears in the circle.
		circleImageView.setVisibility(View.GONE);
		
		// Frees the bitmap from the previous render, after detaching it from the backdrop, before a
		// new one is decoded. When PhotoID is 0 the field stays null and the backdrop stays empty.
		if (m_ContactBitmap != null)
		{
			ImageView backdropImageView = (ImageView) findViewById(R.id.backdrop);
			backdropImageView.setImageDrawable(null);
		}
		RecycleContactBitmap_IfNeeded();

		// A PhotoID of 0 skips both the avatar URI and the decode, and the bitmap stays null.
		if (contactModel.PhotoID != 0)
		{
			circleImageView.setBorderWidth(0);
			
			// Clears any image and tint left from a previous render before the photo URI is set.
			circleImageView.setImageResource(0);  
			circleImageView.clearColorFilter();
			
			// URI of the contact's photo sub-directory, which ImageView loads directly for the
			// circular avatar.
			Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactModel.ID), Contacts.Photo.CONTENT_DIRECTORY);
			circleImageView.setImageURI(uri);
			
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactModel.ID); 
			// With preferHighres set to true, this returns the display-size photo when one exists
			// and the thumbnail otherwise. It returns null when the contact has no photo at all.
			InputStream input = Contacts.openContactPhotoInputStream(getContentResolver(), contactUri, true);
	        if (input != null)
	        {
	        	try
	        	{
	        		m_ContactBitmap = BitmapFactory.decodeStream(input);
	        	}
	        	finally
	        	{
	        		try
	        		{
	        			// The stream is closed in finally, so it is released even if decoding
	        			// throws. A failure to close is ignored because the bitmap is already
	        			// decoded.
	        			input.close();
	        		}
	        		catch (IOException e)
	        		{
	        		}
	        	}
	        }
	        
		}
		
		if (m_ContactBitmap != null)
		{
			// Photos 96 pixels wide or narrower are blurred with radius 6 for the backdrop, and
			// the avatar is made visible. For example, a 96-wide thumbnail gives a blurred
			// backdrop plus a sharp circle, while a 720-wide photo is shown as-is with no avatar.
			if (m_ContactBitmap.getWidth() <= 96)
			{
				Bitmap newBitmap = BlurImages.BlurRenderScript(this, m_ContactBitmap, 6);
				// Frees the unblurred source once its blurred copy exists. The recycle step nulls
				// the field, and the next line stores the copy in its place.
				RecycleContactBitmap_IfNeeded();
				m_ContactBitmap = newBitmap;
				
				circleImageView.setVisibility(View.VISIBLE);
			}
			
			ImageView imageView = (ImageView) findViewById(R.id.backdrop);
			imageView.setImageBitmap(m_ContactBitmap);
		}

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		if (m_AppBarOffsetListener != null)
		{
			appBarLayout.removeOnOffsetChangedListener(m_AppBarOffsetListener);
		}
		// Maps the collapse progress to the avatar's opacity. percentage runs from 100 when
		// expanded to 0 when collapsed, so half-way gives 50 and an alpha of 0.5. The avatar fades
		// out as the bar collapses.
		m_AppBarOffsetListener = new AppBarStateChangeListener()
		{
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int percentage)
			{
				float percentageFloat = percentage / 100.0f;
				circleImageView.setAlpha(percentageFloat);
			}
		};
		appBarLayout.addOnOffsetChangedListener(m_AppBarOffsetListener);

		Logger.i(TAG, "DisplayContactInUI_Details Finished");
	}

	/**
	 * Removes the crunch callback from the singleton updater so it no longer reaches this
	 * activity. It also frees the header bitmap and unregisters the outgoing-call listener added
	 * in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		Logger.i(TAG, "onDestroy Started");

		super.onDestroy();

		CrunchesCallbacksUpdater.GetInstance().RemoveCrunchesCallback(m_crunchesCallback);
		
		RecycleContactBitmap_IfNeeded();
		
		BusinessPopup.UnregisterFromOutgoingCalls(m_OutgoingCall);
		
		Logger.i(TAG, "onDestroy Finished");
	}

	/**
	 * Shows a short toast of the no-data string followed by the number. runOnUiThread makes sure
	 * the Toast is created on the main thread, whatever thread reports the call.
	 */
	IOutgoingCall m_OutgoingCall = new IOutgoingCall()
	{
		@Override
		public void PhoneNumberWasCalled(final String phoneNumber)
		{
			ContactDetailsActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(ContactDetailsActivity.this, getString(R.string.no_data_for_number) + " " + phoneNumber, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	/**
	 * Recycles and nulls the bitmap only when it is present and not yet recycled. A bitmap that is
	 * already recycled is left in the field as it is.
	 */
	private void RecycleContactBitmap_IfNeeded()
	{
		Logger.i(TAG, "RecycleContactBitmap_IfNeeded Started");

		if (m_ContactBitmap != null && m_ContactBitmap.isRecycled() == false)
		{
			m_ContactBitmap.recycle();
			m_ContactBitmap = null;
		}

		Logger.i(TAG, "RecycleContactBitmap_IfNeeded Finished");
	}

	/**
	 * On a crunch or uncrunch, the callback first updates the shared state cache for that number
	 * and then reloads the contact by m_ContactID on the UI thread. It then redraws the whole
	 * screen, so the state icons and click actions match the new value. If the reload returns
	 * null, the screen is left as it is. The failure and availability events do nothing here.
	 */
	ICrunchesCallback m_crunchesCallback = new ICrunchesCallback()
	{
		@Override
		public void CrunchedPhoneNumber(String normalizedPhoneNumber)
		{
			// The cache is written before the redraw is posted, so DisplayContactInUI_State reads
			// the new crunched value when it runs.
			ContactsHolder.SetPhoneNumberCrunchedUncrunched(normalizedPhoneNumber, true);
			ContactDetailsActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(ContactDetailsActivity.this, m_ContactID);
					if (contactModel != null)
					{
						DisplayContactInUI(null, contactModel);
					}
				}
			});
		}

		@Override
		public void FailedToCrunchPhoneNumber(String normalizedPhoneNumber)
		{
		}

		@Override
		public void UncrunchedPhoneNumber(String normalizedPhoneNumber)
		{
			ContactsHolder.SetPhoneNumberCrunchedUncrunched(normalizedPhoneNumber, false);
			ContactDetailsActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(ContactDetailsActivity.this, m_ContactID);
					if (contactModel != null)
					{
						DisplayContactInUI(null, contactModel);
					}
				}
			});
		}

		@Override
		public void FailedToUncrunchPhoneNumber(String normalizedPhoneNumber)
		{
		}

		@Override
		public void CrunchedPhoneIsAvailable(String normalizedPhoneNumber)
		{
		}

		@Override
		public void PhoneCrunchedMe(String normalizedPhoneNumber)
		{
		}
	};

	/**
	 * Shows the live state of the first phone number that has a non-empty normalized form and an
	 * entry in ContactsHolder, then returns. Both state containers are hidden first, so a redraw
	 * that finds no state leaves nothing visible. A null phone list, or no cached entry, keeps
	 * them hidden.
	 */
	private void DisplayContactInUI_State(ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_State Started");

		RelativeLayout contactDetailsAutomaticIconsRL = (RelativeLayout)findViewById(R.id.contactDetailsAutomaticIconsRL);
		contactDetailsAutomaticIconsRL.setVisibility(View.GONE);

		RelativeLayout inCallRL = (RelativeLayout)findViewById(R.id.inCallRL);
		inCallRL.setVisibility(View.GONE);
		
		if (contactModel.PhoneNumbersList == null)
		{
			Logger.i(TAG, "DisplayContactInUI_State Finished - not mystate user");
		}
		else
		{
			for (int i = 0; i < contactModel.PhoneNumbersList.size(); i++)
			{
				ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(i);
				if (TextUtils.isEmpty(contactPhoneNumber.NormalizedPhoneNumber) == false)
				{
					final ContactStateModel currentContactFullStateModel = ContactsHolder.GetContactFullStateModel_IfExists(contactPhoneNumber.NormalizedPhoneNumber);
					if (currentContactFullStateModel != null)
					{
						// contactDetailsAutomaticIconsRelativeLayout and
						// contactDetailsAutomaticIconsRL look up the same view id, so either one
						// controls the icons container.
						LinearLayout contact_top_operations_linearlayout = (LinearLayout)findViewById(R.id.contact_top_operations_linearlayout);
						ImageView widgetNotifyUnnotifyImageView = (ImageView)findViewById(R.id.widgetNotifyUnnotifyImageView);

						RelativeLayout contactDetailsAutomaticIconsRelativeLayout = (RelativeLayout)findViewById(R.id.contactDetailsAutomaticIconsRL);
						contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.GONE);

						LinearLayout llToSingleIcon = (LinearLayout)findViewById(R.id.llToSingleIcon);
						llToSingleIcon.setVisibility(View.GONE);

						LinearLayout contactAutomaticIconsTopLine = (LinearLayout)findViewById(R.id.contactAutomaticIconsTopLine);
						contactAutomaticIconsTopLine.setVisibility(View.GONE);
						LinearLayout contactAutomaticIconsMiddleLine = (LinearLayout)findViewById(R.id.contactAutomaticIconsMiddleLine);
						contactAutomaticIconsMiddleLine.setVisibility(View.GONE);
						LinearLayout contactAutomaticIconsBottomLine = (LinearLayout)findViewById(R.id.contactAutomaticIconsBottomLine);
						contactAutomaticIconsBottomLine.setVisibility(View.GONE);

						LinearLayout iconTimeZoneLinearLayout = (LinearLayout)findViewById(R.id.iconTimeZone);
						iconTimeZoneLinearLayout.setVisibility(View.GONE);

						LinearLayout iconChargingOrBatteryLowLinearLayout = (LinearLayout)findViewById(R.id.iconChargingOrBatteryLowLL);
						iconChargingOrBatteryLowLinearLayout.setVisibility(View.GONE);
						ImageView iconChargingOrBatteryLowImageView = (ImageView)findViewById(R.id.iconChargingOrBatteryLow);

						LinearLayout iconMuteOrVibrateLinearLayout = (LinearLayout)findViewById(R.id.iconMuteOrVibrateLL);
						iconMuteOrVibrateLinearLayout.setVisibility(View.GONE);
						ImageView iconMuteOrVibrateImageView = (ImageView)findViewById(R.id.iconMuteOrVibrate);

						// Tapping toggles the crunch for this number. The choice between
						// deactivate and activate uses IsCrunchedByMe from the state read at
						// render time. The crunch callback then redraws the screen, which installs
						// a listener on the fresh state.
						inCallRL.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (currentContactFullStateModel.IsCrunchedByMe == true)
								{
									CrunchesLogics.Crunch_Deactivate(ContactDetailsActivity.this, currentContactFullStateModel.PhoneNumber);
								}
								else
								{
									CrunchesLogics.Crunch_Activate(ContactDetailsActivity.this, currentContactFullStateModel.PhoneNumber);
								}
							}
						});

						// Order of priority: in conversation, then phone off, then the automatic
						// icons. Only the first two show inCallRL, with the crunch or uncrunch
						// image chosen by IsCrunchedByMe.
						if (currentContactFullStateModel.IsInConversation)
						{
							int callStateBackgroundColor = Color.parseColor("#264149");
							contact_top_operations_linearlayout.setBackgroundColor(callStateBackgroundColor);
							if (currentContactFullStateModel.IsCrunchedByMe == true)
							{
								widgetNotifyUnnotifyImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_row_uncrunch_call));
							}
							else
							{
								widgetNotifyUnnotifyImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_row_crunch_call));
							}
							inCallRL.setVisibility(View.VISIBLE);
						}
						else if (currentContactFullStateModel.IsPhoneOff)
						{
							int callStateBackgroundColor = Color.parseColor("#264149");
							contact_top_operations_linearlayout.setBackgroundColor(callStateBackgroundColor);

							if (currentContactFullStateModel.IsCrunchedByMe == true)
							{
								widgetNotifyUnnotifyImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_row_uncrunch_off));
							}
							else
							{
								widgetNotifyUnnotifyImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_row_crunch_off));
							}
							inCallRL.setVisibility(View.VISIBLE);
						}
						else
						{
							// Mute mode
							// Time zone
							// Charging or battery low
							
							int callStateBackgroundColor = Color.parseColor("#43545B");
							contact_top_operations_linearlayout.setBackgroundColor(callStateBackgroundColor);
							
							// Counts the icons shown: at most one ringer icon (silent or vibrate),
							// at most one power icon (charging wins over battery low), and the
							// time-zone icon. The count therefore ranges from 0 to 3 and chooses
							// the layout below.
							int itemsCount = 0;
							
							if (currentContactFullStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Silent)
							{
								itemsCount++;
								
								iconMuteOrVibrateLinearLayout.setVisibility(View.VISIBLE);
								iconMuteOrVibrateImageView.setImageResource(R.drawable.widget_silent_icon);
								
								contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
							}
							else if (currentContactFullStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Vibrate)
							{
								itemsCount++;
								
								iconMuteOrVibrateLinearLayout.setVisibility(View.VISIBLE);
								iconMuteOrVibrateImageView.setImageResource(R.drawable.widget_vibrate_icon);
								
								contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
							}
							
							if (currentContactFullStateModel.IsCharging)
							{
								itemsCount++;
								
								iconChargingOrBatteryLowLinearLayout.setVisibility(View.VISIBLE);
								iconChargingOrBatteryLowImageView.setImageResource(R.drawable.widget_charging_icon);
								
								contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
							}
							else if (currentContactFullStateModel.IsBatteryLow)
							{
								itemsCount++;
								
								iconChargingOrBatteryLowLinearLayout.setVisibility(View.VISIBLE);
								iconChargingOrBatteryLowImageView.setImageResource(R.drawable.widget_low_battry_icon);
								
								contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
							}

							// Show the time zone icon only when the contact's time zone is known and differs from ours
							if (currentContactFullStateModel.TimeZone != -100.0f)
							{
								// The time-zone icon needs both tests to pass: the sum of the
								// contact's offset and the device offset must have an absolute
								// value under 50, and the two offsets must differ by more than
								// 0.0001, so equal zones never add an icon.
								if (Math.abs(currentContactFullStateModel.TimeZone + DeviceUtils.GetMyTimeZoneHours()) < 50 && Math.abs(currentContactFullStateModel.TimeZone - DeviceUtils.GetMyTimeZoneHours()) > 0.0001)
								{
									itemsCount++;
									
									iconTimeZoneLinearLayout.setVisibility(View.VISIBLE);
									
									contactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
								}
							}

							llToSingleIcon.setVisibility(View.GONE);
							
							// Separator lines are set INVISIBLE rather than GONE, so they keep
							// their layout space until the switch reveals some of them.
							contactAutomaticIconsTopLine.setVisibility(View.INVISIBLE);
							contactAutomaticIconsMiddleLine.setVisibility(View.INVISIBLE);
							contactAutomaticIconsBottomLine.setVisibility(View.INVISIBLE);
							
							// Layout by count. With 1 icon only the single-icon container shows.
							// With 2 (for example silent plus charging) the middle line shows.
							// With 3 the top and bottom lines show. With 0 no case matches and the
							// icons container stays GONE, as set at the top of the method.
							switch (itemsCount)
							{
								case 1:
									contactDetailsAutomaticIconsRL.setVisibility(View.VISIBLE);
									llToSingleIcon.setVisibility(View.VISIBLE);
									break;
								case 2:
									contactDetailsAutomaticIconsRL.setVisibility(View.VISIBLE);
									contactAutomaticIconsMiddleLine.setVisibility(View.VISIBLE);
									break;
								case 3:
									contactAutomaticIconsTopLine.setVisibility(View.VISIBLE);
									contactDetailsAutomaticIconsRL.setVisibility(View.VISIBLE);
									contactAutomaticIconsBottomLine.setVisibility(View.VISIBLE);
									break;
							}
						}

						Logger.i(TAG, "DisplayContactInUI_State Finished - found state");
						return;
					}
				}
			}

			Logger.i(TAG, "DisplayContactInUI_State Finished - no state found");
		}
	}

	/**
	 * Wires the top action buttons. Each listener captures the contactModel of this render, and a
	 * redraw replaces all of them.
	 */
	private void DisplayContactInUI_TopOperations(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_TopOperations Started");

		ImageView ivShareOption = (ImageView) findViewById(R.id.ivShareOption);
		ivShareOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A negative ID means the number has no address-book entry, so the first phone
				// number is shared as plain text. If such a model has no numbers, a tap does
				// nothing. A saved contact is shared as a vCard stream whose URI comes from
				// ContactsLogics.
				if (m_ContactID < 0)
				{
					if (contactModel.PhoneNumbersList != null && contactModel.PhoneNumbersList.isEmpty() == false)
					{
						String vcardstring = contactModel.PhoneNumbersList.get(0).PhoneNumber;
						
					    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					    sharingIntent.setType("text/plain");
					    sharingIntent.putExtra(Intent.EXTRA_TEXT, vcardstring);
					    startActivity(sharingIntent);
					}
				}
				else
				{
					Uri shareUri = ContactsLogics.GetInstance().GetContactURIForVCardSharing(ContactDetailsActivity.this, m_ContactID);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/x-vcard");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_STREAM, shareUri);
					startActivity(intent);
				}
			}
		});

		final ImageView ivFavoritesOption = (ImageView) findViewById(R.id.ivFavoritesOption);
		int favoritesImageResource;
		// The star icon comes from a theme attribute, so each theme supplies its own on and off
		// drawables.
		if (contactModel.ISStarred)
		{
			favoritesImageResource = ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_details_top_operatoins_favorites_on);
		}
		else
		{
			favoritesImageResource = ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_details_top_operatoins_favorites_off);
		}
		ivFavoritesOption.setImageResource(favoritesImageResource);
		ivFavoritesOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flips the starred flag. The new value is written to the Contacts row whose _ID
				// is the model's ID, and then the icon is swapped. The captured model is updated
				// last, so the next tap flips it back.
				boolean newStarred;

				if (contactModel.ISStarred == false)
				{
					newStarred = true;
				}
				else
				{
					newStarred = false;
				}

				ContentValues values = new ContentValues();

				values.put(ContactsContract.Contacts.STARRED, newStarred);

				String contactIDString = String.valueOf(contactModel.ID);
				
				getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "= ?", new String[]
				{ contactIDString });

				int favoritesImageResource;
				if (newStarred)
				{
					favoritesImageResource = ThemesValuesRetriever.resolveAttribute(ContactDetailsActivity.this, R.attr.contact_details_top_operatoins_favorites_on);
				}
				else
				{
					favoritesImageResource = ThemesValuesRetriever.resolveAttribute(ContactDetailsActivity.this, R.attr.contact_details_top_operatoins_favorites_off);
				}
				ivFavoritesOption.setImageResource(favoritesImageResource);

				contactModel.ISStarred = newStarred;
			}
		});

		ImageView ivEditOption = (ImageView) findViewById(R.id.ivEditOption);
		// Edit and add are mutually exclusive. A saved contact (ID above 0) gets edit, and any
		// other ID gets add.
		if (m_ContactID <= 0)
		{
			ivEditOption.setVisibility(View.GONE);
		}
		else
		{
			ivEditOption.setVisibility(View.VISIBLE);
		}
		ivEditOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PerformEditContactOperation();
			}
		});

		ImageView ivAddOption = (ImageView) findViewById(R.id.ivAddOption);
		if (m_ContactID <= 0)
		{
			ivAddOption.setVisibility(View.VISIBLE);
		}
		else
		{
			ivAddOption.setVisibility(View.GONE);
		}
		ivAddOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PerformAddContactOperation();
			}
		});

		ImageView ivQueryOption = (ImageView) findViewById(R.id.ivQueryPersonalDataOption);
		ivQueryOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// With one number, the query runs on it at once. With several, a chooser dialog
				// lists them in list order, and the tapped index picks the same entry from
				// phoneNumbers. A null or empty list makes the tap do nothing.
				if (contactModel.PhoneNumbersList != null && contactModel.PhoneNumbersList.isEmpty() == false)
				{
					if (contactModel.PhoneNumbersList.size() == 1)
					{
						PerformQueryPersonalDataOperation(contactModel.PhoneNumbersList.get(0).PhoneNumber);
					}
					else
					{
						final CharSequence[] phoneNumbers = new CharSequence[contactModel.PhoneNumbersList.size()];

						for (int i = 0; i < phoneNumbers.length; i++)
						{
							phoneNumbers[i] = contactModel.PhoneNumbersList.get(i).PhoneNumber;
						}

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactDetailsActivity.this);

						dialogBuilder.setTitle(R.string.select_phone_number);
						
						dialogBuilder.setItems(phoneNumbers, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int item)
							{
								String selectedText = phoneNumbers[item].toString();
								PerformQueryPersonalDataOperation(selectedText);
							}
						});
						
						AlertDialog alertDialogObject = dialogBuilder.create();
						alertDialogObject.show();
					}

				}
			}
		});

		Logger.i(TAG, "DisplayContactInUI_TopOperations Finished");
	}

	/**
	 * Asks the BusinessPopupImplementation singleton for a popup about the number, passing a fixed
	 * source label for this screen.
	 */
	private void PerformQueryPersonalDataOperation(String phoneNumber)
	{
		Logger.i(TAG, "PerformQueryPersonalDataOperation Started");
		
		BusinessPopupImplementation.GetInstance(ContactDetailsActivity.this).RequestPopup(phoneNumber, "Contact Details");

		Logger.i(TAG, "PerformQueryPersonalDataOperation Finished");
	}

	/**
	 * phones_linearlayout holds four kinds of rows: phones, emails, addresses and events, added in
	 * that order. It is cleared first, because the "more" and "less" rows call this method again
	 * to redraw with the flag flipped, and without the clear each redraw would duplicate every
	 * row.
	 */
	private void DisplayContactInUI_PhonesAndEmails(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_PhonesAndEmails Started");

		//---------------------------------------
		// Show phone numbers
		//---------------------------------------

		LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);
		phones_linearlayout.removeAllViews();
		
		DisplayContactInUI_Phones(contactModel);
		
		//---------------------------------------
		// Show email addresses
		//---------------------------------------

		DisplayContactInUI_Emails(contactModel);

		//---------------------------------------
		// Additional properties
		//---------------------------------------
		
		DisplayContactInUI_AdditionalProperties_Addresses(contactModel);
		DisplayContactInUI_AdditionalProperties_Events(contactModel);
		
		//---------------------------------------
		// Tail
		//---------------------------------------
		
		boolean hasContent = false;
		// Rows from index 3 on follow the expand flag. hasContent becomes true only when there are
		// more than three rows. For example, five rows collapsed leave indices 3 and 4 hidden and
		// show "more".
		for (int i = 0; i < phones_linearlayout.getChildCount(); i++)
		{
			View viewNode = phones_linearlayout.getChildAt(i);
			if (i >= 3)
			{
				if (m_IsPhonesAndEmailsExpandedNow == false)
				{
					viewNode.setVisibility(View.GONE);
				}
				else
				{
					viewNode.setVisibility(View.VISIBLE);
				}
				hasContent = true;
			}
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Both toggle rows are added after the loop, so they never count toward the three-row
		// limit. Both start hidden, and at most one is shown below. The next clear removes them
		// along with the rest.
		View viewMoreItem = inflater.inflate(R.layout.contact_details_cardview_item_view_more, null, false);
		phones_linearlayout.addView(viewMoreItem);
		viewMoreItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_IsPhonesAndEmailsExpandedNow = true;
				DisplayContactInUI_PhonesAndEmails(contactModel);
			}
		});
		viewMoreItem.setVisibility(View.GONE);
		
		View viewLessItem = inflater.inflate(R.layout.contact_details_cardview_item_view_less, null, false);
		phones_linearlayout.addView(viewLessItem);
		viewLessItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_IsPhonesAndEmailsExpandedNow = false;
				DisplayContactInUI_PhonesAndEmails(contactModel);
			}
		});
		viewLessItem.setVisibility(View.GONE);
		
		if (hasContent)
		{
			if (m_IsPhonesAndEmailsExpandedNow == false)
			{
				viewMoreItem.setVisibility(View.VISIBLE);
			}
			else
			{
				viewLessItem.setVisibility(View.VISIBLE);
			}
		}
		
		Logger.i(TAG, "DisplayContactInUI_PhonesAndEmails Finished");
	}

	/**
	 * Adds one row per phone number. Each row is tagged with its ContactPhoneNumber for the
	 * context menu and gets its label, default marker, messaging icons and call action. The number
	 * from the communication extra is shown in bold with its call type and time. A null or empty
	 * list hides the phones card instead.
	 */
	private void DisplayContactInUI_Phones(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_Phones Started");
		
		CardView phones_cardview = (CardView)findViewById(R.id.phones_cardview);

		if (contactModel.PhoneNumbersList != null && contactModel.PhoneNumbersList.isEmpty() == false)
		{
			String communicationPhoneNumber = "";
			String communicationNormalizedPhoneNumber = "";
			if (m_CommunicationDetails != null)
			{
				communicationPhoneNumber = m_CommunicationDetails.dialedPhoneNumber;
				communicationNormalizedPhoneNumber = m_CommunicationDetails.dialedNormalizedPhoneNumber;
			}
			
			boolean wasCommunicatedNumberAlreadyAdded = false;
			
			for (int i = 0; i < contactModel.PhoneNumbersList.size(); i++)
			{
				final ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(i);

				LayoutInflater inflater = LayoutInflater.from(this);

				View phoneItemView = inflater.inflate(R.layout.contact_details_cardview_item_phone, null, false);
				phoneItemView.setTag(contactPhoneNumber);
				registerForContextMenu(phoneItemView);

				TextView phoneNumberTextView = (TextView)phoneItemView.findViewById(R.id.phoneNumberTextView);
				phoneNumberTextView.setText(contactPhoneNumber.PhoneNumber);

				TextView phoneLabelTextView = (TextView)phoneItemView.findViewById(R.id.phoneLabelTextView);
				String label = contactPhoneNumber.Label;
				// An empty custom label falls back to a string for the number type. Types outside
				// the switch leave the label empty, and the label view is then hidden.
				if (TextUtils.isEmpty(label))
				{
					switch (contactPhoneNumber.Type)
					{
						case Phone.TYPE_HOME:
							label = getString(R.string.home);
							break;
						case Phone.TYPE_MOBILE:
							label = getString(R.string.mobile);
							break;
						case Phone.TYPE_WORK:
							label = getString(R.string.work);
							break;
						case Phone.TYPE_FAX_HOME:
							label = getString(R.string.fax_home);
							break;
						case Phone.TYPE_FAX_WORK:
							label = getString(R.string.fax_work);
							break;
						case Phone.TYPE_OTHER:
							label = getString(R.string.other);
							break;
						case Phone.TYPE_MAIN:
							label = getString(R.string.main_phone);
							break;
					}
				}
				phoneLabelTextView.setText(label);
				if (TextUtils.isEmpty(label))
				{
					phoneLabelTextView.setVisibility(View.GONE);
				}

				ImageView phoneNumberIsDefaultImageView = (ImageView)phoneItemView.findViewById(R.id.phoneNumberIsDefaultImageView);
				if (contactPhoneNumber.IsSuperPrimary)
				{
					phoneNumberIsDefaultImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					phoneNumberIsDefaultImageView.setVisibility(View.GONE);
				}

				ImageView ivWhatsAppOption = (ImageView)phoneItemView.findViewById(R.id.ivWhatsAppOption);
				// Shown only for numbers flagged IsWhatsAppNumber. The tap sends the normalized
				// number with a "+" prefix, so a normalized value of 15551234567 is passed as
				// +15551234567.
				if (contactPhoneNumber.IsWhatsAppNumber)
				{
					ivWhatsAppOption.setVisibility(View.VISIBLE);
					ivWhatsAppOption.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String whatsAppPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
							PerformWhatsAppOperation("+" + whatsAppPhoneNumber);
						}
					});
				}
				else
				{
					ivWhatsAppOption.setVisibility(View.GONE);
				}

				ImageView ivMessageOption = (ImageView)phoneItemView.findViewById(R.id.ivMessageOption);
				// The SMS icon is shown only for numbers flagged IsMobile, and it uses the number
				// as displayed rather than the normalized form.
				if (contactPhoneNumber.IsMobile)
				{
					ivMessageOption.setVisibility(View.VISIBLE);
					ivMessageOption.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String smsPhoneNumber = contactPhoneNumber.PhoneNumber;
							PerformSMSOperation(smsPhoneNumber);
						}
					});
				}
				else
				{
					ivMessageOption.setVisibility(View.GONE);
				}

				ImageView ivCallOption = (ImageView)phoneItemView.findViewById(R.id.ivCallOption);
				ivCallOption.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String callPhoneNumber = contactPhoneNumber.PhoneNumber;
						
						PerformCallOperation(callPhoneNumber);
					}
				});
				
				// All four call-type icons and the time are hidden first, because only the
				// communicated number shows them.
				ImageView communicationIsOutgoingImageView = (ImageView)phoneItemView.findViewById(R.id.communicationIsOutgoingImageView);
				communicationIsOutgoingImageView.setVisibility(View.GONE);

				ImageView communicationIsIncomingImageView = (ImageView)phoneItemView.findViewById(R.id.communicationIsIncomingImageView);
				communicationIsIncomingImageView.setVisibility(View.GONE);

				ImageView communicationIsMissedImageView = (ImageView)phoneItemView.findViewById(R.id.communicationIsMissedImageView);
				communicationIsMissedImageView.setVisibility(View.GONE);

				ImageView communicationIsRejectedImageView = (ImageView)phoneItemView.findViewById(R.id.communicationIsRejectedImageView);
				communicationIsRejectedImageView.setVisibility(View.GONE);
				
				TextView communicationTimeTextview = (TextView)phoneItemView.findViewById(R.id.communication_time_textview);
				communicationTimeTextview.setVisibility(View.GONE);

				boolean isCommunicatedPhoneNumber = false;
				
				// A row matches the communicated call when the dialed number equals the row's
				// displayed or normalized number, or when the dialed normalized number equals the
				// row's normalized number. Empty dialed values never match, so a list without
				// extras matches nothing.
				if ((!TextUtils.isEmpty(communicationPhoneNumber) && (communicationPhoneNumber.equals(contactPhoneNumber.PhoneNumber) || communicationPhoneNumber.equals(contactPhoneNumber.NormalizedPhoneNumber)))
						|| (!TextUtils.isEmpty(communicationNormalizedPhoneNumber) && communicationNormalizedPhoneNumber.equals(contactPhoneNumber.NormalizedPhoneNumber)))
				{
					isCommunicatedPhoneNumber = true;
					
					phoneNumberTextView.setTypeface(phoneNumberTextView.getTypeface(), Typeface.BOLD);
					
					String connectionType = m_CommunicationDetails.connectionType;
					long timeOfConnection = m_CommunicationDetails.timeOfConnection;
					// connectionType "1" shows the incoming icon, "2" outgoing, "3" missed and "5"
					// rejected. Any other value shows no icon, but the call time is still shown.
					if (connectionType.equals("1"))
					{
						communicationIsIncomingImageView.setVisibility(View.VISIBLE);
					}
					if (connectionType.equals("2"))
					{
						communicationIsOutgoingImageView.setVisibility(View.VISIBLE);
					}
					if (connectionType.equals("3"))
					{
						communicationIsMissedImageView.setVisibility(View.VISIBLE);
					}
					if (connectionType.equals("5"))
					{
						communicationIsRejectedImageView.setVisibility(View.VISIBLE);
					}
					
					communicationTimeTextview.setVisibility(View.VISIBLE);
					String communicationTimeString = getFormattedDate_Short(ContactDetailsActivity.this, timeOfConnection, false);
					communicationTimeTextview.setText(communicationTimeString);
				}
				
				LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);
				// Sets the row order. The default number goes to index 0, or to index 1 if the
				// communicated number is already at 0. The communicated number always goes to 0,
				// and the rest are appended. For [A, B communicated, C default] the list grows
				// [A], then [B, A], then [B, C, A]. For [C default, B communicated] it gives [B,
				// C].
				if (contactPhoneNumber.IsSuperPrimary)
				{
					if (wasCommunicatedNumberAlreadyAdded)
					{
						phones_linearlayout.addView(phoneItemView, 1);
					}
					else
					{
						phones_linearlayout.addView(phoneItemView, 0);
					}
				}
				else if (isCommunicatedPhoneNumber)
				{
					phones_linearlayout.addView(phoneItemView, 0);
					wasCommunicatedNumberAlreadyAdded = true;
				}
				else
				{
					phones_linearlayout.addView(phoneItemView);
				}
				
				// Tapping anywhere on the row calls the number, the same as the call icon.
				phoneItemView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String callPhoneNumber = contactPhoneNumber.PhoneNumber;
						
						PerformCallOperation(callPhoneNumber);
					}
				});
			}
			
			Logger.i(TAG, "DisplayContactInUI_Phones Finished");
		}
		else
		{
			phones_cardview.setVisibility(View.GONE);
		}		
	}
	
	
	
	/**
	 * Appends one row per email address after the phone rows, tagged with its ContactEmailAddress
	 * for the context menu. Labels fall back to a type string, and the default marker and send
	 * icon follow the same scheme as the phone rows. A null or empty list adds nothing.
	 */
	private void DisplayContactInUI_Emails(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_Emails Started");
		
		if (contactModel.EmailAddressesList != null && contactModel.EmailAddressesList.isEmpty() == false)
		{

			LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);
			// Counted before any email is added, so it is the number of phone rows. Default
			// addresses are inserted at this index, right after the phones. With two phones and
			// emails [E1, E2 default], E1 is appended at index 2, then E2 is inserted at index 2,
			// giving phones, E2, E1.
			int numOfItemsInLinearLayout = phones_linearlayout.getChildCount();
			
			for (int i = 0; i < contactModel.EmailAddressesList.size(); i++)
			{
				final ContactEmailAddress contactEmailAddress = contactModel.EmailAddressesList.get(i);

				LayoutInflater inflater = LayoutInflater.from(this);

				View emailItemView = inflater.inflate(R.layout.contact_details_cardview_item_email, null, false);
				emailItemView.setTag(contactEmailAddress);
				registerForContextMenu(emailItemView);

				TextView emailAddressTextView = (TextView)emailItemView.findViewById(R.id.emailAddressTextView);
				emailAddressTextView.setText(contactEmailAddress.EmailAddress);

				TextView emailLabelTextView = (TextView)emailItemView.findViewById(R.id.emailLabelTextView);
				String label = contactEmailAddress.Label;
				if (TextUtils.isEmpty(label))
				{
					switch (contactEmailAddress.Type)
					{
						case Email.TYPE_HOME:
							label = getString(R.string.home);
							break;
						case Email.TYPE_MOBILE:
							label = getString(R.string.mobile);
							break;
						case Email.TYPE_WORK:
							label = getString(R.string.work);
							break;
						case Email.TYPE_OTHER:
							label = getString(R.string.other);
							break;
					}
				}
				emailLabelTextView.setText(label);
				if (TextUtils.isEmpty(label))
				{
					emailLabelTextView.setVisibility(View.GONE);
				}

				ImageView emailAdressIsDefaultImageView = (ImageView)emailItemView.findViewById(R.id.emailAddressIsDefaultImageView);
				if (contactEmailAddress.IsSuperPrimary)
				{
					emailAdressIsDefaultImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					emailAdressIsDefaultImageView.setVisibility(View.GONE);
				}

				ImageView ivEmailImageView = (ImageView)emailItemView.findViewById(R.id.ivEmailOption);
				// The send icon appears only for a non-empty address. The row's own click below
				// sends mail in every case.
				if (TextUtils.isEmpty(contactEmailAddress.EmailAddress) == false)
				{
					ivEmailImageView.setVisibility(View.VISIBLE);
					ivEmailImageView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String emailAddress = contactEmailAddress.EmailAddress;
							PerformEmailOperation(emailAddress);
						}
					});
				}
				else
				{
					ivEmailImageView.setVisibility(View.GONE);
				}

				if (contactEmailAddress.IsSuperPrimary)
				{
					phones_linearlayout.addView(emailItemView, numOfItemsInLinearLayout);
				}
				else
				{
					phones_linearlayout.addView(emailItemView);
				}

				emailItemView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String emailAddress = contactEmailAddress.EmailAddress;
						
						PerformEmailOperation(emailAddress);
					}
				});
			}

			Logger.i(TAG, "DisplayContactInUI_Emails Finished");
		}
		else
		{
			Logger.i(TAG, "DisplayContactInUI_Emails Finished");
		}		
	}

	/**
	 * Adds one row per postal address. The addresses are loaded from ContactsLogics by m_ContactID
	 * rather than taken from the model, so this step depends on the Details step having set that
	 * ID. A null or empty result adds nothing.
	 */
	private void DisplayContactInUI_AdditionalProperties_Addresses(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_AdditionalProperties Started");
		
		LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);

		List<ContactAddressModel> contactAddressesModelsList = ContactsLogics.GetInstance().GetContactAddressModelsListByID(this, m_ContactID);
		
		if (contactAddressesModelsList != null && contactAddressesModelsList.isEmpty() == false)
		{
			for (int i = 0; i < contactAddressesModelsList.size(); i++)
			{
				final ContactAddressModel contactAddressModel = contactAddressesModelsList.get(i);
				
				LayoutInflater inflater = LayoutInflater.from(this);

				View addressItemView = inflater.inflate(R.layout.contact_details_cardview_item_general, null, false);
				addressItemView.setTag(contactAddressModel);
				registerForContextMenu(addressItemView);
				
				TextView generalLabelTextView = (TextView)addressItemView.findViewById(R.id.generalLabelTextView);
				// The heading is the address string, followed by the custom label or type name in
				// parentheses when either exists. A type outside home, work and other leaves only
				// the bare heading.
				String addressLabel = getString(R.string.address);
				String addressLabelType = "";
				if (TextUtils.isEmpty(contactAddressModel.AddressLabel) == false)
				{
					addressLabelType = contactAddressModel.AddressLabel;
				}
				if (TextUtils.isEmpty(addressLabelType))
				{
					switch (contactAddressModel.AddressType)
					{
						case StructuredPostal.TYPE_HOME:
							addressLabelType = getString(R.string.home);
							break;
						case StructuredPostal.TYPE_WORK:
							addressLabelType = getString(R.string.work);
							break;
						case StructuredPostal.TYPE_OTHER:
							addressLabelType = getString(R.string.other);
							break;
					}
				}
				if (TextUtils.isEmpty(addressLabelType) == false)
				{
					addressLabel += " (" + addressLabelType + ")";
				}
				generalLabelTextView.setText(addressLabel);
				
				TextView generalTextView = (TextView)addressItemView.findViewById(R.id.generalTextView);
				// Joins the non-empty parts in the order street, city, state, post code, country,
				// one per line. A newline goes only between parts. For example, street "1 Main
				// St", empty city and state, and country "X" give "1 Main St\nX".
				String addressString = "";
				
				if (TextUtils.isEmpty(contactAddressModel.AddressStreet) == false)
				{
					addressString += contactAddressModel.AddressStreet;
				}
				if (TextUtils.isEmpty(contactAddressModel.AddressCity) == false)
				{
					if (TextUtils.isEmpty(addressString) == false)
					{
						addressString += "\n";
					}
					addressString += contactAddressModel.AddressCity;
				}
				if (TextUtils.isEmpty(contactAddressModel.AddressState) == false)
				{
					if (TextUtils.isEmpty(addressString) == false)
					{
						addressString += "\n";
					}
					addressString += contactAddressModel.AddressState;
				}
				if (TextUtils.isEmpty(contactAddressModel.AddressPostCode) == false)
				{
					if (TextUtils.isEmpty(addressString) == false)
					{
						addressString += "\n";
					}
					addressString += contactAddressModel.AddressPostCode;
				}
				if (TextUtils.isEmpty(contactAddressModel.AddressCountry) == false)
				{
					if (TextUtils.isEmpty(addressString) == false)
					{
						addressString += "\n";
					}
					addressString += contactAddressModel.AddressCountry;
				}
				
				generalTextView.setText(addressString);

				ImageView operationImageView = (ImageView)addressItemView.findViewById(R.id.generalOptionImageView);
				int locationImageResourceID = ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_details_property_location);
				
				operationImageView.setImageResource(locationImageResourceID);
				
				phones_linearlayout.addView(addressItemView);

				final String addressStringFinal = addressString;
				// Tapping opens a navigation intent whose query is the joined address text, passed
				// to Uri.parse as built, newlines included.
				addressItemView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					    Uri.parse("google.navigation:q="+addressStringFinal));
						startActivity(intent);
					}
				});
			}
		}
		
		Logger.i(TAG, "DisplayContactInUI_AdditionalProperties Finished");
	}
	
	/**
	 * Adds one row per contact event, loaded by m_ContactID. Each row shows the custom label or
	 * type name and a formatted date. Events whose date text ends up empty are skipped, so their
	 * row is inflated but never added.
	 */
	private void DisplayContactInUI_AdditionalProperties_Events(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_AdditionalProperties_Events Started");
		
		LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);

		List<ContactEventModel> contactEventsModelsList = ContactsLogics.GetInstance().GetContactEventsModelsListByID(this, m_ContactID);
		
		if (contactEventsModelsList != null && contactEventsModelsList.isEmpty() == false)
		{
			for (int i = 0; i < contactEventsModelsList.size(); i++)
			{
				final ContactEventModel contactEventModel = contactEventsModelsList.get(i);
				
				LayoutInflater inflater = LayoutInflater.from(this);

				View addressItemView = inflater.inflate(R.layout.contact_details_cardview_item_general, null, false);
				addressItemView.setTag(contactEventModel);
				registerForContextMenu(addressItemView);
				
				TextView generalLabelTextView = (TextView)addressItemView.findViewById(R.id.generalLabelTextView);
				String eventLabel = "";
				if (TextUtils.isEmpty(contactEventModel.EventLabel) == false)
				{
					eventLabel = contactEventModel.EventLabel;
				}
				if (TextUtils.isEmpty(eventLabel))
				{
					switch (contactEventModel.EventType)
					{
						case Event.TYPE_ANNIVERSARY:
							eventLabel = getString(R.string.anniversary);
							break;
						case Event.TYPE_BIRTHDAY:
							eventLabel = getString(R.string.birthday);
							break;
						case Event.TYPE_OTHER:
							eventLabel = getString(R.string.other);
							break;
					}
				}
				generalLabelTextView.setText(eventLabel);
				
				TextView generalTextView = (TextView)addressItemView.findViewById(R.id.generalTextView);
				String dateString = "";
				
				// Tries three patterns in order and keeps the first that parses: "--MM-dd" for
				// dates without a year, then "yyyy--MM-dd", then "yyyy-MM-dd". "--03-15" parses as
				// March 15, 1970, since fields that are not parsed default to the epoch.
				// getFormattedDate_Long then moves that date into the current year.
				try
				{
					SimpleDateFormat BIRTHDATE_FORMATTER = new SimpleDateFormat("--MM-dd", Locale.US);
					Date date = BIRTHDATE_FORMATTER.parse(contactEventModel.StartDate);
					dateString = getFormattedDate_Long(this, date.getTime());
				}
				catch (Exception ex)
				{
				}
				if (TextUtils.isEmpty(dateString))
				{
					try
					{
						SimpleDateFormat BIRTHDATE_FORMATTER = new SimpleDateFormat("yyyy--MM-dd", Locale.US);
						Date date = BIRTHDATE_FORMATTER.parse(contactEventModel.StartDate);
						dateString = getFormattedDate_Long(this, date.getTime());
					}
					catch (Exception ex)
					{
					}
				}
				if (TextUtils.isEmpty(dateString))
				{
					try
					{
						SimpleDateFormat BIRTHDATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						Date date = BIRTHDATE_FORMATTER.parse(contactEventModel.StartDate);
						dateString = getFormattedDate_Long(this, date.getTime());
					}
					catch (Exception ex)
					{
					}
				}
				// If no pattern parses, the raw StartDate is shown. A null StartDate makes each
				// parse throw inside its catch and leaves the date null, which the empty check
				// below treats as empty, so the row is skipped.
				if (TextUtils.isEmpty(dateString))
				{
					dateString = contactEventModel.StartDate;
				}

				if (TextUtils.isEmpty(dateString) == false)
				{
					generalTextView.setText(dateString);
					
					ImageView operationImageView = (ImageView)addressItemView.findViewById(R.id.generalOptionImageView);
					int calendarImageResourceID = ThemesValuesRetriever.resolveAttribute(this, R.attr.contact_details_property_calendar);
					
					operationImageView.setImageResource(calendarImageResourceID);
					
					phones_linearlayout.addView(addressItemView);
	
					addressItemView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					});
				}
			}
		}
		
		Logger.i(TAG, "DisplayContactInUI_AdditionalProperties_Events Finished");
	}
	
	/**
	 * Fills the recent-calls card from the call log helper. Rows are grouped under date headers,
	 * with one header added whenever the short date text changes from the previous entry, so a
	 * date that comes back after a gap gets a second header. The card is hidden first, so an empty
	 * or null list leaves it hidden on a redraw.
	 */
	private void DisplayContactInUI_RecentCalls(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_RecentCalls Started");

		//---------------------------------------
		// Show recent calls with this contact
		//---------------------------------------

		CardView cardView = (CardView)findViewById(R.id.recent_communications_cardview);
		cardView.setVisibility(View.GONE);
		
		List<CommunicationDetails> communicationDetailsList = CommuncationsWithContactsLogics_Calls.GetRecentPhoneCallsForContact(ContactDetailsActivity.this, contactModel);

		if (communicationDetailsList == null || communicationDetailsList.size() == 0)
		{
			Logger.i(TAG, "DisplayContactInUI_RecentCalls Finished - no recent calls");
		}
		else
		{
			cardView.setVisibility(View.VISIBLE);
			
			LinearLayout recent_communications_linearlayout = (LinearLayout)findViewById(R.id.recent_communications_linearlayout);
			recent_communications_linearlayout.removeAllViews();
			
			LayoutInflater inflater = LayoutInflater.from(this);
			
			View recentsDateItemView = inflater.inflate(R.layout.contact_details_cardview_item_recent_communication_date, null, false);
			TextView dateTextView = (TextView) recentsDateItemView.findViewById(R.id.dateTextView);
			// The first header is always visible and always comes first, so the top group keeps
			// its date even when collapsed.
			String prevDateString = getFormattedDate_Short(ContactDetailsActivity.this, communicationDetailsList.get(0).timeOfConnection, false);
			dateTextView.setText(prevDateString);
			recent_communications_linearlayout.addView(recentsDateItemView);
			
			for (int i = 0; i < communicationDetailsList.size(); i++)
			{
				CommunicationDetails communicationDetails = communicationDetailsList.get(i);

				String dateString = getFormattedDate_Short(ContactDetailsActivity.this, communicationDetailsList.get(i).timeOfConnection, false);
				if (prevDateString.equals(dateString) == false)
				{
					recentsDateItemView = inflater.inflate(R.layout.contact_details_cardview_item_recent_communication_date, null, false);
					TextView newDateTextView = (TextView) recentsDateItemView.findViewById(R.id.dateTextView);
					newDateTextView.setText(dateString);

					// A header is hidden by the index of the call that starts it. A header that
					// opens with call index 3 or later hides along with that call when the list is
					// collapsed.
					if (i >= 3 && m_IsRecentCallsExpandedNow == false)
					{
						recentsDateItemView.setVisibility(View.GONE);
					}
					else
					{
						recentsDateItemView.setVisibility(View.VISIBLE);
					}
					recent_communications_linearlayout.addView(recentsDateItemView);
					
					prevDateString = dateString;
				}

				View recentsItemView = inflater.inflate(R.layout.contact_details_cardview_item_recent_communication, null, false);
				recentsItemView.setTag(communicationDetails);
				registerForContextMenu(recentsItemView);

				Date date = new Date(communicationDetails.timeOfConnection);
				SimpleDateFormat simpleDateFormat;
				// The time of day follows the device's 12 or 24 hour setting: "HH:mm" gives 14:05,
				// and "hh:mm a" gives 02:05 followed by the AM/PM marker.
				if (android.text.format.DateFormat.is24HourFormat(this))
				{
					simpleDateFormat = new SimpleDateFormat("HH:mm");
				}
				else
				{
					simpleDateFormat = new SimpleDateFormat("hh:mm a");
				}
			    String timeValue = simpleDateFormat.format(date);
				
				TextView communicationDateTextView = (TextView)recentsItemView.findViewById(R.id.communicationTimeTextView);
				communicationDateTextView.setText(timeValue);

				TextView communicatonDurationTextView = (TextView)recentsItemView.findViewById(R.id.communicatonDurationTextView);

				// callDuration is treated as milliseconds. For 3,725,000 ms this gives 1 h, 2 min
				// and 5 s, shown as the singular hour string, "2" plus minutes, and "5" plus
				// seconds. A value of 1 uses the singular string, which carries the 1. Zero parts are
				// left out, so a zero duration yields an empty string.
				long hours = TimeUnit.MILLISECONDS.toHours(communicationDetails.callDuration);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(communicationDetails.callDuration) % TimeUnit.HOURS.toMinutes(1);
				long seconds = TimeUnit.MILLISECONDS.toSeconds(communicationDetails.callDuration) % TimeUnit.MINUTES.toSeconds(1);
				
				String durationString = "";
				if (hours > 0)
				{
					if (hours == 1)
					{
						durationString += getString(R.string.hour);
					}
					else
					{
						durationString += hours + " " + getString(R.string.hours);
					}
				}
				if (minutes > 0)
				{
					if (TextUtils.isEmpty(durationString) == false)
					{
						durationString += " ";
					}
					if (minutes == 1)
					{
						durationString += getString(R.string.minute);
					}
					else
					{
						durationString += minutes + " " + getString(R.string.minutes);
					}
				}
				if (seconds > 0)
				{
					if (TextUtils.isEmpty(durationString) == false)
					{
						durationString += " ";
					}
					if (seconds == 1)
					{
						durationString += getString(R.string.second);
					}
					else
					{
						durationString += seconds + " " + getString(R.string.seconds);
					}
				}

				TextView communicationDateTextView2 = (TextView)recentsItemView.findViewById(R.id.communicatonDateTextView);
				
				String dateTimeString = getFormattedDate_Short(ContactDetailsActivity.this, communicationDetailsList.get(i).timeOfConnection, true);
				communicationDateTextView2.setText(dateTimeString);

				ImageView communicationIsIncomingImageView = (ImageView)recentsItemView.findViewById(R.id.communicationIsIncomingImageView);
				communicationIsIncomingImageView.setVisibility(View.GONE);

				ImageView communicationIsOutgoingImageView = (ImageView)recentsItemView.findViewById(R.id.communicationIsOutgoingImageView);
				communicationIsOutgoingImageView.setVisibility(View.GONE);

				ImageView communicationIsMissedImageView = (ImageView)recentsItemView.findViewById(R.id.communicationIsMissedImageView);
				communicationIsMissedImageView.setVisibility(View.GONE);

				ImageView communicationIsRejectedImageView = (ImageView)recentsItemView.findViewById(R.id.communicationIsRejectedImageView);
				communicationIsRejectedImageView.setVisibility(View.GONE);

				// The description depends on the type. "1" gives the incoming string plus the
				// duration. "2" gives the outgoing string plus the duration, or the not-answered
				// string when the duration is 0. "3" gives not answered, and "5" gives rejected.
				// Other types keep the layout's text and show no icon.
				if (communicationDetails.connectionType.equals("1"))
				{
					communicationIsIncomingImageView.setVisibility(View.VISIBLE);
					String callDescription = getString(R.string.incomming);
					callDescription = callDescription + ", " + durationString;
					communicatonDurationTextView.setText(callDescription);
				}

				if (communicationDetails.connectionType.equals("2"))
				{
					communicationIsOutgoingImageView.setVisibility(View.VISIBLE);
					String callDescription = getString(R.string.outgoing);
					if (communicationDetails.callDuration != 0)
					{
						callDescription = callDescription + ", " + durationString;
					}
					else
					{
						callDescription = callDescription + ", " + getString(R.string.not_answered);
					}
					communicatonDurationTextView.setText(callDescription);
				}

				if (communicationDetails.connectionType.equals("3"))
				{
					communicationIsMissedImageView.setVisibility(View.VISIBLE);
					communicatonDurationTextView.setText(R.string.not_answered);
				}

				if (communicationDetails.connectionType.equals("5"))
				{
					communicationIsRejectedImageView.setVisibility(View.VISIBLE);
					communicatonDurationTextView.setText(R.string.rejected);
				}

				recent_communications_linearlayout.addView(recentsItemView);

				// Same rule as the headers: calls from index 3 on are hidden unless expanded.
				if (i >= 3 && m_IsRecentCallsExpandedNow == false)
				{
					recentsItemView.setVisibility(View.GONE);
				}
				else
				{
					recentsItemView.setVisibility(View.VISIBLE);
				}
			}
			
			// The toggle rows redraw only this section. The "more" or "less" row is shown only
			// when there are more than three calls. Four calls collapsed hide one row and show
			// "more".
			View viewMoreItem = inflater.inflate(R.layout.contact_details_cardview_item_view_more, null, false);
			recent_communications_linearlayout.addView(viewMoreItem);
			viewMoreItem.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_IsRecentCallsExpandedNow = true;
					DisplayContactInUI_RecentCalls(contactModel);
				}
			});
			viewMoreItem.setVisibility(View.GONE);
			
			View viewLessItem = inflater.inflate(R.layout.contact_details_cardview_item_view_less, null, false);
			recent_communications_linearlayout.addView(viewLessItem);
			viewLessItem.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_IsRecentCallsExpandedNow = false;
					DisplayContactInUI_RecentCalls(contactModel);
				}
			});
			viewLessItem.setVisibility(View.GONE);
			
			if (communicationDetailsList.size() > 3)
			{
				if (m_IsRecentCallsExpandedNow == false)
				{
					viewMoreItem.setVisibility(View.VISIBLE);
				}
				else
				{
					viewLessItem.setVisibility(View.VISIBLE);
				}
			}
			
			Logger.i(TAG, "DisplayContactInUI_RecentCalls Finished");
		}
			
	}

	/**
	 * When the communicated number is the private-number marker, the top actions and the whole
	 * combined list are hidden, leaving the header and recent calls. This runs after the other
	 * sections, so their visibility settings do not override it.
	 */
	private void DisplayContactInUI_PrivateNumber(final ContactModel contactModel)
	{
		Logger.i(TAG, "DisplayContactInUI_PrivateNumber Started");

		// "-2" marks a call from a private number
		if (m_CommunicationDetails == null || m_CommunicationDetails.dialedPhoneNumber.equals("-2") == false)
		{
			return;
		}
		
		LinearLayout top_operations_linearlayout = (LinearLayout)findViewById(R.id.contact_top_operations_linearlayout);
		top_operations_linearlayout.setVisibility(View.GONE);

		LinearLayout phones_linearlayout = (LinearLayout)findViewById(R.id.phones_linearlayout);
		phones_linearlayout.setVisibility(View.GONE);
		
		Logger.i(TAG, "DisplayContactInUI_PrivateNumber Finished");
	}

	/**
	 * nextInt(5) returns 0 to 4, each mapped to one drawable. The default label shares case 0, so
	 * every path returns.
	 */
	public static int getRandomCheeseDrawable()
	{
		switch (RANDOM.nextInt(5))
		{
			default:
			case 0:
				return R.drawable.cheese_1;
			case 1:
				return R.drawable.cheese_2;
			case 2:
				return R.drawable.cheese_3;
			case 3:
				return R.drawable.cheese_4;
			case 4:
				return R.drawable.cheese_5;
		}
	}

	/**
	 * Only the exact -1 ID shows add alone. Any other ID shows edit and delete.
	 * invalidateOptionsMenu after contact results runs this again, so the menu follows changes to
	 * m_ContactID.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.contact_details_menu, menu);

		MenuItem addContact = menu.findItem(R.id.action_add_contact);
		MenuItem editContact = menu.findItem(R.id.action_edit_contact);
		MenuItem deleteContact = menu.findItem(R.id.action_delete_contact);

		if (m_ContactID == -1)
		{
			addContact.setVisible(true);
			editContact.setVisible(false);
			deleteContact.setVisible(false);
		}
		else
		{
			addContact.setVisible(false);
			editContact.setVisible(true);
			deleteContact.setVisible(true);
		}
		
		return true;
	}

	/**
	 * The up arrow finishes the screen. Other items run their contact action and then fall through
	 * to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean b;
		
		switch (item.getItemId())
		{
			case android.R.id.home:
				FinishThisActivity();
				b = true;
				break;
			default:
			{
				if (item.getItemId() == R.id.action_add_contact)
				{
					PerformAddContactOperation();
				}

				if (item.getItemId() == R.id.action_edit_contact)
				{
					PerformEditContactOperation();
				}

				if (item.getItemId() == R.id.action_delete_contact)
				{
					PerformDeleteContactOperation();
				}

				b = super.onOptionsItemSelected(item);
			}
		}
		
		return b;
	}

	/**
	 * CREATE_CONTACT closes the screen whatever the result. PICK_EXISTING reads the picked
	 * contact's _ID and opens the editor with the current number pre-filled, for ADD_TO_EXISTING.
	 * A successful ADD_TO_EXISTING adopts that ID and redraws. EDIT_CONTACT_CODE reloads whatever
	 * the result code, since the contact may have changed either way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CREATE_CONTACT)
		{
			FinishThisActivity();
		}
		else if (requestCode == PICK_EXISTING)
		{
			if (resultCode != RESULT_CANCELED)
			{
				try
				{
					Uri result = data.getData();

					// A null projection returns all columns, so the _ID index is looked up by
					// name. A null data intent or an empty cursor throws here and is caught below,
					// leaving the screen unchanged.
					Cursor c = getContentResolver().query(result, null, null, null, null);
					c.moveToFirst();
					int idx = c.getColumnIndex(ContactsContract.Contacts._ID);

					m_LastEditedContactID = c.getInt(idx);
					c.close();

					Intent i = new Intent(Intent.ACTION_EDIT);
					Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, m_LastEditedContactID);
					i.putExtra(Insert.PHONE, m_ContactPhoneNumber);
					i.setData(contactUri);
					startActivityForResult(i, ADD_TO_EXISTING);
					
					Logger.i(TAG, "sdfsdf");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == ADD_TO_EXISTING)
		{
			if (resultCode != RESULT_CANCELED)
			{
				// The picked contact now becomes this screen's contact. The held ID is cleared, so
				// a later result cannot reuse it.
				m_ContactID = m_LastEditedContactID;
				m_LastEditedContactID = -1;
				
				ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
				if (contactModel != null)
				{
					DisplayContactInUI(null, contactModel);
					invalidateOptionsMenu();
				}
			}
		}
		else if (requestCode == EDIT_CONTACT_CODE)
		{
			ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
			if (contactModel != null)
			{
				DisplayContactInUI(null, contactModel);
				invalidateOptionsMenu();
			}
		}
	}
	
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which needs the
	 * CALL_PHONE permission. The broadcast that follows asks the system to close open system
	 * dialogs.
	 */
	private void PerformCallOperation(String phoneNumber)
	{
		Logger.i(TAG, "PerformCallOperation Started");

		Uri num = Uri.parse("tel:" + phoneNumber);
		Intent call = new Intent(Intent.ACTION_CALL, num);
		call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(call);
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		sendBroadcast(it);
		
		Logger.i(TAG, "PerformCallOperation Finished");
	}
	
	/**
	 * Opens the default SMS composer addressed to the number, with an empty body.
	 */
	private void PerformSMSOperation(String phoneNumber)
	{
		Logger.i(TAG, "PerformSMSOperation Started");

		Uri sms_uri = Uri.parse("smsto:" + phoneNumber);
		Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
		sms_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sms_intent.putExtra("sms_body", "");
		startActivity(sms_intent);
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		sendBroadcast(it);
		
		Logger.i(TAG, "PerformSMSOperation Started");
	}
	
	/**
	 * Uses the same smsto: URI as SMS but limits it to one package with setPackage. If that
	 * package is not installed, startActivity throws ActivityNotFoundException.
	 */
	private void PerformWhatsAppOperation(String phoneNumber)
	{
		Logger.i(TAG, "PerformWhatsAppOperation Finished");

		Uri whatsAppUri = Uri.parse("smsto:" + phoneNumber);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, whatsAppUri);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.setPackage("com.whatsapp");
		startActivity(sendIntent);
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		sendBroadcast(it);
		
		Logger.i(TAG, "PerformWhatsAppOperation Finished");
	}
	
	/**
	 * Opens a mail composer with the single recipient and an empty subject and body.
	 */
	private void PerformEmailOperation(String emailAddress)
	{
		Logger.i(TAG, "PerformEmailOperation Started");

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
		{ emailAddress });

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		// need this to prompts email client only
		emailIntent.setType("message/rfc822");
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(emailIntent);
		
		Logger.i(TAG, "PerformEmailOperation Finished");
	}

	/**
	 * Started for a result so that onActivityResult can reload the contact under EDIT_CONTACT_CODE
	 * after the editor closes.
	 */
	private void PerformEditContactOperation()
	{
		Logger.i(TAG, "PerformEditContactOperation Started");

		Intent i = new Intent(Intent.ACTION_EDIT);
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, m_ContactID);
		i.setData(contactUri);
		startActivityForResult(i, EDIT_CONTACT_CODE);
		
		Logger.i(TAG, "PerformEditContactOperation Finished");
	}
	
	/**
	 * INSERT_OR_EDIT lets the user choose between a new contact and an existing one, with the
	 * phone pre-filled. It is started without a request code, so no result comes back to this
	 * screen.
	 */
	private void PerformAddContactOperation()
	{
		Logger.i(TAG, "PerformAddContactOperation Started");

		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, m_ContactPhoneNumber);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		Logger.i(TAG, "PerformAddContactOperation Finished");
	}

	/**
	 * Builds one delete operation for every raw contact whose CONTACT_ID matches, which removes
	 * the whole aggregated contact. It then asks for confirmation. The message formats the contact
	 * name into the localized string. "No" only dismisses the dialog. "Delete" applies the batch
	 * and closes the screen. If the batch fails, the screen stays open.
	 */
	private void PerformDeleteContactOperation()
	{
		Logger.i(TAG, "PerformDeleteContactOperation Started");

		final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		final ContentResolver cr = getContentResolver();

		String contactIDString = String.valueOf(m_ContactID);

		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts.CONTACT_ID + " = ?", new String[]
		{ contactIDString }).build());

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.contact_delete_alert_title));
		// Setting Dialog Message
		String message = getString(R.string.contact_delete_alert_message);
		message = String.format(message, m_ContactName);
		alertDialog.setMessage(message);
		alertDialog.setNegativeButton(getString(R.string.no), null);
		
		alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					cr.applyBatch(ContactsContract.AUTHORITY, ops);
					ops.clear();
					FinishThisActivity();
				}
				catch (OperationApplicationException e)
				{
					e.printStackTrace();
				}
				catch (RemoteException e)
				{
				}
			}
		});
		
		// Showing Alert Message
		alertDialog.show();
		
		Logger.i(TAG, "PerformDeleteContactOperation Finished");
	}

	private void FinishThisActivity()
	{
		this.finish();
	}

	/**
	 * Builds the long-press menu from the row's tag. Phone rows get copy plus either clear-default
	 * or mark-default, and email rows get the same pair for addresses. Item ids reuse the string
	 * resource ids, so onContextItemSelected can match them and they also supply the labels. Other
	 * registered rows, such as addresses, events and calls, get no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		m_ContextMenuPhoneNumber = "";
		m_ContextMenuEmailAddress = "";

		Object objectTag = v.getTag();
		
		if (objectTag != null)
		{
			if (objectTag instanceof ContactPhoneNumber)
			{
				ContactPhoneNumber contactPhoneNumber = (ContactPhoneNumber) v.getTag();
				menu.setHeaderTitle(contactPhoneNumber.PhoneNumber);

				m_ContextMenuPhoneNumber = contactPhoneNumber.PhoneNumber;

				menu.add(0, R.string.copy_to_clipboard_phone_number, 0, getString(R.string.copy_to_clipboard_phone_number));
				
				if (contactPhoneNumber.IsSuperPrimary)
				{
					menu.add(0, R.string.clear_default_phone_number, 0, getString(R.string.clear_default_phone_number));
				}
				else
				{
					menu.add(0, R.string.mark_as_default_phone_number, 0, getString(R.string.mark_as_default_phone_number));
				}
			}

			if (objectTag instanceof ContactEmailAddress)
			{
				ContactEmailAddress contactEmailAddress = (ContactEmailAddress) v.getTag();
				menu.setHeaderTitle(contactEmailAddress.EmailAddress);

				m_ContextMenuEmailAddress = contactEmailAddress.EmailAddress;

				menu.add(0, R.string.copy_to_clipboard_email_address, 0, getString(R.string.copy_to_clipboard_email_address));

				if (contactEmailAddress.IsSuperPrimary)
				{
					menu.add(0, R.string.clear_default_email_address, 0, getString(R.string.clear_default_email_address));
				}
				else
				{
					menu.add(0, R.string.mark_as_default_email_address, 0, getString(R.string.mark_as_default_email_address));
				}
			}
		}
	}

	/**
	 * Copies go to the clipboard as plain text. The default changes update Data rows matched by
	 * the row's value and the contact ID, setting IS_PRIMARY and IS_SUPER_PRIMARY to 0 or 1. The
	 * contact is then reloaded so the default markers and row order are redrawn.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.string.copy_to_clipboard_phone_number)
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", m_ContextMenuPhoneNumber);
			clipboard.setPrimaryClip(clip);
		}

		if (item.getItemId() == R.string.copy_to_clipboard_email_address)
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", m_ContextMenuEmailAddress);
			clipboard.setPrimaryClip(clip);
		}

		if (item.getItemId() == R.string.clear_default_phone_number)
		{
			Uri uri = ContactsContract.Data.CONTENT_URI;

			ContentValues mValues = new ContentValues();
			
			mValues.put(ContactsContract.Data.IS_PRIMARY, 0);
			mValues.put(ContactsContract.Data.IS_SUPER_PRIMARY, 0);
			
			// Phone.NUMBER and Email.DATA are both the DATA1 column, so the row is selected by its
			// number or address text within this contact. The screen is then reloaded to show the
			// new default marker.
			getContentResolver().update(uri, mValues, ContactsContract.CommonDataKinds.Phone.NUMBER + "=? AND " + ContactsContract.Data.CONTACT_ID + "=?", new String[]
			{ m_ContextMenuPhoneNumber, String.valueOf(m_ContactID) });
			
			ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
			if (contactModel != null)
			{
				DisplayContactInUI(null, contactModel);
			}
		}

		if (item.getItemId() == R.string.clear_default_email_address)
		{
			Uri uri = ContactsContract.Data.CONTENT_URI;

			ContentValues mValues = new ContentValues();
			
			mValues.put(ContactsContract.Data.IS_PRIMARY, 0);
			mValues.put(ContactsContract.Data.IS_SUPER_PRIMARY, 0);
			
			getContentResolver().update(uri, mValues, ContactsContract.CommonDataKinds.Email.DATA + "=? AND " + ContactsContract.Data.CONTACT_ID + "=?", new String[]
			{ m_ContextMenuEmailAddress, String.valueOf(m_ContactID) });
			
			ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
			if (contactModel != null)
			{
				DisplayContactInUI(null, contactModel);
			}
		}
		
		if (item.getItemId() == R.string.mark_as_default_phone_number)
		{
			Uri uri = ContactsContract.Data.CONTENT_URI;

			ContentValues mValues = new ContentValues();
			
			mValues.put(ContactsContract.Data.IS_PRIMARY, 1);
			mValues.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
			
			getContentResolver().update(uri, mValues, ContactsContract.CommonDataKinds.Phone.NUMBER + "=? AND " + ContactsContract.Data.CONTACT_ID + "=?", new String[]
			{ m_ContextMenuPhoneNumber, String.valueOf(m_ContactID) });
			
			ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
			if (contactModel != null)
			{
				DisplayContactInUI(null, contactModel);
			}
		}

		if (item.getItemId() == R.string.mark_as_default_email_address)
		{
			Uri uri = ContactsContract.Data.CONTENT_URI;

			ContentValues mValues = new ContentValues();
			
			mValues.put(ContactsContract.Data.IS_PRIMARY, 1);
			mValues.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);

			getContentResolver().update(uri, mValues, ContactsContract.CommonDataKinds.Email.DATA + "=? AND " + ContactsContract.Data.CONTACT_ID + "=?", new String[]
			{ m_ContextMenuEmailAddress, String.valueOf(m_ContactID) });
			
			ContactModel contactModel = ContactsLogics.GetInstance().GetContactModelByID(this, m_ContactID);
			if (contactModel != null)
			{
				DisplayContactInUI(null, contactModel);
			}
		}

		return super.onContextItemSelected(item);
	}
	
	public enum AppBarState
	{
	    EXPANDED, COLLAPSED, FLYING
	}

	/**
	 * Turns AppBarLayout's vertical offset into a state and a visible percentage. The offset is 0
	 * when fully expanded and falls to minus the total scroll range when collapsed. EXPANDED and
	 * COLLAPSED are reported only on entry, while FLYING is reported on every change between them.
	 */
	public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
	{

		/**
		 * Starts as FLYING, so the first offset of 0 still reports EXPANDED with 100 and sets the
		 * avatar fully opaque.
		 */
		private AppBarState mCurrentState = AppBarState.FLYING;

		@Override
		public final void onOffsetChanged(AppBarLayout appBarLayout, int i)
		{
			if (i == 0)
			{
				if (mCurrentState != AppBarState.EXPANDED)
				{
					onStateChanged(appBarLayout, AppBarState.EXPANDED, 100);
				}
				mCurrentState = AppBarState.EXPANDED;
			}
			else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
			{
				if (mCurrentState != AppBarState.COLLAPSED)
				{
					onStateChanged(appBarLayout, AppBarState.COLLAPSED, 0);
				}
				mCurrentState = AppBarState.COLLAPSED;
			}
			else
			{
				// For a range of 400 and an offset of -100, this gives 100 * 100 / 400 = 25,
				// reported as 75 percent visible. Integer division rounds down before the
				// subtraction.
				int percentage = (Math.abs(i)) * 100 / appBarLayout.getTotalScrollRange(); 
				percentage = 100 - percentage;
				onStateChanged(appBarLayout, AppBarState.FLYING, percentage);
				mCurrentState = AppBarState.FLYING;
			}
		}

		public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int percentage);
	}	
	
	/**
	 * Returns a short label for a timestamp. It gives the today string within 24 hours on the same
	 * day of the month, and the yesterday string within 48 hours on the previous day's day of the
	 * month. Anything older than 364 days gets the full long date, and all else gets the long date
	 * with its year removed. The local time is appended when includingTime is set. 24 * 60 * 60 *
	 * 1000 is 86,400,000 ms and fits in an int. The 364-day bound needs the long literal because
	 * 31,449,600,000 does not.
	 */
	private String getFormattedDate_Short(Context context, long timeInMilis, boolean includingTime)
	{
	    Calendar calendarTime = Calendar.getInstance();
	    calendarTime.setTimeInMillis(timeInMilis);

	    Date date = new Date(timeInMilis);
	    SimpleDateFormat simpleDateFormat;
	    if (android.text.format.DateFormat.is24HourFormat(context))
		{
			simpleDateFormat = new SimpleDateFormat("HH:mm");
		}
		else
		{
			simpleDateFormat = new SimpleDateFormat("hh:mm a");
		}
	    String timeValue = simpleDateFormat.format(date);

	    Calendar now = Calendar.getInstance();

	    Calendar yesterday = Calendar.getInstance();
	    yesterday.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

	    String stringToReturn;
	    
	    if ((System.currentTimeMillis() - timeInMilis) < 24 * 60 * 60 * 1000 && now.get(Calendar.DATE) == calendarTime.get(Calendar.DATE))
	    {
	    	stringToReturn = context.getString(R.string.today);
	    }
	    else if ((System.currentTimeMillis() - timeInMilis) < (2 * 24 * 60 * 60 * 1000) && yesterday.get(Calendar.DATE) == calendarTime.get(Calendar.DATE))
	    {
	    	stringToReturn =  context.getString(R.string.yesterday);
	    }
	    else if (System.currentTimeMillis() - timeInMilis > (364L * 24 * 60 * 60 * 1000))
	    {
	    	java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG);
	    	stringToReturn = dateFormat.format(timeInMilis);
	    }
	    else
	    {
    		SimpleDateFormat simpleDateFormat2 = (SimpleDateFormat)SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault());
    		String pattern = simpleDateFormat2.toPattern();
    		// Strips the year field and the separators around it. For "MMMM d, y" the second regex
    		// removes ", y", leaving "MMMM d". For a pattern such as "d 'de' MMMM 'de' y" the
    		// second regex would stop at the d inside 'de', so patterns that contain "de" use the
    		// first regex, which removes " 'de' y".
    		String yearlessPattern = pattern.replaceAll(pattern.contains("de") ? "[^Mm]*[Yy]+[^Mm]*" : "[^DdMm]*[Yy]+[^DdMm]*" , "");
    		SimpleDateFormat yearlessSDF = new SimpleDateFormat(yearlessPattern, Locale.getDefault());
    		stringToReturn = yearlessSDF.format(timeInMilis);
	    }
	    
	    if (includingTime)
	    {
	    	stringToReturn += " " + timeValue;
	    }
	    
	    return stringToReturn;
	}
	
	/**
	 * Formats an event date without its year, adding a today or yesterday marker. Times under 364
	 * days past the epoch come from dates parsed without a year. They are moved into the current
	 * year, or the previous year if that date is still ahead. For example, March 15, 1970
	 * (6,307,200,000 ms) becomes March 15 of this year once that day has come.
	 */
	private String getFormattedDate_Long(Context context, long timeInMilis)
	{
	    Calendar calendarTime = Calendar.getInstance();
	    calendarTime.setTimeInMillis(timeInMilis);

	    Date date = new Date(timeInMilis);

	    Calendar now = Calendar.getInstance();

	    if (timeInMilis < (364L * 24 * 60 * 60 * 1000))
	    {
	    	Calendar shifted = (Calendar) calendarTime.clone();
	    	shifted.set(Calendar.YEAR, now.get(Calendar.YEAR));
	    	if (shifted.after(now))
	    	{
	    		shifted.add(Calendar.YEAR, -1);
	    	}
	    	timeInMilis = shifted.getTimeInMillis();
	    }

	    Calendar yesterday = Calendar.getInstance();
	    yesterday.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

		SimpleDateFormat simpleDateFormat2 = (SimpleDateFormat)SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault());
		String pattern = simpleDateFormat2.toPattern();
		String regExpPatternTxt = pattern.contains("de") ? "[^Mm]*[Yy]+[^Mm]*" : "[^DdMm]*[Yy]+[^DdMm]*" ;
		String yearlessPattern = pattern.replaceAll(regExpPatternTxt , "");
		SimpleDateFormat yearlessSDF = new SimpleDateFormat(yearlessPattern, Locale.getDefault());
		// Formats the unshifted date. The year is stripped from the pattern, and the month and day
		// are the same before and after the shift.
		String stringToReturn = yearlessSDF.format(date);
    
	    // Compares the shifted time with the current time, and compares day-of-month values, which
	    // the year shift does not change. So an event dated today is marked with the today string.
	    if ((System.currentTimeMillis() - timeInMilis) < 24 * 60 * 60 * 1000 && now.get(Calendar.DATE) == calendarTime.get(Calendar.DATE))
	    {
	    	stringToReturn += "(" + context.getString(R.string.today) + ")";
	    }
	    else if ((System.currentTimeMillis() - timeInMilis) < (2 * 24 * 60 * 60 * 1000) && yesterday.get(Calendar.DATE) == calendarTime.get(Calendar.DATE))
	    {
	    	stringToReturn += " (" + context.getString(R.string.yesterday) + ")";
	    }
    
	    return stringToReturn;
	}
}
