/*
 * Binds the contacts held by ContactsHolder into RecyclerView rows, each with a central view plus
 * a swipe layout that reveals call, SMS, mail and WhatsApp actions, device-state icons and crunch
 * buttons. onBindViewHolder runs five display steps in a fixed order, and later steps overwrite
 * the swipe-enable flags and the central click listener written by earlier ones. Adapter-wide
 * state (the scrolling flag, the deferred-refresh flag, who-are-you mode, checkbox mode and the
 * set of checked IDs) is shared by every row, and switching a mode ends in a full rebind.
 * Selection changes go out through SelectedIDsObserver and placed calls through
 * CallOperationObserver. getCommunicationValueAt and GetItemLayoutResourceID are the overridable
 * points, and here the first returns null.
 */
package com.melrador.ui.mystate.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melrador.analytics.AnalyticsManager_AppContacts;
import com.melrador.helpers.DeviceUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.communicationwithcontacts.CommunicationDetails;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.crunch.CrunchesLogics;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.ImageColors;
import com.melrador.ui.mystate.other.ContactDetailsActivity;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Implements SectionedAdapter for the fast-scroll RecyclerView. Every row shares one view type and
 * one ViewHolder class, ContactsListViewHolder.
 */
public class BaseContactsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private static String TAG = "BaseContactsListAdapter";

    //background that reacts to touches (effect when pressing on an item)
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Resource id of the theme's selectableItemBackground. It is resolved once in the constructor
     * and set on every row view in onCreateViewHolder, so rows show touch feedback.
     */
    protected int mBackground;

    //whether to display phone numbers or not.
    //base class no need to display phone numbers
    protected boolean m_DisplayPhoneNumbers = false;

    //refernece to the activity we are using
    protected Activity m_ContextActivity;
    /**
     * Text to highlight in names and phone numbers; null or empty turns highlighting off. Names
     * are lowercased before matching but this string is not, so it only matches names when it is
     * already lowercase.
     */
    private String m_StringForEmpasis;

    //item we are displaying now that is working in swier layout (when swiping item we display info about it)
    private int openedPosition = RecyclerView.NO_POSITION;
    private int lastRefreshedIndex;

    /**
     * IDs of checked rows. A row contributes its CommunicationDetails.communicationID when it has
     * communication details, and otherwise its ContactModel.ID. Duplicates collapse, so two rows
     * with the same ID both show as checked and uncheck together.
     */
    private Set<Integer> m_CheckedIDsHashSet = new HashSet<Integer>();
    /**
     * Notified with this adapter's own checked set, not a copy, after every toggle, clear and
     * check-all; may stay null.
     */
    SelectedIDsObserver m_SelectedContactsObserver = null;
    /**
     * Told the number of each call started by PerformCallOperation; may stay null.
     */
    CallOperationObserver m_CallOperationObserver = null;
    //whether the list is scrolling or not. this is important for optimizing scrolling
    protected boolean m_IsScrollingNow = false;
    //since the list is scrolling around, then we might request the adapter to refresh itself
    //this might cause the gui to freeze or to be slower
    //so if the list is scrolling, then we need to keep a flag there, and then to refresh the gui after the scrolling ends
    protected boolean m_RefreshOnScrollEnd = false;

    //item that is opened in swipe layout
    SwipeLayout m_OpenedSwipeLayout = null;

    //is user displaying The whoAreYou Option now
    private boolean m_DisplayingWhoAreYouOptionNow = false;

    //whether the user is allowed to display the check boxes
    private boolean m_AllowCheckBoxes = false;
    //does the user displaying now the check boxes
    private boolean m_DisplayingCheckBoxesNow = false;

    //constructor
    public BaseContactsListAdapter(Activity contextActivity) {

        //save references
        m_ContextActivity = contextActivity;

        //save the ripple effect background
        m_ContextActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        // resolveAttribute with resolveRefs true fills the scratch TypedValue; only its resourceId
        // is kept, and onCreateViewHolder applies it to each row.
        mBackground = mTypedValue.resourceId;

        // A non-zero is_who_are_you_always_on theme attribute turns who-are-you mode on from
        // construction. SetDisplayWhoAreYouOption re-reads the same attribute, so under such a
        // theme the mode can never be switched off.
        boolean isWhoAreYouAlwaysOn = (ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on) != 0);
        if (isWhoAreYouAlwaysOn) {
            m_DisplayingWhoAreYouOptionNow = true;
        }
    }

    //return the number of returned items, of this adapter
    @Override
    public int getItemCount() {
        // The row count comes straight from ContactsHolder, so the holder's list and this adapter
        // must stay in step; getContactValueAt indexes that same list.
        return ContactsHolder.GetNumOfRelevantContacts();
    }

    //return contact ModelValue at given position
    public ContactModel getContactValueAt(int position) {
        // Indexes ContactsHolder's relevant-contacts list, the same index space that getItemCount
        // reports.
        ContactModel retContactModel = ContactsHolder.GetContactModelByIndex(position);
        return retContactModel;
    }

    //return the CommunicationDetails Value at given position
    //in the base class, it always return null, as there are no communication details in the base class
    public CommunicationDetails getCommunicationValueAt(int position) {
        // Because this returns null, rows bound by this class take the no-communication branch of
        // DisplayCommunicationDetails, and checkbox IDs fall back to ContactModel.ID. An override
        // that returns details switches both.
        return null;
    }

    //sets the text to emphasize in the contact names and phone numbers
    public void SetStringForEmphasis(String i_StringForEmpasis) {
        // Takes effect only on rows bound afterwards. Nothing here triggers a refresh, so callers
        // refresh the list themselves.
        m_StringForEmpasis = i_StringForEmpasis;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        // A holder that still maps to an adapter position clears the opened position, so the next
        // bind of any row resets a stale swipe offset.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            openedPosition = -1;
        }
    }

    public void SetIsScrollingNow(boolean i_IsScrollingNow) {
        m_IsScrollingNow = i_IsScrollingNow;
        // Leaving the scrolling state flushes a refresh deferred by
        // NotifyDatateSetChangedWhenRelevant with a full notifyDataSetChanged. Any range passed at
        // deferral time is not kept.
        if (!m_IsScrollingNow && m_RefreshOnScrollEnd) {
            notifyDataSetChanged();
        }
    }

    public void Notify_ReceivedContactsFullStatesList() {
        // Full state lists drive the icons in DisplayContactCentralDetails, and those icons are
        // suppressed in who-are-you mode, so no refresh happens while that mode is on.
        if (!m_DisplayingWhoAreYouOptionNow) {
            NotifyDatateSetChangedWhenRelevant();
        }
    }

    public void Notify_ReceivedNumOfAppearancesList(final int firstVisiblePosition, final int lastVisiblePosition) {
        // Appearance counts are shown only in who-are-you mode, so outside it this call does
        // nothing. Inside it, only the visible range is refreshed, and only when the call arrives
        // off the main thread.
        if (m_DisplayingWhoAreYouOptionNow) {
            NotifyDatateSetChangedWhenRelevant(firstVisiblePosition, lastVisiblePosition);
        }
    }

    public void NotifyDatateSetChangedWhenRelevant() {
        // -1 marks "no range", which makes the posted path fall back to a full refresh.
        NotifyDatateSetChangedWhenRelevant(-1, -1);
    }

    public void NotifyDatateSetChangedWhenRelevant(final int firstVisiblePosition, final int lastVisiblePosition) {
        // While scrolling, the refresh is only flagged. It runs later from
        // SetIsScrollingNow(false), which keeps scrolling smooth.
        if (m_IsScrollingNow) {
            m_RefreshOnScrollEnd = true;
        } else {
            // On the main thread the whole list is refreshed at once and the range is ignored. A
            // range is honoured only on the posted path below.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyDataSetChanged();
            } else {
                m_ContextActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A negative or inverted range means refresh
                                                        // everything. Example: range 3..5 calls
                                                        // notifyItemChanged for 3, 4 and 5, while range 5..3
                                                        // calls notifyDataSetChanged.
                                                        if (firstVisiblePosition < 0 || lastVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) {
                                                            notifyDataSetChanged();
                                                        } else {
                                                            for (int currentItemIndex = firstVisiblePosition; currentItemIndex <= lastVisiblePosition; currentItemIndex++) {
                                                                notifyItemChanged(currentItemIndex);
                                                            }
                                                        }
                                                    }
                                                }
                );
            }
        }
    }

    public void SetCallOperationObserver(CallOperationObserver i_CallOperationObserver) {
        m_CallOperationObserver = i_CallOperationObserver;
    }

    /**
     * Storing the permission changes no row by itself. DisplayCheckBoxes uses it to decide whether
     * a long press enters checkbox mode. The observer is replaced together with the flag, so
     * passing null drops selection notifications.
     */
    public void SetAllowCheckBoxes(boolean i_Allow, SelectedIDsObserver i_SelectedContactsObserver) {
        m_AllowCheckBoxes = i_Allow;
        m_SelectedContactsObserver = i_SelectedContactsObserver;
    }

    public void SetDisplayWhoAreYouOption(boolean i_DisplayNow) {
        boolean isWhoAreYouAlwaysOn = (ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on) != 0);
        // An always-on theme keeps the mode on whatever is passed. Every call ends in a full
        // refresh.
        m_DisplayingWhoAreYouOptionNow = (isWhoAreYouAlwaysOn == true) ? true : i_DisplayNow;

        notifyDataSetChanged();
    }

    public boolean GetIsDisplayingWhoAreYouNow() {
        return (m_DisplayingWhoAreYouOptionNow);
    }

    //returns whether the check boxes are displayed, or the whoAreYou option when it is not always on
    public boolean GetIsDisplayingCheckBoxesOrWhoAreYou() {
        // With an always-on theme who-are-you is permanent, so only checkbox mode counts.
        // Otherwise either mode makes the result true.
        boolean isWhoAreYouAlwaysOn = (ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on) != 0);

        boolean returnValue = false;
        if (isWhoAreYouAlwaysOn) {
            returnValue = m_DisplayingCheckBoxesNow;
        } else {
            if (m_DisplayingCheckBoxesNow) {
                returnValue = true;
            } else if (m_DisplayingWhoAreYouOptionNow) {
                returnValue = true;
            }
        }

        return returnValue;
    }

    public void SetDisplayCheckBoxes(boolean i_DisplayNow) {
        m_DisplayingCheckBoxesNow = i_DisplayNow;
        // Clears the opened position so no row keeps a swipe offset across the mode change.
        openedPosition = RecyclerView.NO_POSITION;
        // Leaving checkbox mode empties the selection and notifies the observer.
        if (!i_DisplayNow) {
            ClearAllCheckedContacts();
        }
        // Entering or leaving checkbox mode also turns who-are-you off, unless the theme keeps it
        // on. This call is what triggers the full refresh for the checkbox change.
        SetDisplayWhoAreYouOption(false);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the layout from GetItemLayoutResourceID with the theme touch background
        // applied; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(GetItemLayoutResourceID(), parent, false);
        view.setBackgroundResource(mBackground);
        ContactsListViewHolder contactsListViewHolder = new ContactsListViewHolder(view);
        return contactsListViewHolder;
    }

    //rerturn the resource id for the current layout xml
    protected int GetItemLayoutResourceID() {
        // Subclasses return another layout here. All rows still share it, since the view type is
        // ignored.
        return R.layout.contacts_list_item_big;
    }

    //update the holder with the relevant contact details
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates ContactsListViewHolder instances.
        final ContactsListViewHolder contactsListViewHolder = (ContactsListViewHolder) holder;
        final ContactModel contactModel = getContactValueAt(position);
        final CommunicationDetails communicationDetails = getCommunicationValueAt(position);

        // A recycled row may still be swiped open from its previous contact. openedPosition is
        // private and is only ever set to NO_POSITION in this class, so any bound row with a
        // non-zero offset is snapped shut.
        if (openedPosition != position && contactsListViewHolder.m_SwipeLayout.getOffset() != 0) {
            contactsListViewHolder.m_SwipeLayout.setOffset(0);
        }

        // The order of these steps matters. Central details return the non-regular-state flag used
        // by the swipe analytics. Swipe-enable flags and the central click listener written by
        // earlier steps are then overwritten by DisplayCheckBoxes, and after that by
        // DisplayWhoAreYouOption.
        boolean isInNotRegularStateNow = DisplayContactCentralDetails(contactsListViewHolder, position, contactModel, communicationDetails);
        DisplayContactSwipedDetails(contactsListViewHolder, position, contactModel, communicationDetails, isInNotRegularStateNow);
        DisplayCommunicationDetails(contactsListViewHolder, position, communicationDetails);
        DisplayCheckBoxes(contactsListViewHolder, position, contactModel, communicationDetails);
        DisplayWhoAreYouOption(contactsListViewHolder, position, contactModel);
    }

    private boolean DisplayContactCentralDetails(final ContactsListViewHolder contactsListViewHolder, final int position, final ContactModel contactModel, final CommunicationDetails communicationDetails) {
        Logger.i(TAG, "DisplayContactCentralDetails Started");

        //Set names
        if (contactModel.DisplayName.equals("-2")) {
            // A display name of "-2" is replaced with the localized private_number string on the
            // shared ContactModel itself. Later binds and the swiped view therefore see the
            // replaced name.
            contactModel.DisplayName = m_ContextActivity.getString(R.string.private_number);
        }
        contactsListViewHolder.mBoundString = contactModel.DisplayName;
        contactsListViewHolder.m_ContactNameTextView.setText(contactModel.DisplayName);
        contactsListViewHolder.m_ContactFirstLetterTextView.setText(contactModel.DisplayNameFirstLetter);

        //Set Layout Contact Score Text View
        if (contactModel.Score != 0.0) {
            // Score takes priority over TimesContacted. A score of 3.14159 shows "(3.14)"; a score
            // of 0 with 7 contacts shows "(7)"; with both zero the view is hidden.
            contactsListViewHolder.m_ContactScoreTextView.setText(String.format("(%.2f)", contactModel.Score));
            contactsListViewHolder.m_ContactScoreTextView.setVisibility(View.VISIBLE);
        } else if (contactModel.TimesContacted != 0) {
            contactsListViewHolder.m_ContactScoreTextView.setText("(" + String.valueOf(contactModel.TimesContacted) + ")");
            contactsListViewHolder.m_ContactScoreTextView.setVisibility(View.VISIBLE);
        } else {
            contactsListViewHolder.m_ContactScoreTextView.setVisibility(View.GONE);
        }
        boolean showTimesContactedNumbers = MyStateSharedPreferences.GetShowTimesContactedNumbers(m_ContextActivity);
        // The preference overrides the choice above and hides the count even when one was set.
        if (!showTimesContactedNumbers) {
            contactsListViewHolder.m_ContactScoreTextView.setVisibility(View.GONE);
        }

        //Set Layout Contact Phone Number Text View
        contactsListViewHolder.m_ContactPhoneNumberTextView.setText("");
        // The text was cleared just above, so a recycled row never keeps the previous contact's
        // numbers when this contact shows none.
        if (m_DisplayPhoneNumbers && contactModel.PhoneNumbersList != null) {

            String allPhoneNumbers = "";
            HashSet<String> normalizedPhoneNumbersOfContact = new HashSet<>();
            for (int i = 0; i < contactModel.PhoneNumbersList.size(); i++) {
                ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(i);
                String phoneNumberToDisplay = contactPhoneNumber.PhoneNumber;
                if (!TextUtils.isEmpty(phoneNumberToDisplay)) {
                    // Spaces and dashes are stripped for display, so "050-123 4567" becomes
                    // "0501234567".
                    phoneNumberToDisplay = phoneNumberToDisplay.replace(" ", "").replace("-", "");
                }

                //numbers without a normalized form are always displayed
                String normalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
                // Numbers that share a normalized form are shown once, in list order, so the first
                // spelling wins. An empty normalized form skips the check and is always shown.
                if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
                    //if this is a phone number that is already at the list of normalized phone numbers that should be displayed, then no need to display it again
                    if (normalizedPhoneNumbersOfContact.contains(normalizedPhoneNumber)) {
                        continue;
                    } else {
                        normalizedPhoneNumbersOfContact.add(normalizedPhoneNumber);
                    }
                }

                //if this is not the first phone number at the list, then put a new line
                if (!TextUtils.isEmpty(allPhoneNumbers)) {
                    allPhoneNumbers += "\n";
                }

                allPhoneNumbers += phoneNumberToDisplay;
            }

            contactsListViewHolder.m_ContactPhoneNumberTextView.setText(allPhoneNumbers);
        }
        // Visibility follows the final text, so the view is hidden both when numbers are off and
        // when the list produced nothing.
        if (TextUtils.isEmpty(contactsListViewHolder.m_ContactPhoneNumberTextView.getText())) {
            contactsListViewHolder.m_ContactPhoneNumberTextView.setVisibility(View.GONE);
        } else {
            contactsListViewHolder.m_ContactPhoneNumberTextView.setVisibility(View.VISIBLE);
        }

        //set the contact photo image
        if (contactModel.PhotoID != 0) {
            // With a photo, the letter and border are removed. Any tint left by an earlier
            // letter-avatar bind is cleared before the photo loads from the Contacts provider.
            final CircleImageView circleImageView = (CircleImageView) contactsListViewHolder.m_ContactAvatarImageView;
            circleImageView.setBorderWidth(0);
            contactsListViewHolder.m_ContactFirstLetterTextView.setVisibility(View.GONE);
            circleImageView.setImageResource(0);//reset the old ImageUri
            circleImageView.clearColorFilter();
            // The URI is built from the contact ID, not from PhotoID; PhotoID only decides whether
            // to try loading a photo.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactModel.ID);
            Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            circleImageView.setImageURI(uri);
        } else {
            contactsListViewHolder.m_ContactFirstLetterTextView.setVisibility(View.VISIBLE);
            contactsListViewHolder.m_ContactFirstLetterTextView2.setVisibility(View.VISIBLE);
            final CircleImageView circleImageView = (CircleImageView) contactsListViewHolder.m_ContactAvatarImageView;
            // Without a photo, the avatar shows the first letter over a background. The background
            // is tinted with MULTIPLY using a color string from ImageColors for the display name,
            // and a border of width 2 uses the same color.
            int color = Color.parseColor(ImageColors.GetNameColor(contactModel.DisplayName));
            circleImageView.setImageResource(R.drawable.contact_image_background);
            circleImageView.setBorderWidth(2);
            circleImageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            circleImageView.setBorderColor(color);
        }

        //check if the contact is favorite or not
        if (contactModel.ISStarred) {
            contactsListViewHolder.m_ContactIsStarredImageView.setVisibility(View.VISIBLE);
        } else {
            contactsListViewHolder.m_ContactIsStarredImageView.setVisibility(View.GONE);
        }


        //reset the device and state icons
        contactsListViewHolder.m_ContactDeviceIsLandlineImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactDeviceIsMobileImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsInConverationImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsOffImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsAppleImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateAbsortionImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateBatteryChargingImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateBatteryLowImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsSilentImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsVibrateImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsInAnotherTimezoneImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactStateDeviceIsNotRegularImageView.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactRowCrunch.setVisibility(View.GONE);
        contactsListViewHolder.m_ContactRowUncrunch.setVisibility(View.GONE);
        // Becomes true for in-call, phone-off, low battery while not charging, silent, vibrate, or
        // a different time zone. It is returned to onBindViewHolder and handed to the swipe
        // analytics.
        boolean isInNotRegularStateNow = false;
        if (contactModel.PhoneNumbersList != null && !contactModel.PhoneNumbersList.isEmpty()) {
            //we are checking here all numbers, but we display for first one that has a state model.
            boolean alreadyFoundAPhoneStateOfThisContact = false;
            // The loop stops after the first number that has a state model. Numbers before that
            // one still set their device icons, so several device icons can show. In who-are-you
            // mode no state is used, so every number is visited.
            for (int currentPhoneNumberIndex = 0; currentPhoneNumberIndex < contactModel.PhoneNumbersList.size() && (alreadyFoundAPhoneStateOfThisContact == false); currentPhoneNumberIndex++) {

                ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(currentPhoneNumberIndex);

                final String normalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;

                //set the click listeners of the crunch and uncrunch buttons
                contactsListViewHolder.m_ContactRowCrunch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrunchesLogics.Crunch_Activate(m_ContextActivity, normalizedPhoneNumber);
                    }
                });
                contactsListViewHolder.m_ContactRowUncrunch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrunchesLogics.Crunch_Deactivate(m_ContextActivity, normalizedPhoneNumber);
                    }
                });


                if (m_DisplayPhoneNumbers) {
                    boolean isMobile = contactPhoneNumber.IsMobile;
                    //phone numbers that are not mobile are displayed as landline
                    if (isMobile) {
                        contactsListViewHolder.m_ContactDeviceIsMobileImageView.setVisibility(View.VISIBLE);
                    } else {
                        contactsListViewHolder.m_ContactDeviceIsLandlineImageView.setVisibility(View.VISIBLE);
                    }
                }

                ContactStateModel contactStateModel = ContactsHolder.GetContactFullStateModel_IfExists(normalizedPhoneNumber);
                // Device state is hidden in who-are-you mode, which is why
                // Notify_ReceivedContactsFullStatesList skips refreshing then.
                if (m_DisplayingWhoAreYouOptionNow) {
                    contactStateModel = null;
                }
                if (contactStateModel != null) {
                    alreadyFoundAPhoneStateOfThisContact = true;
                    // In a call, and with the phone off below, only one crunch button shows. It is
                    // uncrunch if this user already crunched the number and crunch otherwise, each
                    // with its own themed icon.
                    if (contactStateModel.IsInConversation) {
                        contactsListViewHolder.m_ContactStateDeviceIsInConverationImageView.setVisibility(View.GONE);

                        if (contactStateModel.IsCrunchedByMe) {
                            contactsListViewHolder.m_ContactRowUncrunch.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_uncrunch_call));
                            contactsListViewHolder.m_ContactRowUncrunch.setVisibility(View.VISIBLE);
                        } else {
                            contactsListViewHolder.m_ContactRowCrunch.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_crunch_call));
                            contactsListViewHolder.m_ContactRowCrunch.setVisibility(View.VISIBLE);
                        }
                        isInNotRegularStateNow = true;
                    } else if (contactStateModel.IsPhoneOff) {
                        contactsListViewHolder.m_ContactStateDeviceIsOffImageView.setVisibility(View.GONE);

                        if (contactStateModel.IsCrunchedByMe) {
                            contactsListViewHolder.m_ContactRowUncrunch.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_uncrunch_off));
                            contactsListViewHolder.m_ContactRowUncrunch.setVisibility(View.VISIBLE);
                        } else {
                            contactsListViewHolder.m_ContactRowCrunch.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_crunch_off));
                            contactsListViewHolder.m_ContactRowCrunch.setVisibility(View.VISIBLE);
                        }
                        isInNotRegularStateNow = true;
                    } else {
                        boolean isAppleDevice = (!TextUtils.isEmpty(contactStateModel.DeviceType) && contactStateModel.DeviceType.equals("Apple"));
                        if (isAppleDevice) {
                            //we dont show apple image
                        }

                        // The remaining conditions share one non-regular icon, so any one of them
                        // is enough to show it.
                        if (!contactStateModel.IsCharging && contactStateModel.IsBatteryLow) {
                            contactsListViewHolder.m_ContactStateDeviceIsNotRegularImageView.setVisibility(View.VISIBLE);
                            isInNotRegularStateNow = true;
                        }

                        if (contactStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Silent) {
                            contactsListViewHolder.m_ContactStateDeviceIsNotRegularImageView.setVisibility(View.VISIBLE);
                            isInNotRegularStateNow = true;
                        } if (contactStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Vibrate) {
                            contactsListViewHolder.m_ContactStateDeviceIsNotRegularImageView.setVisibility(View.VISIBLE);
                            isInNotRegularStateNow = true;
                        }

                        //the contact's time zone is known and differs from mine
                        if (contactStateModel.TimeZone != -100.0F &&
                                Math.abs(contactStateModel.TimeZone + DeviceUtils.GetMyTimeZoneHours()) < 50 &&
                                Math.abs(contactStateModel.TimeZone - DeviceUtils.GetMyTimeZoneHours()) > 0.0001) {
                            // Example: contact at 3 hours and device at 2. The value is not -100,
                            // 3+2=5 is below 50, and the difference of 1 exceeds 0.0001, so the
                            // icon shows. Zones equal within 0.0001 do not show it.
                            contactsListViewHolder.m_ContactStateDeviceIsNotRegularImageView.setVisibility(View.VISIBLE);
                            isInNotRegularStateNow = true;
                        }
                    }
                }
            }
        }


        //if we have string for empasis, then set it on the contact name and if exists on the contact phone number
        if (!TextUtils.isEmpty(m_StringForEmpasis)) {
            // Emphasis reads back the texts just set, so it applies to the stripped phone numbers
            // and to the replaced private-number name.
            String contactName = contactsListViewHolder.m_ContactNameTextView.getText().toString();
            String contactPhoneNumber = contactsListViewHolder.m_ContactPhoneNumberTextView.getText().toString();
            // Only the first match is styled. Example: name "Dana Levi" with emphasis "lev" gives
            // indices 5 to 8, shown in bold with a fixed color. An uppercase emphasis never
            // matches because only the name is lowercased.
            if (!TextUtils.isEmpty(contactName) && contactName.toLowerCase().contains(m_StringForEmpasis)) {
                int firstIndex = contactName.toLowerCase().indexOf(m_StringForEmpasis);
                int lastIndex = firstIndex + m_StringForEmpasis.length();
                SpannableStringBuilder str = new SpannableStringBuilder(contactName);
                str.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                str.setSpan(fcs, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                contactsListViewHolder.m_ContactNameTextView.setText(str);
            }
            // Phone numbers are matched case-sensitively on the displayed multi-line text, again
            // first occurrence only.
            if (!TextUtils.isEmpty(contactPhoneNumber) && contactPhoneNumber.contains(m_StringForEmpasis)) {
                int firstIndex = contactPhoneNumber.indexOf(m_StringForEmpasis);
                int lastIndex = firstIndex + m_StringForEmpasis.length();
                SpannableStringBuilder str = new SpannableStringBuilder(contactPhoneNumber);
                str.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                str.setSpan(fcs, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                contactsListViewHolder.m_ContactPhoneNumberTextView.setText(str);
            }
        }

        Logger.i(TAG, "DisplayContactCentralDetails Finished");
        return (isInNotRegularStateNow);
    }

    /**
     * Fills the swipe-revealed side of a row: a second name and avatar, a state-dependent
     * background and icons, and call, SMS, mail and WhatsApp actions built from this contact's
     * numbers. The listeners capture this bind's lists and state, so they are rebuilt on every
     * bind.
     */
    public void DisplayContactSwipedDetails(final ContactsListViewHolder holder, final int position, final ContactModel contactModel, final CommunicationDetails communicationDetails, boolean isInNotRegularStateNow) {
        Logger.i(TAG, "DisplayContactSwipedDetails Started");

        //display layout
        holder.m_ContactNameTextView2.setText(contactModel.DisplayName);
        holder.m_ContactNameTextView2.setVisibility(View.VISIBLE);

        // The in-call and phone-off name variants both get the name now but start hidden; the
        // state branch below shows at most one of them.
        holder.m_ContactDisplayNameInCallLinearLayout.setVisibility(View.GONE);
        holder.m_ContactNameInCallTextView.setText(contactModel.DisplayName);
        holder.m_ContactDisplayNameDeviceIsOffLayout.setVisibility(View.GONE);
        holder.m_ContactNameDeviceIsOffTextView.setText(contactModel.DisplayName);


        holder.m_ContactFirstLetterTextView2.setText(contactModel.DisplayNameFirstLetter);
        // Tapping the swiped avatar opens the details screen and closes the swipe.
        holder.m_ContactAvatarImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemWasClicked(contactModel, communicationDetails);
                holder.m_SwipeLayout.reset();
            }
        });
        // Uses the same photo URI scheme as the central avatar, built from ContactModel.ID.
        if (contactModel.PhotoID != 0) {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactModel.ID);
            Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            holder.m_ContactAvatarImageView2.setImageURI(uri);
            holder.m_ContactFirstLetterTextView2.setVisibility(View.GONE);
        } else {
            holder.m_ContactAvatarImageView2.setImageResource(R.drawable.contact_image_background);
            holder.m_ContactFirstLetterTextView2.setVisibility(View.VISIBLE);
        }

        //reset the swiped layout to its default state
        holder.m_ContactDisplayNameInCallLinearLayout.setVisibility(View.GONE);
        holder.m_ContactDisplayNameDeviceIsOffLayout.setVisibility(View.GONE);
        holder.m_NotifyMeRelativeLayout.setVisibility(View.GONE);
        holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.GONE);
        holder.m_IconMuteOrVibrateLinearLayout.setVisibility(View.GONE);
        holder.m_IconChargingOrBatteryLowLinearLayout.setVisibility(View.GONE);
        holder.m_ContactDetailsAutomaticIconsRL.setVisibility(View.GONE);
        holder.m_IconTimeZoneLinearLayout.setVisibility(View.GONE);


        // Takes the state of the first phone number that has one, in list order.
        ContactStateModel currentContactFullStateModel = null;

        //phone numbers of this contact to call
        final ArrayList<String> callPhoneNumbers = new ArrayList<String>();

        //mobile phone numbers of this contact to send sms to
        final ArrayList<String> smsPhoneNumbers = new ArrayList<String>();

        //whatsapp phone numbers of this contact
        final ArrayList<String> whatsAppPhoneNumbers = new ArrayList<String>();


        List<ContactPhoneNumber> contactPhoneNumbersList = contactModel.PhoneNumbersList;
        if (contactPhoneNumbersList != null) {
            HashSet<String>alreadyUsedNormalizedNumbers = new HashSet<>();
            // The locals restart for each entry. Every entry whose normalized number is new adds
            // its PhoneNumber to the call list, its number to the SMS list if mobile, and "+" plus
            // the normalized number to the WhatsApp list if flagged. Example: mobile entry A and
            // landline entry B with different normalized forms give calls [A, B] and SMS [A]; a
            // third entry normalizing like A adds nothing.
            for (ContactPhoneNumber contactPhoneNumber : contactPhoneNumbersList) {
                String callPhoneNumber = "";
                String smsPhoneNumber = "";
                String whatsappPhoneNumber = "";

                // The state lookup runs for each entry until one is found, including entries later
                // skipped as duplicates.
                if (currentContactFullStateModel == null) {
                    currentContactFullStateModel = ContactsHolder.GetContactFullStateModel_IfExists(contactPhoneNumber.NormalizedPhoneNumber);
                }

                if (!alreadyUsedNormalizedNumbers.contains(contactPhoneNumber.NormalizedPhoneNumber)) {
                    alreadyUsedNormalizedNumbers.add(contactPhoneNumber.NormalizedPhoneNumber);
                    if (TextUtils.isEmpty(callPhoneNumber) || contactPhoneNumber.IsSuperPrimary) {
                        callPhoneNumber = contactPhoneNumber.PhoneNumber;
                    }
                    if (contactPhoneNumber.IsMobile && TextUtils.isEmpty(smsPhoneNumber)) {
                        smsPhoneNumber = contactPhoneNumber.PhoneNumber;
                    }
                    if (contactPhoneNumber.IsWhatsAppNumber && TextUtils.isEmpty(whatsappPhoneNumber)) {
                        // WhatsApp uses the normalized number with a leading "+", not the
                        // displayed one; for example, normalized "15551234" becomes "+15551234".
                        whatsappPhoneNumber = "+" + contactPhoneNumber.NormalizedPhoneNumber;
                    }
                }

                if (!TextUtils.isEmpty(callPhoneNumber)) {
                    callPhoneNumbers.add(callPhoneNumber);
                }
                if (!TextUtils.isEmpty(smsPhoneNumber)) {
                    smsPhoneNumbers.add(smsPhoneNumber);
                }
                if (!TextUtils.isEmpty(whatsappPhoneNumber)) {
                    whatsAppPhoneNumbers.add(whatsappPhoneNumber);
                }
            }
        }
        // Final copy so the notify listener below can capture it.
        final ContactStateModel currentContactFullStateModelFinal = currentContactFullStateModel;

        //set default background color
        int regularBackgroundColor = Color.parseColor("#43545B");
        // This default background applies unless the state is in-call or phone-off; those branches
        // set their own color below.
        holder.m_SwipeLinearLayout.setBackgroundColor(regularBackgroundColor);

        // The listener is set on every bind, but the button is made visible only in the in-call
        // and phone-off branches, where a state model exists. There it toggles crunch on the
        // state's phone number.
        holder.m_NotifyMeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentContactFullStateModelFinal.IsCrunchedByMe) {
                    CrunchesLogics.Crunch_Deactivate(m_ContextActivity, currentContactFullStateModelFinal.PhoneNumber);
                } else {
                    CrunchesLogics.Crunch_Activate(m_ContextActivity, currentContactFullStateModelFinal.PhoneNumber);
                }
            }
        });

        if (currentContactFullStateModel != null) {
            // In a call, the name moves to the in-call layout, and the notify button shows the
            // uncrunch or crunch icon matching IsCrunchedByMe.
            if (currentContactFullStateModel.IsInConversation) {
                int inCallBackgroundColor = Color.parseColor("#264149");
                holder.m_SwipeLinearLayout.setBackgroundColor(inCallBackgroundColor);

                holder.m_ContactDisplayNameInCallLinearLayout.setVisibility(View.VISIBLE);
                holder.m_ContactNameTextView2.setVisibility(View.GONE);
                if (currentContactFullStateModel.IsCrunchedByMe) {
                    holder.m_NotifyUnnotifyImageView.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_uncrunch_call));
                } else {
                    holder.m_NotifyUnnotifyImageView.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_crunch_call));
                }
                holder.m_NotifyMeRelativeLayout.setVisibility(View.VISIBLE);
            } else if (currentContactFullStateModel.IsPhoneOff) {
                int phoneOffBackgroundColor = Color.parseColor("#264149");
                holder.m_SwipeLinearLayout.setBackgroundColor(phoneOffBackgroundColor);

                holder.m_ContactDisplayNameDeviceIsOffLayout.setVisibility(View.VISIBLE);
                holder.m_ContactNameTextView2.setVisibility(View.GONE);
                if (currentContactFullStateModel.IsCrunchedByMe) {
                    holder.m_NotifyUnnotifyImageView.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_uncrunch_off));
                } else {
                    holder.m_NotifyUnnotifyImageView.setImageResource(com.melrador.businesspopup.internals.ui.themes.ThemesValuesRetriever.resolveAttribute(m_ContextActivity, R.attr.contact_row_crunch_off));
                }
                holder.m_NotifyMeRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                // Counts the automatic icons shown, at most three. One comes from ringer mode, one
                // from charging or low battery (charging wins), and one from the time zone.
                int automaticIconsNumberDisplayed = 0;
                if (currentContactFullStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Silent) {
                    automaticIconsNumberDisplayed++;
                    holder.m_IconMuteOrVibrateLinearLayout.setVisibility(View.VISIBLE);
                    holder.m_IconMuteOrVibrateImageView.setImageResource(R.drawable.widget_silent_icon);
                    holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
                } else if (currentContactFullStateModel.PhoneRingerMode == ContactStateModel.PhoneRingerModeEnum.Vibrate) {
                    automaticIconsNumberDisplayed++;
                    holder.m_IconMuteOrVibrateLinearLayout.setVisibility(View.VISIBLE);
                    holder.m_IconMuteOrVibrateImageView.setImageResource(R.drawable.widget_vibrate_icon);
                    holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
                }
                if (currentContactFullStateModel.IsCharging) {
                    automaticIconsNumberDisplayed++;
                    holder.m_IconChargingOrBatteryLowLinearLayout.setVisibility(View.VISIBLE);
                    holder.m_IconChargingOrBatteryLowImageView.setImageResource(R.drawable.widget_charging_icon);
                    holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);

                } else if (currentContactFullStateModel.IsBatteryLow) {
                    automaticIconsNumberDisplayed++;
                    holder.m_IconChargingOrBatteryLowLinearLayout.setVisibility(View.VISIBLE);
                    holder.m_IconChargingOrBatteryLowImageView.setImageResource(R.drawable.widget_low_battry_icon);
                    holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
                }
                //the contact's time zone is known and differs from mine
                if (currentContactFullStateModel.TimeZone != -100.0F &&
                        Math.abs(currentContactFullStateModel.TimeZone + DeviceUtils.GetMyTimeZoneHours()) < 50 &&
                        Math.abs(currentContactFullStateModel.TimeZone - DeviceUtils.GetMyTimeZoneHours()) > 0.0001) {
                    automaticIconsNumberDisplayed++;
                    holder.m_IconTimeZoneLinearLayout.setVisibility(View.VISIBLE);
                    holder.m_ContactDetailsAutomaticIconsRelativeLayout.setVisibility(View.VISIBLE);
                }

                // All separator lines are reset before the count picks a layout, so recycled rows
                // do not keep old lines.
                holder.m_ContactAutomaticIconsSingleLine.setVisibility(View.GONE);
                holder.m_ContactAutomaticIconsTopLine.setVisibility(View.INVISIBLE);
                holder.m_ContactAutomaticIconsMiddleLine.setVisibility(View.INVISIBLE);
                holder.m_ContactAutomaticIconsBottomLine.setVisibility(View.INVISIBLE);

                // Example: vibrate plus charging give 2, which shows only the middle line. All
                // three give the top and bottom lines, and one gives the single line.
                switch (automaticIconsNumberDisplayed) {
                    case 0:
                        //positions already good
                        break;
                    case 1:
                        holder.m_ContactAutomaticIconsSingleLine.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.m_ContactAutomaticIconsMiddleLine.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.m_ContactAutomaticIconsTopLine.setVisibility(View.VISIBLE);
                        holder.m_ContactAutomaticIconsBottomLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }


        // One number is called directly. Several numbers open a chooser, and the pick goes through
        // the same call path.
        holder.m_CallOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callPhoneNumbers != null && !callPhoneNumbers.isEmpty()) {
                    if (callPhoneNumbers.size() == 1) {
                        String phoneNumber = callPhoneNumbers.get(0);
                        PerformCallOperation(holder, phoneNumber);
                    } else {
                        final CharSequence[] phoneNumbers = callPhoneNumbers.toArray(new String[callPhoneNumbers.size()]);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_ContextActivity);
                        dialogBuilder.setTitle(R.string.select_phone_number);
                        dialogBuilder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                String selectedText = phoneNumbers[item].toString();  //Selected phone number
                                PerformCallOperation(holder, selectedText);
                            }
                        });
                        AlertDialog alertDialogObject = dialogBuilder.create();

                        // Show the Alert Dialog box
                        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        // System dialogs are asked to close before the chooser is shown as a
                        // system-alert window.
                        m_ContextActivity.sendBroadcast(it);
                        alertDialogObject.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialogObject.show();
                    }

                }
            }
        });
        // The call button shows only when at least one number exists; SMS and WhatsApp follow the
        // same rule below.
        if (!callPhoneNumbers.isEmpty()) {
            holder.m_CallOptionImageView.setVisibility(View.VISIBLE);
        } else {
            holder.m_CallOptionImageView.setVisibility(View.GONE);
        }

        holder.m_MessageOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(TAG, "OnReceive Started");
                // Same single-or-chooser flow as calls, using the mobile-only SMS list.
                if (smsPhoneNumbers != null && !smsPhoneNumbers.isEmpty()) {
                    if (smsPhoneNumbers.size() == 1) {
                        String phoneNumber = smsPhoneNumbers.get(0);
                        PerformSMSOperation(holder, phoneNumber);
                    } else {
                        final CharSequence[] phoneNumbers = smsPhoneNumbers.toArray(new String[smsPhoneNumbers.size()]);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_ContextActivity);
                        dialogBuilder.setTitle(R.string.select_phone_number);
                        dialogBuilder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                String selectedText = phoneNumbers[item].toString();  //Selected phone number
                                PerformSMSOperation(holder, selectedText);
                            }
                        });
                        AlertDialog alertDialogObject = dialogBuilder.create();

                        // Show the Alert Dialog box
                        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        m_ContextActivity.sendBroadcast(it);
                        alertDialogObject.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialogObject.show();
                    }
                    Logger.i(TAG, "OnReceive Finished");
                }
            }
        });
        if (!smsPhoneNumbers.isEmpty()) {
            holder.m_MessageOptionImageView.setVisibility(View.VISIBLE);
        } else {
            holder.m_MessageOptionImageView.setVisibility(View.GONE);
        }


        // Sends to the first email address only. The button is visible only when that list is
        // non-empty, so get(0) is reached through a visible button.
        holder.m_MailOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailAddress = contactModel.EmailAddressesList.get(0).EmailAddress;
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                m_ContextActivity.startActivity(emailIntent);

                // Close the system dialogs
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                m_ContextActivity.sendBroadcast(it);

                //reset the swipe to original state
                holder.m_SwipeLayout.reset();

            }
        });
        // Mail is hidden during a call, when there are no addresses, or when the contact has no
        // callable number.
        if ((currentContactFullStateModel != null && currentContactFullStateModel.IsInConversation) || contactModel.EmailAddressesList == null || contactModel.EmailAddressesList.isEmpty() || callPhoneNumbers.isEmpty()) {
            holder.m_MailOptionImageView.setVisibility(View.GONE);
        } else {
            holder.m_MailOptionImageView.setVisibility(View.VISIBLE);
        }


        // WhatsApp numbers already carry the "+" prefix added above.
        holder.m_WhatsAppOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whatsAppPhoneNumbers != null && !whatsAppPhoneNumbers.isEmpty()) {
                    if (whatsAppPhoneNumbers.size() == 1) {
                        String phoneNumber = whatsAppPhoneNumbers.get(0);
                        PerformWhatsAppOperation(holder, phoneNumber);
                    } else {
                        final CharSequence[] phoneNumbers = whatsAppPhoneNumbers.toArray(new String[whatsAppPhoneNumbers.size()]);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_ContextActivity);
                        dialogBuilder.setTitle(R.string.select_phone_number);
                        dialogBuilder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                String selectedText = phoneNumbers[item].toString();  //Selected phone number
                                PerformWhatsAppOperation(holder, selectedText);
                            }
                        });
                        AlertDialog alertDialogObject = dialogBuilder.create();

                        // Show the Alert Dialog box
                        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        m_ContextActivity.sendBroadcast(it);
                        alertDialogObject.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialogObject.show();
                    }
                }
            }
        });
        if (!whatsAppPhoneNumbers.isEmpty()) {
            holder.m_WhatsAppOptionImageView.setVisibility(View.VISIBLE);
        } else {
            holder.m_WhatsAppOptionImageView.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind so it captures this row's contact and
        // non-regular-state flag.
        holder.m_SwipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

                // Only one row stays open: reaching the clamp on another row animates the previous
                // one shut.
                if (m_OpenedSwipeLayout != null && m_OpenedSwipeLayout != swipeLayout) {
                    m_OpenedSwipeLayout.animateReset();
                }
                // In right-to-left layouts the direction is flipped, so afterwards false leads to
                // the details branch and true to calling.
                boolean isRightToLeft = m_ContextActivity.getResources().getBoolean(R.bool.is_right_to_left);
                //when swiping to the left (to see contact details), then this is the right swipe in RTL language, and left swipe at LTR language
                if (isRightToLeft) {
                    if (moveToRight) {
                        moveToRight = false;
                    } else {
                        moveToRight = true;
                    }
                }
                // A right swipe calls the first stored number, not the super-primary number that
                // the call button prefers.
                String phoneNumberToCall = (contactModel.PhoneNumbersList != null && !contactModel.PhoneNumbersList.isEmpty()) ? contactModel.PhoneNumbersList.get(0).PhoneNumber : null;
                // A missing number or a number of "-2" cannot be called, so the row snaps back instead.
                if (phoneNumberToCall == null || phoneNumberToCall.equals("-2")) {
                    swipeLayout.setOffset(0);
                } else if (moveToRight == false) {
                    // Revealing details is recorded for analytics together with the
                    // non-regular-state flag, and this row becomes the one closed on the next
                    // swipe elsewhere.
                    AnalyticsManager_AppContacts.Swiped_To_See_Contacts(m_ContextActivity, isInNotRegularStateNow);
                    m_OpenedSwipeLayout = swipeLayout;
                } else {
                    AnalyticsManager_AppContacts.Swiped_To_Call(m_ContextActivity);
                    // Swipe-to-call starts the call at once, and PerformCallOperation closes the
                    // row after a delay.
                    PerformCallOperation(holder, phoneNumberToCall);
                }
            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });


        Logger.i(TAG, "DisplayContactSwipedDetails Finished");
    }

    /**
     * Shows call-log style info for a row. Every icon is hidden first so recycled rows start
     * clean. Swipe flags set here may be overridden by the later checkbox and who-are-you steps.
     */
    public void DisplayCommunicationDetails(ContactsListViewHolder holder, final int position, final CommunicationDetails communicationDetails) {
        Logger.i(TAG, "DisplayCommunicationDetails Started");

        //reset communication icons
        holder.m_CommunicationIsOutgoingImageView.setVisibility(View.GONE);
        holder.m_CommunicationIsIncomingImageView.setVisibility(View.GONE);
        holder.m_CommunicationIsMissedImageView.setVisibility(View.GONE);
        holder.m_CommunicationIsRejectedImageView.setVisibility(View.GONE);
        holder.m_CommunicationTimeTextview.setVisibility(View.GONE);
        holder.m_ContactRecentsNumberTextView.setVisibility(View.GONE);

        // Plain contact rows hide the no-number layouts and allow swiping.
        if (communicationDetails == null) {
            holder.m_NoNumberLinearLayout1.setVisibility(View.GONE);
            holder.m_NoNumberLinearLayout2.setVisibility(View.GONE);
            holder.m_SwipeLayout.setLeftSwipeEnabled(true);
            holder.m_SwipeLayout.setRightSwipeEnabled(true);
            Logger.i(TAG, "DisplayCommunicationDetails Finished - no communication details");
            return;
        }

        // A dialed number of "-2" shows the no-number layouts and blocks both swipe directions;
        // DisplayWhoAreYouOption repeats this rule when it recomputes swipe flags.
        if (communicationDetails.dialedPhoneNumber.equals("-2")) {
            holder.m_NoNumberLinearLayout1.setVisibility(View.VISIBLE);
            holder.m_NoNumberLinearLayout2.setVisibility(View.VISIBLE);
            holder.m_SwipeLayout.setLeftSwipeEnabled(false);
            holder.m_SwipeLayout.setRightSwipeEnabled(false);
        } else {
            holder.m_NoNumberLinearLayout1.setVisibility(View.GONE);
            holder.m_NoNumberLinearLayout2.setVisibility(View.GONE);
            holder.m_SwipeLayout.setLeftSwipeEnabled(true);
            holder.m_SwipeLayout.setRightSwipeEnabled(true);
        }


        // A count shows only for grouped entries: 4 gives " (4)", and a single communication shows
        // nothing.
        if (communicationDetails.numOfCommunications > 1) {
            holder.m_ContactRecentsNumberTextView.setText(" (" + communicationDetails.numOfCommunications + ")");
            holder.m_ContactRecentsNumberTextView.setVisibility(View.VISIBLE);
        }

        //Set recents images
        if (communicationDetails.connectionType.equals("1")) {
            // Codes "1", "2", "3" and "5" map to the incoming, outgoing, missed and rejected
            // icons. Any other code shows no direction icon, but the time still shows.
            holder.m_CommunicationIsIncomingImageView.setVisibility(View.VISIBLE);
        }
        if (communicationDetails.connectionType.equals("2")) {
            holder.m_CommunicationIsOutgoingImageView.setVisibility(View.VISIBLE);
        }
        if (communicationDetails.connectionType.equals("3")) {
            holder.m_CommunicationIsMissedImageView.setVisibility(View.VISIBLE);
        }
        if (communicationDetails.connectionType.equals("5")) {
            holder.m_CommunicationIsRejectedImageView.setVisibility(View.VISIBLE);
        }
        holder.m_CommunicationTimeTextview.setVisibility(View.VISIBLE);

        // Only the time of day is shown, with no date.
        String communicationTimeString = getFormattedTime(m_ContextActivity, communicationDetails.timeOfConnection);
        holder.m_CommunicationTimeTextview.setText(communicationTimeString);

        Logger.i(TAG, "DisplayCommunicationDetails Finished");
    }

    /**
     * Sets checkbox visibility and state, the central click listener, and, when allowed, the long
     * press that starts selection.
     */
    private void DisplayCheckBoxes(final ContactsListViewHolder contactsListViewHolder, final int position, final ContactModel contactModel, final CommunicationDetails communicationDetails) {

        if (m_DisplayingCheckBoxesNow) {
            contactsListViewHolder.m_ContactCheckBox.setVisibility(View.VISIBLE);
            // Checkbox mode blocks swiping so drags do not fight with selection;
            // DisplayWhoAreYouOption may reset these flags afterwards.
            contactsListViewHolder.m_SwipeLayout.setLeftSwipeEnabled(false);
            contactsListViewHolder.m_SwipeLayout.setRightSwipeEnabled(false);
        } else {
            contactsListViewHolder.m_ContactCheckBox.setVisibility(View.GONE);
            contactsListViewHolder.m_SwipeLayout.setLeftSwipeEnabled(true);
            contactsListViewHolder.m_SwipeLayout.setRightSwipeEnabled(true);
        }
        boolean isChecked = false;
        if (communicationDetails != null) {
            // The checked state is looked up with the same ID rule ToggleChecked uses, so it
            // survives rebinding.
            isChecked = m_CheckedIDsHashSet.contains(communicationDetails.communicationID);
        } else {
            isChecked = m_CheckedIDsHashSet.contains(contactModel.ID);
        }
        contactsListViewHolder.m_ContactCheckBox.setChecked(isChecked);

        contactsListViewHolder.mCentralLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a swiped-open row are ignored, so closing the swipe does not also open
                // or toggle the row. In checkbox mode a tap toggles; otherwise it opens details.
                // Who-are-you mode replaces this listener.
                if (contactsListViewHolder.m_SwipeLayout.getOffset() == 0) {
                    if (m_DisplayingCheckBoxesNow) {
                        ToggleChecked(contactModel, communicationDetails);
                    } else {
                        ItemWasClicked(contactModel, communicationDetails);
                    }
                }
            }
        });

        //these are related for selecting/deselecting contacts
        if (m_AllowCheckBoxes) {
            // A long press toggles this row and then forces checkbox mode on. Even if the toggle
            // emptied the selection and left the mode, the following call turns it back on with no
            // rows checked.
            contactsListViewHolder.mCentralLinearLayout.setLongClickable(true);
            contactsListViewHolder.mCentralLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ToggleChecked(contactModel, communicationDetails);
                    SetDisplayCheckBoxes(true);
                    return (true);
                }
            });
        }
    }

    /**
     * Shows appearance counts and the who-are-you indicator. When the mode is off it resets the
     * swipe flags, and when it is on it takes over the central tap.
     */
    private void DisplayWhoAreYouOption(final ContactsListViewHolder contactsListViewHolder, final int position, final ContactModel contactModel) {

        if (m_DisplayingWhoAreYouOptionNow) {
            int numOfAppearances = 0;
            if (contactModel.PhoneNumbersList != null && !contactModel.PhoneNumbersList.isEmpty()) {
                //sum the appearances of all the numbers of the contact
                for (int currentPhoneNumberIndex = 0; currentPhoneNumberIndex < contactModel.PhoneNumbersList.size(); currentPhoneNumberIndex++) {

                    ContactPhoneNumber contactPhoneNumber = contactModel.PhoneNumbersList.get(currentPhoneNumberIndex);

                    final String normalizedPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;

                    numOfAppearances += ContactsHolder.GetContactCallerIDAppearancesNumber_IfExists(normalizedPhoneNumber);
                }
            }

            boolean isWhoAreYouAlwaysOn = (ThemesValuesRetriever.resolveData(m_ContextActivity, R.attr.is_who_are_you_always_on) != 0);
            if (numOfAppearances > 0) {
                //display the number of appearances
                contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView1.setText(String.valueOf(numOfAppearances));
                contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView2.setText(String.valueOf(numOfAppearances));

                // Always-on themes use the first count view and layout; otherwise the second count
                // view is used with an image indicator.
                if (isWhoAreYouAlwaysOn) {
                    contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView1.setVisibility(View.VISIBLE);
                    contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView2.setVisibility(View.GONE);
                } else {
                    contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView1.setVisibility(View.GONE);
                    contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView2.setVisibility(View.VISIBLE);
                }
            } else {
                contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView1.setVisibility(View.GONE);
                contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView2.setVisibility(View.GONE);
            }


            if (isWhoAreYouAlwaysOn) {
                contactsListViewHolder.m_WhoAreYouLinearLayout1.setVisibility(View.VISIBLE);
                contactsListViewHolder.m_WhoAreYouRelativeLayout2.setVisibility(View.GONE);

                contactsListViewHolder.m_WhoAreYouImageView.setVisibility(View.GONE);
                contactsListViewHolder.m_WhoAreYouTextView.setVisibility(View.VISIBLE);
            } else {
                contactsListViewHolder.m_WhoAreYouRelativeLayout2.setVisibility(View.VISIBLE);
                contactsListViewHolder.m_WhoAreYouLinearLayout1.setVisibility(View.GONE);

                contactsListViewHolder.m_WhoAreYouImageView.setVisibility(View.VISIBLE);
                contactsListViewHolder.m_WhoAreYouTextView.setVisibility(View.GONE);
            }
        } else {
            contactsListViewHolder.m_WhoAreYouLinearLayout1.setVisibility(View.GONE);
            contactsListViewHolder.m_WhoAreYouRelativeLayout2.setVisibility(View.GONE);
            contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView1.setVisibility(View.GONE);
            contactsListViewHolder.m_WhoAreYouNumOfAppearancesTextView2.setVisibility(View.GONE);

            contactsListViewHolder.m_WhoAreYouImageView.setVisibility(View.GONE);
            contactsListViewHolder.m_WhoAreYouTextView.setVisibility(View.GONE);

            // Without who-are-you, both swipe directions are enabled again, unless checkboxes are
            // shown or the row's dialed number is "-2".
            CommunicationDetails communicationDetails = getCommunicationValueAt(position);
            boolean isSwipeEnabled = !m_DisplayingCheckBoxesNow && (communicationDetails == null || !communicationDetails.dialedPhoneNumber.equals("-2"));
            contactsListViewHolder.m_SwipeLayout.setLeftSwipeEnabled(isSwipeEnabled);
            contactsListViewHolder.m_SwipeLayout.setRightSwipeEnabled(isSwipeEnabled);
        }


        if (m_DisplayingWhoAreYouOptionNow) {
            // Replaces the listener set in DisplayCheckBoxes, so in this mode a tap queries caller
            // data instead of opening details or toggling selection.
            contactsListViewHolder.mCentralLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contactsListViewHolder.m_SwipeLayout.getOffset() == 0) {
                        if (contactModel.PhoneNumbersList != null && !contactModel.PhoneNumbersList.isEmpty()) {
                            // One number is queried at once. Several numbers open a chooser of the
                            // raw numbers, shown without the close-system-dialogs broadcast and
                            // system-alert window used by the swipe actions.
                            if (contactModel.PhoneNumbersList.size() == 1) {

                                PerformQueryPersonalDataOperation(contactModel.PhoneNumbersList.get(0).PhoneNumber);
                            } else {
                                final CharSequence[] phoneNumbers = new CharSequence[contactModel.PhoneNumbersList.size()];
                                for (int i = 0; i < phoneNumbers.length; i++) {
                                    phoneNumbers[i] = contactModel.PhoneNumbersList.get(i).PhoneNumber;
                                }
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_ContextActivity);
                                dialogBuilder.setTitle(R.string.select_phone_number);
                                dialogBuilder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        String selectedText = phoneNumbers[item].toString();  //Selected phone number
                                        PerformQueryPersonalDataOperation(selectedText);
                                    }
                                });
                                AlertDialog alertDialogObject = dialogBuilder.create();

                                // Show the Alert Dialog box
                                alertDialogObject.show();
                            }
                        }

                    }
                }
            });
        }
    }


    private void PerformQueryPersonalDataOperation(String i_PhoneNumber) {
        Logger.i(TAG, "PerformQueryPersonalDataOperation Started");

        // Hands the number to BusinessPopupImplementation with the fixed label "Check Contact".
        BusinessPopupImplementation.GetInstance(m_ContextActivity).RequestPopup(i_PhoneNumber, "Check Contact");

        Logger.i(TAG, "PerformQueryPersonalDataOperation Finished");

    }

    /**
     * Starts a direct call in a new task with a tel: URI, so "0501234567" becomes
     * "tel:0501234567". It then closes system dialogs, animates the swipe shut 750 ms later, and
     * reports the number to the call observer if one is set.
     */
    private void PerformCallOperation(final ContactsListViewHolder holder, final String phoneNumber) {
        Logger.i(TAG, "PerformCallOperation Started");
        final Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intentCall = new Intent(Intent.ACTION_CALL, uri);
        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_ContextActivity.startActivity(intentCall);

        // Close the system dialogs
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        m_ContextActivity.sendBroadcast(it);

        //reset the swipe to original state after a delay
        holder.m_SwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.m_SwipeLayout.animateReset();
            }
        }, 750);

        if (m_CallOperationObserver != null) {
            m_CallOperationObserver.CallOperationWasPerformed(phoneNumber);
        }
        Logger.i(TAG, "PerformCallOperation Finished");
    }

    private void PerformSMSOperation(final ContactsListViewHolder holder, String phoneNumber) {
        Logger.i(TAG, "PerformSMSOperation Started");

        // An smsto: URI with an empty sms_body opens a blank message to the number.
        Uri smsUri = Uri.parse("smsto:" + phoneNumber);

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.putExtra("sms_body", "");
        m_ContextActivity.startActivity(smsIntent);

        // Close the system dialogs
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        m_ContextActivity.sendBroadcast(it);

        //reset the swipe to original state
        holder.m_SwipeLayout.animateReset();
        Logger.i(TAG, "PerformSMSOperation Started");
    }

    private void PerformWhatsAppOperation(final ContactsListViewHolder holder, String phoneNumber) {
        Logger.i(TAG, "PerformWhatsAppOperation Finished");

        // Same smsto: intent as SMS, but restricted to the com.whatsapp package.
        Uri whatsappUri = Uri.parse("smsto:" + phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, whatsappUri);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setPackage("com.whatsapp");
        m_ContextActivity.startActivity(sendIntent);

        // Close the system dialogs
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        m_ContextActivity.sendBroadcast(it);

        //reset the swipe to original state
        holder.m_SwipeLayout.animateReset();
        Logger.i(TAG, "PerformWhatsAppOperation Finished");
    }



    //what to do when item is clicked
    public void ItemWasClicked(ContactModel contactModel, CommunicationDetails communicationDetails) {
        // Opens ContactDetailsActivity with the contact and its communication details as extras,
        // and asks for a result with request code 22. The details are null for rows in this class.
        Intent intent = new Intent(m_ContextActivity, ContactDetailsActivity.class);
        intent.putExtra("contact_model", contactModel);
        intent.putExtra("communication_details", communicationDetails);
        m_ContextActivity.startActivityForResult(intent, 22);
    }

    @Override
    public String getSectionName(int position) {
        // Returns no section name for any position.
        return null;
    }


    /**
     * Implementations receive the adapter's live checked set, so a kept reference sees later
     * changes.
     */
    public interface SelectedIDsObserver {
        //called when the selected IDs change
        public void SelectedIDsChanged(Set<Integer> selectedIDs);
    }

    public interface CallOperationObserver {
        //called after a call operation was performed
        public void CallOperationWasPerformed(String phoneNumber);
    }

    public String getFormattedTime(Context context, long timeInMilis) {
        SimpleDateFormat simpleDateFormat;
        // The 24-hour check uses the adapter's activity, not the context argument. Example: 14:05
        // formats as "14:05", or as "02:05" followed by the locale's PM marker.
        if (DateFormat.is24HourFormat(m_ContextActivity))// Is case it's 24 hour, 00 based format
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        else// Else it's 12 hour format
            simpleDateFormat = new SimpleDateFormat("hh:mm a");

        // SimpleDateFormat.format accepts the boxed millisecond value as a Number and formats it
        // in the default time zone.
        String timeValue = simpleDateFormat.format(timeInMilis);
        return timeValue;
    }

    /**
     * Empties the selection and reports the empty set; it does not refresh rows itself.
     */
    protected void ClearAllCheckedContacts() {
        Logger.i(TAG, "ClearAllCheckedContacts Started");
        m_CheckedIDsHashSet.clear();
        if (m_SelectedContactsObserver != null) {
            m_SelectedContactsObserver.SelectedIDsChanged(m_CheckedIDsHashSet);
        }
        Logger.i(TAG, "ClearAllCheckedContacts Finished");
    }

    private void ToggleChecked(ContactModel contactModel, CommunicationDetails communicationDetails) {
        // Each ID in a group is flipped on its own, so a partly checked group ends mixed. With
        // main ID 10 and following IDs [11, 12], where 11 was checked, the result is 10 and 12
        // checked and 11 not. Every flip refreshes and notifies separately.
        if (communicationDetails != null) {
            ToggleCheckedID(communicationDetails.communicationID);
            for (int currentIDIndex = 0; currentIDIndex < communicationDetails.followingCommunicationIDs.size(); currentIDIndex++) {
                ToggleCheckedID(communicationDetails.followingCommunicationIDs.get(currentIDIndex));
            }
        } else {
            ToggleCheckedID(contactModel.ID);
        }
    }

    public void ToggleCheckedID(int id) {
        Logger.i(TAG, "ToggleCheckedID Started");

        // Adds or removes the ID, and the resulting set then decides checkbox mode. Removing the
        // last ID leaves checkbox mode, and adding the first enters it.
        if (m_CheckedIDsHashSet.contains(id)) {
            m_CheckedIDsHashSet.remove(id);
        } else {
            m_CheckedIDsHashSet.add(id);
        }
        // SetDisplayCheckBoxes(false) also clears and notifies, so the observer hears the empty
        // set twice.
        if (m_CheckedIDsHashSet.isEmpty()) {
            SetDisplayCheckBoxes(false);
        } else {
            SetDisplayCheckBoxes(true);
        }
        if (m_SelectedContactsObserver != null) {
            m_SelectedContactsObserver.SelectedIDsChanged(m_CheckedIDsHashSet);
        }
        Logger.i(TAG, "ToggleCheckedID Finished");
    }

    public void CheckAllContacts() {
        Logger.i(TAG, "CheckAllContacts Started");
        m_CheckedIDsHashSet.clear();

        // Rebuilds the selection from scratch over every row, using the same ID rule as
        // ToggleChecked.
        int contactsCount = getItemCount();
        for (int currentPosition = 0; currentPosition < contactsCount; currentPosition++) {
            // A row that throws while being read is left out, and the loop continues.
            try {
                ContactModel contactModel = getContactValueAt(currentPosition);
                CommunicationDetails communicationDetails = getCommunicationValueAt(currentPosition);

                int contactID = 0;
                if (communicationDetails != null) {
                    contactID = communicationDetails.communicationID;
                    m_CheckedIDsHashSet.add(contactID);
                } else {
                    contactID = contactModel.ID;
                    m_CheckedIDsHashSet.add(contactID);
                }
            } catch (Exception exc) {//items that fail are ignored
            }
        }
        // With zero rows this leaves checkbox mode, which clears and notifies before the
        // notification below.
        if (m_CheckedIDsHashSet.isEmpty()) {
            SetDisplayCheckBoxes(false);
        } else {
            SetDisplayCheckBoxes(true);
        }
        if (m_SelectedContactsObserver != null) {
            m_SelectedContactsObserver.SelectedIDsChanged(m_CheckedIDsHashSet);
        }
        Logger.i(TAG, "CheckAllContacts Finished");
    }
}
