/*
 * Record of one SMS: its type, text, sender, recipient, response, and receipt status and error
 * code. SmsType here is an int, not the SmsType enum.
 */
package com.melrador.communication.objects.dataobjects;

public class SmsLog {
	public long CreatedDate;
	public int SmsType;
	public String TextSent;
	public String SmsResponse;
	public int Id;
	public String Sender;
	public String Recipient;
	public String ReceiptStatus;
	public String ReceiptErrCcode;
	public String MessageId;
}
