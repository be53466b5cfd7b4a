/*
 * Callback that receives a phone number, a success flag and the BusinessPopupModel fetched for
 * that number.
 */
package com.melrador.businesspopup.internals.logics;

import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;

public interface IBusinessPopupOperations {
    void GotBusinessPopupDetails(String phoneNumber, boolean isSuccessful, BusinessPopupModel popupModel);
}
