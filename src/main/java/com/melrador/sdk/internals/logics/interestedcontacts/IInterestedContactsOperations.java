/*
 * Callbacks for a contact full-state request: success delivers state models, failure delivers
 * phone numbers, and both carry the request ID.
 */
package com.melrador.sdk.internals.logics.interestedcontacts;

import java.util.List;

public interface IInterestedContactsOperations
{
	public void ReceivedContactsFullStatesList(List<InterestedContactFullStateModel> MyStateStatesList, int requestUniqueID);
	public void FailedToReceiveFullStates(List<String> unrecognizedPhoneNumbersList, int requestUniqueID);
}
