/*
 * Action strings that NotificationsLogics passes to IntentFilter when it registers its call, SMS
 * and WhatsApp receivers; a broadcast must use the identical string to reach them.
 */
package com.melrador.ui.notifications;

//Intent actions for notification contact operations (call, sms, whatsapp)
public class NotificationIntentActionConsts
{
    public static final String NOTIFICATION_CONTACT_OPERATION_CALL = "Notification_ContactOperation_Call";
    public static final String NOTIFICATION_CONTACT_OPERATION_SEND_SMS = "Notification_ContactOperation_SendSMS";
    public static final String NOTIFICATION_CONTACT_OPERATION_SEND_WHATSAPP = "Notification_ContactOperation_SendWhatsApp";
}
