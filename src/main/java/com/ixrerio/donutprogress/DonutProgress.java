package com.ixrerio.donutprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: the finished part of the ring from the start angle, the unfinished rest, and the
 * progress as text in the middle (prefix, value, suffix, or a fixed text), with an optional line
 * below it. Everything comes from the donut_* attributes.
 */
public class DonutProgress extends View
{
	private final Paint m_FinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_UnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_InnerBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF m_Ring = new RectF();

	private float m_Progress;
	private int m_Max;
	private int m_StartAngle;
	private String m_Text;
	private String m_Prefix;
	private String m_Suffix;
	private String m_InnerBottomText;

	public DonutProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DonutProgress);
		m_Progress = attributes.getFloat(R.styleable.DonutProgress_donut_progress, 0);
		m_Max = attributes.getInt(R.styleable.DonutProgress_donut_max, 100);
		m_StartAngle = attributes.getInt(R.styleable.DonutProgress_donut_start_angle, 270);
		m_FinishedPaint.setColor(attributes.getColor(R.styleable.DonutProgress_donut_finished_color, Color.rgb(66, 145, 241)));
		m_UnfinishedPaint.setColor(attributes.getColor(R.styleable.DonutProgress_donut_unfinished_color, Color.rgb(204, 204, 204)));
		m_FinishedPaint.setStrokeWidth(attributes.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, 10 * density));
		m_UnfinishedPaint.setStrokeWidth(attributes.getDimension(R.styleable.DonutProgress_donut_unfinished_stroke_width, 10 * density));
		m_BackgroundPaint.setColor(attributes.getColor(R.styleable.DonutProgress_donut_background_color, Color.TRANSPARENT));
		m_Text = attributes.getString(R.styleable.DonutProgress_donut_text);
		m_Prefix = attributes.getString(R.styleable.DonutProgress_donut_prefix);
		m_Suffix = attributes.getString(R.styleable.DonutProgress_donut_suffix);
		m_TextPaint.setTextSize(attributes.getDimension(R.styleable.DonutProgress_donut_text_size, 18 * density));
		m_TextPaint.setColor(attributes.getColor(R.styleable.DonutProgress_donut_text_color, Color.rgb(66, 145, 241)));
		m_InnerBottomText = attributes.getString(R.styleable.DonutProgress_donut_inner_bottom_text);
		m_InnerBottomTextPaint.setTextSize(attributes.getDimension(R.styleable.DonutProgress_donut_inner_bottom_text_size, 12 * density));
		m_InnerBottomTextPaint.setColor(attributes.getColor(R.styleable.DonutProgress_donut_inner_bottom_text_color, Color.rgb(66, 145, 241)));
		attributes.recycle();

		m_FinishedPaint.setStyle(Paint.Style.STROKE);
		m_UnfinishedPaint.setStyle(Paint.Style.STROKE);
		m_TextPaint.setTextAlign(Paint.Align.CENTER);
		m_InnerBottomTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The progress is kept between 0 and the maximum. */
	public void setProgress(int progress)
	{
		m_Progress = Math.max(0, Math.min(progress, m_Max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float stroke = Math.max(m_FinishedPaint.getStrokeWidth(), m_UnfinishedPaint.getStrokeWidth());
		m_Ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(m_Ring.width(), m_Ring.height()) / 2, m_BackgroundPaint);

		float finishedAngle = m_Max > 0 ? 360f * m_Progress / m_Max : 0;
		canvas.drawArc(m_Ring, m_StartAngle + finishedAngle, 360 - finishedAngle, false, m_UnfinishedPaint);
		canvas.drawArc(m_Ring, m_StartAngle, finishedAngle, false, m_FinishedPaint);

		String text = !TextUtils.isEmpty(m_Text) ? m_Text
				: (m_Prefix == null ? "" : m_Prefix) + (int) m_Progress + (m_Suffix == null ? "" : m_Suffix);
		float textBaseline = getHeight() / 2f - (m_TextPaint.descent() + m_TextPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, textBaseline, m_TextPaint);
		if (!TextUtils.isEmpty(m_InnerBottomText))
		{
			canvas.drawText(m_InnerBottomText, getWidth() / 2f, textBaseline + m_TextPaint.getTextSize(), m_InnerBottomTextPaint);
		}
	}
}
