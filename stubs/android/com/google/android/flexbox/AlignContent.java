// Stand-in for Google's flexbox-layout (com.google.android:flexbox), which no registry serves here.
package com.google.android.flexbox;

public class AlignContent
{
	public static final int FLEX_START = 0;
	public static final int FLEX_END = 1;
	public static final int CENTER = 2;
}
