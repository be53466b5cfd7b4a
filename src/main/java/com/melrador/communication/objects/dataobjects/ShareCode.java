/*
 * Share code record. Unlike Invitation, GetUniqueLinkKey returns UniqueKey alone, without the Id
 * prefix.
 */
package com.melrador.communication.objects.dataobjects;

public class ShareCode {
	public long Id;

	public String UniqueKey;
	public String Inviter;
	public String Invitee;
	public boolean LinkActivate;

	public String GetUniqueLinkKey()
	{
		return this.UniqueKey;
	}

}
