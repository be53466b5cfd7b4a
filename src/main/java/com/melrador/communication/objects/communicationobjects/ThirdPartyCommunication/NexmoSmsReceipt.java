/*
 * Declares no fields or methods, so it carries no data.
 */
package com.melrador.communication.objects.communicationobjects.ThirdPartyCommunication;

public class NexmoSmsReceipt {
}
