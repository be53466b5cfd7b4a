package com.melrador.ui.notifications.notificationshandlers;

import android.content.Context;

import com.melrador.ui.mytstate.R;

/**
 * Tells that someone crunched the user, that is wants to be told when the user is available: the
 * same notification as for a crunched contact, with its own title.
 */
public class NotificationHandler_IWasCrunched extends NotificationHandler_CrunchedContactIsAvailable {

	public NotificationHandler_IWasCrunched(Context context, String normalizedPhoneNumber) {
		super(context, normalizedPhoneNumber, R.string.notification_i_was_crunched);
	}
}
