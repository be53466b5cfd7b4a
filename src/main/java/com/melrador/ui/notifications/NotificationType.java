/*
 * Names three crunch-related notification kinds as plain enum constants.
 */
package com.melrador.ui.notifications;

public enum NotificationType
{
    YouWereCrunched, CrunchedFreeFinishedConversation, CrunchedFreeTurnPhoneOn
}
