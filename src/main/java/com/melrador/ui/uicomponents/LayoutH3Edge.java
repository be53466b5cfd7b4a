package com.melrador.ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Handles exactly three children: the two edges keep their natural widths and the centre gets what
 * remains.
 */
public class LayoutH3Edge extends ViewGroup  {

	public LayoutH3Edge(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LayoutH3Edge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LayoutH3Edge(Context context)
	{
		super(context);
	}

	void  measureChildBeforeLayout(View child, int widthMeasureSpec, int totalWidth, int heightMeasureSpec, int totalHeight)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight() + totalWidth, params.width);
		int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom() + totalHeight, params.height);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (getChildCount() == 3)
		{
			View[] child = new View[3];
			for (int i = 0; i < 3; i++)
				child[i] = getChildAt(i);

			//Measure first the left and right widget,
			measureChildBeforeLayout(child[0], widthMeasureSpec, 0, heightMeasureSpec, 0);
			measureChildBeforeLayout(child[2], widthMeasureSpec, 0, heightMeasureSpec, 0);

			//Calculate the measure available for the centre widget
			int three_components_width = child[0].getMeasuredWidth() + child[2].getMeasuredWidth();
			// Edge widths are passed as used space, so the centre's spec shrinks by them. For
			// example, width 400 with edges 80 and 120 leaves the centre at most 200 minus
			// padding.
			measureChildBeforeLayout(child[1], widthMeasureSpec, three_components_width, heightMeasureSpec, 0);

			int maxHeight = 0;
			int maxWidth = 0;

			for (int i = 0; i < 3; i++)
			{
				int childHeight = (child[i].getMeasuredHeight());
				if (childHeight > maxHeight)
					maxHeight = childHeight;
				maxWidth += child[i].getMeasuredWidth();
			}

			maxWidth += this.getPaddingLeft() + this.getPaddingRight();

			maxHeight += this.getPaddingTop() + this.getPaddingBottom();

			// Height of the entire ViewGroup
			int height;
			if (heightMode == MeasureSpec.EXACTLY) {
				// If we MUST be exactly this height, there is only one possible height.
				height = MeasureSpec.getSize(heightMeasureSpec);
			} else if (heightMode == MeasureSpec.AT_MOST) {
				// If we can be up to a certain height, the height is either this height, or the maxHeight,
				// whichever one is smaller.
				final int maxAllowed = MeasureSpec.getSize(heightMeasureSpec);
				height = Math.min(maxAllowed, maxHeight);
			} else {
				// If we can be whatever height we want, then our height is the maxHeight.
				height = maxHeight;
			}

			// Width is the children's sum plus padding rather than the spec size, so it can be
			// narrower or wider than offered.
			setMeasuredDimension(maxWidth, height);
		}
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (getChildCount() == 3)
		{
			View[] child = new View[3];
			for (int i = 0; i < 3; i++)
				child[i] = getChildAt(i);


			int y = this.getPaddingTop();
			int bottom = b - t - this.getPaddingBottom();
			int x = this.getPaddingLeft();
			int right = x + child[0].getMeasuredWidth();
			child[0].layout(x, y, right, bottom);

			int right2 = r - l - this.getPaddingRight();
			int x2 = right2 - child[2].getMeasuredWidth();
			child[2].layout(x2, y, right2, bottom);

			// The centre stretches across the gap between the edges, whatever its measured width.
			child[1].layout(right, y, x2, bottom);

		}

	}


}
