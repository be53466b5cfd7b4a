// Stand-in for Google Mobile Ads (play-services-ads), an ad service that isn't rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdOpened()
	{
	}
}
