package com.melrador.sdk.internals.notifications;

import android.os.Bundle;

/**
 * Called on a pool thread. Exceptions thrown here are caught and dropped.
 */
public interface IGCMNotificationsCallback
{
    //region Public Abstract Methods

        public void ReceivedNotification(Bundle bundle);

    //endregion Public Abstract Methods
}
