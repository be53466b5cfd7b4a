package com.melrador.logics.contacts.communicationwithcontacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every field type added here must also be serializable, or
 * serializing it fails.
 */
public class CommunicationDetails implements Serializable
{
	public int communicationID; 									// The local ID of this communication on the phone
	public List<Integer> followingCommunicationIDs; 				// When consecutive communications are of the same phone number, they stay here.
	public int numOfCommunications; 								// The number of communications in the same phone number, in the same day.
	public String dialedPhoneNumber; 								// The phone number as it was dialed to by the user.
	public String dialedNormalizedPhoneNumber; 						// The dialed phone number in E164
	public String dialedLabel; 										// The numbers label. Taken from CallLog.
	public long timeOfConnection; 									// The time of call, as Timestamp.
	public String connectionType; 									// The type of connection. Outgoing, Incoming, Missed, etc. Taken from CallLog.TYPE.
	public long callDuration; 										// The duration of call, in milliseconds
	public String cachedName; 										// The cached name of the user. Taken from CallLog.
	
	public CommunicationDetails()
	{
		super();
		// This starts as an empty list rather than null, so callers can add to it without a check.
		followingCommunicationIDs = new ArrayList<Integer>();
	}
}
