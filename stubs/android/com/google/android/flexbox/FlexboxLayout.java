// Stand-in for Google's flexbox-layout (com.google.android:flexbox), which no registry serves here: a
// layout that places its children in rows, wrapping to a new row when one is full, each row justified and
// its children aligned as set.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Always wraps the children into rows, unlike the library, which wraps only when flexWrap asks for
 * it; XML attributes are ignored here, so only the setters change the alignments.
 */
public class FlexboxLayout extends ViewGroup
{
	private int m_AlignContent = AlignContent.FLEX_START;
	private int m_AlignItems = AlignItems.FLEX_START;
	private int m_JustifyContent = JustifyContent.FLEX_START;

	public FlexboxLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAlignContent(int alignContent)
	{
		m_AlignContent = alignContent;
		requestLayout();
	}

	public void setAlignItems(int alignItems)
	{
		m_AlignItems = alignItems;
		requestLayout();
	}

	public void setJustifyContent(int justifyContent)
	{
		m_JustifyContent = justifyContent;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int available = width - getPaddingLeft() - getPaddingRight();
		int rowWidth = 0, rowHeight = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > available)
			{
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? rowWidth : width,
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int available = right - left - getPaddingLeft() - getPaddingRight();
		int contentHeight = 0;
		for (int[] row : Rows(available))
		{
			contentHeight += row[2];
		}
		int y = getPaddingTop() + Offset(m_AlignContent, bottom - top - getPaddingTop() - getPaddingBottom() - contentHeight);
		for (int[] row : Rows(available))
		{
			int x = getPaddingLeft() + Offset(m_JustifyContent, available - row[3]);
			for (int i = row[0]; i < row[1]; i++)
			{
				View child = getChildAt(i);
				int childTop = y + Offset(m_AlignItems, row[2] - child.getMeasuredHeight());
				child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
			y += row[2];
		}
	}

	/** The rows: first child, end child, height, width. */
	private java.util.List<int[]> Rows(int available)
	{
		java.util.List<int[]> rows = new java.util.ArrayList<>();
		int start = 0, rowWidth = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (i > start && rowWidth + child.getMeasuredWidth() > available)
			{
				rows.add(new int[] { start, i, rowHeight, rowWidth });
				start = i;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		if (start < getChildCount())
		{
			rows.add(new int[] { start, getChildCount(), rowHeight, rowWidth });
		}
		return rows;
	}

	private static int Offset(int alignment, int space)
	{
		// Any value but 1 (end) or 2 (center) lays out as start here, including the library's
		// space-between and stretch.
		return alignment == 2 ? space / 2 : alignment == 1 ? space : 0;
	}
}
