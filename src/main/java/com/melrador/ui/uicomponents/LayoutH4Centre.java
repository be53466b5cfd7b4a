/*
 * A horizontal ViewGroup for four children that fills the width it is given. onMeasure sizes the
 * second and fourth children from their own layout params and splits the remaining width evenly
 * between the first and third, giving each an exact spec. onLayout then places the four in order
 * from the left padding, and the last child takes whatever space is left up to the right padding.
 * Both methods act only when there are exactly four children.
 */
package com.melrador.ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutH4Centre extends ViewGroup {

    public LayoutH4Centre(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LayoutH4Centre(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LayoutH4Centre(Context context)
    {
        super(context);
    }

    /**
     * Each call here passes 0 used space, so children are measured against the full spec less
     * padding, with their layout params applied by getChildMeasureSpec.
     */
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

        int hor_max_size = MeasureSpec.getSize(widthMeasureSpec);

        if (getChildCount() == 4)
        {
            View[] child = new View[4];
            for (int i = 0; i < 4; i++)
                child[i] = getChildAt(i);

            //Measure first the centre and right widgets, and calculate the remaining two
            measureChildBeforeLayout(child[1], widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureChildBeforeLayout(child[3], widthMeasureSpec, 0, heightMeasureSpec, 0);

            int centre_width = child[1].getMeasuredWidth();
            int centre_rightwidth = child[3].getMeasuredWidth();
            // Example: a width of 500, a second child of 120 and a fourth of 80 leave 300, so the
            // first and third each get exactly 150; padding is not subtracted here.
            int LR_widthMeasureSpec = MeasureSpec.makeMeasureSpec((hor_max_size-centre_width-centre_rightwidth)/2, MeasureSpec.EXACTLY);

            child[0].measure(LR_widthMeasureSpec, heightMeasureSpec);
            child[2].measure(LR_widthMeasureSpec, heightMeasureSpec);


            int maxHeight = 0;

            for (int i = 0; i < 4; i++)
            {
                int childHeight = (child[i].getMeasuredHeight());
                if (childHeight > maxHeight)
                    maxHeight = childHeight;
            }

            // Height is the tallest of all four measured children plus top and bottom padding,
            // before the mode check below.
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

            // The measured width is the spec size whatever the mode, so the group takes all the
            // width it is offered.
            setMeasuredDimension(hor_max_size, height);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == 4)
        {
            View[] child = new View[4];
            for (int i = 0; i < 4; i++)
                child[i] = getChildAt(i);


            int y = this.getPaddingTop();
            int bottom = b - t - this.getPaddingBottom();
            int x = this.getPaddingLeft();
            int right = x + child[0].getMeasuredWidth();
            child[0].layout(x, y, right, bottom);

            // Children are placed left to right by measured width; x and right take turns as the
            // running left and right edges.
            x = right + child[1].getMeasuredWidth();
            child[1].layout(right, y, x, bottom);

            right = x + child[2].getMeasuredWidth();
            child[2].layout(x, y, right, bottom);

            // The fourth child stretches from the end of the third to the right padding, taking up
            // any rounding slack or leftover width.
            x = r - l - this.getPaddingRight();
            child[3].layout(right, y, x, bottom);

        }

    }
}
