/*
 * Kinds of push message, covering state updates, contact events, token updates, reconnect requests
 * and contact sync.
 */
package com.melrador.communication.objects.communicationobjects.ThirdPartyCommunication;

public enum PushMessageType {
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
