/*
 * Builds and posts one custom missed-call notification under a fixed id, so each new post replaces
 * the previous one and CancelNotification removes it. Handle picks a title from the call count and
 * number, then BuildSingleExpandableNotification fills a RemoteViews layout. That layout shows the
 * time, the contact's name and photo or initial when the number matches a contact, and call plus
 * WhatsApp or SMS buttons when one of the contact's numbers can be chosen. GetRightPhoneNumber
 * picks that number and GetContactBitmap gives the photo URI. Failures in Handle are logged and
 * reported to Raygun, not thrown.
 */
package com.melrador.ui.mystate.mainactivity.missedcalls;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.notifications.NotificationsLogics;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_ContactOperation_Call;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_ContactOperation_SendSMS;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_ContactOperation_SendWhatApp;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_OpenApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MissedCallsNotification {

	/**
	 * The same id is used by notify, by every button's pending intent and by CancelNotification,
	 * so there is at most one such notification at a time.
	 */
	private static int s_NotificationId = 12345;

	protected Context m_Context = null;

	protected String m_LastMissedCallPhoneNumber = null;

	protected int m_NumOfNewMissedCalls = 0;


	private static String TAG = "MissedCallsNotification";

	protected MissedCallsNotification (Context context, int numOfNewMissedCalls, String lastMissedCallPhoneNumber) {

		Logger.i(TAG, "C'tor Started");

		m_Context = context;
		m_NumOfNewMissedCalls = numOfNewMissedCalls;
		m_LastMissedCallPhoneNumber = lastMissedCallPhoneNumber;

		Logger.i(TAG, "C'tor Finished");
	}


	public void Handle () {

		Logger.i(TAG, "Handle Started");

		try {
			String title = "";
			// Exactly one call with a known number uses missed_call_from formatted with an empty
			// string, so the number itself is not in the title. One call with no number uses
			// missed_call. Any other count, including 0, uses missed_calls with the count, e.g. 3
			// gives the plural text formatted with 3.
			if (m_NumOfNewMissedCalls == 1) {

				if (TextUtils.isEmpty(m_LastMissedCallPhoneNumber) == false) {
					title = m_Context.getString(R.string.missed_call_from);
					title = String.format(title, "");
				} else {
					title = m_Context.getString(R.string.missed_call);
				}
			} else {
				title = m_Context.getString(R.string.missed_calls);
				title = String.format(title, m_NumOfNewMissedCalls);
			}

			// Priority 0 is the default priority; the vibration pattern is empty and the sound is
			// null. These are passed unchanged to the builder.
			final int notificationPriority = 0;

			final int lightColors = Color.RED;

			final long[] vibPattern = new long[0];

			Uri defaultSoundUri = null;

			String phoneNumber = "";
			// The number goes into the notification only for a single call. With several calls the
			// body stays empty, so no contact lookup happens and no action buttons appear.
			if (m_NumOfNewMissedCalls == 1 &&
					TextUtils.isEmpty(m_LastMissedCallPhoneNumber) == false) {

				phoneNumber = m_LastMissedCallPhoneNumber;
			}

			final Notification notification = this.BuildSingleExpandableNotification(
					title, phoneNumber,
					notificationPriority, lightColors, vibPattern, defaultSoundUri);

			NotificationManager notificationManager =
					(NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.notify(s_NotificationId, notification);

		} catch (Exception ex) {
			Logger.e(TAG, "Handle Failed", ex);

			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG, "Handle Finished");
	}


	private Notification BuildSingleExpandableNotification(String title, String messageBody,
																												 int notificationPriority, int lightColors, long[] vibPattern,
																												 Uri defaultSoundUri) {
		Logger.i(TAG, "BuildSingleExpandableNotification Started");

		final RemoteViews expandedView = new RemoteViews(m_Context.getPackageName(), R.layout.missed_call_notification);

		////////////////////////////////////////////////////////////////////////////////////////////
		//////////////////////////// Update the title + time ///////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////////
		expandedView.setTextViewText(R.id.notification_name, title);
    final SimpleDateFormat sdf;
    // The time follows the device's 12 or 24 hour setting, e.g. 14:05 versus 02:05 PM. It is the
    // time the notification is built, not the time of the call.
    if (DateFormat.is24HourFormat(m_Context)) {
      sdf = new SimpleDateFormat("HH:mm");
    } else {
      sdf = new SimpleDateFormat("hh:mm a");
    }
    String CurrentTime = sdf.format(new Date());
		expandedView.setTextViewText(R.id.notification_time, CurrentTime);

		////////////////////////////////////////////////////////////////////////////////////////////
		////////////////////////////// Fetch the Correct Contact ///////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////////
		ContactModel contact = null;
		// Contact lookup runs only when there is a number to look up; otherwise contact stays
		// null.
		if (TextUtils.isEmpty(messageBody) == false) {
			contact = ContactsLogics.GetInstance()
					.GetContactModelByPhoneNumber(m_Context, messageBody);
		}

		// Without a contact, the name, photo and action area are hidden and only the list icon is
		// shown.
		if (contact == null) {

			////////////////////////////////////////////////////////////////////////////////////////
			//////////////////////// If the Contact Is Not Found ///////////////////////////////////
			////////////////////////////////////////////////////////////////////////////////////////

			//Text
			expandedView.setViewVisibility(R.id.notification_text, View.GONE);

			//Image
			expandedView.setViewVisibility(R.id.notification_contact_image_linearlayout, View.GONE);

			//Icons
			expandedView.setViewVisibility(R.id.notification_operations, View.GONE);

			//List icon
			expandedView.setViewVisibility(R.id.klikaListIcon, View.VISIBLE);

		} else {

			////////////////////////////////////////////////////////////////////////////////////////
			///////////////// If the Contact Has Found - show additional details ///////////////////
			////////////////////////////////////////////////////////////////////////////////////////

			expandedView.setViewVisibility(R.id.notification_contact_image_linearlayout, View.VISIBLE);

			//Text
			expandedView.setTextViewText(R.id.notification_text, contact.DisplayName);
			expandedView.setViewVisibility(R.id.notification_text, View.VISIBLE);

			//Icons
			expandedView.setViewVisibility(R.id.notification_operations, View.VISIBLE);

			//List icon
			expandedView.setViewVisibility(R.id.klikaListIcon, View.GONE);

			//Image
			Uri imageUri = GetContactBitmap(contact);
			// A contact with a photo shows that image; otherwise the first letter of the display
			// name is shown in its place.
			if (imageUri != null) {
				expandedView.setImageViewUri(R.id.contactImage, imageUri);

				expandedView.setViewVisibility(R.id.contactFirstLetterTextView, View.GONE);
				expandedView.setViewVisibility(R.id.contactImage, View.VISIBLE);
				expandedView.setViewVisibility(R.id.contactImageBG2, View.VISIBLE);
			} else {

				expandedView.setTextViewText(R.id.contactFirstLetterTextView,
						contact.DisplayNameFirstLetter);
				expandedView.setViewVisibility(R.id.contactFirstLetterTextView, View.VISIBLE);
				expandedView.setViewVisibility(R.id.contactImage, View.GONE);
				expandedView.setViewVisibility(R.id.contactImageBG2, View.GONE);
			}
		}

		// The user's region is the default for numbers without a country code. For example, with
		// region "US", "(650) 253-0000" formats as "+16502530000".
		final String currentUserRrgion =
				MyStateSharedPreferences.GetUserRegion(m_Context);
		String normalizedPhoneNum = "";
		// A parse failure, such as an empty body when there were several calls, is swallowed and
		// leaves normalizedPhoneNum empty, which hides the action buttons.
		try {
			//Parse the phone number and normalize it to E164
			final Phonenumber.PhoneNumber targetPhoneNumber =
					PhoneNumberUtil.getInstance().parse(messageBody, currentUserRrgion);

			normalizedPhoneNum = PhoneNumberUtil.getInstance().format(
					targetPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

			normalizedPhoneNum = normalizedPhoneNum.replace("-", "").replace(" ", "");

		} catch (Exception ex) {
		}

		ContactPhoneNumber currentContactPhoneNumber = null;
		// A phone is chosen only when the number normalized and a contact was found.
		if(TextUtils.isEmpty(normalizedPhoneNum) == false && contact != null) {
			currentContactPhoneNumber = GetRightPhoneNumber(normalizedPhoneNum, contact.PhoneNumbersList);
		}

		// The call and SMS intents use the raw incoming number, while WhatsApp uses the chosen
		// contact number's normalized form.
		if (currentContactPhoneNumber != null) {

			//Show call button
			expandedView.setViewVisibility(R.id.ivCallOption, View.VISIBLE);
			expandedView.setOnClickPendingIntent(R.id.ivCallOption,

					NotificationPendingIntent_ContactOperation_Call.GetPendingIntent(
							m_Context, messageBody, s_NotificationId));


      // WhatsApp and SMS are exclusive: a WhatsApp-capable number shows the WhatsApp button and
      // hides SMS, and any other number does the reverse.
      if(currentContactPhoneNumber.IsWhatsAppNumber) {
        expandedView.setOnClickPendingIntent(R.id.ivWhatsAppOption,

            NotificationPendingIntent_ContactOperation_SendWhatApp.GetPendingIntent(
                m_Context, currentContactPhoneNumber.NormalizedPhoneNumber,
                s_NotificationId));


        //Show WhatsApp button
        expandedView.setViewVisibility(R.id.ivWhatsAppOption, View.VISIBLE);

        //Hide the SMS Button
        expandedView.setViewVisibility(R.id.ivSMSOption, View.GONE);
      } else {
        expandedView.setOnClickPendingIntent(R.id.ivSMSOption,

            NotificationPendingIntent_ContactOperation_SendSMS.GetPendingIntent(
                m_Context, messageBody,
                s_NotificationId));

				//Hide the WhatsApp Button
				expandedView.setViewVisibility(R.id.ivWhatsAppOption, View.GONE);

        //Show the SMS Button
        expandedView.setViewVisibility(R.id.ivSMSOption, View.VISIBLE);
      }

			// view_textview is shown only when there are no action buttons.
			expandedView.setViewVisibility(R.id.view_textview, View.GONE);

		} else {
			//Hide the call button
			expandedView.setViewVisibility(R.id.ivCallOption, View.GONE);
			expandedView.setViewVisibility(R.id.ivWhatsAppOption, View.GONE);
			expandedView.setViewVisibility(R.id.ivSMSOption, View.GONE);

			expandedView.setViewVisibility(R.id.view_textview, View.VISIBLE);
		}

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(m_Context);

		builder.setContentTitle(title);
		builder.setContentText(title);

		builder.setSound(defaultSoundUri);

		builder.setSmallIcon(R.drawable.missed_notification_logo);

		builder.setPriority(notificationPriority);

		// Tapping the notification dismisses it.
		builder.setAutoCancel(true);

		// Red light, 500 ms on and 5000 ms off.
		builder.setLights(lightColors, 500 /*ms. ON*/, 5000 /*ms. OFF*/);

		builder.setVibrate(vibPattern);

		//Build the notification
		final Notification result = builder.build();

		// The custom layout replaces the builder's default content view. Because contentView holds
		// this same RemoteViews object, the click intent added just below still takes effect.
		result.contentView = expandedView;

		expandedView.setOnClickPendingIntent(R.id.notification,

				NotificationPendingIntent_OpenApp.GetPendingIntent(
						m_Context, s_NotificationId));

		Logger.i(TAG, "BuildSingleExpandableNotification Finished");

		return result;
	}

	/**
	 * Scans every number and keeps the last one whose normalized form equals normalizedPhoneNum,
	 * falling back to the first number when none match. For example, with [+15550001, +15550002]
	 * and "+15550002" it returns the second; with "+15559999" it returns the first. A null or
	 * empty list returns null.
	 */
	protected ContactPhoneNumber GetRightPhoneNumber(String normalizedPhoneNum, List<ContactPhoneNumber> ContactPhoneNumbersList) {
		Logger.i(TAG, "GetRightPhoneNumber Started");

		ContactPhoneNumber result = null;

		if(ContactPhoneNumbersList != null && ContactPhoneNumbersList.isEmpty() == false) {
			for(ContactPhoneNumber phone : ContactPhoneNumbersList){
				if(phone.NormalizedPhoneNumber.equals(normalizedPhoneNum)){
					result = phone;
				}
			}

			if(result == null)
				result = ContactPhoneNumbersList.get(0);

			Logger.i(TAG, "GetRightPhoneNumber Finished");
		} else {
			Logger.i(TAG, "GetRightPhoneNumber Finished - no phones");
			result = null;
		}

		return result;
	}


	private Uri GetContactBitmap(ContactModel contact) {

		Logger.i(TAG, "GetContactBitmap Started");

		Uri result = null;
		if (contact.PhotoID != 0) {

			final Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contact.ID);
			result =
					Uri.withAppendedPath(contactUri,
							ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

			Logger.i(TAG, "GetContactBitmap Finished");
		} else {

			Logger.i(TAG, "GetContactBitmap Finished");
		}

		return result;
	}


	/**
	 * Uses the same fixed id that Handle posted with.
	 */
	public static void CancelNotification(Context context) {

		NotificationsLogics.CancelNotification(context, s_NotificationId);
	}
}
