/*
 * A single log entry: type, message, title, severity, call stack, extra text, client time as a
 * long, and the phone number. Several entries are batched by LogEventsRequest.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.ExceptionSeverity;

public class LogEventRequest {
	
	public String Type;
	public String Message;
	public String Title;
	public ExceptionSeverity Severity;
	public String CallStack;
	public String Extra;
	
	public long ClientTime;

    /**
     * Phone number.
     */
	public String PhoneNumber;
}
