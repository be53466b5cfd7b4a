/*
 * Tracks the device call state from phone-state broadcasts and drives the popups from it. Each
 * Handle call moves the shared RealPhoneState current state into its previous state, then sets the
 * new current state from EXTRA_STATE. RINGING sends the caller's number to onIncomingCallReceived,
 * which reports analytics and calls HandleCall. OFFHOOK right after RINGING switches both personal
 * popups to their in-call view. IDLE runs the remind-later check, puts the personal popups in
 * their idle view and sends both business popup services a stop value.
 */
package com.melrador.businesspopup.phonestate.handlers;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.ui.BusinessPopupViewService;
import com.melrador.businesspopup.internals.ui.BusinessSmallPopupViewService;
import com.melrador.businesspopup.internals.ui.PersonalPopupViewService;
import com.melrador.businesspopup.internals.ui.PersonalPopupViewService_Small;
import com.melrador.businesspopup.phonestate.RealPhoneState;
import com.melrador.businesspopup.phonestate.RealPhoneStateEnum;

public class BroadcastReceiver_PhoneState_PhoneStateChangedHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
    private static String TAG(){return "BroadcastReceiver_PhoneState_OutgoingCallHandler";}

    /**
     * Ctor.
     * @param context
     * @param intent
     */
    public BroadcastReceiver_PhoneState_PhoneStateChangedHandler(Context context, Intent intent)
    {
        super(context, intent);
    }

    @Override
    public void Handle()
    {
        String phoneState = m_Intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // Saved before the switch overwrites the current state; because RealPhoneState is shared,
        // the OFFHOOK case sees the state left by the previous broadcast.
        RealPhoneState.GetInstance().PreviousStateEnum = RealPhoneState.GetInstance().CurrentStateEnum;

        Logger.i(TAG(), "Handle thread Started");

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        // The labels are the string values of the TelephonyManager state constants; any other
        // value matches no case and only the log lines run.
        switch (phoneState)
        {
            case "RINGING": // TelephonyManager.EXTRA_STATE_RINGING - Incoming call
            {
                RealPhoneState.GetInstance().CurrentStateEnum = RealPhoneStateEnum.Ringing;

                // This extra may be absent or empty; onIncomingCallReceived decides what to do in
                // that case.
                String incomingNumber = m_Intent.getStringExtra("incoming_number");
                onIncomingCallReceived(incomingNumber);
            }
            break;

            case "OFFHOOK": // TelephonyManager.EXTRA_STATE_OFFHOOK - Outgoing call / answered call.
            {
                boolean isIncomingCall = false;

                // Read before CurrentStateEnum is overwritten: RINGING then OFFHOOK means an
                // answered incoming call, while OFFHOOK from IDLE, as for a dialled call, leaves
                // the popups untouched.
                if (RealPhoneState.GetInstance().CurrentStateEnum == RealPhoneStateEnum.Ringing)
                    isIncomingCall = true;

                RealPhoneState.GetInstance().CurrentStateEnum = RealPhoneStateEnum.OffHook;

                // - An incoming call was answered: switch the personal popups to the 'in a call' view.
                if (isIncomingCall)
                {
                    // The target view travels in the "view" extra, and both the full and small
                    // personal popup services get the same value.
                    Intent startIntent = new Intent(m_Context, PersonalPopupViewService.class);
                    startIntent.putExtra("view", "in_a_call");
                    m_Context.startService(startIntent);

                    Intent startIntent2 = new Intent(m_Context, PersonalPopupViewService_Small.class);
                    startIntent2.putExtra("view", "in_a_call");
                    m_Context.startService(startIntent2);
                }
            }
            break;

            case "IDLE": // TelephonyManager.EXTRA_STATE_IDLE - Went to idle after a call was finished or was not answered.
            {
                RealPhoneState.GetInstance().CurrentStateEnum = RealPhoneStateEnum.Idle;

                // Runs before the popup services are told to change view.
                onWentToIdle();

                Intent startIntent = new Intent(m_Context, PersonalPopupViewService.class);
                startIntent.putExtra("view", "in_an_idle");
                m_Context.startService(startIntent);

                Intent startIntent2 = new Intent(m_Context, PersonalPopupViewService_Small.class);
                startIntent2.putExtra("view", "in_an_idle");
                m_Context.startService(startIntent2);

                // The business popups are ended by starting their services with the
                // "stop_BusinessPopupType" view value, not by stopService.
                Intent stopBizPopUpService = new Intent(m_Context, BusinessPopupViewService.class);
                stopBizPopUpService.putExtra("view", "stop_BusinessPopupType");
                m_Context.startService(stopBizPopUpService);

                Intent stopBizPopUpService2 = new Intent(m_Context, BusinessSmallPopupViewService.class);
                stopBizPopUpService2.putExtra("view", "stop_BusinessPopupType");
                m_Context.startService(stopBizPopUpService2);
            }
        }

        Logger.i(TAG(), "Handle thread Finished");
    }

    /**
     * Called on an incoming call.
     * @param incomingNumber
     */
    protected void onIncomingCallReceived(String incomingNumber)
    {
        Logger.i(TAG(), "onIncomingCallReceived Started");

        // Analytics fires before the early returns, with incoming true and outgoing false, so each
        // ringing broadcast is counted even when no popup follows.
        boolean isServiceAllowed = isAllowedToRunService(m_Context);
        ReportAnalytics_HadCall(isServiceAllowed, !TextUtils.isEmpty(incomingNumber), true, false);

        if (false == isServiceAllowed)
        {
            Logger.i(TAG(), "onIncomingCallReceived Finished - not allowed to run service");
            return;
        }

        if (TextUtils.isEmpty(incomingNumber))
        {
            Logger.i(TAG(), "onIncomingCallReceived Finished - no incoming number");
            return;
        }

        // Same call as the outgoing handler but with CallType.Incoming and its fourth argument
        // false.
        BusinessPopupLogics.GetInstance().HandleCall(m_Context, incomingNumber, true, false, "Incoming Call", BusinessPopupLogics.CallType.Incoming, false, null);

        Logger.i(TAG(), "onIncomingCallReceived Started");
    }

    protected void onWentToIdle()
    {
        Logger.i(TAG(), "onWentToIdle Started");

        // Runs before the service check, so it is attempted even when the popup service runs in
        // another package; the check afterwards only changes the log message.
        BusinessPopupLogics.GetInstance().RunRemindLaterEvent_IfRelevant(m_Context);

        if (false == isAllowedToRunService(m_Context))
        {
            Logger.i(TAG(), "onWentToIdle Finished - not allowed to run service");
            return;
        }

        Logger.i(TAG(), "onWentToIdle Started");
    }
}
