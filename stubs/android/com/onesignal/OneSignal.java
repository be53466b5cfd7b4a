// Stand-in for the OneSignal push service SDK (com.onesignal), a push service that isn't rebuilt here: the
// app starts it, and no push ever comes from it.
package com.onesignal;

import android.content.Context;

public class OneSignal
{
	public static class Builder
	{
		public void init()
		{
		}
	}

	public static Builder startInit(Context context)
	{
		return new Builder();
	}
}
