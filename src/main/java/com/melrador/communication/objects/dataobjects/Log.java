/*
 * Log entry record. The four-argument constructor takes the title, message and stack trace from an
 * exception, leaving the id, times, phone number and severity at their defaults.
 */
package com.melrador.communication.objects.dataobjects;

import com.melrador.communication.objects.communicationobjects.Enums.ExceptionSeverity;

import java.util.Arrays;

public class Log {
	public Log(){

	}
	public Log(java.lang.Exception ex, String title, MessageType messageType, String extra)
	{
		this.Title = title;
		// Arrays.toString renders all stack frames as one bracketed, comma-separated string.
		this.CallStack = Arrays.toString(ex.getStackTrace());
		this.Message = ex.getMessage();
		// A null messageType leaves Type null; otherwise Exception, for example, becomes
		// "exception".
		this.Type = messageType != null ? messageType.toString().toLowerCase() : null;
		this.Extra = extra;
	}
	public long Id;
	public long DBTime;
	public String Message;
	public String Type;
	public long ClientTime;
	public String PhoneNumber;
	public ExceptionSeverity Severity;
	public String Title;
	public String CallStack;
	public String Extra;
}
