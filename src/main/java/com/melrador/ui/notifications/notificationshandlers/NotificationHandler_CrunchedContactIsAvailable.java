package com.melrador.ui.notifications.notificationshandlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_ContactOperation_Call;
import com.melrador.ui.notifications.pendingintents.NotificationPendingIntent_OpenApp;

/**
 * Tells that a contact the user crunched is available now: a notification with the contact's
 * name, a call button, and a tap that opens the app. One notification per number.
 */
public class NotificationHandler_CrunchedContactIsAvailable {

	private static String TAG = "NotificationHandler_CrunchedContactIsAvailable";

	protected Context m_Context;
	protected String m_PhoneNumber;
	private int m_TitleId;

	public NotificationHandler_CrunchedContactIsAvailable(Context context, String normalizedPhoneNumber) {
		this(context, normalizedPhoneNumber, R.string.notification_crunched_contact_is_available);
	}

	/**
	 * The title is a format with the contact's name (or the number, for someone not in the
	 * contacts).
	 */
	protected NotificationHandler_CrunchedContactIsAvailable(Context context, String normalizedPhoneNumber, int titleId) {
		m_Context = context;
		m_PhoneNumber = normalizedPhoneNumber;
		m_TitleId = titleId;
	}

	public void Handle() {
		Logger.i(TAG, "Handle Started");

		try {
			ContactModel contact = ContactsLogics.GetInstance().GetContactModelByPhoneNumber(m_Context, m_PhoneNumber);
			String title = String.format(m_Context.getString(m_TitleId), contact.DisplayName);
			int notificationId = m_PhoneNumber.hashCode();

			final NotificationCompat.Builder builder = new NotificationCompat.Builder(m_Context);
			builder.setContentTitle(title);
			builder.setContentText(m_Context.getString(R.string.notification_crunch_text));
			builder.setSmallIcon(R.drawable.crunch_notification_logo);
			builder.setAutoCancel(true);
			builder.setContentIntent(NotificationPendingIntent_OpenApp.GetPendingIntent(m_Context, notificationId));
			// The push carries the number's digits without the "+": it is dialed as an international number.
			String internationalPhoneNumber = m_PhoneNumber.startsWith("+") ? m_PhoneNumber : "+" + m_PhoneNumber;
			builder.addAction(R.drawable.crunch_notification_call, m_Context.getString(R.string.notification_call),
					NotificationPendingIntent_ContactOperation_Call.GetPendingIntent(m_Context, internationalPhoneNumber, notificationId));
			final Notification notification = builder.build();

			NotificationManager notificationManager =
					(NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notification);
		} catch (Exception ex) {
			Logger.e(TAG, "Handle Failed", ex);
			Raygun.SendHandledException(ex);
		}

		Logger.i(TAG, "Handle Finished");
	}
}
