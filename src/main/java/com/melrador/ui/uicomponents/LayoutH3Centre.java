/*
 * A horizontal ViewGroup for three children that fills the width it is given. The middle child is
 * measured at its own size, and the two outer children each get an exact half of the width left
 * over. onLayout then pins the first child to the left padding and the third to the right padding,
 * and places the middle child between them. Both methods act only when there are exactly three
 * children.
 */
package com.melrador.ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutH3Centre extends ViewGroup {

    public LayoutH3Centre(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LayoutH3Centre(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LayoutH3Centre(Context context)
    {
        super(context);
    }

    /**
     * Measures a child against the parent spec less padding and the given used space, so
     * getChildMeasureSpec can honour the child's layout width and height.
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

        if (getChildCount() == 3)
        {
            View[] child = new View[3];
            for (int i = 0; i < 3; i++)
                child[i] = getChildAt(i);

            //Measure first the centre widget, and calculate the left and right
            measureChildBeforeLayout(child[1], widthMeasureSpec, 0, heightMeasureSpec, 0);
            int centre_width = child[1].getMeasuredWidth();
            // Example: a width of 400 with a 100 px centre gives each side an EXACTLY spec of 150.
            // The spec ignores padding, and an odd remainder drops one pixel.
            int LR_widthMeasureSpec = MeasureSpec.makeMeasureSpec((hor_max_size-centre_width)/2, MeasureSpec.EXACTLY);

            // The outer children receive the parent's height spec unchanged, not one reduced by
            // padding.
            child[0].measure(LR_widthMeasureSpec, heightMeasureSpec);
            child[2].measure(LR_widthMeasureSpec, heightMeasureSpec);


            int maxHeight = 0;

            for (int i = 0; i < 3; i++)
            {
                int childHeight = (child[i].getMeasuredHeight());
                if (childHeight > maxHeight)
                    maxHeight = childHeight;
            }

            // Height is the tallest child plus vertical padding, then limited by the mode below.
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

            // Width is the full spec size, whatever the mode.
            setMeasuredDimension(hor_max_size, height);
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

            // The middle child fills the gap between the outer ones, so its laid-out width can
            // differ from its measured width; every child spans the full height inside the
            // padding.
            child[1].layout(right, y, x2, bottom);


        }

    }

}
