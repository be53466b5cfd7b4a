/*
 * Eleven push message kinds; declaration order fixes each constant's ordinal, so inserting one
 * shifts later values.
 */
package com.melrador.sdk.internals.notifications;

public enum PushMessageType
{
   CrunchedContactIsAvailable,
   Crunched,
   StateUpdated,
   SimpleMessage,
   UserAddedToMyState,
   UserAddedSilentlyToMyState,
   Custom,
   TokenUpdate,
   PleaseReconnect,
   ContactsUninstalled,
   SyncContacts
}
