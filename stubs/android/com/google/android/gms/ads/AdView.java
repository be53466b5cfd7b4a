// Stand-in for Google Mobile Ads' banner view (play-services-ads), an ad service that isn't rebuilt here:
// no ad is ever served, so every request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private AdListener m_AdListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener)
	{
		m_AdListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		if (m_AdListener != null)
		{
			post(new Runnable()
			{
				public void run()
				{
					m_AdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			});
		}
	}
}
