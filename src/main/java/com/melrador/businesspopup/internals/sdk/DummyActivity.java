/*
 * Activity that closes itself as soon as it is created, showing no content.
 */
package com.melrador.businesspopup.internals.sdk;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity
{

	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		finish();
	}
}
