// Stand-in for Google's instance ID (play-services-iid), which no registry serves here: it hands out this
// app instance's push token, a new one after a rotation.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	static String s_Token;

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID();
	}

	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException
	{
		if (authorizedEntity == null || authorizedEntity.isEmpty())
		{
			throw new IOException("INVALID_SENDER");
		}
		if (s_Token == null)
		{
			s_Token = scope + ":" + UUID.randomUUID();
		}
		return s_Token;
	}
}
