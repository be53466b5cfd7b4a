package com.melrador.businesspopup.internals.logics.contactednumbers;

import android.content.Context;

import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;

import java.util.List;

/**
 * Will handle requests for getting call details
 */
public interface IContactedNumbers {
    /**
     * Will try to get relevant details for a contacted number.
     * @param contactedPhoneNumber - the contacted number
     * @param phoneNumberAndRegion - the contacted number, contained in PhoneNumberAndRegion
     * @param operationEndedCallback - the callback to call when all finishes. will call it with OperationEndType.Handled if all went good, OperationEndType.NotHandled if no details and OperationEndType.Failed in case of failure
     * @param displayType - Where the popup should be displayed
     */
    void RequestDetailsInThread(Context context, String contactedPhoneNumber, BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion, boolean alsoBusinessData, String displayType, BusinessPopupLogics.CallType callType, boolean forceFullPopup, IOperationEnded operationEndedCallback );

    /**
     * Will send the impression info to the server.
     * @return true if a request has been made to server.
     */
    boolean SendImpressionInfoInThread(Context context, String normalizedPhoneNumber, int popupType, String popupID, int indexInList, boolean isBasicPopup, String requestId);

    /**
     * Will send a free advertisment suggestion request
     * @param operationEndedCallback - if success, will send OperationEndType.Handled
     */
    void SendFreeAdvertismentSuggestionRequestInThread(Context context, String businessID, IOperationEnded operationEndedCallback);

    /**
     * Will send a request to server to get number of appearences of phone number (Personal)
     */
    void RequestNumOfAppearancesForPhoneNumbersInThread(List<String> normalizedPhoneNumbers);

    /**
     * Will send report to server about names to report about a phone number, that in the data it has some wrong names
     */
    void ReportInappropriateName(Context context, String reportingPhoneNumber, String reportedPhoneNumber, List<String> namesToReport, String commentToReport, IOperationEnded operationEndedCallback);
}
