/*
 * Connects the app to the BusinessPopup library. A lazily created singleton keeps a context and
 * two listener objects, and RegisterToPopupCallbacks hands both listeners to the library.
 * Analytics events from the library go to AnalyticsManager_External. Phone-appearance results go
 * first to ContactsHolder and then to the listeners registered in
 * BusinessPopupPhonesAppearancesCallbacksUpdater. The other methods pass requests to the library,
 * using either the stored context or one supplied on each call.
 */
package com.melrador.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.analytics.AnalyticsManager_External;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.BusinessPopup;
import com.melrador.businesspopup.sdk.IAnalyticsEvents;
import com.melrador.businesspopup.sdk.INoDataForPhoneNumber;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.ui.themes.ThemesValuesRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessPopupImplementation {

    private static BusinessPopupImplementation mInstance = null;
    /**
     * Static and set only by the first construction, so contexts passed to later GetInstance calls
     * are ignored.
     */
    private static Context m_Context;

    private BusinessPopupImplementation(Context context)
    {
        m_Context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * matters only on that first call.
     */
    public static synchronized BusinessPopupImplementation GetInstance(Context context) {
        if (mInstance == null ) {
            mInstance = new BusinessPopupImplementation(context);
        }

        return mInstance;
    }

    /**
     * Created once per instance, so repeated registration always passes the library the same
     * listener objects.
     */
    private IAnalyticsEvents m_AnalyticsEvents = new IAnalyticsEvents() {
        @Override
        public void LogEvent(String eventName, HashMap<String, String> eventParamters) {
            AnalyticsManager_External.Log_ExternalMessage(m_Context, eventName, eventParamters);
        }
    };

    private IPhonesAppearances m_PhonesAppearances =  new IPhonesAppearances() {
        // ContactsHolder is updated before the other listeners are notified, so they see the
        // holder already refreshed.
        @Override
        public void ReceivedPhonesAppearances(List<PhoneWithAppearances> phonesWithAppearances) {
            // Notify the contacts holder
            ContactsHolder.ReceivedContactsCallerIDApperancesNumbersList(phonesWithAppearances);

            // Notify the relevent entities
            BusinessPopupPhonesAppearancesCallbacksUpdater.GetInstance().Update_PhonesAppearancesCallBacks(phonesWithAppearances);
        }
    };

    /**
     * Until this runs, the two listener fields are never given to the library.
     */
    public void RegisterToPopupCallbacks() {
        BusinessPopup.RegisterToAnalyticsEvents(m_AnalyticsEvents);
        BusinessPopup.RegisterToPhonesAppearances(m_PhonesAppearances);
    }

    public void RequestPopup(String phoneNumber, String displayType) {
        // The no-data callback is empty, so a number without data gets no reaction here.
        BusinessPopup.RequestPopup(m_Context,phoneNumber,false,displayType,new INoDataForPhoneNumber() {
            @Override
            public void NoDataForPhoneNumber(String phoneNumber) {

            }
        });
    }

    /**
     * The outer loop runs size/100 + 1 times. For 250 numbers, i runs from 0 to 2, giving batches
     * of indices 0-99, 100-199 and 200-249. For exactly 200 numbers, the third pass is empty and
     * is skipped at the isEmpty check. An empty list sends nothing.
     */
    public void RequestPhoneNumbersAppearances(List<String> phoneNumbersList)
    {
        // Attempt to request the appearances in groups of 100 phone numbers
        for (int i = 0 ; i <= phoneNumbersList.size() / 100 ; i++) {
            List<String> phoneNumbersListToRequest = new ArrayList<>();
            for (int j = i * 100 ; (j < (i+1) * 100) && (j < phoneNumbersList.size()) ; j++) {
                String phoneNumber = phoneNumbersList.get(j);
                // Checking the phone number has a value
                if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals("2")) {
                    // Adds the prefix only when it is missing, so "123" becomes "+123" and "+123"
                    // stays as it is.
                    if (!phoneNumber.startsWith("+")) {
                        // In case the phone number doesn't contain the "+" char, we will add it to the phone number.
                        phoneNumber = "+" + phoneNumber;
                    }
                    phoneNumbersListToRequest.add(phoneNumber);
                }
            }

            if (!phoneNumbersListToRequest.isEmpty()) {
                // Failures are caught per batch, so one failing batch does not stop the later
                // ones.
                try {

                    BusinessPopup.RequestNumOfApperancesForNumbers(m_Context, phoneNumbersListToRequest);
                }catch (Exception exc){
                    Logger.i("BusinessPopupImplementation", "Failed to request appearances for a batch of " + phoneNumbersListToRequest.size() + " phone numbers: " + Log.getStackTraceString(exc));
                }
            }
        }
    }

    public void DisplayFreeAdvertismentSuggestion(Context context) {
        // The color comes from the theme of the given context, not the stored one, so the caller's
        // theme decides it.
        final int colorPrimary = ThemesValuesRetriever.resolveData(context, R.attr.colorPrimary);
        BusinessPopup.DisplayFreeAdvertismentSuggestion(context, colorPrimary);
    }

    public void DisplayAdvertisments(final boolean displayAdvertisments, final boolean displayOnEveryCall) {
     // Uses the stored context from the first GetInstance call.
     BusinessPopup.DisplayAdvertisments(m_Context,displayAdvertisments,displayOnEveryCall);
    }

    public void SetUserPhoneNumberToPopup(Context context) {
        // Reads the user's number from shared preferences with the caller's context and passes it
        // to the library as it was stored.
        String userPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(context);

        BusinessPopup.SetUserPhoneNumber(context, userPhoneNumber);
    }

    public void DisplaySettings(Context context) {
        BusinessPopup.DisplaySettings(context);
    }

}
