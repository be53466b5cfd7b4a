/*
 * Two-value conversation status: free or busy.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum ConversationMode
{
    Free,
    Busy
}
