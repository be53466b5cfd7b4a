/*
 * Builds an invitation from an IInvitation whose UniqueKey has the form Id_Key. GetUniqueLinkKey
 * joins Id and UniqueKey back into that form.
 */
package com.melrador.communication.objects.dataobjects;

import com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces.IInvitation;
import com.melrador.communication.objects.shared.HelperCSHarpLikeMethods;
import com.melrador.communication.objects.shared.OutReference;

public class Invitation {
	public long Id;
	public String UniqueKey;
	public String Inviter;
	public String Invitee;
	public boolean LinkActivate;

	public Invitation(IInvitation inviteeRequest)
	{
		// Unique key has the form "<Id>_<Key>"
		String[] keyId = inviteeRequest.UniqueKey.split("_");

		OutReference<Integer> outRef = new OutReference<Integer>();
		// If tryParseInt reports failure, the id falls back to 0, so the link key becomes
		// "0_<key>".
		int id = HelperCSHarpLikeMethods.tryParseInt(keyId[0], outRef) ? outRef.Value: 0;
		this.Id = id;
		// With no underscore, the array has one element and this index throws
		// ArrayIndexOutOfBoundsException. Any segments after a second underscore are dropped.
		this.UniqueKey = keyId[1];
	}

	public String GetUniqueLinkKey()
	{
		return String.format("%s_%s", this.Id, this.UniqueKey);
	}

}
