package com.melrador.businesspopup.internals.ui.uicomponenets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners. The bottom corners are rounded too unless
 * SetRoundBottomPart(false) squares them, for a picture that goes on below.
 */
public class CustomImageView extends ImageView
{
	private final Path m_ClipPath = new Path();
	private final RectF m_Bounds = new RectF();
	private boolean m_RoundBottomPart = true;

	public CustomImageView(Context context)
	{
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void SetRoundBottomPart(boolean roundBottomPart)
	{
		m_RoundBottomPart = roundBottomPart;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = 12 * getResources().getDisplayMetrics().density;
		m_Bounds.set(0, 0, getWidth(), getHeight());
		m_ClipPath.reset();
		m_ClipPath.addRoundRect(m_Bounds, radius, radius, Path.Direction.CW);
		if (!m_RoundBottomPart)
		{
			m_ClipPath.addRect(0, getHeight() / 2f, getWidth(), getHeight(), Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(m_ClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
