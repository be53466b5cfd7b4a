/*
 * Reacts to Instance ID token refresh events by forcing a new GCM token fetch and server upload.
 */
package com.melrador.sdk.internals.notifications;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.melrador.sdk.internals.helpers.logger.Logger;

public class GCMInstanceIDListenerService extends InstanceIDListenerService
{
    private static String TAG()
    {
        return ("GCMInstanceIDListenerService");
    }

    @Override
    public void onTokenRefresh() {
        Logger.i(TAG(), "onTokenRefresh Started");

        // Passing true skips the delivered-flag check and clears the stored token and flag before
        // fetching.
        GCMNotificationsLogics.RefreshGcmCodeIfNeeded_Silently(this,true);

        Logger.i(TAG(), "onTokenRefresh Finished");
    }
}
