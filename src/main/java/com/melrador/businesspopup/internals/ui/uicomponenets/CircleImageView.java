package com.melrador.businesspopup.internals.ui.uicomponenets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can show its picture cut to a circle, with a border around it. The circle is
 * the image's size when SetImageWidthHeight gave one, else the view's.
 */
public class CircleImageView extends ImageView
{
	private final Paint m_BorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path m_ClipPath = new Path();
	private boolean m_DrawCircle;
	private int m_ImageWidth;
	private int m_ImageHeight;
	private Bitmap m_BorderImage;

	public CircleImageView(Context context)
	{
		super(context);
		m_BorderPaint.setStyle(Paint.Style.STROKE);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_BorderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor)
	{
		m_BorderPaint.setColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth)
	{
		m_BorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void SetDrawCircle(boolean drawCircle)
	{
		m_DrawCircle = drawCircle;
		invalidate();
	}

	public void SetImageWidthHeight(int width, int height)
	{
		m_ImageWidth = width;
		m_ImageHeight = height;
		invalidate();
	}

	/**
	 * A picture drawn over the image as its border, stretched to the given size; null for none.
	 */
	public void SetImageBorder(Bitmap borderImage, int width, int height)
	{
		m_BorderImage = borderImage == null || width <= 0 || height <= 0 ? borderImage : Bitmap.createScaledBitmap(borderImage, width, height, true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!m_DrawCircle)
		{
			super.onDraw(canvas);
		}
		else
		{
			float width = m_ImageWidth > 0 ? Math.min(m_ImageWidth, getWidth()) : getWidth();
			float height = m_ImageHeight > 0 ? Math.min(m_ImageHeight, getHeight()) : getHeight();
			float radius = Math.min(width, height) / 2f;
			m_ClipPath.reset();
			m_ClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(m_ClipPath);
			super.onDraw(canvas);
			canvas.restore();
			if (m_BorderPaint.getStrokeWidth() > 0)
			{
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - m_BorderPaint.getStrokeWidth() / 2f, m_BorderPaint);
			}
		}
		if (m_BorderImage != null)
		{
			canvas.drawBitmap(m_BorderImage, (getWidth() - m_BorderImage.getWidth()) / 2f, (getHeight() - m_BorderImage.getHeight()) / 2f, null);
		}
	}
}
