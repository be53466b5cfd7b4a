/*
 * Reports actions in the notification widget to Google Analytics. Initialize takes a Service and
 * sets up the key and shared tracker the same way the registration reporter does, without keeping
 * the Service. Each event method logs start and finish around one SendEvent call. That call uses
 * the category "NotificationsWidget" and a fixed action, with no label or extra dimensions. Action
 * strings use an "Auto:" or "Button:" prefix.
 */
package com.melrador.analytics.googleanalytics;

import android.app.Service;

import com.melrador.helpers.logger.Logger;

public class Analytics_Google_Widget extends Analytics_Google_Base
{
    private static String TAG = "Analytics_Google_Widget";

    /**
     * Every event from this class uses this value as its category.
     */
    private static String s_NotificationWidgetName = "NotificationsWidget";

    /**
     * The tracker is replaced on every call, which also replaces any tracker set by the
     * registration reporter, because s_Tracker is shared.
     */
    public static void Initialize(Service tmpContext, String googleAnalyticsKey)
    {
        Logger.i(TAG, "Initialize Started");

        long tempMsKey = Analytics_Google_Base.getMsKey(tmpContext);
        if(tempMsKey == 0)
        {
            tempMsKey = CreateAnalyticsKey(tmpContext);
        }

        setMsKey(tempMsKey);
        s_Tracker = GoogleAnalyticsHelper.GetTracker(tmpContext, googleAnalyticsKey);

        Logger.i(TAG, "Initialize Finished");
    }

    /**
     * The only action here with the "Auto:" prefix; all the others use "Button:".
     */
    public static void AutoOpen() {
        Logger.i(TAG, "AutoOpen Started");
        String actionName = "Auto:Open";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "AutoOpen Finished");
    }

    /**
     * Pairs with CloseContactDetails; both report the subactions bar, one opening it and one
     * closing it.
     */
    public static void OpenedContactDetails() {
        Logger.i(TAG, "OpenedContactDetails Started");
        String actionName = "Button:Open_Subactions_Bar";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "OpenedContactDetails Finished");
    }

    public static void CloseContactDetails() {
        Logger.i(TAG, "CloseContactDetails Started");
        String actionName = "Button:Close_Subactions_Bar";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "CloseContactDetails Finished");
    }

    public static void CallContact() {
        Logger.i(TAG, "CallContact Started");
        String actionName = "Button:Call";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "CallContact Finished");
    }

    public static void SendSMSToContact() {
        Logger.i(TAG, "SendSMSToContact Started");
        String actionName = "Button:Send_SMS_Message";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "SendSMSToContact Finished");
    }

    public static void SendEmailToContact() {
        Logger.i(TAG, "SendEmailToContact Started");
        String actionName = "Button:Send_Email";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "SendEmailToContact Finished");
    }

    public static void SendWhatsAppToContact() {
        Logger.i(TAG, "SendWhatsAppToContact Started");
        String actionName = "Button:Send_Whatsapp_Message";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "SendWhatsAppToContact Finished");
    }

    /**
     * Pairs with StopCrunchingContact, which sends the "Stop" form of the same action name.
     */
    public static void StartCrunchingContact() {
        Logger.i(TAG, "StartCrunchingContact Started");
        String actionName = "Button:Start_Crunch_Follow_State";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "StartCrunchingContact Finished");
    }

    public static void StopCrunchingContact() {
        Logger.i(TAG, "StopCrunchingContact Started");
        String actionName = "Button:Stop_Crunch_Follow_State";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "StopCrunchingContact Finished");
    }

    public static void OpenedMoreContacts() {
        Logger.i(TAG, "OpenedMoreContacts Started");
        String actionName = "Button:More_Contacts";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "OpenedMoreContacts Finished");
    }

    /**
     * Settings and search entry events share the "Button:Preferences_" action prefix, which sets
     * them apart from the contact actions.
     */
    public static void OpenedSettings() {
        Logger.i(TAG, "OpenedSettings Started");
        String actionName = "Button:Preferences_Settings_Page_Enter";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "OpenedSettings Finished");
    }

    public static void ChangedShowHideWidgetSettings() {
        Logger.i(TAG, "ChangedShowHideWidgetSettings Started");
        String actionName = "Button:Change_Display_Settings";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "ChangedShowHideWidgetSettings Finished");
    }

    public static void OpenedSearch() {
        Logger.i(TAG, "OpenedSearch Started");
        String actionName = "Button:Preferences_Search_Page_Enter";
        SendEvent(s_NotificationWidgetName, actionName);
        Logger.i(TAG, "OpenedSearch Finished");
    }

}
