/*
 * Six package-private String fields: guid, date, title, message, additional info, type.
 */
package com.melrador.communication.objects.communicationobjects;

public class IPushSentMessage {
	String Guid;
	String Date;
	String Title;
	String Message;
	String AdditionalInfo;
	String Messagetype;
}
