package com.melrador.sdk.states;

import java.util.List;

/**
 * Listeners are registered with InterestedContactsFullStatesCallbacksUpdater, which calls each one
 * on a pool thread and ignores exceptions it throws.
 */
public interface IStatesCallback
{
    /**
     * On receiving full states for phone numbers
     * @param contactsStatesModelsList the received full states
     * @param requestID the original request id for thise full states
     */
    public void ReceivedContactsFullStatesList(List<ContactStateModel> contactsStatesModelsList, int requestID);


    /**
     * On failing to receive full states for phone numbers
     * @param phoneNumbers the phones numbers which were requested
     * @param requestID the original request id for these phone numbers
     */
    public void FailedToReceiveFullStates(List<String> phoneNumbers, int requestID);
}
