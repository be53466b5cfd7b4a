/*
 * One settings row; imageResourceID -1 means no image, 0 means a header.
 */
package com.melrador.ui.mystate.settings;

import android.view.View;

public class SettingsActivity_ListItem {
	
    public int imageResourceID = -1;
    public String text = "";
	
    public View.OnClickListener clickFunction = null;
}
