/*
 * Handles an outgoing-call broadcast: reads the dialled number from the intent's
 * EXTRA_PHONE_NUMBER, reports a had-call analytics event, then passes the number to
 * BusinessPopupLogics.HandleCall as an outgoing call, but only when no matching popup service runs
 * in another package and the number is not empty.
 */
package com.melrador.businesspopup.phonestate.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;

public class BroadcastReceiver_PhoneState_OutgoingCallHandler extends BroadcastReceiver_PhoneState_BaseHandler
{
    private static String TAG(){return "BroadcastReceiver_PhoneState_OutgoingCallHandler";}

    /**
     * Ctor.
     * @param context
     * @param intent
     */
    public BroadcastReceiver_PhoneState_OutgoingCallHandler(Context context, Intent intent)
    {
        super(context, intent);

        Logger.i(TAG(), "C'tor Called");
    }

    @Override
    public void Handle()
    {
        Logger.i(TAG(), "Handle Started");

        String outgoingNumber = m_Intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        boolean isServiceAllowed = isAllowedToRunService(m_Context);
        // Analytics fires before either early return, so every outgoing call is counted even when
        // no popup follows; incoming is false and outgoing true.
        ReportAnalytics_HadCall(isServiceAllowed, !TextUtils.isEmpty(outgoingNumber), false, true);

        if (false == isAllowedToRunService(m_Context))
        {
            Logger.i(TAG(), "Handle Finished - not allowed to run service");
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing extra also ends here.
        if (TextUtils.isEmpty(outgoingNumber))
        {
            Logger.i(TAG(), "Handle Finished - no outgoing number");
            return;
        }

        BusinessPopupLogics.GetInstance().HandleCall(m_Context, outgoingNumber, true, true, "Outgoing Call", BusinessPopupLogics.CallType.Outgoing, false, null);

        Logger.i(TAG(), "Handle Finished");
    }
}
