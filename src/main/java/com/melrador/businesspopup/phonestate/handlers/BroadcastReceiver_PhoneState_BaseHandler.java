package com.melrador.businesspopup.phonestate.handlers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsEvent;
import com.melrador.businesspopup.internals.logics.analytics.enums.AnalyticsParams;
import com.melrador.businesspopup.sdk.BusinessPopup;

import java.util.HashMap;
import java.util.List;

/**
 * Shared state and helpers for handlers built from one phone-state broadcast. Subclasses keep the
 * context and intent passed here and do their work in Handle.
 */
public abstract class BroadcastReceiver_PhoneState_BaseHandler
{
    private static String TAG(){return "BroadcastReceiver_PhoneState_BaseHandler";}

    protected Context m_Context;
    protected Intent m_Intent;

    /**
     * Ctor.
     * @param context
     * @param intent
     */
    protected BroadcastReceiver_PhoneState_BaseHandler(Context context, Intent intent)
    {
        Logger.i(TAG(), "C'tor Started");

        this.m_Intent = intent;
        this.m_Context = context;

        Logger.i(TAG(), "C'tor Finished");
    }

    /**
     * Performs the work.
     * Should be called in a context of a Thread usually.
     */
    public abstract void Handle();

    /*region Helpers*/

    /**
     * Checks whether a popup service of another application is already running.
     * @param context
     * @return false if the popup service is running in a different package, true otherwise.
     */
    protected static boolean isAllowedToRunService(Context context)
    {
        // Stays true when no matching service is found, or when the match belongs to this package.
        boolean isAllowedToRunService = true; // - Default value is true (the default scenario is that the service is allowed to run).

        Logger.i(TAG(), "isAllowedToRunService Started");

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the number of services returned.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : list)
        {
            // Substring match on the class name, so a class in any package whose name contains
            // this text counts.
            if (service.service.getClassName().contains("MyStateBusinessPopupService2"))
            {
                // - Found out running service from different application.
                if (false == service.service.getPackageName().equals(context.getPackageName()))
                {
                    isAllowedToRunService = false;
                }

                if (false == isAllowedToRunService)
                    Logger.i(TAG(), "isAllowedToRunService Finished - not allowed");
                else
                    Logger.i(TAG(), "isAllowedToRunService Finished - allowed");

                // Returns at the first match, so BusinessPopup.Init is reached only when no
                // matching service is running at all.
                return isAllowedToRunService;
            }
        }

        // - If you got up until this point, means that the service is not running.

        // - Need to initialize the BusinessPopup SDK for analytics reasons.
        BusinessPopup.Init(context);

        // - It's allowed to run.
        Logger.i(TAG(), "isAllowedToRunService Finished - allowed");

        return isAllowedToRunService;
    }

    /*endregion*/

    /*region Report Analytics*/

    /**
     * Sends analytics event of situation that had call.
     * @param isServiceAllowed          Is service is allowed to run.
     * @param hasIncomingNumber         Is incoming number available.
     * @param isIncomingCall            Is the current handler is handling incoming call.
     * @param isOutgoingCall            Is the current handler is handling outgoing call.
     */
    protected void ReportAnalytics_HadCall(boolean isServiceAllowed, boolean hasIncomingNumber,
                                           boolean isIncomingCall, boolean isOutgoingCall)
    {
        // IS_INCOMING_CALL and IS_OUTGOING_CALL are put only when true, so a false flag leaves the
        // key out rather than sending "false". For example, (true, false, true, false) sends
        // IS_SERVICE_ALLOWED=true, HAS_NUMBER=false and IS_INCOMING_CALL=true.
        HashMap<String, String> params = new HashMap<>();

        params.put(AnalyticsParams.IS_SERVICE_ALLOWED.toString(), String.valueOf(isServiceAllowed));
        params.put(AnalyticsParams.HAS_NUMBER.toString(), String.valueOf(hasIncomingNumber));

        if (isIncomingCall)
            params.put(AnalyticsParams.IS_INCOMING_CALL.toString(), String.valueOf(true));

        if (isOutgoingCall)
            params.put(AnalyticsParams.IS_OUTGOING_CALL.toString(), String.valueOf(true));

        AnalyticsLogics.GetInstance().FireEvent(AnalyticsEvent.POPUP_SDK_HAD_CALL.toString(), params);
    }

    /*endregion*/
}
