/*
 * Bridges requests for contact states to the SDK's state source and delivers the results to the
 * app's listeners. Requests go to MyState_2's States object, and results come back through
 * m_StatesCallback, which is registered when the instance is built. Before fan-out, each received
 * ContactStateModel passes through the demo check, which can mark one fixed number as in a
 * conversation. Results and failures then go to InterestedPhonesStatesCallbacksUpdater, which
 * notifies every registered listener.
 */
package com.melrador.logics.contacts.interestednumbers;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.sdk.MyState_2;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.IStatesCallback;

import java.util.ArrayList;
import java.util.List;

public class InterestedPhonesLogics {

    private static String TAG = "InterestedPhonesLogics";
    /**
     * Lazily created shared instance; it keeps the Context from the first GetInstance call.
     */
    private static InterestedPhonesLogics _instance = null;

    private Context m_Context;
    private boolean m_DoNotSetDemoContactAsInACall = false;

    /**
     * Each construction registers its own m_StatesCallback with the SDK's state source, so states
     * arriving there reach this instance.
     */
    public InterestedPhonesLogics(Context context) {
        m_Context = context;
        MyState_2.getInstance().States.AddInterestedContactsCallback(m_StatesCallback);
    }

    /**
     * Later calls return the existing instance and ignore the context argument.
     */
    public static InterestedPhonesLogics GetInstance(Context context) {
        if (_instance == null) {
            _instance = new InterestedPhonesLogics(context);
        }
        return _instance;
    }

    /**
     * Wraps one number in a single-item list so single and batch requests share one path to the
     * SDK.
     */
    public void RequestContactState(String cleansedPhoneNumber, int requestID) {
        Logger.i(TAG, "RequestContactState Started");
        List<String> phonesNumbers = new ArrayList<String>();
        phonesNumbers.add(cleansedPhoneNumber);
        RequestContactsStates(phonesNumbers, requestID);
        Logger.i(TAG, "RequestContactState Finished");
    }

    /**
     * The requestID goes to the SDK as given; results and failures come back asynchronously
     * through m_StatesCallback, not from this call.
     */
    public void RequestContactsStates(List<String> phonesNumbers, int requestID) {
        Logger.i(TAG, "RequestContactsStates Started");
        MyState_2.getInstance().States.RequestContactsStates(phonesNumbers, requestID);
        Logger.i(TAG, "RequestContactsStates Finished");
    }

    /**
     * Changes the model in place and only when every check passes: demo mode on, the number
     * matches the demo number, and the flag is not raised. Otherwise the model stays as received.
     */
    private void MakeStateInCall_IfRelevant(Context context, ContactStateModel contactStateModel) {
        Logger.i(TAG, "MakeStateInCall_IfRelevant Started");

        boolean isDemoAlwaysInCallEnabled = MyStateSharedPreferences.GetIsDemoAlwaysInCallEnabled();
        if (!isDemoAlwaysInCallEnabled) {
            // Do not make the cantact in a call as the demo mode is not enabled
            Logger.i(TAG, "MakeStateInCall_IfRelevant Finished - demo not enabled");
            return;
        }

        String alwaysInCallPhoneNumber = "15555550100";
        if (TextUtils.isEmpty(alwaysInCallPhoneNumber)) {
            // Can't make any contact in a call as the demo number is not set
            Logger.i(TAG, "MakeStateInCall_IfRelevant Finished - no demo number");
            return;
        }

        // Plain string equality: the model's PhoneNumber must match the demo number exactly,
        // character for character, and a null PhoneNumber never matches.
        if (!alwaysInCallPhoneNumber.equals(contactStateModel.PhoneNumber)) {
            // Do not make this contact in a call as his phone number is not the demo number
            Logger.i(TAG, "MakeStateInCall_IfRelevant Finished - not a demo number");
            return;
        }

        if (m_DoNotSetDemoContactAsInACall) {
            // With the flag raised, the reconnect date is still cleared, but IsInConversation
            // keeps the value the SDK sent.
            contactStateModel.ReconnectPushDate = null;
            Logger.i(TAG, "MakeStateInCall_IfRelevant Finished - flag raised: do not set demo contact as in a call");
            return;
        }

        // At this point - make the demo contact in a call
        contactStateModel.IsInConversation = true;
        // Clearing the reconnect date along with setting the conversation flag keeps the demo
        // contact's state consistent.
        contactStateModel.ReconnectPushDate = null;
        Logger.i(TAG, "MakeStateInCall_IfRelevant Finished");
    }

    /**
     * Registered with the SDK in the constructor; it receives both successful results and failures
     * for requests made through this class.
     */
    IStatesCallback m_StatesCallback = new IStatesCallback() {
        @Override
        public void FailedToReceiveFullStates(List<String> phoneNumbers, int requestID) {
            Logger.i(TAG, "FailedToReceiveFullStates Started");

            // Failures are forwarded without change: the same numbers and requestID.
            InterestedPhonesStatesCallbacksUpdater.GetInstance().Update_FailedToReceiveFullStates(phoneNumbers, requestID);

            Logger.i(TAG, "FailedToReceiveFullStates Finished");
        }

        @Override
        public void ReceivedContactsFullStatesList(List<ContactStateModel> fullStatesList, int requestID) {
            Logger.i(TAG, "ReceivedContactsFullStatesList Started");


            //region Set the demo contact as in a call - for demo purposes

            if (fullStatesList != null) {
                // Each model is changed before the updater is called, so every listener sees the
                // adjusted demo state. A null list skips this loop but is still forwarded.
                for (int i = 0; i < fullStatesList.size(); i++) {
                    ContactStateModel contactStateModel = fullStatesList.get(i);
                    MakeStateInCall_IfRelevant(m_Context, contactStateModel);
                }
            }

            //endregion

            // Update all callbacks
            InterestedPhonesStatesCallbacksUpdater.GetInstance().Update_ReceivedFullStates(fullStatesList, requestID);

            Logger.i(TAG, "ReceivedContactsFullStatesList Finished");
        }
    };
}
