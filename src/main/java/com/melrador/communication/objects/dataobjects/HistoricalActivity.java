package com.melrador.communication.objects.dataobjects;

/**
 * Activity record for one phone number: the name of the called function plus a snapshot of the
 * state text, manual state, ringer mode and two flags.
 */
public class HistoricalActivity {
	public long Id;
	public String PhoneNum;
	public String CalledFunction;
	public String SetCrunch;
	public String StateText;
	public long UpdateDate;
	public String GCMRegCode;
	public long ManualState;
	public boolean IsInConversation;
	public boolean IsBatteryLow;
	public long RingerMode;
}
