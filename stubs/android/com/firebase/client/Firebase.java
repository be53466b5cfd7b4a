// Stand-in for the legacy Firebase client (com.firebase.client), which no registry serves here.
package com.firebase.client;

import android.content.Context;

public class Firebase
{
	private static Context s_AndroidContext;

	public static void setAndroidContext(Context context)
	{
		s_AndroidContext = context;
	}
}
