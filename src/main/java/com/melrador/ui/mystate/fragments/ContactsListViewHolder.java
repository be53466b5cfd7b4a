/*
 * RecyclerView holder for one contact row. Its constructor looks up each child view of the row
 * layout once and keeps it in a public field, so code that binds the row can read and change these
 * views without repeated findViewById calls. The fields cover name and number texts, avatars,
 * state icons, action buttons, communication markers, and the swipe and checkbox controls.
 * findViewById returns null for an id absent from the inflated layout, so a layout that omits an
 * id leaves that field null, and callers must check before use.
 */
package com.melrador.ui.mystate.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.ui.mytstate.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * The Contacts List View Holder Class
 */
public class ContactsListViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Same object as itemView, which the RecyclerView.ViewHolder constructor stores from the same
     * argument.
     */
    public final View mView;

    /**
     * Never assigned in this class; it is public and mutable for the code that binds the row.
     */
    public String mBoundString;

    /**
     * Each final field is assigned exactly once in the constructor. The casts there require the
     * element with the matching id to be of the declared type, or construction throws
     * ClassCastException.
     */
    public final TextView m_ContactNameTextView;
    public final TextView m_ContactRecentsNumberTextView;
    public final TextView m_ContactScoreTextView;
    public final TextView m_ContactFirstLetterTextView;
    public final TextView m_ContactPhoneNumberTextView;

    public final ImageView m_ContactIsStarredImageView;
    public final ImageView m_ContactDeviceIsLandlineImageView;
    public final ImageView m_ContactDeviceIsMobileImageView;


    public final ImageView m_ContactAvatarImageView;
    public final LinearLayout m_CallLinearLayout;
    public final LinearLayout m_SwipeLinearLayout;

    /**
     * The second avatar, background, first-letter and name views use separate ids (avatar2,
     * contactImageBG2, contactFirstLetterTextView2, contactDisplayName), so they are distinct
     * views from the first set.
     */
    public final ImageView m_ContactAvatarImageView2;
    public final ImageView m_ContactAvatarBackgroundImageView2;
    public final TextView m_ContactFirstLetterTextView2;
    public final TextView m_ContactNameTextView2;

    //In Call In Conference Contact Name
    public final LinearLayout m_ContactDisplayNameInCallLinearLayout;
    public final TextView m_ContactNameInCallTextView;

    //Device Is Off Contact Name
    public final LinearLayout m_ContactDisplayNameDeviceIsOffLayout;
    public final TextView m_ContactNameDeviceIsOffTextView;

    //Icon Layouts
    public final RelativeLayout m_ContactDetailsAutomaticIconsRL;
    public final LinearLayout m_IconTimeZoneLinearLayout;
    public final LinearLayout m_IconChargingOrBatteryLowLinearLayout;
    public final ImageView m_IconChargingOrBatteryLowImageView;
    public final LinearLayout m_IconMuteOrVibrateLinearLayout;
    public final ImageView m_IconMuteOrVibrateImageView;


    //Device Information
    public final LinearLayout m_NoNumberLinearLayout1;
    public final LinearLayout m_NoNumberLinearLayout2;
    public final ImageView m_ContactStateDeviceIsInConverationImageView;
    public final ImageView m_ContactStateDeviceIsOffImageView;
    public final ImageView m_ContactStateDeviceIsAppleImageView;
    public final ImageView m_ContactStateAbsortionImageView;
    public final ImageView m_ContactStateBatteryChargingImageView;
    public final ImageView m_ContactStateBatteryLowImageView;
    public final ImageView m_ContactStateDeviceIsSilentImageView;
    public final ImageView m_ContactStateDeviceIsVibrateImageView;
    public final ImageView m_ContactStateDeviceIsInAnotherTimezoneImageView;
    public final ImageView m_ContactStateDeviceIsNotRegularImageView;

    /**
     * Bound to the same contactDetailsAutomaticIconsRL id as m_ContactDetailsAutomaticIconsRL, so
     * both fields refer to one view, and a change made through either affects it.
     */
    public final RelativeLayout m_ContactDetailsAutomaticIconsRelativeLayout;
    public final LinearLayout m_ContactAutomaticIconsSingleLine;
    public final LinearLayout m_ContactAutomaticIconsTopLine;
    public final LinearLayout m_ContactAutomaticIconsMiddleLine;
    public final LinearLayout m_ContactAutomaticIconsBottomLine;

    //Operation Buttons
    public final ImageView m_CatchOptionImageView;
    public final ImageView m_MailOptionImageView;
    public final ImageView m_WhatsAppOptionImageView;
    public final ImageView m_MessageOptionImageView;
    public final ImageView m_CallOptionImageView;

    //Communication
    public final RelativeLayout m_NotifyMeRelativeLayout;
    public final ImageView m_NotifyUnnotifyImageView;

    public final ImageView m_CommunicationIsOutgoingImageView;
    public final ImageView m_CommunicationIsIncomingImageView;
    public final ImageView m_CommunicationIsMissedImageView;
    public final ImageView m_CommunicationIsRejectedImageView;

    //Communication Time
    public final TextView m_CommunicationTimeTextview;

    //Who Are You Handle
    public final ImageView m_ContactRowCrunch;
    public final ImageView m_ContactRowUncrunch;


    public final LinearLayout m_WhoAreYouLinearLayout1;
    public final RelativeLayout m_WhoAreYouRelativeLayout2;
    public final TextView m_WhoAreYouNumOfAppearancesTextView1;
    public final TextView m_WhoAreYouNumOfAppearancesTextView2;
    public final ImageView m_WhoAreYouImageView;
    public final TextView m_WhoAreYouTextView;
    /**
     * Typed as a plain View and not cast, so the mainlinearlayout element may be any view type.
     */
    public final View mCentralLinearLayout;

    /**
     * Unlike most fields, this one is not final, so code holding the holder can replace it after
     * construction.
     */
    public SwipeLayout m_SwipeLayout;
    public final CheckBox m_ContactCheckBox;


    /**
     * super(view) must run first because it stores the row root in itemView, which the lookups
     * below read.
     */
    public ContactsListViewHolder(View view)
    {
        super(view);
        mView = view;

        mCentralLinearLayout = itemView.findViewById(R.id.mainlinearlayout);
        m_ContactCheckBox = (CheckBox) itemView.findViewById(R.id.contactCheckBox);

        // The id names a relative layout, but the result is cast to LinearLayout, so the element
        // with whoAreYouRelativeLayout1 must be a LinearLayout for construction to succeed.
        m_WhoAreYouLinearLayout1 = (LinearLayout) itemView.findViewById(R.id.whoAreYouRelativeLayout1);
        m_WhoAreYouRelativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.whoAreYouRelativeLayout2);
        m_WhoAreYouNumOfAppearancesTextView1 = (TextView) itemView.findViewById(R.id.whoAreYouNumOfAppearancesTextView1);
        m_WhoAreYouNumOfAppearancesTextView2 = (TextView) itemView.findViewById(R.id.whoAreYouNumOfAppearancesTextView2);
        m_WhoAreYouImageView = (ImageView) itemView.findViewById(R.id.whoAreYouImageView);
        m_WhoAreYouTextView = (TextView) itemView.findViewById(R.id.whoAreYouTextView);

        // Cast to the swipe library's SwipeLayout, so the swipe_layout element must be that class
        // or a subclass.
        m_SwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);

        // From here the lookups go through view instead of itemView; both name the same row root,
        // so the change of receiver does not matter.
        m_ContactAvatarImageView = (ImageView) view.findViewById(R.id.avatar);
        m_ContactNameTextView = (TextView) view.findViewById(R.id.contact_name_textview);
        m_ContactRecentsNumberTextView = (TextView) view.findViewById(R.id.contact_recents_number_textview);
        m_ContactScoreTextView = (TextView) view.findViewById(R.id.contact_score_textview);
        m_ContactFirstLetterTextView = (TextView) view.findViewById(R.id.contactFirstLetterTextView);
        m_ContactPhoneNumberTextView = (TextView) view.findViewById(R.id.contact_phone_number_textview);
        // Bound to contactIsStarted; the field and id names differ, so search by the id when
        // tracing this view in the layout.
        m_ContactIsStarredImageView = (ImageView) view.findViewById(R.id.contactIsStarted);
        m_ContactDeviceIsLandlineImageView = (ImageView) view.findViewById(R.id.contactDeviceIsLandlineImageView);
        m_ContactDeviceIsMobileImageView = (ImageView) view.findViewById(R.id.contactDeviceIsMobileImageView);

        // The ten state image views are bound together. Their ids follow the field names, except
        // that the in-conversation field is spelled InConveration while its id is spelled
        // InConversation.
        m_ContactStateDeviceIsInConverationImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsInConversationImageView);
        m_ContactStateDeviceIsOffImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsOffImageView);
        m_ContactStateDeviceIsAppleImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsAppleImageView);
        m_ContactStateAbsortionImageView = (ImageView) view.findViewById(R.id.contactStateAbsortionImageView);
        m_ContactStateBatteryChargingImageView = (ImageView) view.findViewById(R.id.contactStateBatteryChargingImageView);
        m_ContactStateBatteryLowImageView = (ImageView) view.findViewById(R.id.contactStateBatteryLowImageView);
        m_ContactStateDeviceIsSilentImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsSilentImageView);
        m_ContactStateDeviceIsVibrateImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsVibrateImageView);
        m_ContactStateDeviceIsInAnotherTimezoneImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsInAnotherTimezoneImageView);
        m_ContactStateDeviceIsNotRegularImageView = (ImageView) view.findViewById(R.id.contactStateDeviceIsNotRegularImageView);

        //Contact Row Crunch Button
        m_ContactRowCrunch = (ImageView) view.findViewById(R.id.contactCrunch);
        m_ContactRowUncrunch = (ImageView) view.findViewById(R.id.contactUncrunch);

        m_CallLinearLayout = (LinearLayout) view.findViewById(R.id.calllinearlayout);
        m_SwipeLinearLayout = (LinearLayout) view.findViewById(R.id.swipelinearlayout);

        m_ContactAvatarImageView2 = (ImageView) view.findViewById(R.id.avatar2);
        m_ContactAvatarBackgroundImageView2 = (ImageView) view.findViewById(R.id.contactImageBG2);
        m_ContactFirstLetterTextView2 = (TextView) view.findViewById(R.id.contactFirstLetterTextView2);
        // m_ContactNameTextView2 is bound to contactDisplayName, not to an id ending in 2.
        m_ContactNameTextView2 = (TextView) view.findViewById(R.id.contactDisplayName);
        m_ContactDisplayNameInCallLinearLayout = (LinearLayout) view.findViewById(R.id.contactDisplayNameInCall);
        m_ContactNameInCallTextView = (TextView) view.findViewById(R.id.tvContactDisplayNameInCall);

        m_ContactDisplayNameDeviceIsOffLayout = (LinearLayout) view.findViewById(R.id.contactDisplayNameOff);
        m_ContactNameDeviceIsOffTextView = (TextView) view.findViewById(R.id.tvContactDisplayNameOff);

        m_ContactDetailsAutomaticIconsRL = (RelativeLayout) view.findViewById(R.id.contactDetailsAutomaticIconsRL);
        m_IconTimeZoneLinearLayout = (LinearLayout) view.findViewById(R.id.iconTimeZone);
        m_IconChargingOrBatteryLowLinearLayout = (LinearLayout) view.findViewById(R.id.iconChargingOrBatteryLowLL);
        m_IconChargingOrBatteryLowImageView = (ImageView) view.findViewById(R.id.iconChargingOrBatteryLow);
        m_IconMuteOrVibrateLinearLayout = (LinearLayout) view.findViewById(R.id.iconMuteOrVibrateLL);
        m_IconMuteOrVibrateImageView = (ImageView) view.findViewById(R.id.iconMuteOrVibrate);

        m_ContactDetailsAutomaticIconsRelativeLayout = (RelativeLayout) view.findViewById(R.id.contactDetailsAutomaticIconsRL);
        // The single-line container uses llToSingleIcon, while the top, middle and bottom lines
        // use ids that match their field names.
        m_ContactAutomaticIconsSingleLine = (LinearLayout) view.findViewById(R.id.llToSingleIcon);
        m_ContactAutomaticIconsTopLine = (LinearLayout) view.findViewById(R.id.contactAutomaticIconsTopLine);
        m_ContactAutomaticIconsMiddleLine = (LinearLayout) view.findViewById(R.id.contactAutomaticIconsMiddleLine);
        m_ContactAutomaticIconsBottomLine = (LinearLayout) view.findViewById(R.id.contactAutomaticIconsBottomLine);


        // The five action buttons are plain ImageViews with no listeners attached here, so the
        // code that binds the row must set their click handling.
        m_CatchOptionImageView = (ImageView) view.findViewById(R.id.ivCatchOption);
        m_MailOptionImageView = (ImageView) view.findViewById(R.id.ivMailOption);
        m_WhatsAppOptionImageView = (ImageView) view.findViewById(R.id.ivWhatsAppOption);
        m_MessageOptionImageView = (ImageView) view.findViewById(R.id.ivMessageOption);
        m_CallOptionImageView = (ImageView) view.findViewById(R.id.ivCallOption);

        // m_NotifyMeRelativeLayout is bound to inCallRL and m_NotifyUnnotifyImageView to
        // widgetNotifyUnnotifyImageView, so search by these ids in the layout.
        m_NotifyMeRelativeLayout = (RelativeLayout) view.findViewById(R.id.inCallRL);
        m_NotifyUnnotifyImageView = (ImageView) view.findViewById(R.id.widgetNotifyUnnotifyImageView);
        m_CommunicationIsOutgoingImageView = (ImageView) view.findViewById(R.id.communicationIsOutgoingImageView);
        m_CommunicationIsIncomingImageView = (ImageView) view.findViewById(R.id.communicationIsIncomingImageView);
        m_CommunicationIsMissedImageView = (ImageView) view.findViewById(R.id.communicationIsMissedImageView);
        m_CommunicationIsRejectedImageView = (ImageView) view.findViewById(R.id.communicationIsRejectedImageView);

        m_CommunicationTimeTextview = (TextView) view.findViewById(R.id.communication_time_textview);

        //Set No Number Layout
        m_NoNumberLinearLayout1 = (LinearLayout) view.findViewById(R.id.nonumberlinearlayout1);
        m_NoNumberLinearLayout2 = (LinearLayout) view.findViewById(R.id.nonumberlinearlayout2);
    }

    @Override
    public String toString()
    {
        // Joins the default ViewHolder text with the current name text for debug output. It reads
        // m_ContactNameTextView, so a row layout without contact_name_textview makes this throw
        // NullPointerException.
        return super.toString() + " '" + m_ContactNameTextView.getText();
    }
}
