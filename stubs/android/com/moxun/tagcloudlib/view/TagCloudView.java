// Stand-in for the tag-cloud library's view (com.moxun:tagcloudlib), which no registry serves here: the
// adapter's tags stand on a circle (a flat cloud that turns with the scroll speed), each coloured between
// the dark and the light colour by its popularity.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places the tags on a still ellipse, with radii a third of the view's size around its centre,
 * turned a step further on each reset, unlike the library's sphere, which rotates under touch and
 * by itself.
 */
public class TagCloudView extends ViewGroup
{
	private TagsAdapter m_Adapter;
	private float m_ScrollSpeed = 1f;
	private float m_Angle;
	private int m_LightColor = Color.WHITE;
	private int m_DarkColor = Color.BLACK;

	public TagCloudView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdapter(TagsAdapter adapter)
	{
		m_Adapter = adapter;
		reset();
	}

	public void setScrollSpeed(float scrollSpeed)
	{
		m_ScrollSpeed = scrollSpeed;
	}

	public void setLightColor(int lightColor)
	{
		m_LightColor = lightColor;
	}

	public void setDarkColor(int darkColor)
	{
		m_DarkColor = darkColor;
	}

	/** Takes the tags anew from the adapter. */
	public void reset()
	{
		removeAllViews();
		if (m_Adapter == null)
		{
			return;
		}
		int maxPopularity = 1;
		for (int i = 0; i < m_Adapter.getCount(); i++)
		{
			maxPopularity = Math.max(maxPopularity, m_Adapter.getPopularity(i));
		}
		for (int i = 0; i < m_Adapter.getCount(); i++)
		{
			View tag = m_Adapter.getView(getContext(), i, this);
			float share = m_Adapter.getPopularity(i) / (float) maxPopularity;
			m_Adapter.onThemeColorChanged(tag, Blend(m_DarkColor, m_LightColor, share));
			addView(tag);
		}
		m_Angle += m_ScrollSpeed * 10;
		requestLayout();
	}

	private static int Blend(int from, int to, float share)
	{
		return Color.argb(255,
				(int) (Color.red(from) + (Color.red(to) - Color.red(from)) * share),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * share),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * share));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int count = getChildCount();
		float radiusX = (right - left) / 3f;
		float radiusY = (bottom - top) / 3f;
		for (int i = 0; i < count; i++)
		{
			View tag = getChildAt(i);
			double angle = Math.toRadians(m_Angle + 360.0 * i / Math.max(1, count));
			int centerX = (int) ((right - left) / 2f + radiusX * Math.cos(angle));
			int centerY = (int) ((bottom - top) / 2f + radiusY * Math.sin(angle));
			tag.layout(centerX - tag.getMeasuredWidth() / 2, centerY - tag.getMeasuredHeight() / 2,
					centerX + tag.getMeasuredWidth() / 2, centerY + tag.getMeasuredHeight() / 2);
		}
	}
}
